package lib.android.applet.base.core;

/**
 * A set of {@link OptionButton}s of which at most one is checked.
 */
public class ButtonGroup {
    private final ObjectList<OptionButton> buttons = new ObjectList<OptionButton>();

    /**
     * Adds a button to the group. If it is checked, the others are unchecked.
     */
    public void add(OptionButton button) {
        buttons.add(button);
        button.setGroup(this);
        if (button.isChecked()) {
            uncheckOthers(button);
        }
    }

    void uncheckOthers(OptionButton checked) {
        for (int i = 0; i < buttons.size(); i++) {
            OptionButton b = buttons.get(i);
            if (b != checked && b.isChecked()) {
                b.setChecked(false);
            }
        }
    }
}
