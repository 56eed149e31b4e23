// Stand-in for Cloud Firestore's QuerySnapshot: the documents a query read, in the query's
// order (stubs/, see README).
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot>
{
    private final List<QueryDocumentSnapshot> m_listDocuments;

    QuerySnapshot(List<QueryDocumentSnapshot> listDocuments)
    {
        m_listDocuments = Collections.unmodifiableList(new ArrayList<>(listDocuments));
    }

    @NonNull
    @Override
    public Iterator<QueryDocumentSnapshot> iterator()
    {
        return m_listDocuments.iterator();
    }
}
