package lib.android.applet.base.core;

/**
 * A rectangular screen sprite showing a text or an image, with an optional background and frame.
 * A touch-down highlights it ({@link #press()}) until {@link #release()}; {@link #click()} runs
 * its listener. Its size is the content size plus the padding on each side.
 */
public class Button {
    private static final Color BACKGROUND = new Color(64, 64, 64);
    private static final Color DISABLED_TEXT = new Color(180, 180, 180);
    private static final Color DISABLED_SHADE = new Color(0, 0, 0, 128);
    private static final int ICON_GAP = 6;
    private static final int DEFAULT_PADDING = 4;

    protected boolean highlighted;
    protected Color highlightColor = new Color(255, 200, 0);
    protected Image image;

    private String text;
    private Font font;
    private int textWidth;
    private int textHeight;
    private Image icon;

    private int x;
    private int y;
    private int width;
    private int height;
    private int paddingX = DEFAULT_PADDING;
    private int paddingY = DEFAULT_PADDING;

    private boolean visible = true;
    private boolean enabled = true;
    private boolean transparent;
    private boolean backgroundVisible = true;
    private boolean frameVisible;
    private Color textColor = Color.WHITE;
    private Color frameColor = Color.WHITE;
    private ClickListener listener;

    /**
     * Creates a text button; the text is measured with the shared {@link GameContext#getGraphics()}.
     *
     * @param centered true: x,y is the centre; false: x,y is the top-left corner
     */
    public Button(String text, int x, int y, boolean centered, Font font) {
        this.text = (text == null) ? "" : text;
        this.font = font;
        Graphics g = GameContext.getGraphics();
        g.setFont(font);
        textWidth = g.stringWidth(this.text);
        textHeight = g.getFontHeight();
        fitContent();
        if (centered) {
            moveCenter(x, y);
        } else {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Creates an image button centred on cx,cy.
     */
    public Button(Image image, int cx, int cy) {
        this.image = image;
        fitContent();
        moveCenter(cx, cy);
    }

    /**
     * Sets the space around the content and resizes the button around its centre.
     */
    public void setPadding(int px, int py) {
        paddingX = px;
        paddingY = py;
        fitContent();
    }

    /**
     * Sets the size, keeping the centre.
     */
    public void setSize(int width, int height) {
        int cx = x + this.width / 2;
        int cy = y + this.height / 2;
        this.width = width;
        this.height = height;
        moveCenter(cx, cy);
    }

    /**
     * A transparent button draws neither background nor frame.
     */
    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public void setBackgroundVisible(boolean visible) {
        backgroundVisible = visible;
    }

    public void setFrameVisible(boolean visible) {
        frameVisible = visible;
    }

    public void setTextColor(Color color) {
        textColor = color;
    }

    public void setFrameColor(Color color) {
        frameColor = color;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Moves the top-left corner to x,y.
     */
    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setCenter(int cx, int cy) {
        moveCenter(cx, cy);
    }

    /**
     * @return true when the button is visible, enabled and x,y lies inside it
     */
    public boolean contains(double x, double y) {
        return contains(x, y, false);
    }

    /**
     * @param margin true widens the tested rectangle by the padding on each side
     * @return true when the button is visible, enabled and x,y lies inside the (widened) rectangle
     */
    public boolean contains(double x, double y, boolean margin) {
        if (!visible || !enabled) {
            return false;
        }
        int mx = margin ? paddingX : 0;
        int my = margin ? paddingY : 0;
        return this.x - mx <= x && x < this.x + width + mx
                && this.y - my <= y && y < this.y + height + my;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the listener, if one is set.
     */
    public void click() {
        if (listener != null) {
            listener.onClick();
        }
    }

    /**
     * Touch-down feedback: highlights the button.
     */
    public void press() {
        highlighted = true;
    }

    /**
     * Ends the touch-down feedback.
     */
    public void release() {
        highlighted = false;
    }

    /**
     * Gives every button the width of the widest one (at least minWidth), keeping the centres.
     */
    public static void unifyWidth(int minWidth, Button... buttons) {
        int w = minWidth;
        for (Button b : buttons) {
            w = Math.max(w, b.getWidth());
        }
        for (Button b : buttons) {
            b.setSize(w, b.getHeight());
        }
    }

    /**
     * Draws the background, the frame and the content (image, or icon and text centred).
     * Nothing is drawn when the button is invisible.
     */
    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        boolean background = !transparent && backgroundVisible;
        if (background) {
            g.setColor(highlighted ? highlightColor : BACKGROUND);
            paintBackground(g);
        }
        if (!transparent && frameVisible) {
            g.setColor(frameColor);
            g.drawRoundRect(x, y, width - 1, height - 1, 0, 0);
        }
        int cx = x + width / 2;
        int cy = y + height / 2;
        if (image != null) {
            g.drawImageCentered(image, cx, cy);
            if (!enabled) {
                int w = image.getWidth();
                int h = image.getHeight();
                g.setColor(DISABLED_SHADE);
                g.fillRect(cx - w / 2, cy - h / 2, w, h);
            }
            return;
        }
        int textCx = cx;
        if (icon != null) {
            int left = cx - (icon.getWidth() + ICON_GAP + textWidth) / 2;
            g.drawImage(icon, left, cy - icon.getHeight() / 2);
            textCx = left + icon.getWidth() + ICON_GAP + textWidth / 2;
        }
        if (!enabled) {
            g.setColor(DISABLED_TEXT);
        } else if (highlighted && background) {
            g.setColor(Color.BLACK);
        } else {
            g.setColor(textColor);
        }
        g.setFont(font);
        g.drawCenteredString(text, textCx, cy);
    }

    /**
     * Fills the button rectangle with the graphics' current colour.
     */
    protected void paintBackground(Graphics g) {
        g.fillRect(x, y, width, height);
    }

    /**
     * Sets the image drawn left of the text (used by {@link CheckBox}). The button is resized
     * around its centre only when the icon size changes.
     */
    void setIcon(Image icon) {
        boolean sameSize = this.icon != null && icon != null
                && this.icon.getWidth() == icon.getWidth() && this.icon.getHeight() == icon.getHeight();
        this.icon = icon;
        if (!sameSize) {
            fitContent();
        }
    }

    private void fitContent() {
        int w;
        int h;
        if (image != null) {
            w = image.getWidth();
            h = image.getHeight();
        } else {
            w = textWidth;
            h = textHeight;
            if (icon != null) {
                w += icon.getWidth() + ICON_GAP;
                h = Math.max(h, icon.getHeight());
            }
        }
        setSize(w + 2 * paddingX, h + 2 * paddingY);
    }

    private void moveCenter(int cx, int cy) {
        x = cx - width / 2;
        y = cy - height / 2;
    }
}
