package branonix.disco.colorflash.branonix;

import android.content.Context;

/**
 * @brief What the lights view asks of its presenter.
 */
public interface LightsActions {
    /** Binds the app context; must run before the other calls. */
    void bindContext(Context context);

    /** Hands over the page images and the bundled sounds (id then name), and starts the lights. */
    void sendEvent(String[] images, Object[] sounds);

    /** Applies the pattern of mode level. */
    void setLevel(int level);

    /** Sets the speed 0..100 of the given page. */
    void setRange(int min, int max);

    /** Sets the step rate from a speed 0..100. */
    void setIntensity(int discharge);

    /** Sets the step lengths of the pattern. */
    void setWaveform(double[] interval);

    /** Sets the colours of the pattern. */
    void setPalette(int[] color);

    /** Sets the flash steps of the pattern. */
    void setChannels(boolean[] flash);

    boolean isRunning();

    /** The view is shown again. */
    void start();

    /** The view is left. */
    void stop();

    /** The view is closed. */
    void pause();

    /** Toggles the light show. */
    void resume();

    /** Shows the step rate. */
    void reset();

    /** Toggles the camera flash. */
    void clear();

    /** Toggles shine. */
    void refresh();

    /** Cycles the colour set. */
    void load();

    /** Toggles multicolor. */
    void save();

    /** Selects a sound button. */
    void setDelay(int button);

    /** Plays a bundled sound. */
    void setVolume(int index);

    /** Switches to a music player app. */
    void update();

    /** Silences the sounds. */
    void apply();

    /** The light dialog's rate choice. */
    void commit();

    /** The light dialog's later choice. */
    void finish();

    /** The light dialog's like choice. */
    void rewind();

    /** Opens the light dialog. */
    void openLightDialog();

    /** Shows the like control unless liked. */
    void skip();

    /** Toggles rhythm mode. */
    void mute();

    /** Pauses and remembers what ran. */
    void unmute();

    /** Restores what unmute paused. */
    void dismiss();
}
