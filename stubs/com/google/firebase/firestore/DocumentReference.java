// Stand-in for Cloud Firestore's DocumentReference: reads and writes one document of the
// in-process store (stubs/, see README).
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.Map;

/** Every call acts on the store at once and returns an already completed Task. */
public class DocumentReference
{
    private final FirebaseFirestore m_firestore;
    private final String m_strCollectionPath;
    private final String m_strId;

    DocumentReference(FirebaseFirestore firestore, String strCollectionPath, String strId)
    {
        m_firestore = firestore;
        m_strCollectionPath = strCollectionPath;
        m_strId = strId;
    }

    /** The document as stored now; a missing one gives a snapshot that does not exist. */
    @NonNull
    public Task<DocumentSnapshot> get()
    {
        return Tasks.forResult(new DocumentSnapshot(m_strId, m_firestore.Store().Read(m_strCollectionPath, m_strId)));
    }

    /** The sub-collection with this id, or a slash-separated path below this document. */
    @NonNull
    public CollectionReference collection(@NonNull String collectionPath)
    {
        return new CollectionReference(m_firestore,
                FirebaseFirestore.JoinPath(m_strCollectionPath + "/" + m_strId, collectionPath, false));
    }

    /** Replaces the whole document with the data: a Map or a plain Java object. */
    @NonNull
    public Task<Void> set(@NonNull Object data)
    {
        m_firestore.Store().Set(m_strCollectionPath, m_strId, DocumentMapper.EncodeDocument(data));
        return Tasks.forResult(null);
    }

    /** With SetOptions.merge(), merges the data into the document, creating it if missing. */
    @NonNull
    public Task<Void> set(@NonNull Object data, @NonNull SetOptions options)
    {
        final Map<String, Object> mapFields = DocumentMapper.EncodeDocument(data);
        if (options.IsMerge())
        {
            m_firestore.Store().Merge(m_strCollectionPath, m_strId, mapFields);
        }
        else
        {
            m_firestore.Store().Set(m_strCollectionPath, m_strId, mapFields);
        }
        return Tasks.forResult(null);
    }

    /** Changes the given fields of an existing document; the Task fails when it is missing. */
    @NonNull
    public Task<Void> update(@NonNull Map<String, Object> data)
    {
        final Map<String, Object> mapFields = DocumentMapper.EncodeDocument(data);
        if (!m_firestore.Store().Update(m_strCollectionPath, m_strId, mapFields))
        {
            return Tasks.forException(new FirebaseException("NOT_FOUND: No document to update: "
                    + m_strCollectionPath + "/" + m_strId));
        }
        return Tasks.forResult(null);
    }
}
