/*
 * This is an empty class. Its public constructor ignores its byte argument and calls the private
 * one.
 */
package branonix.disco.colorflash.branonix;

public final class UtilityHolder {
    private UtilityHolder() { }

    public UtilityHolder(byte marker) {
        this();
    }
}
