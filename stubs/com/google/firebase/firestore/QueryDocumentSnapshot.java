// Stand-in for Cloud Firestore's QueryDocumentSnapshot (stubs/, see README).
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot
{
    QueryDocumentSnapshot(String strId, Map<String, Object> mapFields)
    {
        super(strId, mapFields);
    }
}
