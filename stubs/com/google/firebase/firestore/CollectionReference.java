// Stand-in for Cloud Firestore's CollectionReference (stubs/, see README).
package com.google.firebase.firestore;

public class CollectionReference extends Query
{
    CollectionReference(FirebaseFirestore firestore, String strCollectionPath)
    {
        super(firestore, strCollectionPath, null, null);
    }

    public DocumentReference document(String strDocumentId)
    {
        return new DocumentReference(m_firestore, m_strCollectionPath + "/" + strDocumentId);
    }

    /**
     * Unlike Firestore's, the returned query holds just this one filter and offers no further
     * filters to chain.
     */
    public Query whereLessThanOrEqualTo(String strField, Object value)
    {
        return new Query(m_firestore, m_strCollectionPath, strField, DocumentReference.Encode(value));
    }
}
