/*
 * Holds one light pattern as three parallel 100-slot arrays: colour, duration multiplier and flash
 * flag. patternLength marks how many slots are used. stepDelay is the base step time in
 * milliseconds. PatternTicker, posted on this object's Handler, reads these values and advances
 * position. start and stop post or remove that ticker and open or release the presenter's
 * flashlight when the flash is enabled.
 */
package branonix.disco.colorflash.branonix;

import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;

/**
 * @brief Executes separate light pattern sequence.
 * Responsible for time-lapse of steps, flashing and alternating colors inside single pattern.
 */
public final class PatternPlayer {
    final LightsPresenter presenter;
    private long stepDelay;
    private int position, patternLength, colorIndex;
    private int[] colors;
    private double[] durations;
    private boolean[] flashes;
    @NonNull private final Handler handler;
    private boolean running, rhythmMode;
    @NonNull private Runnable tickTask;

    public PatternPlayer(@NonNull LightsPresenter presenter) {
        this.presenter = presenter;
        stepDelay = 100;
        // The default pattern alternates black and white across 100 steps, flashing on the odd,
        // white steps. Each step lasts one stepDelay of 100 ms, which is 10 Hz.
        patternLength = 100;
        colors = new int[patternLength];
        durations = new double[patternLength];
        flashes = new boolean[patternLength];
        // A Handler with no Looper argument binds to the creating thread's looper, so every tick
        // runs on that thread.
        handler = new Handler();
        tickTask = new PatternTicker(this);
        for(int i = 0; i < colors.length; i++) {
            if(i%2 == 0 ) colors[i] = Color.BLACK;
            else colors[i] = Color.WHITE;
            durations[i] = 1;
            flashes[i] = (i%2 != 0 );
        }
    }

    public long getStepDelay() {
        return stepDelay;
    }
    /**
     * Starts the pattern: opens the flashlight if it is enabled and posts the first step.
     */
    public void start() {
        if(presenter.isFlashOn() && !presenter.getFlashModule().isOpen()) presenter.getFlashModule().open();
        handler.post(tickTask);
        running = true;
    }
    
    public void stop() {
        // Removing the callback cancels the pending tick, so no step fires after stop.
        handler.removeCallbacks(tickTask);
        if(presenter.isFlashOn()) presenter.getFlashModule().release();
        running = false;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRhythmMode(boolean rhythmMode) {
        this.rhythmMode = rhythmMode;
    }

    public void setDurations(@NonNull double[] interval) {
        // Values are copied into the fixed 100-slot arrays, so inputs longer than 100 throw.
        // Whichever setter ran last decides patternLength, and slots beyond a shorter array keep
        // earlier values.
        for(int i = 0; i < interval.length; i++) durations[i] = interval[i];
        patternLength = interval.length;
    }

    public void setColors(@NonNull int[] colors) {
        for(int i = 0; i < colors.length; i++) this.colors[i] = colors[i];
        patternLength = colors.length;
    }

    public void setFlashes(@NonNull boolean[] flash) {
        for(int i = 0; i < flash.length; i++) flashes[i] = flash[i];
        patternLength = flash.length;
    }

    public int getPatternLength() {
        return patternLength;
    }

    public void setStepDelay(int stepDelay) {
        this.stepDelay = stepDelay;
    }
    
    public int[] getColors() {
        return colors;
    }

    public double[] getDurations() {
        return durations;
    }

    public boolean[] getFlashes() {
        return flashes;
    }

    public int getPosition() {
        return position;
    }

    @NonNull public Handler getHandler() {
        return handler;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isRhythmMode() {
        return rhythmMode;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    /**
     * The player only stores this index. PatternTicker passes it to the view with each step.
     */
    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }
}
