/*
 * Renders the running app to an image instead of asserting anything. After three seconds of
 * simulated time it waits, 10 ms at a time, for a lit step so the picture is not black, then draws
 * the decor view into a bitmap and saves it as a PNG. NATIVE graphics mode is what makes
 * Robolectric draw real pixels.
 */
package branonix.disco.colorflash.branonix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: launches the main activity on Robolectric, lets the lights run for a few seconds and
 * writes a screenshot of the window to target/lights.png. Run with mvn -q test -Dtest=LightsViewStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LightsViewStart {
    @Test public void start() throws Exception {
        LightsView activity = Robolectric.buildActivity(LightsView.class).setup().get();
        // Advances the main looper's clock by three seconds and runs every step that falls due.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Catches the light between two black steps.
        View screen = activity.findViewById(com.discolights.colorlightsflashing.R.id.screen);
        // Waits at most 100 more steps of 10 ms, one further second; the cast holds because
        // scheduleAt and blackOut always set a colour background.
        for(int i = 0; i < 100 && ((ColorDrawable) screen.getBackground()).getColor() == Color.BLACK; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        View window = activity.getWindow().getDecorView();
        // A full-colour bitmap the size of the laid-out window.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory and made absolute for printing.
        File file = new File("target/lights.png").getAbsoluteFile();
        try(FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
