/*
 * Boots one activity: by default the launch intent of the app's package, otherwise the class named
 * by the start system property. It waits three seconds of wall-clock time while the backend is
 * pumped, then prints every visible non-empty text in view order. It renders the decor view into a
 * bitmap saved as PNG, and passes only if the activity is still open and the file has bytes.
 */
package com.pelbelia.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;

/**
 * The start: runs the app as a phone would, on the stand-in server and its seed data. Launches
 * the launcher activity, or the one named by -Dstart=<class>, prints the texts on screen and
 * writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void start() throws Exception {
        Intent intent;
        // An unset property and an empty one both mean the launcher activity.
        String name = System.getProperty("start", "");
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        long end = System.currentTimeMillis() + 3000;
        // The condition turns true only after the deadline, so this always spends the full three
        // seconds letting asynchronous loads reach the screen.
        Backend.until(() -> System.currentTimeMillis() > end);

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getName());
        print(root);
        // The bitmap takes the root's laid-out size, and the native graphics mode the class asks
        // for is what the drawing runs under.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        // Try-with-resources closes the stream, so the file length checked below is final.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen: " + png.getAbsolutePath());
        assertTrue(!activity.isFinishing() && png.length() > 0);
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with its whole subtree, so text inside
        // invisible containers never prints.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
