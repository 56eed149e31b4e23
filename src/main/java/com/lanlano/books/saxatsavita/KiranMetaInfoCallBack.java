/*
 * Callback interface with a single no-argument success notification.
 */
package com.lanlano.books.saxatsavita;

public interface KiranMetaInfoCallBack
{
    public void OnSuccess();
}
