// Stand-in for Cloud Firestore's Query: reads a collection's documents, optionally only those
// whose field is at most a value (stubs/, see README).
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query
{
    final FirebaseFirestore m_firestore;
    final String m_strCollectionPath;
    /** The filtered field, or null for the whole collection. */
    private final String m_strField;
    /** The encoded upper bound of m_strField. */
    private final Object m_maxValue;

    Query(FirebaseFirestore firestore, String strCollectionPath, String strField, Object maxValue)
    {
        m_firestore = firestore;
        m_strCollectionPath = strCollectionPath;
        m_strField = strField;
        m_maxValue = maxValue;
    }

    /**
     * The matching documents, already read: by id for a whole collection, by the filtered field
     * and then id for a filtered query.
     */
    @NonNull
    public Task<QuerySnapshot> get()
    {
        final Map<String, Map<String, Object>> mapDocuments =
                m_firestore.Store().ReadCollection(m_strCollectionPath);
        final List<QueryDocumentSnapshot> listMatches = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : mapDocuments.entrySet())
        {
            if (Matches(entry.getValue()))
            {
                listMatches.add(new QueryDocumentSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        if (m_strField != null)
        {
            // The ids come sorted, and the sort is stable.
            listMatches.sort((left, right) ->
            {
                final Integer nOrder = DocumentMapper.Compare(left.get(m_strField), right.get(m_strField));
                return nOrder == null ? 0 : nOrder;
            });
        }
        return Tasks.forResult(new QuerySnapshot(listMatches));
    }

    private boolean Matches(Map<String, Object> mapFields)
    {
        if (m_strField == null)
        {
            return true;
        }
        if (!mapFields.containsKey(m_strField))
        {
            return false;
        }
        final Integer nOrder = DocumentMapper.Compare(mapFields.get(m_strField), m_maxValue);
        return nOrder != null && nOrder <= 0;
    }
}
