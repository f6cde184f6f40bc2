/*
 * Checks the launch sequence and the start of play by frame count, scene state and phase, by drawn
 * pixels and by the sounds played. brightPixels renders the current frame and counts light pixels
 * as proof that something was drawn. Sounds are checked through Robolectric's SoundPool shadow,
 * reached via the sound player's pool field.
 */
package jp.ne.valrevex.android.game.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

/** Launch, the title sequence and a new game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleAndPlayTest {

    private static int brightPixels(MazeGame game) {
        Bitmap frame = Bitmap.createBitmap(game.getWidth(), game.getHeight(), Bitmap.Config.ARGB_8888);
        game.draw(new Canvas(frame));
        int count = 0;
        // Every other pixel is sampled in each direction, a quarter of the frame.
        for (int y = 0; y < frame.getHeight(); y += 2) {
            for (int x = 0; x < frame.getWidth(); x += 2) {
                int p = frame.getPixel(x, y);
                // A pixel counts when its red, green and blue sum to more than 200 out of 765. For
                // example, 0xFF808080 sums to 384 and counts, while 0xFF202020 sums to 96 and does
                // not.
                if ((p & 0xff) + (p >> 8 & 0xff) + (p >> 16 & 0xff) > 200) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void launchRunsTheOpeningAndDrawsItsFrame() {
        GameDriver d = new GameDriver();
        d.frames(30);
        // After 30 frames the game is still in phase 0 at scene 0.
        assertEquals(0, d.phase());
        assertEquals(0, d.sceneState());
        d.frames(300);
        assertEquals("the story scroll follows the black opening", 1, d.sceneState());
        // More than 100 sampled bright pixels show the story text was drawn.
        assertTrue("the story text is drawn", brightPixels(d.game) > 100);
        assertTrue(shadowOf((SoundPool) GameDriver.get(d.game.getSoundPlayer(), "pool")).wasResourcePlayed(R.raw.open));
    }

    @Test
    public void skipThenStartReachesPlayWithTheMazeDrawn() {
        GameDriver d = new GameDriver();
        d.frames(5);
        d.tap((lib.android.applet.base.core.Button) GameDriver.get(d.title(), "skipButton"));
        assertEquals("skip jumps to the title menu", 3, d.sceneState());
        d.tap((lib.android.applet.base.core.Button) GameDriver.get(d.title(), "startButton"));
        d.frames(5);
        // Phase 1 comes first, and waitPhase then waits for play, phase 2.
        assertEquals("ready", 1, d.phase());
        d.waitPhase(2);
        assertEquals(2, d.phase());
        d.frames(2);
        assertTrue("the maze, panel and message box are drawn", brightPixels(d.game) > 100);
        // The message box opens on the begin text.
        assertEquals(d.text("begin"), GameDriver.get(GameDriver.get(d.game, "messageBox"), "message"));
        ShadowSoundPool sounds = shadowOf((SoundPool) GameDriver.get(d.game.getSoundPlayer(), "pool"));
        assertTrue(sounds.wasResourcePlayed(R.raw.start));
        assertTrue(sounds.wasResourcePlayed(R.raw.stardust));
    }
}
