package com.airbnb.lottie.d;

import android.animation.ValueAnimator;
import android.support.annotation.FloatRange;

/**
 * ValueAnimator over a progress range whose progress can also be set manually within that range.
 */
public final class c extends ValueAnimator {

    /**
     * Once true, animation frames stop writing d, so only manual calls change progress.
     */
    boolean a = false;
    private long b;
    private float c = 1f;
    @FloatRange(from = 0f, to = 1f) float d = 0f;
    @FloatRange(from = 0f, to = 1f) private float e = 0f;
    @FloatRange(from = 0f, to = 1f) private float f_2 = 1f;

    /**
     * Default constructor. Sets no interpolator (linear), adds a {@link d} listener and applies the range with {@link #e()}.
     */
    public c() {
        super();
        setInterpolator(null);
        addUpdateListener(new d(this));
        e();
    }

    private boolean d() {
        return c < 0f;
    }

    private void e() {
        // Duration covers just the selected range at speed c. Base 1000, range 0.2 to 0.7 and c =
        // -2 give 1000 * 0.5 / 2 = 250.
        setDuration((long) (b * (f_2 - e) / Math.abs(c)));
        // A negative c plays the values from f_2 down to e.
        setFloatValues(c < 0 ? f_2 : e, c < 0 ? e : f_2);
        // Reapplies d so the play position follows the progress after the range or duration
        // changes.
        a(d);
    }

    public final void a() {
        a = true;
    }

    public final void a(@FloatRange(from = 0f, to = 1f) float progress) {
        d = f.a(progress, e, f_2);
        // Distance covered in the play direction; reversed play measures from f_2.
        float schedule = d() ? (f_2 - d) : (d - e);
        // Range 0.2 to 0.7 with d = 0.45 played forward gives 0.25 / 0.5 = 0.5 of the duration.
        float dxL = schedule / Math.abs(f_2 - e);
        if (getDuration() > 0) {
            setCurrentPlayTime((long) (dxL * getDuration()));
        }
    }

    public final void a(long baseDuration) {
        b = baseDuration;
        e();
    }

    public final float b() {
        return d;
    }

    /**
     * Start an animation at an appropriate progress.
     */
    public final void c() {
        start();
        // start() jumps to the first value, so progress is then set to the start of the range in
        // the play direction.
        a(d() ? f_2 : e);
    }
}
