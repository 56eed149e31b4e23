// Stand-in for FirebaseUI's AuthUI: builds the Intent of the sign-in screen and signs out. The
// sign-in screen itself is the service's part and is not rebuilt (stubs/, see README).
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class AuthUI
{
    /** The action of the sign-in screen's Intent. */
    private static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";

    private static final AuthUI s_instance = new AuthUI();

    private AuthUI()
    {
    }

    @NonNull
    public static AuthUI getInstance()
    {
        return s_instance;
    }

    @NonNull
    public SignInIntentBuilder createSignInIntentBuilder()
    {
        return new SignInIntentBuilder();
    }

    /** Signs the current user out; the returned Task is already complete. */
    @NonNull
    public Task<Void> signOut(@NonNull Context context)
    {
        AccountBridge.SignOut();
        return Tasks.forResult(null);
    }

    /** One sign-in provider offered on the sign-in screen. */
    public static class IdpConfig
    {
        private final String m_strProviderId;

        private IdpConfig(String strProviderId)
        {
            m_strProviderId = strProviderId;
        }

        @NonNull
        @Override
        public String toString()
        {
            return "IdpConfig{" + m_strProviderId + "}";
        }

        /** Google sign-in. */
        public static class GoogleBuilder
        {
            public GoogleBuilder()
            {
            }

            @NonNull
            public IdpConfig build()
            {
                return new IdpConfig("google.com");
            }
        }
    }

    /** Builds the sign-in screen's Intent. */
    public class SignInIntentBuilder
    {
        private SignInIntentBuilder()
        {
        }

        /** The providers must be given and not empty; the screen that would show them is not rebuilt. */
        @NonNull
        public SignInIntentBuilder setAvailableProviders(@NonNull List<IdpConfig> idpConfigs)
        {
            if (idpConfigs == null || idpConfigs.isEmpty())
            {
                throw new IllegalArgumentException("At least one sign-in provider is required");
            }
            return this;
        }

        /** An Intent with the sign-in screen's own action and nothing else. */
        @NonNull
        public Intent build()
        {
            return new Intent(ACTION_SIGN_IN);
        }
    }
}
