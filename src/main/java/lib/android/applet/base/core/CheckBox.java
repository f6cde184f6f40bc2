package lib.android.applet.base.core;

/**
 * A button with an on/off state, shown by an image left of the text. Each touch-down toggles it.
 */
public class CheckBox extends Button {
    private Image onImage;
    private Image offImage;
    private boolean checked;

    /**
     * @param centered true: x,y is the centre; false: x,y is the top-left corner
     */
    public CheckBox(String text, int x, int y, boolean centered, Font font) {
        super(text, x, y, centered, font);
    }

    /**
     * Sets the images shown while checked and while unchecked.
     */
    public void setImages(Image on, Image off) {
        onImage = on;
        offImage = off;
        setIcon(checked ? onImage : offImage);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setIcon(checked ? onImage : offImage);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Toggles the check, then highlights the box.
     */
    @Override
    public void press() {
        setChecked(!checked);
        super.press();
    }
}
