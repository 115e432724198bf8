// A stand-in for the shrunk Lottie library's class c_2 (a cubic curve segment), since the library can't be had.
package com.airbnb.lottie.c;

import android.graphics.PointF;
import android.support.annotation.NonNull;

public final class c_2 {

    @NonNull private final PointF controlPoint1;
    @NonNull private final PointF controlPoint2;
    @NonNull private final PointF vertex;

    /** Makes a segment with two control points that ends at vertex. */
    public c_2(@NonNull PointF controlPoint1, @NonNull PointF controlPoint2, @NonNull PointF vertex) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
        this.vertex = vertex;
    }

    /** Gives the first control point. */
    @NonNull
    public PointF a() {
        return controlPoint1;
    }

    /** Gives the second control point. */
    @NonNull
    public PointF b() {
        return controlPoint2;
    }

    /** Gives the end vertex. */
    @NonNull
    public PointF c() {
        return vertex;
    }
}
