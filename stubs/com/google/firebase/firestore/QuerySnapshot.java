// Stand-in for Cloud Firestore's QuerySnapshot (stubs/, see README): the documents a query read.
package com.google.firebase.firestore;

import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot>
{
    private final List<QueryDocumentSnapshot> m_listDocuments;

    QuerySnapshot(List<QueryDocumentSnapshot> listDocuments)
    {
        m_listDocuments = listDocuments;
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator()
    {
        return m_listDocuments.iterator();
    }
}
