package jp.ne.valrevex.android.game.maze;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import lib.android.applet.base.core.Button;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: starts MainActivity under Robolectric, runs the game loop on the main Looper,
 * touches the game in game coordinates and reads the game's private state.
 */
class GameDriver {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final MazeGame game;

    GameDriver() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        game = (MazeGame) ((LinearLayout) activity.findViewById(R.id.main_layout)).getChildAt(1);
    }

    /** Runs the loop for about this many frames (60 fps). */
    void frames(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(n * 17L));
    }

    void touch(int action, double gx, double gy) {
        float x = (float) (gx * game.getViewScale() + game.getViewMarginX());
        float y = (float) (gy * game.getViewScale() + game.getViewMarginY());
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        game.dispatchTouchEvent(e);
        e.recycle();
    }

    void tap(double gx, double gy) {
        touch(MotionEvent.ACTION_DOWN, gx, gy);
        touch(MotionEvent.ACTION_UP, gx, gy);
        frames(2);
    }

    /** Taps at a pixel of the game view (for what is drawn in view pixels, such as the shop). */
    void tapView(float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            game.dispatchTouchEvent(e);
            e.recycle();
        }
        frames(2);
    }

    /**
     * Runs what other threads posted to the main Looper (without advancing the clock) until done
     * holds, for at most 5 s of real time.
     */
    static boolean await(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return done.getAsBoolean();
    }

    void tap(Button b) {
        tap(b.getX() + b.getWidth() / 2.0, b.getY() + b.getHeight() / 2.0);
    }

    /** Holds the direction pad towards (dx, dy) for the given frames. */
    void walk(int dx, int dy, int n) {
        touch(MotionEvent.ACTION_DOWN, 85 + dx * 55, 315 + dy * 55);
        frames(n);
        touch(MotionEvent.ACTION_UP, 85 + dx * 55, 315 + dy * 55);
        frames(2);
    }

    int phase() {
        return (Integer) get(game, "phase");
    }

    /** Skips the title and starts a new game; ends in play (phase 2). */
    void startGame() {
        frames(5);
        tap((Button) get(title(), "skipButton"));
        tap((Button) get(title(), "startButton"));
        waitPhase(2);
    }

    void waitPhase(int p) {
        for (int i = 0; i < 200 && phase() != p; i++) {
            frames(5);
        }
    }

    int sceneState() {
        return (Integer) get(title(), "state");
    }

    String text(String key) {
        return lib.android.applet.base.core.GameContext.getStrings().get(key);
    }

    Object title() {
        return get(game, "overlay");
    }

    char[][][] map() {
        return (char[][][]) get(game, "arrayMap");
    }

    static Object get(Object target, String name) {
        try {
            return field(target.getClass(), name).get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target.getClass(), name).set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
