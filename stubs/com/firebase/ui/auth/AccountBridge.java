// Part of the FirebaseUI sign-in stand-in (package-private): reaches the private sign-in state
// of the FirebaseAuth stand-in and the result's constructor, which live in other packages
// (stubs/, see README).
package com.firebase.ui.auth;

import android.net.Uri;

import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;
import com.google.firebase.auth.FirebaseAuth;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Java has no access between these packages short of public members, and the stand-ins keep
 * their public API to the calls the app makes, so these few links go through reflection.
 */
final class AccountBridge
{
    private AccountBridge()
    {
    }

    static void SignIn(String strEmail, String strDisplayName, Uri photoUrl)
    {
        Call("SignIn", new Class<?>[] {String.class, String.class, Uri.class}, strEmail, strDisplayName, photoUrl);
    }

    static void SignOut()
    {
        Call("SignOut", new Class<?>[0]);
    }

    static FirebaseAuthUIAuthenticationResult NewResult(int nResultCode)
    {
        try
        {
            final Constructor<FirebaseAuthUIAuthenticationResult> constructor =
                    FirebaseAuthUIAuthenticationResult.class.getDeclaredConstructor(int.class);
            constructor.setAccessible(true);
            return constructor.newInstance(nResultCode);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("FirebaseAuthUIAuthenticationResult stand-in out of step", e);
        }
    }

    private static void Call(String strMethod, Class<?>[] aTypes, Object... aArgs)
    {
        try
        {
            final Method method = FirebaseAuth.class.getDeclaredMethod(strMethod, aTypes);
            method.setAccessible(true);
            method.invoke(null, aArgs);
        }
        catch (InvocationTargetException e)
        {
            final Throwable cause = e.getCause();
            if (cause instanceof RuntimeException)
            {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("FirebaseAuth stand-in out of step", e);
        }
    }
}
