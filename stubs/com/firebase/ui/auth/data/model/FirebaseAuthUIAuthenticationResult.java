// Stand-in for FirebaseUI's FirebaseAuthUIAuthenticationResult: the sign-in screen's result
// code, as FirebaseAuthUIActivityResultContract hands it to the app (stubs/, see README).
package com.firebase.ui.auth.data.model;

import androidx.annotation.NonNull;

public class FirebaseAuthUIAuthenticationResult
{
    private final int m_nResultCode;

    /** Made only by the contract stand-in, through reflection. */
    private FirebaseAuthUIAuthenticationResult(int nResultCode)
    {
        m_nResultCode = nResultCode;
    }

    @NonNull
    public int getResultCode()
    {
        return m_nResultCode;
    }

    @NonNull
    @Override
    public String toString()
    {
        return "FirebaseAuthUIAuthenticationResult{resultCode=" + m_nResultCode + "}";
    }
}
