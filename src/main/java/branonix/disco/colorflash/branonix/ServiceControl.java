package branonix.disco.colorflash.branonix;

/**
 * @brief What the presenter and the pattern ticker ask of the lights view.
 */
public interface ServiceControl {
    /** Shows whether the light show runs. */
    void showRunning(boolean running);

    /** Shows the rate, 0..100, on the speed bar. */
    void setStatus(int status);

    /** Shows one page a mode image. */
    void setItems(String[] images);

    /** Labels the sound buttons. */
    void setLabels(String[] labels);

    /** Unmarks a sound button. */
    void clearIndex(int button);

    /** Marks a sound button. */
    void setIndex(int button);

    /** Shows a text; duration 0 short, 1 long; place 0 bottom, 1 centre, 2 top. */
    void showMessage(String text, int duration, int place);

    /** Blacks out the screen. */
    void blackOut();

    /** Shows the flash on. */
    void showFlashOn();

    /** Shows the flash off. */
    void showFlashOff();

    /** Dims the screen. */
    void setAlpha(float alpha);

    /** Shows shine on. */
    void showShineOn();

    /** Shows shine off. */
    void showShineOff();

    /** Shows the colour set. */
    void showColorSet(int colorIndex);

    /** Shows multicolor on. */
    void showMulticolorOn();

    /** Shows multicolor off. */
    void showMulticolorOff();

    /** Opens the app's page to rate it. */
    void openRatePage();

    /** Closes the light dialog. */
    void closeLightDialog();

    /** Shows the light dialog. */
    void showLightDialog();

    /** Hides the like control. */
    void hideLike();

    /** Shows the like control. */
    void showLike();

    /** Shows rhythm off. */
    void showRhythmOff();

    /** Shows rhythm on. */
    void showRhythmOn();

    /** Shows color through colour set colorIndex for ms, then black. */
    void scheduleAt(int color, long ms, int colorIndex);
}
