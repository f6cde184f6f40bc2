package lib.android.applet.base.core;

/**
 * The game's string table: the app's string resources looked up by name in the current language.
 */
public class Strings {
    private final android.content.res.Resources resources;

    public Strings(android.content.res.Resources resources) {
        this.resources = resources;
    }

    /**
     * Text of the string resource named key, or null when there is none.
     */
    public String get(String key) {
        int id = resources.getIdentifier(key, "string", AppInfo.getPackageName());
        return id == 0 ? null : resources.getString(id);
    }
}
