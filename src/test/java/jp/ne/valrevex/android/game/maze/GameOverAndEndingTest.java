/*
 * These Robolectric tests drive MazeGame through GameDriver and force private fields by reflection
 * (hunger, floor, map cells, item counts, score, walk count), so that a single step triggers the
 * case under test. Before each test, a fresh game is taken to play, phase 2. The phase numbers
 * asserted are 3 after game over, 0 after reset back to the title, and 4 after reaching the goal
 * with the treasures.
 */
package jp.ne.valrevex.android.game.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import lib.android.applet.base.core.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Game over and restart; reaching the goal and the ending. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameOverAndEndingTest {
    private GameDriver d;

    @Before
    public void startGame() {
        d = new GameDriver();
        d.startGame();
    }

    private Button button(String name) {
        return (Button) GameDriver.get(d.game, name);
    }

    /**
     * Holds the pad for 3 frames, then waits 12 more frames so the move and its consequences are
     * processed before asserting.
     */
    private void step(int dx, int dy) {
        d.walk(dx, dy, 3);
        d.frames(12);
    }

    @Test
    public void hungerRunningOutEndsTheGameAndResetRestartsAtTheTitle() {
        // With hunger at 1, one step is enough to run it out.
        GameDriver.set(d.game, "hunger", 1);
        step(1, 0);
        assertEquals(3, d.phase());
        assertFalse(button("resetButton").isVisible());
        // The end buttons are hidden right after game over and show only after this wait of about
        // 3.4 s (200 × 17 ms).
        d.frames(200);
        assertTrue(button("resetButton").isVisible());
        assertTrue(button("quitButton").isVisible());
        assertTrue(button("registerButton").isVisible());
        Object title = d.title();
        d.tap(button("resetButton"));
        d.frames(5);
        assertEquals(0, d.phase());
        assertNotSame("a new title scene runs", title, d.title());
        // Reset restores hunger to its starting value of 250.
        assertEquals(250, GameDriver.get(d.game, "hunger"));
    }

    @Test
    public void fallingOffTheLowestFloorEndsTheGameAndQuitLeaves() {
        // With floor 0 and map cell [0][2][15] set to '#', one step left ends the game.
        GameDriver.set(d.game, "floor", 0);
        d.map()[0][2][15] = '#';
        step(-1, 0);
        assertEquals(3, d.phase());
        d.frames(200);
        d.tap(button("quitButton"));
        // The quit button finishes the activity.
        assertTrue(d.activity.isFinishing());
    }

    @Test
    public void goalWithoutTheTreasuresOnlySaysGoal() {
        step(0, -1);
        assertEquals(2, d.phase());
        assertEquals(d.text("goal"), GameDriver.get(GameDriver.get(d.game, "messageBox"), "message"));
    }

    @Test
    public void goalWithTheTreasuresStartsTheEndingAndSkipReachesTheStaffRoll() {
        int[] counts = (int[]) GameDriver.get(d.game, "itemCounts");
        // Treasure counts at indices 15, 16 and 17 are set to 1. Together with the forced score
        // and walk count, this yields the asserted score of 5000 + 1000 × 1000 = 1,005,000 and the
        // class key "class5".
        counts[15] = counts[16] = counts[17] = 1;
        GameDriver.set(d.game, "score", 5000);
        GameDriver.set(d.game, "walkCount", 2999);
        step(0, -1);
        assertEquals(4, d.phase());
        assertEquals(5000 + 1000 * 1000, GameDriver.get(d.game, "score"));
        assertEquals("class5", d.game.getNowClassKey());
        Object ending = GameDriver.get(d.game, "eventManager");
        ending = GameDriver.get(ending, "current");
        Button skip = (Button) GameDriver.get(ending, "skipButton");
        // Each skip tap advances the ending's state by one, from 1 to 3, and the skip button is
        // hidden after the third tap.
        for (int state = 1; state <= 3; state++) {
            d.tap(skip);
            d.frames(3);
            assertEquals(state, GameDriver.get(ending, "state"));
        }
        assertFalse(skip.isVisible());
        assertTrue(button("resetButton").isVisible());
        assertTrue(button("registerButton").isVisible());
        // The register button must end at or above y = 352.
        assertTrue(button("registerButton").getY() + button("registerButton").getHeight() <= 352);
        d.frames(2);
        assertEquals(d.text("thank_you_for_your_playing"), GameDriver.get(GameDriver.get(d.game, "messageBox"), "message"));
    }
}
