package lib.android.applet.base.core;

import android.graphics.Bitmap;

/**
 * Splits a sprite sheet into equally sized frames, indexed [row][col].
 */
public class ResourceLoader {
    private static final ResourceLoader INSTANCE = new ResourceLoader();

    private ResourceLoader() {
    }

    public static ResourceLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Splits the asset image name (see {@link Image#Image(String)}) into frames, starting at x0,y0.
     */
    public Image[][] splitImage(String name, int x0, int y0, int frameW, int frameH) {
        return split(new Image(name).getBitmap(), x0, y0, frameW, frameH);
    }

    /**
     * Splits a raw resource image into frames, starting at x0,y0.
     */
    public Image[][] splitResource(int rawResId, int x0, int y0, int frameW, int frameH) {
        return split(new Image(rawResId).getBitmap(), x0, y0, frameW, frameH);
    }

    private Image[][] split(Bitmap sheet, int x0, int y0, int frameW, int frameH) {
        int rows = (sheet.getHeight() - y0) / frameH;
        int cols = (sheet.getWidth() - x0) / frameW;
        Image[][] frames = new Image[rows][cols];
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                frames[row][col] = new Image(Bitmap.createBitmap(sheet,
                        x0 + col * frameW, y0 + row * frameH, frameW, frameH));
            }
        }
        return frames;
    }
}
