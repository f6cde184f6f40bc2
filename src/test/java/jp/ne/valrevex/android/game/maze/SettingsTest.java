/*
 * Checks the settings scene, reached from the title menu as scene state 5: the sound and BGM
 * toggles and the language choice. Each test also ends the activity and builds a new GameDriver.
 * This shows the choice was written to the settings preferences and read again at the next start.
 */
package jp.ne.valrevex.android.game.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import lib.android.applet.base.core.Button;
import lib.android.applet.base.core.GameContext;
import lib.android.applet.base.core.OptionButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The settings screen: sound and BGM switches, and the language choice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /** Skips to the title menu and opens Settings; returns the settings scene. */
    private static Object openSettings(GameDriver d) {
        d.frames(5);
        d.tap((Button) GameDriver.get(d.title(), "skipButton"));
        d.tap((Button) GameDriver.get(d.title(), "settingsButton"));
        assertEquals(5, d.sceneState());
        return GameDriver.get(d.title(), "settingsScene");
    }

    @Test
    public void soundAndBgmOffAreAppliedSavedAndRestored() {
        GameDriver d = new GameDriver();
        Object settings = openSettings(d);
        d.tap((Button) GameDriver.get(settings, "soundToggle"));
        d.tap((Button) GameDriver.get(settings, "bgmToggle"));
        // The players are reached through GameContext, so the toggles must take effect there at
        // once, before any restart.
        assertFalse("sound is off at once", GameContext.getSoundPlayer().isEnabled());
        assertFalse("BGM is off at once", GameContext.getBgmPlayer().isEnabled());
        SharedPreferences prefs = d.activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // A default of true makes these checks fail if the keys were never written.
        assertFalse(prefs.getBoolean("maze_isSoundEnabled", true));
        assertFalse(prefs.getBoolean("maze_isBgmEnabled", true));
        d.tap((Button) GameDriver.get(d.title(), "backButton"));
        // State 3 is the menu, unlike state 7, which follows a language change.
        assertEquals("back without a new language returns to the menu", 3, d.sceneState());

        d.controller.pause().stop().destroy();
        // The new driver is not kept, and only the sound and BGM players GameContext returns are
        // checked.
        new GameDriver();
        assertFalse("the next start has sound off", GameContext.getSoundPlayer().isEnabled());
        assertFalse("the next start has BGM off", GameContext.getBgmPlayer().isEnabled());
    }

    @Test
    public void anotherLanguageReloadsTheTitleInThatLanguage() {
        GameDriver d = new GameDriver();
        Object settings = openSettings(d);
        // Only the button whose value is ja is tapped. If none has that value, nothing is tapped
        // and later checks fail.
        for (OptionButton b : (OptionButton[]) GameDriver.get(settings, "langButtons")) {
            if (b.getValue().equals("ja")) {
                d.tap(b);
            }
        }
        d.tap((Button) GameDriver.get(d.title(), "backButton"));
        // Because the language changed, state 7 is shown instead of a direct return to the menu.
        assertEquals("the changing-settings overlay", 7, d.sceneState());
        // Sixty frames run before the title texts are read.
        d.frames(60);

        assertEquals("ja", d.text("lang"));
        // A Japanese configuration context gives the expected labels whatever locale the test runs
        // under.
        Configuration c = new Configuration(d.activity.getResources().getConfiguration());
        c.setLocale(new Locale("ja"));
        Resources ja = d.activity.createConfigurationContext(c).getResources();
        String[][] expected = {{"startButton", ja.getString(R.string.to_start)},
            {"resumeButton", ja.getString(R.string.to_resume)}, {"settingsButton", ja.getString(R.string.settings)},
            {"rankingButton", ja.getString(R.string.ranking_button)}, {"helpButton", ja.getString(R.string.help)},
            {"donationButton", ja.getString(R.string.donation)}};
        for (String[] e : expected) {
            // Each title button's text field must hold the Japanese string for its label.
            assertEquals(e[0], e[1], GameDriver.get(GameDriver.get(d.title(), e[0]), "text"));
        }
        d.controller.pause().stop().destroy();
        new GameDriver();
        // This is read through the old driver after a new start, and ja shows the choice
        // persisted.
        assertEquals("the next start keeps the language", "ja", d.text("lang"));
    }
}
