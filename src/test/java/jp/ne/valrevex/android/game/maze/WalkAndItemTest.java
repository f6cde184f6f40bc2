/*
 * Tests moving the man one square at a time and using hand items, after editing the maze map in
 * place. Each test starts a fresh game in setup. d.map() is indexed floor, row, column, so
 * map()[2][2][17] is the square to the right of the start. step and useHandItem drive the input,
 * and results are read from private fields such as mineRow, hunger and itemCounts.
 */
package jp.ne.valrevex.android.game.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import lib.android.applet.base.core.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Walking the maze (the man starts on floor 2 at row 2, column 16, a wall below him) and using items. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkAndItemTest {
    private GameDriver d;

    @Before
    public void startGame() {
        d = new GameDriver();
        d.startGame();
    }

    private int intField(String name) {
        return (Integer) GameDriver.get(d.game, name);
    }

    private int[] counts() {
        return (int[]) GameDriver.get(d.game, "itemCounts");
    }

    private String message() {
        return (String) GameDriver.get(GameDriver.get(d.game, "messageBox"), "message");
    }

    /**
     * Three frames of input then twelve more make one square of movement, as the column going from
     * 16 to 17 shows.
     */
    private void step(int dx, int dy) {
        d.walk(dx, dy, 3);
        d.frames(12);
    }

    /**
     * Hand items start at index 9 in the counts, so item 14 is itemButtons[5]. The count is raised
     * first so there is an item to use.
     */
    private void useHandItem(int index) {
        counts()[index]++;
        d.tap((Button) GameDriver.get(d.game, "itemButton"));
        d.tap(((Button[]) GameDriver.get(d.game, "itemButtons"))[index - 9]);
    }

    @Test
    public void wallBlocksAndAStepLowersHunger() {
        // The wall below keeps the row at 2 and hunger at its starting 250, while a real step
        // right costs one.
        step(0, 1);
        assertEquals(2, intField("mineRow"));
        assertEquals(250, intField("hunger"));
        step(1, 0);
        assertEquals(17, intField("mineCol"));
        assertEquals(249, intField("hunger"));
    }

    @Test
    public void pickingUpAnItemScoresAndCountsIt() {
        // An item square is written directly into the map at column 15, left of the man.
        d.map()[2][2][15] = 'g';
        step(-1, 0);
        assertEquals(5000, intField("score"));
        assertEquals(1, counts()[6]);
        assertEquals(' ', d.map()[2][2][15]);
        assertEquals(d.text("item_name6"), message());
    }

    @Test
    public void yesOnStairsChangesTheFloorAndNoStays() {
        // Putting '9' to the right makes stepping there ask the upstair question.
        d.map()[2][2][17] = '9';
        step(1, 0);
        assertEquals(d.text("upstair"), message());
        d.tap((Button) GameDriver.get(d.game, "noButton"));
        assertEquals(2, intField("floor"));
        // Stepping off and back onto the stairs asks again, and this time the answer is yes.
        step(-1, 0);
        step(1, 0);
        d.tap((Button) GameDriver.get(d.game, "yesButton"));
        d.frames(3);
        assertEquals(3, intField("floor"));
    }

    @Test
    public void holeDropsOneFloor() {
        d.map()[2][2][15] = '#';
        step(-1, 0);
        // The hole drops him from floor 2 to 1 while play stays in phase 2.
        assertEquals(1, intField("floor"));
        assertEquals(2, d.phase());
    }

    @Test
    public void keyOnAKeyholeOpensItAndIsUsedUp() {
        d.map()[2][2][17] = 'K';
        step(1, 0);
        assertEquals(d.text("keyhole"), message());
        // Item 14 is used with the 'K' square beside him, which clears that square and spends the
        // key.
        useHandItem(14);
        assertEquals(' ', d.map()[2][2][17]);
        assertEquals(0, counts()[14]);
        assertEquals(d.text("use_key"), message());
    }

    @Test
    public void keyElsewhereAnswersNotKeyhole() {
        // With no keyhole beside him, the key answers not_KEYHOLE and its single count is kept.
        useHandItem(14);
        assertEquals(d.text("not_KEYHOLE"), message());
        assertEquals(1, counts()[14]);
    }

    @Test
    public void pickaxeTowardsARockBreaksIt() {
        d.map()[2][2][17] = '3';
        // Item 13 shows the direction buttons, and dirs[0] clears the rock at column 17, to the
        // right.
        useHandItem(13);
        Button[] dirs = (Button[]) GameDriver.get(d.game, "dirButtons");
        assertTrue("the pickaxe asks a direction", dirs[0].isVisible());
        d.tap(dirs[0]);
        assertEquals(' ', d.map()[2][2][17]);
        assertEquals(0, counts()[13]);
        assertEquals(d.text("use_TURUHASHI"), message());
    }

    @Test
    public void ropeWithNoStakeInReachAnswersNotKuiAndKeepsTheCount() {
        // The 'I' square is put under the man. Item 11 aimed with dirs[0] answers not_KUI and
        // stays counted.
        d.map()[2][2][16] = 'I';
        useHandItem(11);
        d.tap(((Button[]) GameDriver.get(d.game, "dirButtons"))[0]);
        assertEquals(d.text("not_KUI"), message());
        assertEquals(1, counts()[11]);
        // Column 17 stays a space, so no square was changed.
        assertEquals(' ', d.map()[2][2][17]);
    }
}
