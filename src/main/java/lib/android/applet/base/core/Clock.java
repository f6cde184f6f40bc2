package lib.android.applet.base.core;

/**
 * Wall-clock time source.
 */
public class Clock {
    /**
     * @return the current time in epoch milliseconds
     */
    public long now() {
        return System.currentTimeMillis();
    }
}
