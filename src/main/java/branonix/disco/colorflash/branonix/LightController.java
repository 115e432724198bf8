package branonix.disco.colorflash.branonix;

/**
 * @brief The light patterns, one a mode; each setter pushes one part of a mode's pattern.
 */
public interface LightController {
    /** Pushes the colours of mode level. */
    void setMode(int level);

    /** Pushes the speed of mode level. */
    void setSpeed(int level);

    /** Pushes the flash steps of mode level. */
    void setBrightness(int level);

    /** Pushes the step lengths of mode level. */
    void setPattern(int level);

    /** Keeps speed 0..100 for mode level. */
    void setColors(int speed, int level);

    /** Puts every mode's speed back to its pattern's own. */
    void reset();
}
