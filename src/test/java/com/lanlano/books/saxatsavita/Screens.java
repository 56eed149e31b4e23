/*
 * Test helpers that open screens the way the app does and read back what a web view loaded. Open
 * follows a start that one activity requested, Read builds the reading screen straight from the
 * same extras the lists send, and Page decodes the HTML last handed to a CustomWebView.
 */
package com.lanlano.books.saxatsavita;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.lanlano.books.saxatsavita.activities.KiranActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * Test helpers: the screen that an activity started, opened as Android would open it; the reading
 * screen opened on a kiran as the app's lists open it; the page a CustomWebView loaded.
 */
public final class Screens
{
    public static <T extends Activity> T Open(Activity from, Class<T> screen)
    {
        // Runs pending main-thread work first, so any start posted to the main thread has been
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test when the started screen is not the expected one.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static Intent ReadingIntent(String strPart, int nKiranIndex)
    {
        AssetManager app = (AssetManager) RuntimeEnvironment.getApplication();
        // The extras match the keys KiranActivity reads; with no SEARCH_QUERY or OPEN_NOTE,
        // nothing is highlighted and the note stays closed.
        return new Intent(app, KiranActivity.class)
                .putExtra("KIRAN_INFO", app.GetKiranInfo("saxatsavita", nKiranIndex))
                .putExtra("PACKAGE_NAME", "saxatsavita")
                .putExtra("PART_NAME", strPart);
    }

    public static KiranActivity Read(String strPart, int nKiranIndex)
    {
        KiranActivity activity = Robolectric.buildActivity(KiranActivity.class, ReadingIntent(strPart, nKiranIndex)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static String Page(CustomWebView webView)
    {
        // The shadow keeps the last loadData call; its data is decoded from Base64 as UTF-8 text.
        return new String(Base64.decode(shadowOf(webView).getLastLoadData().data, 0), StandardCharsets.UTF_8);
    }
}
