// Stand-in for Firebase Auth's FirebaseAuth (stubs/, see README), a sign-in service that is not
// rebuilt: it holds the account that the sign-in screen's result signed in, in memory.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FirebaseAuth
{
    private static final FirebaseAuth s_instance = new FirebaseAuth();

    private volatile FirebaseUser m_currentUser = null;

    public interface IdTokenListener
    {
        void onIdTokenChanged(@NonNull FirebaseAuth auth);
    }

    public static FirebaseAuth getInstance()
    {
        return s_instance;
    }

    /**
     * Null when signed out.
     */
    public FirebaseUser getCurrentUser()
    {
        return m_currentUser;
    }

    /**
     * The FirebaseUI stand-in signs the account of an OK sign-in result in through here.
     */
    public void updateCurrentUser(FirebaseUser user)
    {
        m_currentUser = user;
    }

    public void signOut()
    {
        m_currentUser = null;
    }
}
