// A stand-in for the shrunk Lottie library's class d_2 (trace sections), since the library can't be had.
package com.airbnb.lottie;

import android.os.Trace;
import android.support.annotation.NonNull;

public final class d_2 {

    private d_2() {
    }

    /** Begins a trace section with the given label. */
    public static void a(@NonNull String section) {
        Trace.beginSection(section);
    }

    /** Ends the trace section most recently begun; the label only pairs it with {@link #a}. */
    public static void b(@NonNull String section) {
        Trace.endSection();
    }
}
