// Stand-in for Firebase Auth's FirebaseUser (stubs/, see README): the signed-in account.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser
{
    private final String m_strUid;
    private final String m_strEmail;
    private final String m_strDisplayName;
    private final Uri m_photoUrl;

    /**
     * Firebase's FirebaseUser is abstract with no public constructor; here any code can build one.
     */
    public FirebaseUser(String strUid, String strEmail, String strDisplayName, Uri photoUrl)
    {
        m_strUid = strUid;
        m_strEmail = strEmail;
        m_strDisplayName = strDisplayName;
        m_photoUrl = photoUrl;
    }

    public String getUid()
    {
        return m_strUid;
    }

    public String getEmail()
    {
        return m_strEmail;
    }

    public String getDisplayName()
    {
        return m_strDisplayName;
    }

    public Uri getPhotoUrl()
    {
        return m_photoUrl;
    }
}
