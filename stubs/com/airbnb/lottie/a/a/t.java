// A stand-in for the shrunk Lottie library's class t (trim paths), since the library can't be had.
package com.airbnb.lottie.a.a;

import android.support.annotation.NonNull;

public final class t {

    /** Holds one trim value. */
    public static final class Value {

        @NonNull private final Float value;

        Value(@NonNull Float value) {
            this.value = value;
        }

        /** Gives the value. */
        @NonNull
        public Float b() {
            return value;
        }
    }

    @NonNull private final Value start;
    @NonNull private final Value end;
    @NonNull private final Value offset;

    /** Makes trim paths with start and end in percent and offset in degrees. */
    public t(float start, float end, float offset) {
        this.start = new Value(start);
        this.end = new Value(end);
        this.offset = new Value(offset);
    }

    /** Gives the start, in percent of the length. */
    @NonNull
    public Value d() {
        return start;
    }

    /** Gives the end, in percent of the length. */
    @NonNull
    public Value e() {
        return end;
    }

    /** Gives the offset, in degrees (360 is the full length). */
    @NonNull
    public Value f() {
        return offset;
    }
}
