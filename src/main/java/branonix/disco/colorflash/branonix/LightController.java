package branonix.disco.colorflash.branonix;

/**
 * @brief The light patterns, one a mode; each push method sends one part of a mode's pattern.
 */
public interface LightController {
    /** Pushes the colours of mode level. */
    void pushColors(int level);

    /** Pushes the speed of mode level. */
    void pushSpeed(int level);

    /** Pushes the flash steps of mode level. */
    void pushFlashes(int level);

    /** Pushes the step lengths of mode level. */
    void pushDurations(int level);

    /** Keeps speed 0..100 for mode level. */
    void keepSpeed(int speed, int level);

    /** Puts every mode's speed back to its pattern's own. */
    void reset();
}
