// Stand-in for Cloud Firestore's QueryDocumentSnapshot: a document in a query's result, which
// always exists (stubs/, see README).
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot
{
    QueryDocumentSnapshot(@NonNull String strId, @NonNull Map<String, Object> mapFields)
    {
        super(strId, mapFields);
    }
}
