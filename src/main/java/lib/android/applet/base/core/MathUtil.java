package lib.android.applet.base.core;

/**
 * Small numeric helpers.
 */
public final class MathUtil {
    private MathUtil() {
    }

    public static int round(double value) {
        return (int) Math.round(value);
    }

    public static double abs(double value) {
        return Math.abs(value);
    }

    public static int abs(int value) {
        return Math.abs(value);
    }

    /**
     * Blocks the calling thread for ms milliseconds.
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Truncates toward zero, like an (int) cast.
     */
    public static int toInt(double value) {
        return (int) value;
    }

    /**
     * @return the number of decimal digits of value (1 for 0, the sign not counted)
     */
    public static int countDigits(int value) {
        long v = Math.abs((long) value);
        int digits = 1;
        while (v >= 10) {
            v /= 10;
            digits++;
        }
        return digits;
    }
}
