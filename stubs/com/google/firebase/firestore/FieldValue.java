// Stand-in for Cloud Firestore's FieldValue (stubs/, see README): a value that removes its field.
package com.google.firebase.firestore;

public final class FieldValue
{
    private static final FieldValue s_delete = new FieldValue();

    public static FieldValue delete()
    {
        return s_delete;
    }
}
