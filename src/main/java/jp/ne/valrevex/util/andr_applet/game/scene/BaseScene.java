package jp.ne.valrevex.util.andr_applet.game.scene;

import lib.android.applet.base.core.Button;
import lib.android.applet.base.core.GameContext;
import lib.android.applet.base.core.GameScreen;
import lib.android.applet.base.core.Graphics;
import lib.android.applet.base.core.ObjectList;

/**
 * Base of the scenes: a state with a frame count, the buttons it put on the screen, and hooks
 * (onInit, onPaint, onUpdate, onLayout, onStateChanged) for subclasses.
 */
public class BaseScene {
    protected GameScreen screen;
    protected int count;
    protected int state;
    protected int width = 510;
    protected int height = 400;

    private final ObjectList<Button> buttons = new ObjectList<Button>();
    private boolean finished;
    private boolean active = true;

    public BaseScene() {
        screen = GameContext.getScreen();
    }

    public void init() {
        onInit();
    }

    /**
     * Enters a state: restarts the frame count and calls onStateChanged.
     */
    public void setState(int state) {
        this.state = state;
        count = 0;
        onStateChanged(state);
    }

    public void paint(Graphics g) {
        onPaint(g);
    }

    /**
     * Counts the frame, then calls onUpdate (the first onUpdate of a state sees count 1).
     */
    public void update() {
        count++;
        onUpdate();
    }

    public void layout() {
        onLayout();
    }

    /**
     * Ends the scene and takes its buttons off the screen.
     */
    public void finish() {
        finished = true;
        removeButtons();
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Takes the scene's buttons off the screen (the scene does not finish).
     */
    public void dispose() {
        removeButtons();
    }

    /**
     * Shows or hides all buttons of the scene.
     */
    public void setActive(boolean active) {
        this.active = active;
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setVisible(active);
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Puts a button on the screen and remembers it as this scene's.
     */
    public void addButton(Button button) {
        buttons.add(button);
        screen.addSprite(button);
    }

    /**
     * @return whether the touch was handled (false here)
     */
    public boolean onTouch(double x, double y, int id) {
        return false;
    }

    protected void onInit() {
    }

    protected void onPaint(Graphics g) {
    }

    protected void onUpdate() {
    }

    protected void onLayout() {
    }

    protected void onStateChanged(int state) {
    }

    private void removeButtons() {
        for (int i = 0; i < buttons.size(); i++) {
            screen.removeSprite(buttons.get(i));
        }
        buttons.clear();
    }
}
