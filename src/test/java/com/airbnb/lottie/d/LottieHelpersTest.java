/*
 * Checks, by their expected results, static methods of b, f and g and the c class in this package,
 * plus the shown r and t classes. Cases cover numbers and points from JSON values, progress
 * tracking, clamping, floor modulo, building a Path from curves, trimming, a version comparison,
 * closing quietly and the animator duration scale. Native graphics mode gives Path, PathIterator
 * and PathMeasure real geometry, which the shape and trim tests inspect.
 */
package com.airbnb.lottie.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PathIterator;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.provider.Settings;

import com.airbnb.lottie.a.a.t;
import com.airbnb.lottie.c.b.r;
import com.airbnb.lottie.c.c_2;
import com.airbnb.lottie.k;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LottieHelpersTest {

    @Test
    public void jsonValuesAndPoints() throws Exception {
        assertEquals(3f, b.a(3), 0f);
        assertEquals(2.5f, b.a(2.5d), 0f);
        assertEquals(4.5f, b.a(new JSONArray("[4.5, 1]")), 0f);
        assertTrue(Float.isNaN(b.a(new JSONArray("[]"))));
        // Numbers convert directly, an array gives its first element ([4.5, 1] gives 4.5), an
        // empty array gives NaN, and a string gives 0 even when it reads as a number.
        assertEquals(0f, b.a("7"), 0f);

        // Each coordinate is multiplied by the scale: ["a", 3] with 2 gives (2, 6), so a
        // non-number x counts as 1; an array of one element throws.
        assertEquals(new PointF(2f, 6f), b.a(new JSONArray("[\"a\", 3]"), 2f));
        assertThrows(IllegalArgumentException.class, () -> b.a(new JSONArray("[1]"), 1f));
        // A missing y gives 0: {"x": 2} with 3 gives (6, 0).
        assertEquals(new PointF(6f, 0f), b.a(new JSONObject("{\"x\": 2}"), 3f));
    }

    @Test
    public void progressAnimator() {
        c animator = new c();
        // With 1000 ms, a progress of p matches a play time of p × 1000.
        animator.a(1000L);
        assertEquals(1000L, animator.getDuration());

        // Manual progress is clamped to the range and moves the play time with it.
        animator.a(1.5f);
        // 1.5 clamps to 1, so the play time is 1000.
        assertEquals(1f, animator.b(), 1e-3f);
        assertEquals(1000L, animator.getCurrentPlayTime(), 1);

        // The listener copies frames into the progress.
        animator.setCurrentPlayTime(250);
        assertEquals(0.25f, animator.b(), 1e-3f);

        // Playing restarts from the start of the range, not from the seek position.
        animator.c();
        assertEquals(0f, animator.b(), 1e-3f);
        // Ends the run started above before the lock is tried.
        animator.cancel();

        // Once locked, frames no longer write the progress, but manual calls still do.
        animator.a();
        animator.setCurrentPlayTime(750);
        // 750 ms would give 0.75, but the progress stays at the 0 from before.
        assertEquals(0f, animator.b(), 1e-3f);
        animator.a(0.45f);
        assertEquals(0.45f, animator.b(), 1e-3f);
        // 0.45 maps back to a play time of 450 ms.
        assertEquals(450L, animator.getCurrentPlayTime(), 1);
    }

    @Test
    public void clampAndFloorMod() {
        assertEquals(0.5f, f.a(0.5f, 0f, 1f), 0f);
        assertEquals(1f, f.a(5f, 0f, 1f), 0f);
        // The results fit max(min, min(value, max)): 5 in [0, 1] gives 1, and with min 2 above max
        // 1 the lower bound wins, so 0.5 gives 2.
        assertEquals(2f, f.a(0.5f, 2f, 1f), 0f);

        assertEquals(2, f.a(-7f, 3f));
        // Both arguments are cut to ints before the floor mod: -7 mod 3 gives 2; 7.9 and 3.5
        // become 7 and 3, giving 1 rather than 0 from 0.9.
        assertEquals(1, f.a(7.9f, 3.5f));
        // 0.5 cuts to 0, so the int division throws.
        assertThrows(ArithmeticException.class, () -> f.a(1f, 0.5f));
    }

    @Test
    public void shapeToPath() {
        // Two straight segments (the second only counts as straight if the previous vertex is
        // tracked), then a curve back towards the start, closed.
        List<c_2> curves = Arrays.asList(
                new c_2(new PointF(0, 0), new PointF(10, 0), new PointF(10, 0)),
                new c_2(new PointF(10, 0), new PointF(10, 10), new PointF(10, 10)),
                new c_2(new PointF(10, 20), new PointF(0, 20), new PointF(0, 10)));
        Path path = new Path();
        // The line drawn first leaves no trace in the expected verbs, so f.a must start from an
        // empty path.
        path.lineTo(5, 5);

        // The shape starts at (0, 0) and is closed, which accounts for the close verb at the end.
        f.a(new r(new PointF(0, 0), true, curves), path);

        List<Integer> verbs = new ArrayList<>();
        // PathIterator needs API 34 and native graphics; it yields the verbs in drawing order.
        for (PathIterator it = path.getPathIterator(); it.hasNext(); ) {
            verbs.add(it.next().getVerb());
        }
        assertEquals(Arrays.asList(PathIterator.VERB_MOVE, PathIterator.VERB_LINE,
                PathIterator.VERB_LINE, PathIterator.VERB_CUBIC, PathIterator.VERB_CLOSE), verbs);
    }

    @Test
    public void trimPath() {
        // Percent start 20 and end 60 with a half-turn offset: 70 to 110 of 100, so 70 to 100 and
        // then 0 to 10.
        Path path = line100();
        g.a(path, new t(20f, 60f, 180f));
        // The wrapped span becomes two contours, listed in path order: 30 (70 to 100), then 10.
        assertEquals(Arrays.asList(30f, 10f), contourLengths(path));

        // A negative offset puts the span at -20 to 20: 0 to 20, then 80 to 100.
        path = line100();
        // This overload takes fractions, with the offset as a fraction too: 0.1 − 0.3 and 0.5 −
        // 0.3 give −0.2 and 0.2.
        g.a(path, 0.1f, 0.5f, -0.3f);
        assertEquals(Arrays.asList(20f, 20f), contourLengths(path));

        path = line100();
        g.a(path, 0.3f, 0.3f, 0f);
        // Equal start and end leave nothing, so the path is emptied rather than left as it was.
        assertTrue(path.isEmpty());
    }

    @Test
    public void versionCheck() {
        assertFalse(g.a(new k(3, 9, 9), 4));
        assertTrue(g.a(new k(5, 0, 0), 4));
        assertFalse(g.a(new k(4, 3, 9), 4));
        assertTrue(g.a(new k(4, 5, 0), 4));
        assertTrue(g.a(new k(4, 4, 0), 4));
        // With 4 as the second argument, the results fit a test for at least 4.4.0: 3.9.9 and
        // 4.3.9 fall short, 4.4.0 and 4.5.0 pass, any major above 4 passes, and a patch of −1
        // falls just short.
        assertFalse(g.a(new k(4, 4, -1), 4));
    }

    @Test
    public void quietClose() {
        // null is accepted and an IOException from close is swallowed, but a runtime exception
        // reaches the caller.
        g.a((Closeable) null);
        g.a((Closeable) () -> {
            throw new IOException("dropped");
        });
        assertThrows(IllegalStateException.class, () -> g.a((Closeable) () -> {
            throw new IllegalStateException("kept");
        }));
    }

    @Test
    public void animatorDurationScale() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Global.putFloat(context.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 0.5f);
        // The scale written to the global setting is read back unchanged.
        assertEquals(0.5f, g.a(context), 0f);
    }

    private static Path line100() {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(100, 0);
        return path;
    }

    /** Lengths of the path's contours, rounded to hundredths. */
    private static List<Float> contourLengths(Path path) {
        List<Float> lengths = new ArrayList<>();
        // With forceClosed false, each open contour keeps its own drawn length.
        PathMeasure measure = new PathMeasure(path, false);
        // do-while records the first contour before nextContour moves on, so an empty path still
        // gives one entry, 0.
        do {
            // Rounding to hundredths absorbs float error, so 29.999 becomes 30.0.
            lengths.add(Math.round(measure.getLength() * 100f) / 100f);
        } while (measure.nextContour());
        return lengths;
    }
}
