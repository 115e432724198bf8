package com.airbnb.lottie.d;

import android.animation.ValueAnimator;

/**
 * Simple ValueAnimator listener to update the progress of {@link c}.
 */
final class d implements ValueAnimator.AnimatorUpdateListener {

    final c a;

    d(c animator) {
        this.a = animator;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Once a.a is set, frames no longer overwrite the progress held in a.d.
        if (!a.a) {
            a.d = (float) animation.getAnimatedValue();
        }
    }
}
