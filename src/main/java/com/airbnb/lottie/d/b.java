/*
 * Reads numbers and points from org.json values; the JSONObject point reader converts its "x" and
 * "y" entries through the Object-to-float converter, while the JSONArray reader reads indexes 0
 * and 1 itself, and both multiply by the caller's scale.
 */
package com.airbnb.lottie.d;

import android.graphics.PointF;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  JSON utilities for Lottie.
 */
public final class b {

    /**
     * Convert Float, Integer, Double or JSONArray to float; anything else gives 0.
     */
    public static float a(Object obj) {
        if (obj instanceof Float) {
            return (float) obj;
        } else if (obj instanceof Integer) {
            return (int) obj;
        } else if (obj instanceof Double) {
            return (float) (double) obj;
        } else if (obj instanceof JSONArray) {
            // A JSONArray yields its first element, or NaN when that element is missing or not
            // numeric.
            return (float) ((JSONArray) obj).optDouble(0);
        }
        return 0f;
    }

    public static PointF a(JSONArray array, float scale) {
        // At least two elements are required; elements after index 1 are ignored.
        if (array.length() < 2) {
            throw new IllegalArgumentException("Unable to parse point for " + array);
        }
        // A non-numeric coordinate falls back to 1 before scaling, so ["a", 2] with scale 3 gives
        // (3, 6).
        return new PointF(
                (float) array.optDouble(0, 1) * scale,
                (float) array.optDouble(1, 1) * scale);
    }

    public static PointF a(JSONObject object, float scale) {
        // A missing "x" or "y" key reaches the converter as null and becomes 0.
        return new PointF(
                a(object.opt("x")) * scale,
                a(object.opt("y")) * scale);
    }
}
