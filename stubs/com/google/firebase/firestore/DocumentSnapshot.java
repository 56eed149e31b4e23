// Stand-in for Cloud Firestore's DocumentSnapshot: the fields of one document as read, or a
// missing document (stubs/, see README).
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.Timestamp;

import java.util.Map;

/** Field names are top-level names; a dot in a name has no special meaning here. */
public class DocumentSnapshot
{
    private final String m_strId;
    /** The snapshot's own copy of the fields; null when the document does not exist. */
    private final Map<String, Object> m_mapFields;

    DocumentSnapshot(String strId, Map<String, Object> mapFields)
    {
        m_strId = strId;
        m_mapFields = mapFields;
    }

    public boolean exists()
    {
        return m_mapFields != null;
    }

    /** The document's own id, the last segment of its path. */
    @NonNull
    public String getId()
    {
        return m_strId;
    }

    /** True when the document exists and holds the field, even with a null value. */
    public boolean contains(@NonNull String field)
    {
        return m_mapFields != null && m_mapFields.containsKey(field);
    }

    /** The field's value, or null when the field or the document is missing. */
    @Nullable
    public Object get(@NonNull String field)
    {
        if (m_mapFields == null)
        {
            return null;
        }
        return DocumentMapper.DeepCopy(m_mapFields.get(field));
    }

    /** The Timestamp stored in the field, or null when it is missing or null. */
    @Nullable
    public Timestamp getTimestamp(@NonNull String field)
    {
        final Object value = get(field);
        if (value == null || value instanceof Timestamp)
        {
            return (Timestamp) value;
        }
        throw new RuntimeException("Field '" + field + "' is not a com.google.firebase.Timestamp but a "
                + value.getClass().getName());
    }

    /** A copy of all fields, or null when the document does not exist. */
    @Nullable
    public Map<String, Object> getData()
    {
        return m_mapFields == null ? null : DocumentMapper.CopyFields(m_mapFields);
    }

    /** A new T filled through its setters, or null when the document does not exist. */
    @Nullable
    public <T> T toObject(@NonNull Class<T> valueType)
    {
        return m_mapFields == null ? null : DocumentMapper.ToObject(m_mapFields, valueType);
    }

    @NonNull
    @Override
    public String toString()
    {
        return "DocumentSnapshot{id=" + m_strId + ", data=" + m_mapFields + "}";
    }
}
