package lib.android.applet.base.core;

import java.util.Random;

/**
 * Random-number helper shared through GameContext.
 */
public class SpriteBatch {
    private final Random random = new Random();

    /**
     * @return a value in [0, n)
     */
    public int pick(int n) {
        return random.nextInt(n);
    }

    /**
     * @return a value in [-r, r]
     */
    public int jitter(int r) {
        return random.nextInt(2 * r + 1) - r;
    }

    /**
     * @return a value in [lo, hi], both inclusive
     */
    public int randomInt(int lo, int hi) {
        return lo + random.nextInt(hi - lo + 1);
    }
}
