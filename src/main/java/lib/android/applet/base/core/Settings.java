package lib.android.applet.base.core;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * The game's stored settings, kept in SharedPreferences under keys prefixed with "appName_".
 */
public class Settings {
    private final SharedPreferences preferences;
    private final String prefix;

    public Settings(SharedPreferences preferences, String prefix) {
        this.preferences = preferences;
        this.prefix = prefix;
    }

    /**
     * Stored keys as they are kept (with the app prefix); null gives all of them, else only
     * those starting with keyPrefix.
     */
    public String[] getKeys(String keyPrefix) {
        Set<String> all = preferences.getAll().keySet();
        return all.stream().filter(k -> keyPrefix == null || k.startsWith(keyPrefix)).sorted()
                .toArray(String[]::new);
    }

    /**
     * Value of a key as returned by getKeys().
     */
    public Object get(String storedKey) {
        return preferences.getAll().get(storedKey);
    }

    /**
     * String setting by its short key, or null.
     */
    public String getString(String key) {
        return preferences.getString(prefix + key, null);
    }

    SharedPreferences getPreferences() {
        return preferences;
    }

    String getPrefix() {
        return prefix;
    }
}
