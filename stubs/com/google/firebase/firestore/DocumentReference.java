// Stand-in for Cloud Firestore's DocumentReference (stubs/, see README): reads and writes one
// document of the in-process store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import com.google.firebase.Timestamp;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference
{
    private final FirebaseFirestore m_firestore;
    private final String m_strPath;

    DocumentReference(FirebaseFirestore firestore, String strPath)
    {
        m_firestore = firestore;
        m_strPath = strPath;
    }

    public Task<DocumentSnapshot> get()
    {
        String strId = m_strPath.substring(m_strPath.lastIndexOf('/') + 1);
        synchronized (m_firestore.m_mapDocuments)
        {
            Map<String, Object> mapFields = m_firestore.m_mapDocuments.get(m_strPath);
            return Tasks.forResult(new DocumentSnapshot(strId, mapFields == null ? null : new HashMap<>(mapFields)));
        }
    }

    public CollectionReference collection(String strCollectionPath)
    {
        return new CollectionReference(m_firestore, m_strPath + "/" + strCollectionPath);
    }

    public Task<Void> set(Object data)
    {
        return Write(data, false);
    }

    /**
     * With SetOptions.merge(), the only option: the fields go into the document as it is.
     */
    public Task<Void> set(Object data, SetOptions options)
    {
        return Write(data, true);
    }

    /**
     * Changes the fields of an existing document; FieldValue.delete() removes a field.
     */
    public Task<Void> update(Map<String, Object> data)
    {
        synchronized (m_firestore.m_mapDocuments)
        {
            if (!m_firestore.m_mapDocuments.containsKey(m_strPath))
            {
                return Tasks.forException(new FirebaseException("NOT_FOUND: No document to update: " + m_strPath));
            }
            // Keys are stored as given, whereas Firestore's update reads a dotted key such as a.b
            // as a nested field path.
            return Write(data, true);
        }
    }

    @SuppressWarnings("unchecked")
    private Task<Void> Write(Object data, boolean bMerge)
    {
        synchronized (m_firestore.m_mapDocuments)
        {
            Map<String, Object> mapFields = new HashMap<>();
            if (bMerge && m_firestore.m_mapDocuments.containsKey(m_strPath))
            {
                mapFields.putAll(m_firestore.m_mapDocuments.get(m_strPath));
            }
            for (Map.Entry<String, Object> field : ((Map<String, Object>) Encode(data)).entrySet())
            {
                // This also runs in a set without merge, where it just leaves the field out;
                // Firestore rejects FieldValue.delete() there.
                if (field.getValue() == FieldValue.delete())
                {
                    mapFields.remove(field.getKey());
                }
                else
                {
                    mapFields.put(field.getKey(), field.getValue());
                }
            }
            m_firestore.m_mapDocuments.put(m_strPath, mapFields);
        }
        return Tasks.forResult(null);
    }

    /**
     * A value as Firestore stores it: dates as Timestamps, whole numbers as Long, enums by name,
     * and an object as the map of its properties, read through its getters under bean names
     * (getCreatedAt gives "createdAt").
     */
    static Object Encode(Object value)
    {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long
                || value instanceof Timestamp || value instanceof FieldValue)
        {
            return value;
        }
        if (value instanceof Integer)
        {
            return ((Integer) value).longValue();
        }
        if (value instanceof Date)
        {
            return new Timestamp((Date) value);
        }
        if (value instanceof Enum)
        {
            return ((Enum<?>) value).name();
        }
        Map<String, Object> mapFields = new HashMap<>();
        if (value instanceof Map)
        {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
            {
                mapFields.put((String) entry.getKey(), Encode(entry.getValue()));
            }
            return mapFields;
        }
        // Unlike Firestore's mapper, only get-prefixed getters are read, with no is-getters or
        // annotations. A Double, a List or any other value without such getters becomes an empty
        // map, where Firestore stores a number or an array.
        for (Method getter : value.getClass().getMethods())
        {
            String strName = getter.getName();
            if (strName.startsWith("get") && strName.length() > 3 && getter.getParameterCount() == 0
                    && getter.getDeclaringClass() != Object.class)
            {
                try
                {
                    mapFields.put(Character.toLowerCase(strName.charAt(3)) + strName.substring(4), Encode(getter.invoke(value)));
                }
                catch (ReflectiveOperationException e)
                {
                    throw new RuntimeException("Could not read " + strName + " of " + value.getClass().getName(), e);
                }
            }
        }
        return mapFields;
    }
}
