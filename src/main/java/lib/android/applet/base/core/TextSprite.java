package lib.android.applet.base.core;

/**
 * A line of text that moves by a velocity and fades its colour and alpha by a step per
 * {@link #update()}. y is the baseline; x is the left end, or the centre when centred.
 */
public class TextSprite {
    /** Current baseline y. */
    public double y;

    private double x;
    private final Font font;
    private final String text;
    private final boolean centered;

    private final int restX;
    private final int restY;
    private int stepsLeft;
    private double velocityX;
    private double velocityY;
    private boolean moving;

    private int red = 255;
    private int green = 255;
    private int blue = 255;
    private int alpha = 255;
    private int targetRed = 255;
    private int targetGreen = 255;
    private int targetBlue = 255;
    private int targetAlpha = 255;
    private int stepRed;
    private int stepGreen;
    private int stepBlue;
    private int stepAlpha;

    private boolean shadowVisible;
    private int shadowX;
    private int shadowY;
    private int shadowDarkness = 1;

    /**
     * Creates a white text at x,y.
     *
     * @param centered true: the text is centred horizontally on x
     */
    public TextSprite(Font font, String text, boolean centered, int x, int y) {
        this(font, text, centered, x, y, 0, 0, 0);
    }

    /**
     * Creates a white text that starts at (x + offsetX * steps, y + offsetY * steps). Once it has
     * a velocity, it moves for steps updates, then stops exactly at x,y.
     *
     * @param centered true: the text is centred horizontally on x
     */
    public TextSprite(Font font, String text, boolean centered, int x, int y,
            double offsetX, double offsetY, int steps) {
        this.font = font;
        this.text = text;
        this.centered = centered;
        this.x = x + offsetX * steps;
        this.y = y + offsetY * steps;
        restX = x;
        restY = y;
        stepsLeft = steps;
    }

    public void setVelocity(double vx, double vy) {
        velocityX = vx;
        velocityY = vy;
    }

    /**
     * Sets the colour at once (and stops a colour fade); the alpha is kept.
     */
    public void setColor(int r, int g, int b) {
        red = targetRed = r;
        green = targetGreen = g;
        blue = targetBlue = b;
    }

    /**
     * Sets how much each colour channel moves toward its target per update.
     */
    public void setColorStep(int r, int g, int b) {
        stepRed = r;
        stepGreen = g;
        stepBlue = b;
    }

    /**
     * Starts fading the colour toward r,g,b by the colour step per update.
     */
    public void fadeTo(int r, int g, int b) {
        targetRed = r;
        targetGreen = g;
        targetBlue = b;
    }

    /**
     * Sets the colour and alpha to the first four values, then fades them toward the next four,
     * moving each channel by the last four values per update.
     */
    public void startFade(int fromR, int fromG, int fromB, int fromA,
            int toR, int toG, int toB, int toA,
            int stepR, int stepG, int stepB, int stepA) {
        red = fromR;
        green = fromG;
        blue = fromB;
        alpha = fromA;
        targetRed = toR;
        targetGreen = toG;
        targetBlue = toB;
        targetAlpha = toA;
        stepRed = stepR;
        stepGreen = stepG;
        stepBlue = stepB;
        stepAlpha = stepA;
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
    }

    /**
     * Sets the shadow offset and darkness: the shadow is drawn at dx,dy in the text colour with
     * each channel divided by darkness (1 = the text colour itself; values below 1 count as 1).
     */
    public void setShadow(int dx, int dy, int darkness) {
        shadowX = dx;
        shadowY = dy;
        shadowDarkness = Math.max(1, darkness);
    }

    /**
     * A moving sprite advances itself: {@link #paint(Graphics)} calls {@link #update()} first.
     */
    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    /**
     * Moves by the velocity and steps the colour and alpha toward their targets.
     */
    public void update() {
        x += velocityX;
        y += velocityY;
        if (stepsLeft > 0 && (velocityX != 0 || velocityY != 0)) {
            stepsLeft--;
            if (stepsLeft == 0) {
                x = restX;
                y = restY;
                velocityX = 0;
                velocityY = 0;
            }
        }
        red = approach(red, targetRed, stepRed);
        green = approach(green, targetGreen, stepGreen);
        blue = approach(blue, targetBlue, stepBlue);
        alpha = approach(alpha, targetAlpha, stepAlpha);
    }

    /**
     * Draws the text (and its shadow when visible) with the font, colour and alpha.
     */
    public void paint(Graphics g) {
        if (moving) {
            update();
        }
        g.setFont(font);
        int px = (int) Math.round(x);
        int py = (int) Math.round(y);
        if (centered) {
            px -= g.stringWidth(text) / 2;
        }
        if (shadowVisible) {
            g.setColor(new Color(red / shadowDarkness, green / shadowDarkness, blue / shadowDarkness, alpha));
            g.drawString(text, px + shadowX, py + shadowY);
        }
        g.setColor(new Color(red, green, blue, alpha));
        g.drawString(text, px, py);
    }

    private static int approach(int value, int target, int step) {
        if (value < target) {
            return Math.min(value + step, target);
        }
        return Math.max(value - step, target);
    }
}
