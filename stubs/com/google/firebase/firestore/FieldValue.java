// Stand-in for Cloud Firestore's FieldValue: the sentinel that update() and a merging set()
// take to remove a field (stubs/, see README).
package com.google.firebase.firestore;

public final class FieldValue
{
    private static final FieldValue s_delete = new FieldValue();

    private FieldValue()
    {
    }

    /** The value that removes its field when written through update() or set(..., merge()). */
    public static FieldValue delete()
    {
        return s_delete;
    }

    @Override
    public String toString()
    {
        return "FieldValue.delete()";
    }
}
