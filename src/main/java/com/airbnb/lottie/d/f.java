package com.airbnb.lottie.d;

import android.graphics.Path;
import android.graphics.PointF;

import com.airbnb.lottie.c.b.r;
import com.airbnb.lottie.c.c_2;

/**
 * A combination of miscellaneous {@link android.graphics.Path} methods and mathematical methods in Lottie.
 */
public final class f {

    /**
     * When min is greater than max, the result is always min.
     */
    public static float a(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Mathematical 'mod' function. If divisor is zero, a ArithmeticException is thrown. If both arguments are negative, the return value is negative.
     * <p>
     * The returned value will always have the same sign as the divisor.
     *
     * @param dividend number to divide
     * @param divisor  number to divide upon
     * @return remainder of integer division
     */
    public static int a(float dividend, float divisor) {
        // Both arguments are truncated toward zero first, so 7.9 mod 3.5 is 7 mod 3 = 1, and a
        // divisor between -1 and 1 becomes 0 and throws.
        final int a = (int) dividend;
        final int b = (int) divisor;
        int result = a / b;
        // Java division truncates toward zero. With opposite signs and a remainder, it steps down
        // to the floor: -7 mod 3 has result -3 and returns 2.
        if ((a ^ b) < 0 && result * b != a) {
            result--;
        }
        return a - result * b;
    }

    public static PointF a(PointF p1, PointF p2) {
        return new PointF(p1.x + p2.x, p1.y + p2.y);
    }

    /**
     * Applies a {@link r} to a {@link Path}.
     *
     * @param shape shape to apply to path
     * @param path target Path to apply the shape to
     */
    public static void a(r shape, Path path) {
        path.reset();

        PointF initialPoint = shape.a();
        path.moveTo(initialPoint.x, initialPoint.y);

        PointF point = new PointF(initialPoint.x, initialPoint.y);
        for (int i = 0; i < shape.c().size(); i++) {
            c_2 curveData = (c_2) shape.c().get(i);
            PointF cp1 = curveData.a();
            PointF cp2 = curveData.b();
            PointF vertex = curveData.c();
            // A segment whose control points sit on its own endpoints is drawn as a straight line.
            if (cp1.equals(point) && cp2.equals(vertex)) {
                path.lineTo(vertex.x, vertex.y);
            } else {
                path.cubicTo(cp1.x, cp1.y, cp2.x, cp2.y, vertex.x, vertex.y);
            }
            // The end vertex is kept so the next segment's first control point can be compared
            // with it.
            point.set(vertex.x, vertex.y);
        }

        if (shape.b()) {
            path.close();
        }
    }
}
