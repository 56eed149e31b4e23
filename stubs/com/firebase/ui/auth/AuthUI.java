// Stand-in for FirebaseUI's AuthUI (stubs/, see README): the Intent of the sign-in screen, which
// is the sign-in service's part and is not rebuilt, and the sign-out.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public class AuthUI
{
    private static final AuthUI s_instance = new AuthUI();

    public static AuthUI getInstance()
    {
        return s_instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder()
    {
        return new SignInIntentBuilder();
    }

    public Task<Void> signOut(Context context)
    {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public static class IdpConfig
    {
        public static class GoogleBuilder
        {
            public IdpConfig build()
            {
                return new IdpConfig();
            }
        }
    }

    public static class SignInIntentBuilder
    {
        /**
         * The sign-in screen would offer these providers.
         */
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> listProviders)
        {
            return this;
        }

        public Intent build()
        {
            return new Intent("com.firebase.ui.auth.SIGN_IN");
        }
    }
}
