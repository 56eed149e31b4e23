// Stand-in for Firebase Auth's FirebaseAuth: holds the account signed in through the FirebaseUI
// stand-in, in memory; no passwords, tokens or network (stubs/, see README).
package com.google.firebase.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth
{
    private static final FirebaseAuth s_instance = new FirebaseAuth();

    private volatile FirebaseUser m_currentUser = null;

    /** Told when the signed-in user's token changes. */
    public interface IdTokenListener
    {
        void onIdTokenChanged(@NonNull FirebaseAuth auth);
    }

    private FirebaseAuth()
    {
    }

    @NonNull
    public static FirebaseAuth getInstance()
    {
        return s_instance;
    }

    /** The signed-in user, or null when signed out. */
    @Nullable
    public FirebaseUser getCurrentUser()
    {
        return m_currentUser;
    }

    /**
     * Signs the account in; the uid follows from the e-mail alone, so the same account always
     * gets the same uid. Called only by the FirebaseUI stand-in (com.firebase.ui.auth), through
     * reflection, so that this class shows no public API beyond the real calls the app makes.
     */
    private static void SignIn(String strEmail, String strDisplayName, Uri photoUrl)
    {
        final String strUid = UUID.nameUUIDFromBytes(strEmail.getBytes(StandardCharsets.UTF_8)).toString();
        s_instance.m_currentUser = new FirebaseUser(strUid, strEmail, strDisplayName, photoUrl);
    }

    /** Signs the current user out. Called only by the FirebaseUI stand-in, as SignIn. */
    private static void SignOut()
    {
        s_instance.m_currentUser = null;
    }
}
