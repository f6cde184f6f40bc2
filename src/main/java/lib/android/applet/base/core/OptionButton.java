package lib.android.applet.base.core;

/**
 * A button that is one choice of a {@link ButtonGroup}; its text colour shows whether it is checked.
 * A touch-down checks it and unchecks the other buttons of its group.
 */
public class OptionButton extends Button {
    private boolean checked;
    private String value;
    private Color normalColor = Color.WHITE;
    private Color checkedColor = Color.ACCENT;
    private ButtonGroup group;

    /**
     * @param centered true: x,y is the centre; false: x,y is the top-left corner
     */
    public OptionButton(String text, int x, int y, boolean centered, Font font) {
        super(text, x, y, centered, font);
    }

    /**
     * Checking a button unchecks the other buttons of its group.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        setTextColor(checked ? checkedColor : normalColor);
        if (checked && group != null) {
            group.uncheckOthers(this);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Sets the text colours used while unchecked and while checked.
     */
    public void setColors(Color normal, Color checked) {
        normalColor = normal;
        checkedColor = checked;
        setTextColor(this.checked ? checkedColor : normalColor);
    }

    /**
     * Checks this button, then highlights it.
     */
    @Override
    public void press() {
        setChecked(true);
        super.press();
    }

    void setGroup(ButtonGroup group) {
        this.group = group;
    }
}
