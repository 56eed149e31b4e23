// Stand-in for Cloud Firestore's DocumentSnapshot (stubs/, see README): the fields of a document
// as read, or none when it does not exist.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;

public class DocumentSnapshot
{
    private final String m_strId;
    private final Map<String, Object> m_mapFields;

    DocumentSnapshot(String strId, Map<String, Object> mapFields)
    {
        m_strId = strId;
        m_mapFields = mapFields;
    }

    public String getId()
    {
        return m_strId;
    }

    public boolean contains(String strField)
    {
        return m_mapFields != null && m_mapFields.containsKey(strField);
    }

    public Object get(String strField)
    {
        // A dotted name is looked up as one key here; Firestore reads a.b as a nested field.
        return m_mapFields == null ? null : m_mapFields.get(strField);
    }

    public Timestamp getTimestamp(String strField)
    {
        return (Timestamp) get(strField);
    }

    public Map<String, Object> getData()
    {
        return m_mapFields;
    }

    /**
     * A new object filled through its setters from the fields of the same bean names, the stored
     * values turned back into the setters' types.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> T toObject(Class<T> valueType)
    {
        if (m_mapFields == null)
        {
            return null;
        }
        try
        {
            T object = valueType.getConstructor().newInstance();
            // Only setters are filled; Firestore's mapper also fills public fields and honours
            // is-getters and annotated names.
            for (Method setter : valueType.getMethods())
            {
                String strName = setter.getName();
                Object value = strName.startsWith("set") && strName.length() > 3 && setter.getParameterCount() == 1
                        ? m_mapFields.get(Character.toLowerCase(strName.charAt(3)) + strName.substring(4)) : null;
                if (value == null)
                {
                    continue;
                }
                Class<?> type = setter.getParameterTypes()[0];
                if (value instanceof Timestamp && type == Date.class)
                {
                    value = ((Timestamp) value).toDate();
                }
                else if (value instanceof Long && (type == int.class || type == Integer.class))
                {
                    value = ((Long) value).intValue();
                }
                else if (value instanceof String && type.isEnum())
                {
                    value = Enum.valueOf((Class) type, (String) value);
                }
                setter.invoke(object, value);
            }
            return object;
        }
        catch (ReflectiveOperationException e)
        {
            throw new RuntimeException("Could not make a " + valueType.getName() + " of document " + m_strId, e);
        }
    }
}
