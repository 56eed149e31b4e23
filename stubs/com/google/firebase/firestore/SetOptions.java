// Stand-in for Cloud Firestore's SetOptions (stubs/, see README).
package com.google.firebase.firestore;

public final class SetOptions
{
    private static final SetOptions s_merge = new SetOptions();

    public static SetOptions merge()
    {
        return s_merge;
    }
}
