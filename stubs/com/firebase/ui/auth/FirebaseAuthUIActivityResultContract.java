// Stand-in for FirebaseUI's FirebaseAuthUIActivityResultContract: launches the sign-in Intent
// as given and signs in the account that the sign-in screen's result carries
// (stubs/, see README).
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;

public class FirebaseAuthUIActivityResultContract
        extends ActivityResultContract<Intent, FirebaseAuthUIAuthenticationResult>
{
    /** Result extra: the account's e-mail (required to sign in). */
    public static final String EXTRA_EMAIL = "email";
    /** Result extra: the account's display name (required to sign in). */
    public static final String EXTRA_NAME = "name";
    /** Result extra: the account's photo URL (optional). */
    public static final String EXTRA_PHOTO_URL = "photo_url";

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Intent input)
    {
        return input;
    }

    /**
     * With RESULT_OK and an e-mail and a name in the data, signs that account in. Any other
     * result signs nothing in. The result carries the result code either way.
     */
    @NonNull
    @Override
    public FirebaseAuthUIAuthenticationResult parseResult(int resultCode, @Nullable Intent intent)
    {
        if (resultCode == Activity.RESULT_OK && intent != null)
        {
            final String strEmail = intent.getStringExtra(EXTRA_EMAIL);
            final String strName = intent.getStringExtra(EXTRA_NAME);
            if (strEmail != null && !strEmail.isEmpty() && strName != null)
            {
                final String strPhotoUrl = intent.getStringExtra(EXTRA_PHOTO_URL);
                final Uri photoUrl = strPhotoUrl == null || strPhotoUrl.isEmpty() ? null : Uri.parse(strPhotoUrl);
                AccountBridge.SignIn(strEmail, strName, photoUrl);
            }
        }
        return AccountBridge.NewResult(resultCode);
    }
}
