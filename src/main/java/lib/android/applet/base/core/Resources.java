package lib.android.applet.base.core;

/**
 * The framework's resource set for the current language: its images (assets under the image base
 * path) and its texts.
 */
public class Resources {
    private final Strings strings;

    public Resources(android.content.res.Resources resources) {
        strings = new Strings(resources);
    }

    public Image getImage(String name) {
        return new Image(name);
    }

    public String getString(String key) {
        return strings.get(key);
    }
}
