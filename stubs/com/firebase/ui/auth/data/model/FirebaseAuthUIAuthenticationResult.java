// Stand-in for FirebaseUI's FirebaseAuthUIAuthenticationResult (stubs/, see README).
package com.firebase.ui.auth.data.model;

public class FirebaseAuthUIAuthenticationResult
{
    /**
     * Only the result code is kept; FirebaseUI's result also carries an IdpResponse.
     */
    private final int m_nResultCode;

    public FirebaseAuthUIAuthenticationResult(int nResultCode)
    {
        m_nResultCode = nResultCode;
    }

    public int getResultCode()
    {
        return m_nResultCode;
    }
}
