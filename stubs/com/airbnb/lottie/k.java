// A stand-in for the shrunk Lottie library's class k (a composition's version), since the library can't be had.
package com.airbnb.lottie;

public final class k {

    private final int major;
    private final int minor;
    private final int patch;

    /** Makes a version major.minor.patch. */
    public k(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /** Gives the major version. */
    public int d() {
        return major;
    }

    /** Gives the minor version. */
    public int e() {
        return minor;
    }

    /** Gives the patch version. */
    public int f() {
        return patch;
    }
}
