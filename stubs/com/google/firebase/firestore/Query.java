// Stand-in for Cloud Firestore's Query (stubs/, see README): the documents of a collection, all of
// them or those whose field is at most a value.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query
{
    final FirebaseFirestore m_firestore;
    final String m_strCollectionPath;
    private final String m_strField;
    private final Object m_maxValue;

    Query(FirebaseFirestore firestore, String strCollectionPath, String strField, Object maxValue)
    {
        m_firestore = firestore;
        m_strCollectionPath = strCollectionPath;
        m_strField = strField;
        m_maxValue = maxValue;
    }

    public Task<QuerySnapshot> get()
    {
        List<QueryDocumentSnapshot> listDocuments = new ArrayList<>();
        synchronized (m_firestore.m_mapDocuments)
        {
            for (Map.Entry<String, Map<String, Object>> entry : m_firestore.m_mapDocuments.entrySet())
            {
                String strId = entry.getKey().substring(entry.getKey().lastIndexOf('/') + 1);
                if (entry.getKey().equals(m_strCollectionPath + "/" + strId) && Matches(entry.getValue()))
                {
                    listDocuments.add(new QueryDocumentSnapshot(strId, new HashMap<>(entry.getValue())));
                }
            }
        }
        return Tasks.forResult(new QuerySnapshot(listDocuments));
    }

    /**
     * Values of one kind compare as they order: Timestamps by time, numbers and strings as such.
     */
    @SuppressWarnings("unchecked")
    private boolean Matches(Map<String, Object> mapFields)
    {
        if (m_strField == null)
        {
            return true;
        }
        Object value = mapFields.get(m_strField);
        return value != null && value.getClass() == m_maxValue.getClass()
                && ((Comparable<Object>) value).compareTo(m_maxValue) <= 0;
    }
}
