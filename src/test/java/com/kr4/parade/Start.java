/*
 * Runs the app's start for inspection rather than for assertions. It polls MainActivity for the
 * activity it launches, builds that screen on a 360 by 640 dp xhdpi configuration with native
 * graphics, prints its visible texts and saves a drawing of its window. Unlike the other tests it
 * does not extend ParadeTestCase, so the app singletons are not reset and the test starts and
 * stops the server itself.
 */
package com.kr4.parade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kr4.hbaserver.ParadeServer;
import com.kr4.parade.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start with Robolectric as its host: the parade server stand-in, then MainActivity followed to the
 * first screen, whose texts are printed and whose picture is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        ParadeServer.start(8089);
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent next = null;
            // Polls up to 100 times, 100 ms apart, for about ten seconds in all; if nothing starts
            // in that time, next stays null and the test fails on the following line.
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(main).getNextStartedActivity();
            }
            // The class is looked up by the name in the intent, so whichever first screen
            // MainActivity picks is the one built.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View decor = screen.getWindow().getDecorView();
            System.out.println("== " + screen.getClass().getSimpleName());
            printTexts(decor);

            // The decor view's laid-out size after setup sets the bitmap size; native graphics
            // mode makes the draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target directory must already
            // exist because FileOutputStream does not create it.
            FileOutputStream out = new FileOutputStream("target/start.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("== picture: target/start.png");
        } finally {
            // The server is stopped even when a step above throws.
            ParadeServer.stop();
        }
    }

    /**
     * Depth-first walk: a view that is not VISIBLE is skipped together with its whole subtree. The
     * loop condition ends at once for views that are not groups.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
