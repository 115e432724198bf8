/*
 * Gathers helpers: the system animator duration scale, a matrix's scale factor, a hash of four
 * floats, a line-or-cubic path between two points, trimming a path between two fractions with an
 * offset that wraps around, quiet closing of a Closeable, and a check of a composition's version
 * numbers. The matrix-scale and trim methods reuse static scratch objects, so each call overwrites
 * what the previous call left in them.
 */
package com.airbnb.lottie.d;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.airbnb.lottie.a.a.t;
import com.airbnb.lottie.d_2;
import com.airbnb.lottie.k;

import java.io.Closeable;

/**
 * A combination of miscellaneous {@link Path} methods and mathematical methods in Lottie.
 */
public final class g {

    /**
     * Rebound to the caller's path by setPath on every trim call.
     */
    private static final PathMeasure a = new PathMeasure();
    /**
     * Holds the main trimmed segment; any wrapped-around piece is appended to it.
     */
    private static final Path b = new Path();
    /**
     * Holds the wrapped-around piece before it is added to the main segment.
     */
    private static final Path c = new Path();
    /**
     * Two points as x,y pairs, filled and mapped in place by the matrix-scale method.
     */
    private static final float[] d = new float[4];
    private static final float e = (float) Math.sqrt(2);

    public static float a(Context context) {
        float duration;
        if (Build.VERSION.SDK_INT >= 17) {
            // API 17 and later read Settings.Global, older versions read Settings.System; both
            // give 1.0 when the setting is absent.
            duration =
                    Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
        } else {
            duration =
                    Settings.System.getFloat(context.getContentResolver(), Settings.System.ANIMATOR_DURATION_SCALE, 1.0f);
        }
        return duration;
    }

    public static float a(Matrix matrix) {
        // A matrix scale is the magnitude of each of the points [0 * scale, 1 * scale].
        // Using sqrt(2) makes the math simpler than using length(1, 1).
        d[0] = 0;
        d[1] = 0;
        d[2] = e;
        d[3] = e;
        // For a uniform scale of 3 the points map to (0,0) and (3√2,3√2); their distance is 6 and
        // half of it is 3, and any translation cancels out in the difference.
        matrix.mapPoints(d);
        return (float) Math.hypot(d[2] - d[0], d[3] - d[1]) / 2f;
    }

    // Combines the non-zero values into a hash; zero values are skipped.
    public static int a(float value1, float value2, float value3, float value4) {
        // Example: (1, 0, 2, 0) gives 527 * 1 = 527, then 527 * 31 * 2 = 32674; the two zeros
        // leave the result unchanged.
        int result = 17;
        if (value1 != 0.0f) {
            result = (int) (527 * value1);
        }
        if (value2 != 0.0f) {
            result = (int) (result * 31 * value2);
        }
        if (value3 != 0.0f) {
            result = (int) (result * 31 * value3);
        }
        if (value4 != 0.0f) {
            result = (int) (result * 31 * value4);
        }
        return result;
    }

    public static Path a(PointF startPoint, PointF endPoint, PointF ctrlPoint1, PointF ctrlPoint2) {
        Path path = new Path();
        path.moveTo(startPoint.x, startPoint.y);

        // The control points are offsets from the start and end points, not absolute positions; a
        // null or both zero-length gives a straight line.
        if (ctrlPoint1 == null || ctrlPoint2 == null || (ctrlPoint1.length() == 0 && ctrlPoint2.length() == 0)) {
            path.lineTo(endPoint.x, endPoint.y);
        } else {
            path.cubicTo(startPoint.x + ctrlPoint1.x, startPoint.y + ctrlPoint1.y,
                    endPoint.x + ctrlPoint2.x, endPoint.y + ctrlPoint2.y,
                    endPoint.x, endPoint.y);
        }

        return path;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public static void a(Path contentPath, float start, float end, float offset) {
        // Each return first calls d_2.b with the same label, keeping the pair with this d_2.a call
        // matched.
        d_2.a("applyTrimPathIfNeeded");
        a.setPath(contentPath, false);
        float length = a.getLength();

        // The path is left as is when start is 1 and end is 0, when it is shorter than 1, or when
        // end minus start is within 0.01 of 1, as with 0 and 1.
        if ((start == 1f && end == 0f) || (length < 1f) || (Math.abs(end - start - 1) < 0.01)) {
            d_2.b("applyTrimPathIfNeeded");
            return;
        }

        // Fractions become distances, are put in order and shifted by offset; with length 100,
        // start 0.8, end 0.2 and offset 0.5 this gives 20 and 80, then 70 and 130.
        float newStart = start * length;
        float newEnd = end * length;
        float trimStart = Math.min(newStart, newEnd);
        float trimEnd = Math.max(newStart, newEnd);
        float offsetLength = length * offset;
        trimStart += offsetLength;
        trimEnd += offsetLength;

        // If both ends run past the length, wrap them back into the path.
        if ((trimStart >= length && trimEnd >= length)) {
            // f.a truncates both values to int and returns a floor modulus, so 130 and 110 become
            // 30 and 10.
            trimStart = f.a(trimStart, length);
            trimEnd = f.a(trimEnd, length);
        }

        if (trimStart < 0) {
            // A negative end wraps forward, for example -30 becomes 70 with length 100.
            trimStart = f.a(trimStart, length);
        }
        if (trimEnd < 0) {
            trimEnd = f.a(trimEnd, length);
        }

        // If the start and end are equal, return an empty path.
        if (trimStart == trimEnd) {
            contentPath.reset();
            d_2.b("applyTrimPathIfNeeded");
            return;
        }

        if (trimStart >= trimEnd) {
            // With 30 and 10 the start becomes -70, so the first getSegment covers 0 to 10
            // (getSegment clamps out-of-range distances) and the branch below adds 30 to 100.
            trimStart -= length;
        }
        b.reset();
        // Passing true starts each segment with its own moveTo, so the two appended pieces are not
        // joined by a line.
        a.getSegment(trimStart, trimEnd, b, true);

        // With 70 and 130 the first segment is clamped to 70 to 100, and this adds 0 to 30.
        if (trimEnd > length) {
            c.reset();
            a.getSegment(0, trimEnd % length, c, true);
            b.addPath(c);
        } else if (trimStart < 0) {
            c.reset();
            a.getSegment(trimStart + length, length, c, true);
            b.addPath(c);
        }

        contentPath.set(b);
        d_2.b("applyTrimPathIfNeeded");
    }

    public static void a(Path contentPath, @Nullable t trimPaths) {
        if (trimPaths == null) {
            return;

        }
        // The start and end values are divided by 100 to give fractions; the offset is divided by
        // 360, so a value of 360 shifts by one full length.
        final float start = (Float) trimPaths.d().b() / 100f;
        final float end = (Float) trimPaths.e().b() / 100f;
        final float offset = (Float) trimPaths.f().b() / 360f;
        a(contentPath, start, end, offset);
    }

    /**
     * Null is ignored; a RuntimeException from close is rethrown, and checked exceptions are
     * dropped.
     */
    public static void a(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }

    // Whether the composition's version is at least 4.minor.0.
    public static boolean a(k composition, int minor) {
        // Compares composition.d() with 4, then e() with minor, and only when both are equal
        // decides by whether f() is non-negative.
        if (composition.d() < 4) {
            return false;
        } else if (composition.d() > 4) {
            return true;
        }

        if (composition.e() < minor) {
            return false;
        } else if (composition.e() > minor) {
            return true;
        }

        return !(composition.f() < 0);
    }
}
