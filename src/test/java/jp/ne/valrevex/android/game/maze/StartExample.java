package jp.ne.valrevex.android.game.maze;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: builds MainActivity under Robolectric, lets the game loop run for a few seconds of
 * game time and writes the current frame to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void run() throws Exception {
        GameDriver driver = new GameDriver();
        driver.frames(600);
        Bitmap frame = Bitmap.createBitmap(driver.game.getWidth(), driver.game.getHeight(), Bitmap.Config.ARGB_8888);
        driver.game.draw(new Canvas(frame));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/start.png (" + frame.getWidth() + "x" + frame.getHeight() + ")");
    }
}
