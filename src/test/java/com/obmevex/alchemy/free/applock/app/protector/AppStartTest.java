/*
 * Starts SplashActivity under Robolectric and takes the intent it started. It builds and sets up
 * the activity that intent names, checks that it is PermissionActivity, and draws its window into
 * a PNG under target/screens. NATIVE graphics mode makes the bitmap hold real rendering.
 */
package com.obmevex.alchemy.free.applock.app.protector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obmevex.alchemy.free.applock.app.protector.screen.PermissionActivity;
import com.obmevex.alchemy.free.applock.app.protector.screen.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher activity, the screen it hands on to, and a picture of that screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherHandsOnToPermissionScreen() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class is resolved from the intent's component name, so the test follows the screen
        // the splash really hands on to. asSubclass fails at once if that class is not an
        // Activity.
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(nextClass, next).setup().get();
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        assertEquals(PermissionActivity.class, screen.getClass());

        View root = screen.getWindow().getDecorView();
        // Uses the decor view's laid-out size. setup() must have run so width and height are above
        // zero, which createBitmap requires.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, screen.getClass().getSimpleName() + ".png"))) {
            // Quality 100 has no effect for lossless PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
