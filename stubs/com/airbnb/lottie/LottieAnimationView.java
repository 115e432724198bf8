// A stand-in for the shrunk Lottie library's class LottieAnimationView, since the library can't be had.
// It only times the animation; it draws nothing of its own.
package com.airbnb.lottie;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.airbnb.lottie.d.b;
import com.airbnb.lottie.d.c;
import com.airbnb.lottie.d.g;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Extends plain View, where Lottie's LottieAnimationView extends an ImageView, so no frame of the
 * animation is ever shown.
 */
public class LottieAnimationView extends View {

    private static final String TAG = "LottieAnimationView";

    @NonNull private final c animator = new c();

    public LottieAnimationView(@NonNull Context context) {
        super(context);
    }

    public LottieAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the Lottie JSON file name from the assets and sets the animation's duration from its
     * frame range ("ip" to "op") and frame rate ("fr"). An unreadable file is logged and leaves
     * the duration as it was.
     */
    public void a(@NonNull String name) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    getContext().getAssets().open(name), StandardCharsets.UTF_8));
            StringBuilder text = new StringBuilder();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                text.append(line).append('\n');
            }
            JSONObject json = new JSONObject(text.toString());
            float inFrame = b.a(json.opt("ip"));
            float outFrame = b.a(json.opt("op"));
            float frameRate = b.a(json.opt("fr"));
            animator.a((long) ((outFrame - inFrame) / frameRate * 1000));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Unable to load " + name, e);
        } finally {
            g.a(reader);
        }
    }

    /** Plays the animation from the start. */
    public void a() {
        animator.c();
    }

    /** Stops the animation. */
    public void b() {
        animator.cancel();
    }
}
