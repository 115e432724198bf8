/*
 * Serves thirteen fixed light patterns by page index: each push method looks up the level's row
 * and hands it to the LightsPresenter. Colours, step lengths and flash flags are parallel tables
 * whose rows have equal lengths, one entry a step. Only the speeds change: the speeds array is all
 * zeros until reset copies the defaults in, and after that keepSpeed overwrites a page's entry
 * until the next reset.
 */
package branonix.disco.colorflash.branonix;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;

/**
 * @brief The built-in patterns, one for each page of the lights view in the same order.
 */
public final class DefaultLightModel implements LightController {
    /**
     * Single letters keep the COLORS rows short enough to read as patterns.
     */
    private static final int B = Color.BLACK, W = Color.WHITE, R = Color.RED, G = Color.GREEN,
            U = Color.BLUE, Y = Color.YELLOW, C = Color.CYAN, M = Color.MAGENTA,
            ORANGE = 0xFFFF8C00, AMBER = 0xFFFFBF00, INDIGO = 0xFF4B0082, VIOLET = 0xFF8B00FF,
            PINK = 0xFFFF69B4, LEAF = 0xFF228B22, PINE = 0xFF006400, LIME = 0xFF9ACD32,
            DAWN = 0xFF8B0000, GOLD = 0xFFFFD700, NAVY = 0xFF000080, TEAL = 0xFF008B8B;

    /** Pages: ball, strobe, flame, rgb, rainbow, hula, christmas, disco ball, dancer, forest,
     * sunrise, chillout, party. */
    private static final int[][] COLORS = {
            {W, B, C, B, M, B}, {W, B}, {R, ORANGE, DAWN, AMBER, R}, {R, G, U},
            {R, ORANGE, Y, G, U, INDIGO, VIOLET}, {PINK, Y, LIME, ORANGE}, {R, B, G, B, W, B},
            {M, C, Y, W}, {U, M, B, R}, {LEAF, PINE, LIME, PINE}, {DAWN, R, ORANGE, GOLD, Y},
            {NAVY, INDIGO, TEAL}, {R, Y, U, W, B}};
    /**
     * Step lengths, row for row and step for step with COLORS; the flame row, for example, makes
     * its first and fourth steps twice as long as the rest.
     */
    private static final double[][] STEPS = {
            {1, 1, 1, 1, 1, 1}, {1, 1}, {2, 1, 1, 2, 1}, {1, 1, 1},
            {1, 1, 1, 1, 1, 1, 1}, {2, 2, 2, 2}, {2, 1, 2, 1, 2, 1},
            {1, 1, 1, 1}, {1, 1, 1, 2}, {3, 3, 3, 3}, {3, 3, 3, 3, 3},
            {4, 4, 4}, {1, 1, 1, 1, 1}};
    /**
     * Whether each step flashes, matched to COLORS the same way; the flame, rainbow, forest,
     * sunrise and chillout rows never flash.
     */
    private static final boolean[][] FLASHES = {
            {true, false, true, false, true, false}, {true, false}, {false, false, false, false, false},
            {true, true, true}, {false, false, false, false, false, false, false},
            {true, false, true, false}, {true, false, true, false, true, false},
            {true, true, true, true}, {true, true, false, true}, {false, false, false, false},
            {false, false, false, false, false}, {false, false, false}, {true, true, true, true, false}};
    /**
     * Default speed 0..100 for each page, for example 30 for the flame at index 2, which the speed
     * bar shows when that page is selected.
     */
    private static final int[] SPEEDS = {40, 80, 30, 50, 40, 35, 30, 60, 55, 15, 10, 5, 70};

    @NonNull private final LightsPresenter presenter;
    /**
     * Working copy that pushSpeed reads; it holds zeros until reset runs.
     */
    @NonNull private final int[] speeds = new int[SPEEDS.length];

    /** The patterns are built in, so the context is not needed. */
    public DefaultLightModel(@NonNull LightsPresenter presenter, @NonNull Context context) {
        this.presenter = presenter;
    }

    @Override public void pushColors(int level) {
        // The stored row itself is passed on, not a copy. A level outside 0..12 throws
        // ArrayIndexOutOfBoundsException here and in the other push methods.
        presenter.setPalette(COLORS[level]);
    }

    @Override public void pushSpeed(int level) {
        // Reads the working copy, so a speed stored by keepSpeed wins over SPEEDS until reset.
        presenter.setSpeed(speeds[level]);
    }

    @Override public void pushFlashes(int level) {
        presenter.setFlashes(FLASHES[level]);
    }

    @Override public void pushDurations(int level) {
        presenter.setDurations(STEPS[level]);
    }

    @Override public void keepSpeed(int speed, int level) {
        // Only stores the speed; nothing is pushed until the next pushSpeed for this level.
        speeds[level] = speed;
    }

    @Override public void reset() {
        // Overwrites every page's kept speed but pushes nothing; a new speed shows only when a
        // mode is pushed again.
        System.arraycopy(SPEEDS, 0, speeds, 0, SPEEDS.length);
    }
}
