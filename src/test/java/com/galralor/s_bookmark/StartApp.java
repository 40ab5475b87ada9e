/*
 * Runs the splash activity and polls for the activity it starts, then builds that activity if its
 * class loads. It then draws whichever activity ends up shown into a PNG, printing each step's
 * outcome.
 */
package com.galralor.s_bookmark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.galralor.s_bookmark.Assist.Splash_with_theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would, under Robolectric (the app's host here): runs the launcher
 * activity, follows the activity it starts and writes a picture of the screen to
 * target/screen.png. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(Splash_with_theme.class).setup().get();
        // The splash starts MainActivity from its own thread.
        Intent next = null;
        // Polls up to 100 × 50 ms = 5 s, because the start comes from another thread.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity shown = splash;
        if (next == null) {
            System.out.println("The launcher started nothing.");
        } else {
            Class<? extends Activity> target = null;
            try {
                // The class is loaded by name at run time; if it cannot be found, the splash stays
                // as the shown screen.
                target = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println(next.getComponent().getClassName() + " is not in the build yet; showing the splash screen.");
            }
            if (target != null) shown = Robolectric.buildActivity(target, next).setup().get();
            // Only reports a further start; it is never followed.
            Intent opened = shadowOf(shown).getNextStartedActivity();
            if (opened != null) System.out.println(shown.getClass().getSimpleName() + " also opened " + opened.getComponent().getClassName() + ".");
        }
        // Idling runs pending work before the decor view is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = shown.getWindow().getDecorView();
        // Math.max(1, …) keeps each side at least 1, because createBitmap throws on zero width or
        // height, which an unlaid view would have.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + shown.getClass().getName() + "; picture of the screen: " + out.getAbsolutePath());
    }
}
