// Stand-in for FirebaseUI's FirebaseAuthUIActivityResultContract (stubs/, see README): an OK
// result of the sign-in screen signs in the account that it names.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuthUIActivityResultContract
        extends ActivityResultContract<Intent, FirebaseAuthUIAuthenticationResult>
{
    /**
     * The extras of the sign-in screen's result that name the account.
     */
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_NAME = "name";

    @Override
    public Intent createIntent(Context context, Intent input)
    {
        return input;
    }

    @Override
    public FirebaseAuthUIAuthenticationResult parseResult(int nResultCode, Intent result)
    {
        if (nResultCode == Activity.RESULT_OK && result != null && result.hasExtra(EXTRA_EMAIL))
        {
            String strEmail = result.getStringExtra(EXTRA_EMAIL);
            // The same account always gets the same uid.
            String strUid = UUID.nameUUIDFromBytes(strEmail.getBytes(StandardCharsets.UTF_8)).toString();
            FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser(strUid, strEmail, result.getStringExtra(EXTRA_NAME), null));
        }
        return new FirebaseAuthUIAuthenticationResult(nResultCode);
    }
}
