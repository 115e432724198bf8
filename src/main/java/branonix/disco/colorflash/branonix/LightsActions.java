/*
 * Declares the calls LightsView makes on its presenter: setup, pattern, lifecycle and control
 * actions. Setup runs once and in order: bindContext, then setContent with the page images and the
 * sounds interleaved, e.g. {id of c4, "C4", id of d4, "D4", ...}. Pattern calls work at two
 * levels: selectMode and setModeSpeed act on a whole page, while setSpeed, setDurations,
 * setPalette and setFlashes each set one part of the running pattern and are what
 * DefaultLightModel's push methods call. start runs from onStart, stop from onStop and pause from
 * onDestroy.
 */
package branonix.disco.colorflash.branonix;

import android.content.Context;

/**
 * @brief What the lights view asks of its presenter.
 */
public interface LightsActions {
    /** Binds the app context; must run before the other calls. */
    void bindContext(Context context);

    /** Hands over the page images and the bundled sounds (id then name), and starts the lights. */
    void setContent(String[] images, Object[] sounds);

    /** Applies the pattern of mode level. */
    void selectMode(int level);

    /** Sets the speed 0..100 of the given page. */
    void setModeSpeed(int speed, int mode);

    /** Sets the step rate from a speed 0..100. */
    void setSpeed(int speed);

    /** Sets the step lengths of the pattern. */
    void setDurations(double[] interval);

    /** Sets the colours of the pattern. */
    void setPalette(int[] color);

    /** Sets the flash steps of the pattern. */
    void setFlashes(boolean[] flash);

    /**
     * Whether the light show runs; the tests read it after play, pause and leaving the screen.
     */
    boolean isRunning();

    /** The view is shown again. */
    void start();

    /** The view is left. */
    void stop();

    /** The view is closed. */
    void pause();

    /** Toggles the light show. */
    void togglePlay();

    /** Shows the step rate. */
    void showRate();

    /** Toggles the camera flash. */
    void toggleFlash();

    /** Toggles shine. */
    void toggleShine();

    /** Cycles the colour set. */
    void nextColorSet();

    /** Toggles multicolor. */
    void toggleMulticolor();

    /** Selects a sound button. */
    void selectSound(int button);

    /** Plays a bundled sound. */
    void playSound(int index);

    /** Switches to a music player app. */
    void playMusicApp();

    /** Silences the sounds. */
    void silence();

    /** The light dialog's rate choice. */
    void rateApp();

    /** The light dialog's later choice. */
    void closeLightDialog();

    /** The light dialog's like choice. */
    void like();

    /** Opens the light dialog. */
    void openLightDialog();

    /** Shows the like control unless liked. */
    void showLikeState();

    /** Toggles rhythm mode. */
    void toggleRhythm();

    /** Pauses and remembers what ran. */
    void pauseAndRemember();

    /** Restores what pauseAndRemember paused. */
    void restore();
}
