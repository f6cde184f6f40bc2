package lib.android.applet.base.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A bitmap image loaded from the assets (under a base path) or from a raw resource.
 * Bitmaps are decoded mutable and without density scaling.
 */
public class Image {
    private static String basePath = "";

    private Bitmap bitmap;

    /**
     * Loads the asset basePath + name.
     */
    public Image(String name) {
        String path = basePath + name;
        try {
            bitmap = decode(getContext().getAssets().open(path), path);
        } catch (IOException e) {
            throw new IllegalStateException("cannot load image " + path, e);
        }
    }

    /**
     * Loads a raw resource.
     */
    public Image(int rawResId) {
        bitmap = decode(getContext().getResources().openRawResource(rawResId), "raw resource " + rawResId);
    }

    /**
     * Wraps an existing bitmap.
     */
    public Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Sets the asset folder prefixed to the names given to {@link #Image(String)}.
     */
    public static void setBasePath(String path) {
        basePath = (path == null) ? "" : path;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * Drops the reference to the bitmap (the bitmap is not recycled: other images may share it).
     */
    public void dispose() {
        bitmap = null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private static Context getContext() {
        return GameContext.getScreen().getContext();
    }

    private static Bitmap decode(InputStream in, String what) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        try (InputStream stream = in) {
            Bitmap result = BitmapFactory.decodeStream(stream, null, options);
            if (result == null) {
                throw new IllegalStateException("cannot decode image " + what);
            }
            return result;
        } catch (IOException e) {
            throw new IllegalStateException("cannot load image " + what, e);
        }
    }
}
