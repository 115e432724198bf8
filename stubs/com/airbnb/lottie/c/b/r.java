// A stand-in for the shrunk Lottie library's class r (a shape made of curves), since the library can't be had.
package com.airbnb.lottie.c.b;

import android.graphics.PointF;
import android.support.annotation.NonNull;

import com.airbnb.lottie.c.c_2;

import java.util.List;

public final class r {

    @NonNull private final PointF initialPoint;
    private final boolean closed;
    @NonNull private final List<c_2> curves;

    /** Makes a shape that starts at initialPoint and follows curves, closed if closed is true. */
    public r(@NonNull PointF initialPoint, boolean closed, @NonNull List<c_2> curves) {
        this.initialPoint = initialPoint;
        this.closed = closed;
        this.curves = curves;
    }

    /** Gives the start point. */
    @NonNull
    public PointF a() {
        return initialPoint;
    }

    /** Tells whether the shape is closed. */
    public boolean b() {
        return closed;
    }

    /** Gives the curve segments in order. */
    @NonNull
    public List<c_2> c() {
        return curves;
    }
}
