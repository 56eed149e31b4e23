// Stand-in for Cloud Firestore's CollectionReference: a collection of the in-process store, by
// path (stubs/, see README).
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.firebase.Timestamp;

public class CollectionReference extends Query
{
    CollectionReference(FirebaseFirestore firestore, String strPath)
    {
        super(firestore, strPath, null, null);
    }

    /** The document with this id, or a slash-separated path below this collection. */
    @NonNull
    public DocumentReference document(@NonNull String documentPath)
    {
        final String strPath = FirebaseFirestore.JoinPath(m_strCollectionPath, documentPath, true);
        final int nSlash = strPath.lastIndexOf('/');
        return new DocumentReference(m_firestore, strPath.substring(0, nSlash), strPath.substring(nSlash + 1));
    }

    /**
     * The documents whose field is present and at most the value: numbers compare numerically,
     * Timestamps (and a Date value) by time, Strings lexicographically; other kinds never match.
     */
    @NonNull
    public Query whereLessThanOrEqualTo(@NonNull String field, @NonNull Object value)
    {
        if (field == null || field.isEmpty())
        {
            throw new IllegalArgumentException("A field name is required");
        }
        final Object maxValue = value == null ? null : DocumentMapper.Encode(value, 0);
        if (!(maxValue instanceof Number || maxValue instanceof Timestamp || maxValue instanceof String))
        {
            throw new IllegalArgumentException("whereLessThanOrEqualTo takes a number, a Date, a Timestamp or a String, not "
                    + value);
        }
        return new Query(m_firestore, m_strCollectionPath, field, maxValue);
    }
}
