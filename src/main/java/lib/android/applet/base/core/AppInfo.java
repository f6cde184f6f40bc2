/*
 * Keeps the package name in a static field; getPackageName returns null until setPackageName has
 * been called.
 */
package lib.android.applet.base.core;

/**
 * Holds the application package name.
 */
public final class AppInfo {
    private static String packageName;

    private AppInfo() {
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static String getPackageName() {
        return packageName;
    }
}
