// Stand-in for Cloud Firestore's SetOptions: merge() makes set() merge into the stored document
// instead of replacing it (stubs/, see README).
package com.google.firebase.firestore;

public final class SetOptions
{
    private static final SetOptions s_merge = new SetOptions(true);

    private final boolean m_bMerge;

    private SetOptions(boolean bMerge)
    {
        m_bMerge = bMerge;
    }

    /** set() with these options merges the given fields into the document, creating it if missing. */
    public static SetOptions merge()
    {
        return s_merge;
    }

    boolean IsMerge()
    {
        return m_bMerge;
    }
}
