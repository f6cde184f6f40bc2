/*
 * Builds the settings page: sound and music check boxes that take effect and are saved at once,
 * and a grid of language option buttons whose choice is only recorded. TitleScene forwards touches
 * here, lays the scene out and later reads getSelectedLang to decide whether a reload is needed.
 * setActive copies the base draw size into width and height, which onPaint and onLayout both use
 * to place the content around the centre.
 */
package jp.ne.valrevex.android.game.maze.ending;

import lib.android.applet.base.core.Button;
import lib.android.applet.base.core.CheckBox;
import lib.android.applet.base.core.Color;
import lib.android.applet.base.core.GameContext;
import lib.android.applet.base.core.GameScreen;
import lib.android.applet.base.core.Graphics;
import lib.android.applet.base.core.Image;
import lib.android.applet.base.core.OptionButton;
import lib.android.applet.base.core.Font;
import lib.android.applet.base.core.ButtonGroup;
import lib.android.applet.base.core.Strings;

import jp.ne.valrevex.util.andr_applet.game.scene.BaseScene;

//! 設定画面
public class SettingsScene extends BaseScene {
    private CheckBox soundToggle;
    private CheckBox bgmToggle;
    private OptionButton[] langButtons;

    /**
     * Language code chosen on this page; it starts as the current language and changes only
     * through a language button.
     */
    private String selectedLang;

    private final Color titleColor = new Color(230, 230, 230);

    public SettingsScene() {
        init();
    }

    private String readLanguage() {
        return GameContext.getStrings().get("lang");
    }

    @Override
    public boolean onTouch(double pX, double pY, int pID) {
        if (!isActive()) {
            return false;
        }
        GameScreen gameScreen = GameContext.getScreen();
        if (soundToggle.contains(pX, pY)) {
            // The check box state is applied to the player, stored under isSoundEnabled and saved
            // right away, so the choice survives a restart.
            GameContext.getSoundPlayer().setEnabled(soundToggle.isChecked());
            GameContext.getScreen().setBooleanSetting("isSoundEnabled", soundToggle.isChecked());
            gameScreen.saveSettings();
            if (!soundToggle.isChecked()) {
                // ミュートの時は再生をすべて止める
                gameScreen.stopAllSounds();
            }
        } else if (bgmToggle.contains(pX, pY)) {
            GameContext.getBgmPlayer().setEnabled(bgmToggle.isChecked());
            GameContext.getScreen().setBooleanSetting("isBgmEnabled", bgmToggle.isChecked());
            gameScreen.saveSettings();
            if (bgmToggle.isChecked()) {
                // Unlike the sound effects, music starts playing again as soon as it is turned
                // back on.
                GameContext.getBgmPlayer().play();
            } else {
                GameContext.getBgmPlayer().stop();
            }
        } else {
            for (int i = 0; i < langButtons.length; i++) {
                if (langButtons[i].contains(pX, pY)) {
                    // Picking a language only records its code and returns true; nothing is
                    // applied until TitleScene compares it with the current language.
                    selectedLang = langButtons[i].getValue();
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onInit() {
        selectedLang = readLanguage();

        Strings strings = GameContext.getStrings();
        Font font = new Font(14);

        Image checkOn = new Image("check_on.png");
        Image checkOff = new Image("check_off.png");

        soundToggle = new CheckBox(strings.get("sound"), 0, 0, false, font);
        soundToggle.setTextColor(Color.WHITE);
        soundToggle.setImages(checkOn, checkOff);
        // Both boxes start from the enabled state of their player.
        soundToggle.setChecked(GameContext.getScreen().getSoundPlayer().isEnabled());

        bgmToggle = new CheckBox(strings.get("bgm"), 0, 0, false, font);
        bgmToggle.setTextColor(Color.WHITE);
        bgmToggle.setImages(checkOn, checkOff);
        bgmToggle.setChecked(GameContext.getScreen().getBgmPlayer().isEnabled());
        addButton(soundToggle);
        addButton(bgmToggle);

        ButtonGroup buttonGroup = new ButtonGroup();
        String[] langCodes = GameContext.getScreen().getSupportedLangs();

        langButtons = new OptionButton[langCodes.length];
        Font font2 = new Font(18);
        String currentLang = readLanguage();
        for (int i = 0; i < langCodes.length; i++) {
            // Each button is labelled from the key "lang_" plus its code and carries the code as
            // its value, which onTouch copies into selectedLang; only the current language starts
            // checked.
            langButtons[i] = new OptionButton(strings.get("lang_" + langCodes[i]), 0, 0, false, font2);
            langButtons[i].setChecked(currentLang.equals(langCodes[i]));
            langButtons[i].setValue(langCodes[i]);
            langButtons[i].setColors(Color.WHITE, Color.ACCENT);
            buttonGroup.add(langButtons[i]);
            addButton(langButtons[i]);
        }
        // One shared width keeps the three-column grid even.
        Button.unifyWidth(0, langButtons);
    }

    @Override
    protected void onPaint(Graphics pG) {
        Strings strings = GameContext.getStrings();
        //背景
        pG.setColor(Color.BLACK);
        pG.fillRect(0, 0, width, height);

        //タイトル（中央揃え）
        pG.setFont(new Font(Font.STYLE_BOLD, 28));
        pG.setColor(titleColor);
        pG.drawCenteredString(strings.get("settings"), width / 2, 40);

        Font font20 = new Font(Font.STYLE_BOLD, 20);
        pG.setColor(Color.WHITE);
        pG.setFont(font20);

        String langLabel = strings.get("language");
        // The label ends 50 pixels left of the language grid, which starts 110 pixels left of
        // centre, and is clamped to a 10-pixel margin; with width 390 and a label 80 wide, 195 -
        // 110 - 80 - 50 = -45 is clamped to 10.
        int labelX = (width / 2) - 110 - pG.stringWidth(langLabel) - 50;
        if (labelX < 10) {
            labelX = 10; // 画面端との最小マージン
        }

        pG.drawString(langLabel, labelX, 106);
    }

    @Override
    protected void onLayout() {
        Graphics pG = GameContext.getGraphics();
        for (int i = 0; i < langButtons.length; i++) {
            // Three buttons per row, 120 pixels apart, with rows 40 pixels apart from y 90; the
            // fifth button (i = 4) lands in column 1, row 1, at x width/2 + 10 and y 130.
            int col = i % 3;
            int row = i / 3;
            langButtons[i].setLocation((width / 2) - 110 + col * 120, 90 + row * 40);
        }

        Font font20 = new Font(Font.STYLE_BOLD, 20);
        String langLabel = GameContext.getStrings().get("language");
        pG.setFont(font20); // 計算前にフォントをセット
        int labelWidth = pG.stringWidth(langLabel);

        // Same start as the language label before onPaint's clamp; the sound box goes 30 pixels to
        // its right and the music box 40 pixels past the sound box.
        int startX = (width / 2) - 110 - labelWidth - 50;

        soundToggle.setLocation(startX + 30, 240);
        bgmToggle.setLocation(startX + 30 + (soundToggle.getWidth() + 40), 240);
    }

    @Override
    public void setActive(boolean pActive) {
        if (pActive) {
            // Only activation refreshes width and height, so later paint and layout use the base
            // draw size.
            width = GameContext.getScreen().getBaseDrawWidth();
            height = GameContext.getScreen().getBaseDrawHeight();
        }
        super.setActive(pActive);
    }

    public String getSelectedLang() {
        return selectedLang;
    }

}
