/*
 * Checks that leaving the app mid-game stores a save in the settings preferences, and how the
 * title then uses it. playAndLeave plays, records the man's row, column, floor and score, then
 * pauses and stops the activity. restartAtMenu builds a fresh driver and skips to the title menu,
 * where the Resume button's enabled state shows whether a save exists. position gathers private
 * game fields into one array so a restored game can be compared with the saved one. The pause test
 * watches frameCount to see whether updates run.
 */
package jp.ne.valrevex.android.game.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

import lib.android.applet.base.core.Button;
import lib.android.applet.base.core.ObjectList;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Saving when the app is left during play, Resume from the title, and the pause button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndPauseTest {

    /** Starts a game, walks right, sets a score and leaves the app, which saves. */
    private static int[] playAndLeave() {
        GameDriver d = new GameDriver();
        d.startGame();
        d.walk(1, 0, 40);
        // The score is set directly so the save holds a value that a new game, which starts at 0,
        // would not have.
        GameDriver.set(d.game, "score", 1234);
        int[] at = position(d);
        // The save is written during this pause-then-stop lifecycle step, so the position was read
        // just before it.
        d.controller.pause().stop();
        return at;
    }

    /**
     * The order is row, column, floor, score, so a new game reads [2, 16, 2, 0], as later tests
     * assert.
     */
    private static int[] position(GameDriver d) {
        return new int[] {(Integer) GameDriver.get(d.game, "mineRow"), (Integer) GameDriver.get(d.game, "mineCol"),
                (Integer) GameDriver.get(d.game, "floor"), d.game.getScore()};
    }

    /** Starts the app again and goes to the title menu; returns the driver. */
    private static GameDriver restartAtMenu() {
        GameDriver d = new GameDriver();
        d.frames(5);
        d.tap((Button) GameDriver.get(d.title(), "skipButton"));
        return d;
    }

    private static Button resume(GameDriver d) {
        return (Button) GameDriver.get(d.title(), "resumeButton");
    }

    @Test
    public void leavingDuringPlaySavesAndResumeRestoresIt() {
        int[] saved = playAndLeave();
        // Column 16 is the start column, so a different value proves the walk right moved him
        // before the save.
        assertNotEquals("the walk moved the man", 16, saved[1]);
        GameDriver d = restartAtMenu();
        assertTrue("a save enables Resume", resume(d).isEnabled());
        d.tap(resume(d));
        // The test waits for phase 2, play, then runs two frames before reading the fields.
        d.waitPhase(2);
        d.frames(2);
        assertEquals(Arrays.toString(saved), Arrays.toString(position(d)));
    }

    @Test
    public void leavingAtTheTitleKeepsTheSaveOutOfANewGame() {
        playAndLeave();
        GameDriver d = restartAtMenu();
        // The activity is paused and resumed while still at the title menu, before Start is
        // tapped.
        d.controller.pause().resume();
        d.frames(5);
        d.tap((Button) GameDriver.get(d.title(), "startButton"));
        d.waitPhase(2);
        assertEquals("Start begins a new game", "[2, 16, 2, 0]", Arrays.toString(position(d)));
        // A third start still finds Resume enabled, so neither leaving at the title nor Start
        // removed the save.
        assertTrue("the save is kept", resume(restartAtMenu()).isEnabled());
    }

    @Test
    public void aTamperedSaveIsDiscarded() throws Exception {
        playAndLeave();
        // The save is a JSON string under maze_sdt. Only its sc value is raised by one and
        // everything else stays as written.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
        JSONObject save = new JSONObject(prefs.getString("maze_sdt", null));
        save.put("sc", save.getInt("sc") + 1);
        // commit writes synchronously, so the next start reads the altered value.
        prefs.edit().putString("maze_sdt", save.toString()).commit();

        GameDriver d = restartAtMenu();
        d.tap(resume(d));
        d.waitPhase(2);
        // A save that no longer matches makes Resume start a new game instead.
        d.frames(2);
        assertEquals("a new game: start position, no score", "[2, 16, 2, 0]",
                Arrays.toString(position(d)));
        // The altered save is also removed, so Resume is off after another restart.
        assertFalse("the save is gone at the next start", resume(restartAtMenu()).isEnabled());
    }

    @Test
    public void thePauseButtonStopsAndRestartsTheUpdates() {
        GameDriver d = new GameDriver();
        d.startGame();
        // The same button both pauses and resumes, and the buttons field holds the pause menu.
        Button pause = (Button) GameDriver.get(d.game, "pauseButton");
        @SuppressWarnings("unchecked")
        ObjectList<Button> menu = (ObjectList<Button>) GameDriver.get(d.game, "buttons");
        d.tap(pause);
        assertTrue(d.game.isPaused());
        assertTrue("the pause menu has buttons", menu.size() > 0);
        // frameCount stands still while paused, which is how the test sees that updates stop.
        int frame = (Integer) GameDriver.get(d.game, "frameCount");
        d.frames(30);
        assertEquals("no updates while paused", frame, GameDriver.get(d.game, "frameCount"));
        for (int i = 0; i < menu.size(); i++) {
            assertTrue("pause menu button " + i + " shows", menu.get(i).isVisible());
        }
        d.tap(pause);
        assertFalse(d.game.isPaused());
        d.frames(30);
        // The bound lets the count lag the 30 frames run by up to ten while still proving updates
        // resumed.
        assertTrue("updates run again", (Integer) GameDriver.get(d.game, "frameCount") > frame + 20);
        for (int i = 0; i < menu.size(); i++) {
            assertFalse("pause menu button " + i + " hides", menu.get(i).isVisible());
        }
    }
}
