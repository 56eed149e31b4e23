// Stand-in for Cloud Firestore's FirebaseFirestore: an in-process store of documents and
// collections by path, one per process and safe to use from any thread (stubs/, see README).
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseFirestore
{
    private static final FirebaseFirestore s_instance = new FirebaseFirestore();

    private final DocumentStore m_store = new DocumentStore();

    private FirebaseFirestore()
    {
    }

    /** The one instance; every call shares its documents. */
    @NonNull
    public static FirebaseFirestore getInstance()
    {
        return s_instance;
    }

    /** The top-level collection with this id, or a slash-separated collection path. */
    @NonNull
    public CollectionReference collection(@NonNull String collectionPath)
    {
        return new CollectionReference(this, JoinPath(null, collectionPath, false));
    }

    /**
     * The real call clears only the on-device cache, never the stored documents. This store has
     * no cache apart from its documents, so there is nothing to clear.
     */
    @NonNull
    public Task<Void> clearPersistence()
    {
        return Tasks.forResult(null);
    }

    DocumentStore Store()
    {
        return m_store;
    }

    /**
     * strBase + "/" + strRelative, checked: no empty segment, and a document path (bDocument)
     * has an even number of segments, a collection path an odd number.
     */
    static String JoinPath(String strBase, String strRelative, boolean bDocument)
    {
        if (strRelative == null || strRelative.isEmpty())
        {
            throw new IllegalArgumentException("A path must not be empty");
        }
        final String strPath = strBase == null ? strRelative : strBase + "/" + strRelative;
        final String[] aStrSegments = strPath.split("/", -1);
        for (String strSegment : aStrSegments)
        {
            if (strSegment.isEmpty())
            {
                throw new IllegalArgumentException("Invalid path '" + strPath + "': empty segment");
            }
        }
        final boolean bEven = aStrSegments.length % 2 == 0;
        if (bEven != bDocument)
        {
            throw new IllegalArgumentException("Invalid " + (bDocument ? "document" : "collection")
                    + " path '" + strPath + "': it has " + aStrSegments.length + " segments");
        }
        return strPath;
    }
}
