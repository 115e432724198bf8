package branonix.disco.colorflash.branonix;

/**
 * @brief What the presenter and the pattern ticker ask of the lights view.
 */
public interface ServiceControl {
    /** Shows whether the light show runs. */
    void setEnabled(boolean running);

    /** Shows the rate, 0..100, on the speed bar. */
    void setStatus(int status);

    /** Shows one page a mode image. */
    void setItems(String[] images);

    /** Labels the sound buttons. */
    void setLabels(String[] labels);

    /** Unmarks a sound button. */
    void setFrame(int button);

    /** Marks a sound button. */
    void setIndex(int button);

    /** Shows a text; duration 0 short, 1 long; place 0 bottom, 1 centre, 2 top. */
    void showMessage(String text, int duration, int place);

    /** Blacks out the screen. */
    void clear();

    /** Shows the flash on. */
    void init();

    /** Shows the flash off. */
    void release();

    /** Dims the screen. */
    void setAlpha(float alpha);

    /** Shows shine on. */
    void flush();

    /** Shows shine off. */
    void close();

    /** Shows the colour set. */
    void setCount(int colorIndex);

    /** Shows multicolor on. */
    void refreshView();

    /** Shows multicolor off. */
    void show();

    /** Opens the app's page to rate it. */
    void open();

    /** Closes the light dialog. */
    void saveState();

    /** Shows the light dialog. */
    void loadState();

    /** Hides the like control. */
    void updateState();

    /** Shows the like control. */
    void applyChanges();

    /** Shows rhythm off. */
    void finish2();

    /** Shows rhythm on. */
    void commitChanges();

    /** Shows color through colour set colorIndex for ms, then black. */
    void scheduleAt(int color, long ms, int colorIndex);
}
