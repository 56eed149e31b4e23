// Part of the Cloud Firestore stand-in (package-private): turns the app's values into stored
// field values and back, the way Firestore stores them (stubs/, see README).
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stored values are null, String, Boolean, Long, Double, Timestamp, List and Map<String, Object>
 * of these. Writes may also carry FieldValue.delete(), which the store resolves.
 */
final class DocumentMapper
{
    private static final int MAX_DEPTH = 500;

    private DocumentMapper()
    {
    }

    /** The fields of a document given to set(): a Map or a plain Java object. */
    static Map<String, Object> EncodeDocument(Object data)
    {
        if (data == null)
        {
            throw new IllegalArgumentException("Document data must not be null");
        }
        final Object encoded = Encode(data, 0);
        if (!(encoded instanceof Map))
        {
            throw new IllegalArgumentException("Document data must be a Map or a Java object, not "
                    + data.getClass().getName());
        }
        return AsFieldMap(encoded);
    }

    /** One value as Firestore stores it. FieldValue sentinels are kept for the store to resolve. */
    static Object Encode(Object value, int nDepth)
    {
        if (nDepth > MAX_DEPTH)
        {
            throw new IllegalArgumentException("Value is nested too deeply (a cycle?)");
        }
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long
                || value instanceof Double || value instanceof Timestamp || value instanceof FieldValue)
        {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte)
        {
            return ((Number) value).longValue();
        }
        if (value instanceof Float)
        {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Date)
        {
            return new Timestamp((Date) value);
        }
        if (value instanceof Enum)
        {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map)
        {
            final Map<String, Object> mapResult = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
            {
                if (!(entry.getKey() instanceof String))
                {
                    throw new IllegalArgumentException("Map keys must be Strings, not " + entry.getKey());
                }
                mapResult.put((String) entry.getKey(), Encode(entry.getValue(), nDepth + 1));
            }
            return mapResult;
        }
        if (value instanceof List)
        {
            final List<Object> listResult = new ArrayList<>();
            for (Object item : (List<?>) value)
            {
                listResult.add(Encode(item, nDepth + 1));
            }
            return listResult;
        }
        if (value instanceof Number || value instanceof Collection || value.getClass().isArray()
                || value instanceof Character)
        {
            throw new IllegalArgumentException("Values of type " + value.getClass().getName()
                    + " are not supported");
        }
        return EncodeBean(value, nDepth);
    }

    /** A plain object's bean properties, read through its public getters. */
    private static Map<String, Object> EncodeBean(Object bean, int nDepth)
    {
        final Map<String, Object> mapResult = new LinkedHashMap<>();
        final Method[] aMethods = bean.getClass().getMethods();
        Arrays.sort(aMethods, Comparator.comparing(Method::getName));
        for (Method method : aMethods)
        {
            final String strProperty = GetterProperty(method);
            if (strProperty == null || mapResult.containsKey(strProperty))
            {
                continue;
            }
            final Object value;
            try
            {
                value = method.invoke(bean);
            }
            catch (IllegalAccessException | InvocationTargetException e)
            {
                throw new RuntimeException("Could not read property '" + strProperty + "' of "
                        + bean.getClass().getName(), e);
            }
            mapResult.put(strProperty, Encode(value, nDepth + 1));
        }
        return mapResult;
    }

    private static String GetterProperty(Method method)
    {
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0
                || method.getDeclaringClass() == Object.class || method.getReturnType() == void.class)
        {
            return null;
        }
        final String strName = method.getName();
        if (strName.startsWith("get") && strName.length() > 3)
        {
            return Decapitalize(strName.substring(3));
        }
        final Class<?> returnType = method.getReturnType();
        if (strName.startsWith("is") && strName.length() > 2
                && (returnType == boolean.class || returnType == Boolean.class))
        {
            return Decapitalize(strName.substring(2));
        }
        return null;
    }

    private static String SetterProperty(Method method)
    {
        final String strName = method.getName();
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1
                || !strName.startsWith("set") || strName.length() <= 3)
        {
            return null;
        }
        return Decapitalize(strName.substring(3));
    }

    /** Bean naming: "KiranIndex" gives "kiranIndex"; a name starting with two capitals stays. */
    private static String Decapitalize(String strName)
    {
        if (strName.length() > 1 && Character.isUpperCase(strName.charAt(0))
                && Character.isUpperCase(strName.charAt(1)))
        {
            return strName;
        }
        return Character.toLowerCase(strName.charAt(0)) + strName.substring(1);
    }

    /** A new T filled through its public setters from the fields with matching names. */
    static <T> T ToObject(Map<String, Object> mapFields, Class<T> cls)
    {
        final T result;
        try
        {
            final java.lang.reflect.Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            result = constructor.newInstance();
        }
        catch (NoSuchMethodException e)
        {
            throw new RuntimeException("Could not deserialize object. Class " + cls.getName()
                    + " does not define a no-argument constructor", e);
        }
        catch (ReflectiveOperationException e)
        {
            throw new RuntimeException("Could not create an instance of " + cls.getName(), e);
        }

        final Map<String, Method> mapSetters = new HashMap<>();
        for (Method method : cls.getMethods())
        {
            final String strProperty = SetterProperty(method);
            if (strProperty == null)
            {
                continue;
            }
            if (mapSetters.put(strProperty, method) != null)
            {
                throw new RuntimeException("Class " + cls.getName() + " has conflicting setters for '"
                        + strProperty + "'");
            }
        }

        for (Map.Entry<String, Method> entry : mapSetters.entrySet())
        {
            final String strProperty = entry.getKey();
            if (!mapFields.containsKey(strProperty))
            {
                continue;
            }
            final Method setter = entry.getValue();
            final Class<?> targetType = setter.getParameterTypes()[0];
            final Object value = mapFields.get(strProperty);
            if (value == null && targetType.isPrimitive())
            {
                // A primitive cannot hold null: it keeps its default.
                continue;
            }
            final Object converted = Decode(value, targetType, strProperty);
            try
            {
                setter.invoke(result, converted);
            }
            catch (IllegalAccessException | InvocationTargetException e)
            {
                throw new RuntimeException("Could not set property '" + strProperty + "' of "
                        + cls.getName(), e);
            }
        }
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object Decode(Object value, Class<?> type, String strProperty)
    {
        if (value == null)
        {
            return null;
        }
        if (type == int.class || type == Integer.class)
        {
            final long lValue = Integral(value, type, strProperty);
            if (lValue < Integer.MIN_VALUE || lValue > Integer.MAX_VALUE)
            {
                throw Mismatch(value, type, strProperty);
            }
            return (int) lValue;
        }
        if (type == long.class || type == Long.class)
        {
            return Integral(value, type, strProperty);
        }
        if (type == double.class || type == Double.class)
        {
            if (!(value instanceof Number))
            {
                throw Mismatch(value, type, strProperty);
            }
            return ((Number) value).doubleValue();
        }
        if (type == float.class || type == Float.class)
        {
            if (!(value instanceof Number))
            {
                throw Mismatch(value, type, strProperty);
            }
            return ((Number) value).floatValue();
        }
        if (type == boolean.class || type == Boolean.class)
        {
            if (!(value instanceof Boolean))
            {
                throw Mismatch(value, type, strProperty);
            }
            return value;
        }
        if (type == Date.class)
        {
            if (value instanceof Timestamp)
            {
                return ((Timestamp) value).toDate();
            }
            if (value instanceof Date)
            {
                return value;
            }
            throw Mismatch(value, type, strProperty);
        }
        if (type.isEnum())
        {
            if (!(value instanceof String))
            {
                throw Mismatch(value, type, strProperty);
            }
            try
            {
                return Enum.valueOf((Class<? extends Enum>) type, (String) value);
            }
            catch (IllegalArgumentException e)
            {
                throw new RuntimeException("Could not find enum value of " + type.getName() + " for '"
                        + value + "' in property '" + strProperty + "'", e);
            }
        }
        if (value instanceof Map && !type.isAssignableFrom(value.getClass()) && !type.isInterface()
                && !Modifier.isAbstract(type.getModifiers()))
        {
            // A nested plain object.
            return ToObject((Map<String, Object>) value, type);
        }
        final Object copy = DeepCopy(value);
        if (!type.isInstance(copy))
        {
            throw Mismatch(value, type, strProperty);
        }
        return copy;
    }

    private static long Integral(Object value, Class<?> type, String strProperty)
    {
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte)
        {
            return ((Number) value).longValue();
        }
        throw Mismatch(value, type, strProperty);
    }

    private static RuntimeException Mismatch(Object value, Class<?> type, String strProperty)
    {
        return new RuntimeException("Could not deserialize property '" + strProperty + "': a value of type "
                + value.getClass().getName() + " (" + value + ") does not convert to " + type.getName());
    }

    /** A copy whose maps and lists are new, so no caller shares them with the store. */
    static Object DeepCopy(Object value)
    {
        if (value instanceof Map)
        {
            return CopyFields(AsFieldMap(value));
        }
        if (value instanceof List)
        {
            final List<Object> listCopy = new ArrayList<>();
            for (Object item : (List<?>) value)
            {
                listCopy.add(DeepCopy(item));
            }
            return listCopy;
        }
        // The other stored types are immutable.
        return value;
    }

    static Map<String, Object> CopyFields(Map<String, Object> mapFields)
    {
        final Map<String, Object> mapCopy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : mapFields.entrySet())
        {
            mapCopy.put(entry.getKey(), DeepCopy(entry.getValue()));
        }
        return mapCopy;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> AsFieldMap(Object value)
    {
        return (Map<String, Object>) value;
    }

    /** True when a FieldValue sentinel appears anywhere in the value. */
    static boolean HasSentinel(Object value)
    {
        if (value instanceof FieldValue)
        {
            return true;
        }
        if (value instanceof Map)
        {
            for (Object item : ((Map<?, ?>) value).values())
            {
                if (HasSentinel(item))
                {
                    return true;
                }
            }
        }
        if (value instanceof List)
        {
            for (Object item : (List<?>) value)
            {
                if (HasSentinel(item))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Orders two stored values of the same kind for a range filter: numbers numerically,
     * Timestamps by time, Strings lexicographically. Null when they are not comparable.
     */
    static Integer Compare(Object left, Object right)
    {
        if (left instanceof Number && right instanceof Number)
        {
            if (left instanceof Long && right instanceof Long)
            {
                return Long.compare((Long) left, (Long) right);
            }
            return Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue());
        }
        if (left instanceof Timestamp && right instanceof Timestamp)
        {
            return ((Timestamp) left).compareTo((Timestamp) right);
        }
        if (left instanceof String && right instanceof String)
        {
            return ((String) left).compareTo((String) right);
        }
        return null;
    }
}
