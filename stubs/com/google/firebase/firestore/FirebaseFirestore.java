// Stand-in for Cloud Firestore (stubs/, see README): an in-process store of documents by path,
// shared by every getInstance(). Reads and writes act at once and come back as completed Tasks,
// whose listeners play-services-tasks runs on the main thread.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore
{
    private static final FirebaseFirestore s_instance = new FirebaseFirestore();

    /**
     * Each document's fields by its path, e.g. "users/<uid>/Part_1/5"; locked while in use.
     */
    final Map<String, Map<String, Object>> m_mapDocuments = new TreeMap<>();

    public static FirebaseFirestore getInstance()
    {
        return s_instance;
    }

    public CollectionReference collection(String strCollectionPath)
    {
        return new CollectionReference(this, strCollectionPath);
    }

    /**
     * Firestore clears the device's cache of the documents; the stored documents stay.
     */
    public Task<Void> clearPersistence()
    {
        return Tasks.forResult(null);
    }
}
