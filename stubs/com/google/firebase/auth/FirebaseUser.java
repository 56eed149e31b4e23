// Stand-in for Firebase Auth's FirebaseUser: the signed-in account's id, e-mail, name and
// photo (stubs/, see README).
package com.google.firebase.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FirebaseUser
{
    private final String m_strUid;
    private final String m_strEmail;
    private final String m_strDisplayName;
    private final Uri m_photoUrl;

    FirebaseUser(String strUid, String strEmail, String strDisplayName, Uri photoUrl)
    {
        m_strUid = strUid;
        m_strEmail = strEmail;
        m_strDisplayName = strDisplayName;
        m_photoUrl = photoUrl;
    }

    @NonNull
    public String getUid()
    {
        return m_strUid;
    }

    @Nullable
    public String getEmail()
    {
        return m_strEmail;
    }

    @Nullable
    public String getDisplayName()
    {
        return m_strDisplayName;
    }

    @Nullable
    public Uri getPhotoUrl()
    {
        return m_photoUrl;
    }
}
