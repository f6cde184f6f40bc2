package lib.android.applet.base.core;

import jp.ne.valrevex.util.andr_applet.game.event.EventManager;

/**
 * Static registry of the running game's shared objects: the screen, its sound player, graphics,
 * settings, string table, resources and random helpers. BaseGame fills it in setupGameContext().
 */
public class GameContext {
    private static GameScreen screen;
    private static SoundPlayer soundPlayer;
    private static Resources resources;
    private static SpriteBatch spriteBatch;
    private static SpriteBatch subSpriteBatch;
    private static EventManager eventManager;
    private static Graphics graphics;
    private static Settings settings;
    private static Strings strings;

    public static void setGame(GameScreen aScreen) {
        screen = aScreen;
    }

    public static GameScreen getScreen() {
        return screen;
    }

    public static void setSoundPlayer(SoundPlayer player) {
        soundPlayer = player;
    }

    public static SoundPlayer getSoundPlayer() {
        return soundPlayer;
    }

    public static BgmPlayer getBgmPlayer() {
        return screen.getBgmPlayer();
    }

    public static void setResourceSet(Resources aResources) {
        resources = aResources;
    }

    public static Resources getResources() {
        return resources;
    }

    public static void setSpriteBatch(SpriteBatch batch) {
        spriteBatch = batch;
    }

    public static SpriteBatch getSpriteBatch() {
        return spriteBatch;
    }

    public static void setSubSpriteBatch(SpriteBatch batch) {
        subSpriteBatch = batch;
    }

    public static void setEventManager(EventManager manager) {
        eventManager = manager;
    }

    public static void setGraphics(Graphics g) {
        graphics = g;
    }

    public static Graphics getGraphics() {
        return graphics;
    }

    public static void setSettings(Settings aSettings) {
        settings = aSettings;
    }

    public static Settings getSettings() {
        return settings;
    }

    public static void setStrings(Strings aStrings) {
        strings = aStrings;
    }

    public static Strings getStrings() {
        return strings;
    }
}
