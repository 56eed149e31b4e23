/*
 * Starts the app under Robolectric with native graphics on a 360x640 dp xhdpi screen. It looks up
 * the launcher activity in the package manager, builds it with an explicit launcher intent, lets
 * the main thread settle, then prints every visible non-empty text in the view tree and saves the
 * drawn decor view as a PNG.
 */
package com.lanlano.books.saxatsavita;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would, under Robolectric: the launcher activity that the manifest
 * names, with the app's own Application; prints the texts its screen shows and writes a picture
 * of the screen to target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp
{
    @Test
    public void Start() throws Exception
    {
        // Limited to this app's package, so only its own launcher activity matches.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; the test fails with an index error if the manifest declares no
        // launcher activity.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo;
        // Makes the intent explicit, so the built activity receives the same intent a launcher tap
        // would send.
        launcher.setClassName(info.packageName, info.name);

        // The class comes from the manifest entry, not from a hard-coded screen.
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        PrintTexts(screen);

        // At xhdpi, 2 pixels per dp, a 360x640 dp screen is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; writing fails if target does not exist
        // there.
        File file = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen picture: " + file.getAbsolutePath());
    }

    private static void PrintTexts(View view)
    {
        // Hidden and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        // Empty texts are left out so only what the screen shows is printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                PrintTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
