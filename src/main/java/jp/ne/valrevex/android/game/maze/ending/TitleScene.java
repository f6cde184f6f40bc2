/*
 * Runs the title flow as a state machine timed by count: a black pause, the scrolling opening
 * story, the title-image animation, then the menu over a scrolling background. From the menu,
 * touches open the embedded settings or help scene, the donation shop or the ranking page, or
 * finish the scene to start or resume a game. onStateChanged sets button visibility and the active
 * sub-scene for each state, onUpdate advances the current state's timers and onPaint draws it.
 * Leaving settings with a different language passes through a reload state that applies it and
 * restarts the screen.
 */
package jp.ne.valrevex.android.game.maze.ending;

import lib.android.applet.base.core.Browser;
import lib.android.applet.base.core.Color;
import lib.android.applet.base.core.GameContext;
import lib.android.applet.base.core.Font;
import lib.android.applet.base.core.Graphics;
import lib.android.applet.base.core.Image;
import lib.android.applet.base.core.Layout;
import lib.android.applet.base.core.MathUtil;
import lib.android.applet.base.core.Strings;
import lib.android.applet.base.core.TextSprite;

import java.util.Arrays;

import jp.ne.valrevex.android.game.maze.DonationLevels;
import jp.ne.valrevex.android.game.maze.MazeGame;
import jp.ne.valrevex.android.game.maze.MazeScene;
import jp.ne.valrevex.android.game.maze.R;
import jp.ne.valrevex.util.andr_applet.game.scene.BaseScene;
import jp.ne.valrevex.util.andr_applet.game.scene.ShopMenu;

//! タイトルシーン
public class TitleScene extends BaseScene {
    /**
     * The order of these codes matters too: onStateChanged shows the skip button for every state
     * below SCENE_TITLE.
     */
    private static final int SCENE_OPENING = 0;
    private static final int SCENE_OPENING_END = 1;
    private static final int SCENE_STORY = 2;
    private static final int SCENE_TITLE = 3;
    private static final int SCENE_SHOP = 4;
    private static final int SCENE_SETTINGS = 5;
    private static final int SCENE_HELP = 6;
    private static final int SCENE_RELOAD = 7;

    private Image titleImage;
    private Image titleBackImage;
    /**
     * Offsets of the tiled background, wrapping at the 100 by 111 tile step used in
     * createBackground.
     */
    private double bgOffsetX, bgOffsetY;

    private MazeScene resumeButton;
    private MazeScene startButton;
    private MazeScene settingsButton;
    private MazeScene rankingButton;
    private MazeScene helpButton;
    private MazeScene donationButton;
    private MenuButton backButton;
    private MazeScene skipButton;

    private Image backgroundTile;
    private TextSprite[] storyTexts;
    private Font storyFont;

    private SettingsScene settingsScene;

    private BaseScene helpScene;
    private int storyCount;
    private MazeGame mainGame;

    private double viewScale;

    private ShopMenu shopMenu;
    private boolean shopOpen;

    public TitleScene(Image backImage) {
        this.backgroundTile = backImage;
        // mainGame has to be set before init, because onInit reads saved data through it.
        mainGame = (MazeGame) screen;
        init();
    }

    //! 背景を斜めに流す
    private void scrollBackground() {
        // x moves 1 pixel and y 0.5 pixel per tick, so the pattern drifts diagonally; both steps
        // are exact in binary, so the equality checks hit 100 after 100 ticks and 111 after 222.
        bgOffsetX += 1;
        if (bgOffsetX == 100) {
            bgOffsetX = 0;
        }
        bgOffsetY += 0.5;
        if (bgOffsetY == 111) {
            bgOffsetY = 0;
        }
    }

    private void drawBackground(Graphics pG) {
        // Drawing one tile step up and left of the offset keeps the enlarged background covering
        // the screen at any offset.
        pG.drawImage(backgroundTile, MathUtil.toInt(bgOffsetX - 100), MathUtil.toInt(bgOffsetY - 111));
    }

    private void drawReloading(Graphics pG) {
        settingsScene.paint(pG);
        // The settings page stays visible under a black overlay with alpha 180 while the message
        // shows.
        pG.setColor(new Color(0,0,0,180));
        pG.fillRect(0, 0, width, height);
        pG.setColor(Color.WHITE);
        pG.setFont(new Font(20));
        pG.drawCenteredString(GameContext.getStrings().get("changing_settings"), width/2, height/2);
    }

    //! 目的ウィンドウ
    private void drawPurpose(Graphics pG) {
        drawBackground(pG);
        int w = titleImage.getWidth();
        int h = titleImage.getHeight();
        // This works out to (189 - w/2, 100 - h/2), the final position in drawTitle, so the title
        // image does not jump when the menu appears.
        pG.drawImage(titleImage, 195 - w / 2 - 6, 260 - h / 2 - 140 - 20);
        pG.setColor(Color.TEXT);
        String purposeText = GameContext.getStrings().get("purpose");
        String[] texts = purposeText.split("\n");
        pG.setFont(new Font(Font.FACE_SANS_SERIF, Font.STYLE_BOLD, 12));
        for (int i = 0; i < texts.length; i++) {
            pG.drawCenteredString(texts[i], 195, 186 + i * 22);
        }
    }

    //! タイトル
    private void drawTitle(Graphics pG) {
        pG.setColor(Color.BLACK);
        pG.fillRect(0, 0, 390, 352);
        // Four timed phases: the image grows from scale 0 around (189, 240) over 60 ticks, holds
        // until 180, rises one pixel per tick until 320, then holds 140 pixels up until 380, when
        // updateTitle switches to the menu.
        if (count < 60) {
            double s = ((double) count) / 60;
            int w = titleImage.getWidth();
            int h = titleImage.getHeight();
            pG.save();
            pG.translate(189, 240);
            pG.scale(s, s);
            pG.drawImage(titleImage, -w / 2, -h / 2);
            pG.translate(-189, -240);
            pG.restore();
        } else if (count < 180) {
            int w = titleImage.getWidth();
            int h = titleImage.getHeight();
            pG.drawImage(titleImage, 189 - w / 2, 240 - h / 2);
        } else if (count < 320) {
            int w = titleImage.getWidth();
            int h = titleImage.getHeight();
            pG.drawImage(titleImage, 189 - w / 2, 240 - h / 2 - (count - 180));
        } else if (count < 380) {
            int w = titleImage.getWidth();
            int h = titleImage.getHeight();
            pG.drawImage(titleImage, 189 - w / 2, 240 - h / 2 - 140);
        }
    }

    private void createBackground() {
        Graphics g = mainGame.getImageGraphics(backgroundTile);
        // The tiles cover 490 by 463, the 390 by 352 screen plus one tile step each way, so a
        // shift of up to one step leaves no gap: five columns at x 0 to 400 and five rows at y 0
        // to 444.
        for (int x = 0; x < 490; x += 100) {
            for (int y = 0; y < 463; y += 111) {
                g.drawImage(titleBackImage, x, y);
            }
        }
        mainGame.releaseImageGraphics(g, backgroundTile);
    }

    private void updateStory() {
        // The opening sound plays at tick 1 and again every 360 ticks while the story runs.
        if (count % 360 == 1) {
            mainGame.playSound("open");
        }
        if (count < storyCount * 90 + 1) {
            // A new line starts every 90 ticks, at counts 1, 91, 181 and so on, with count / 90
            // giving index 0, 1, 2; a line that is just "." leaves its slot empty as a gap.
            if (count % 90 == 1) {
                int index = count / 90;
                String text = GameContext.getStrings().get("opening_story" + index);
                if (!text.equals(".")) {
                    storyTexts[index] = new TextSprite(storyFont, text, true, 195, 322);
                    // Starting at y 322 and moving 0.3 pixel per tick, a line needs about 817
                    // ticks to reach y 77, where it starts fading, and it is dropped once it
                    // passes y 0.
                    storyTexts[index].setVelocity(0, -0.3);
                    storyTexts[index].setColorStep(7, 7, 7);
                }
            }
        }
        for (int i = 0; i < storyTexts.length; i++) {
            if (storyTexts[i] == null) {
                continue;
            }
            if (storyTexts[i].y < 17 + 60) {
                storyTexts[i].fadeTo(0, 0, 0);
            }
            if (storyTexts[i].y < 0) {
                storyTexts[i] = null;
            }
        }
        // The story freezes 340 ticks after the last 90-tick slot ends and hands over to the title
        // animation 80 ticks after that.
        if (count == storyCount * 90 + 340) {
            for (int i = 0; i < storyTexts.length; i++) {
                if (storyTexts[i] != null) {
                    storyTexts[i].setVelocity(0, 0);
                }
            }
        }
        if (count == storyCount * 90 + 420) {
            setState(SCENE_STORY);
        }
    }

    private void updateTitle() {
        // At 60 the remaining story lines fade while the title grows; at 180 they are cleared as
        // the title starts to rise.
        if (count == 60) {
            for (int i = 0; i < storyTexts.length; i++) {
                if (storyTexts[i] == null) {
                    continue;
                }
                storyTexts[i].fadeTo(0, 0, 0);
            }
        }
        if (count == 180) {
            Arrays.fill(storyTexts, null);
            mainGame.playSound("stardust");
        }
        if (count == 380) {
            setState(SCENE_TITLE);
        }
    }

    private String getCurrentLang() {
        return GameContext.getStrings().get("lang");
    }

    public boolean isOutsideShop() {
        return state != SCENE_SHOP;
    }

    public boolean isShopOpen() {
        return shopOpen;
    }

    public void refreshShop() {
        shopMenu.refresh();
    }

    @Override
    public void finish() {
        // Sub-scenes and the shop are finished first, and margin drawing, which is off while the
        // shop shows, is turned back on before the scene ends.
        settingsScene.finish();
        helpScene.finish();
        shopMenu.finish();
        mainGame.setDrawMarginAfter(true);
        super.finish();
    }

    @Override
    public boolean onTouch(double pX, double pY, int pID) {
        // The scene's own buttons are tested first; a sub-scene gets the touch only when none of
        // them contains it and its state is the current one.
        if (skipButton.contains(pX, pY)) {
            setState(SCENE_TITLE);
            return true;
        } else if (startButton.contains(pX, pY)) {
            // The resume flag tells the game whether to continue the saved game, and finish then
            // ends the title scene.
            mainGame.setResume(false);
            finish();
            return true;
        } else if (resumeButton.contains(pX, pY)) {
            mainGame.setResume(true);
            finish();
            return true;
        } else if (rankingButton.contains(pX, pY)) {
            Browser.open(mainGame.getRankingUrl());
            return true;
        } else if (helpButton.contains(pX, pY)) {
            setState(SCENE_HELP);
            return true;
        } else if (donationButton.contains(pX, pY)) {
            setState(SCENE_SHOP);
            return true;
        } else if (backButton.contains(pX, pY)) {
            // A language picked in settings that differs from the current one goes through
            // SCENE_RELOAD instead of straight back to the menu.
            if (!settingsScene.getSelectedLang().equals(getCurrentLang())) {
                setState(SCENE_RELOAD); // リロードが必要
            } else {
                setState(SCENE_TITLE);
            }
            return true;
        } else if (settingsButton.contains(pX, pY)) {
            setState(SCENE_SETTINGS);
            return true;
        } else if (state == SCENE_SETTINGS && settingsScene.onTouch(pX, pY, pID)) {
            return true;
        } else if (state == SCENE_HELP && helpScene.onTouch(pX, pY, pID)) {
            return true;
        } else {
            double scale = mainGame.getViewScale();
            double marginX = mainGame.getViewMarginX();
            double marginY = mainGame.getViewMarginY();
            // Maps the touch into the shop's coordinate space using the viewScale from the last
            // shop paint. viewScale is 1 until then. pX * scale + marginX is the view pixel, and the
            // shop is drawn from the view's corner (identity matrix) scaled by viewScale.
            pX = (pX * scale + marginX) / viewScale;
            // With view scale 2, margins 0 and viewScale 1.8, a touch at (90, 45) maps to (100,
            // 50) in shop space.
            pY = (pY * scale + marginY) / viewScale;
            return (state == SCENE_SHOP) && shopMenu.onTouch(pX, pY, pID);
        }
    }

    @Override
    protected void onInit() {
        viewScale = 1;
        titleImage = new Image(R.raw.title);
        titleBackImage = new Image(R.raw.title_back);
        // This local count of 25 only sizes the sprite array; the loop then counts story keys
        // until one is missing or empty.
        int storyCount = 25;
        storyTexts = new TextSprite[storyCount];
        storyFont = new Font(Font.FACE_SERIF, Font.STYLE_PLAIN, 15);
        Strings strings = GameContext.getStrings();
        int i = 0;
        while (true) {
            String text = strings.get("opening_story" + i);
            if (text == null || text.equals("")) {
                storyCount = i;
                break;
            }
            i++;
        }

        // 末尾の "." だけの行は数えない
        int ii = storyCount - 1;
        while (true) {
            String text = strings.get("opening_story" + ii);
            if (!text.equals(".")) break;
            ii--;
            storyCount--;
        }
        this.storyCount = storyCount;

        Font font = new Font(12);
        startButton = new MazeScene(strings.get("to_start"), 0, 0, font);

        resumeButton = new MazeScene(strings.get("to_resume"), 0, 0, font);
        // Resume is enabled only when a saved string exists under the key "sdt".
        String savedText = mainGame.getSavedString("sdt", null);
        resumeButton.setEnabled(savedText != null);

        settingsButton = new MazeScene(strings.get("settings"), 0, 0, font);
        rankingButton = new MazeScene(strings.get("ranking_button"), 0, 0, font);
        helpButton = new MazeScene(strings.get("help"), 0, 0, font);
        donationButton = new MazeScene(strings.get("donation"), 0, 0, font);
        skipButton = new MazeScene(strings.get("skip"), 0, 0, font);
        backButton = new MenuButton(strings.get("back"));

        addButton(startButton);
        addButton(resumeButton);
        addButton(settingsButton);
        addButton(rankingButton);
        addButton(donationButton);
        addButton(helpButton);
        addButton(skipButton);
        addButton(backButton);

        settingsScene = new SettingsScene();
        helpScene = new HelpScene();

        final int[] icons = {
                R.raw.donation_coffee_icon,
                R.raw.donation_tea_icon,
                R.raw.donation_green_tea_icon,
        };
        boolean[] founds = new boolean[icons.length];
        boolean[] limits = new boolean[icons.length];
        // Every donation level is marked as found and limited; the back button is handed to the
        // shop, which shares it with settings and help.
        for (i = founds.length - 1; i >= 0; i--) {
            founds[i] = true;
            limits[i] = true;
        }

        shopMenu = new ShopMenu(DonationLevels.donationKeys,
                icons, null, null, founds, limits, backButton);
        shopMenu.setTitle(strings.get("shop"));

        // Buttons are laid out once here and again at count 1 of the opening, once width and
        // height are set.
        layout();
        setState(SCENE_OPENING);
    }

    @Override
    protected void onPaint(Graphics pG) {
        switch (state) {
            case SCENE_OPENING:
                //背景
                pG.setColor(Color.BLACK);
                // The opening returns early, so no story sprites are drawn during it.
                pG.fillRect(0, 0, 391, 352);
                return;
            case SCENE_OPENING_END:
                //背景
                pG.setColor(Color.BLACK);
                pG.fillRect(0, 0, 391, 352);
                break;
            case SCENE_STORY:
                drawTitle(pG);
                break;
            case SCENE_TITLE:
                drawPurpose(pG);
                break;
            case SCENE_SETTINGS:
                settingsScene.paint(pG);
                break;
            case SCENE_HELP:
                helpScene.paint(pG);
                break;
            case SCENE_RELOAD:
                drawReloading(pG);
                break;
            case SCENE_SHOP: {
                pG.setColor(Color.BLACK);
                pG.fillRect(0, 0, width, height);
                pG.save();
                // The matrix is reset to identity so the shop is drawn in view pixels and scaled
                // to fit 800 by 500; a 1600 by 900 view gives scales 2 and 1.8, and the smaller
                // one, 1.8, is kept for onTouch.
                pG.setMatrix(1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0);
                float scale1 = mainGame.getViewWidth() / 800f;
                float scale2 = mainGame.getViewHeight() / 500f;
                viewScale = (scale1 < scale2) ? scale1 : scale2;
                pG.scale(viewScale, viewScale);
                shopMenu.paint(pG);
                pG.restore();
            }
            break;
        }
        // Story sprites are drawn over whatever the state painted.
        for (int i = 0; i < storyTexts.length; i++) {
            if (storyTexts[i] == null) {
                continue;
            }
            storyTexts[i].paint(pG);
        }
    }

    @Override
    protected void onUpdate() {
        switch (state) {
            case SCENE_OPENING:
                if (count == 1) {
                    // Width and height come from the base draw size at the first opening tick, and
                    // the layout is redone with them.
                    width = mainGame.getBaseDrawWidth();
                    height = mainGame.getBaseDrawHeight();
                    layout();
                } else if (count == 80) {
                    setState(SCENE_OPENING_END);
                }
                break;
            case SCENE_OPENING_END:
                updateStory();
                break;
            case SCENE_STORY:
                updateTitle();
                break;
            case SCENE_TITLE:
                scrollBackground();
                // The menu sound repeats every 520 ticks, first at tick 5.
                if (count % 520 == 5) {
                    mainGame.playSound("open2");
                }
                break;
            case SCENE_SHOP:
                shopMenu.update();
                break;
            case SCENE_SETTINGS:
                settingsScene.update();
                break;
            case SCENE_HELP:
                helpScene.update();
                break;
            case SCENE_RELOAD:
                // After 40 ticks of the reloading message, the new language is applied if it
                // differs and the screen restarts; returning here skips the sprite updates.
                if (count == 40) {
                    String lang = settingsScene.getSelectedLang();
                    if (!lang.equals(getCurrentLang())) {
                        GameContext.getScreen().setLanguage(lang);
                    }
                    GameContext.getScreen().restart();
                    return;
                }
                break;
        }
        for (int i = storyTexts.length - 1; i >= 0; i--) {
            if (storyTexts[i] == null) {
                continue;
            }
            storyTexts[i].update();
        }
    }

    @Override
    protected void onStateChanged(int pNewScene) {
        shopOpen = (pNewScene == SCENE_SHOP);
        startButton.setVisible(pNewScene == SCENE_TITLE);

        resumeButton.setVisible(pNewScene == SCENE_TITLE);
        settingsButton.setVisible(pNewScene == SCENE_TITLE);
        rankingButton.setVisible(pNewScene == SCENE_TITLE);
        helpButton.setVisible(pNewScene == SCENE_TITLE);
        donationButton.setVisible(pNewScene == SCENE_TITLE);
        // The skip button shows only in the opening, story-scroll and title-animation states.
        skipButton.setVisible(pNewScene < SCENE_TITLE);
        backButton.setVisible(pNewScene == SCENE_SETTINGS || pNewScene == SCENE_HELP);
        // Both sub-scenes are switched off on every change, and only the target one is switched
        // back on below.
        settingsScene.setActive(false);
        helpScene.setActive(false);
        shopMenu.setActive(pNewScene == SCENE_SHOP);
        // Margin drawing is off only while the shop shows.
        mainGame.setDrawMarginAfter(!shopOpen);
        if (pNewScene == SCENE_TITLE) {
            mainGame.setPaintMessageArea(true);
            Arrays.fill(storyTexts, null);
            mainGame.stopAllSounds();
            // Entering the menu clears leftover story lines, stops all sounds and redraws the
            // tiled background.
            createBackground(); // 背景を生成
        } else if (pNewScene == SCENE_SETTINGS) {
            mainGame.setPaintMessageArea(false);
            settingsScene.setActive(true);
        } else if (pNewScene == SCENE_HELP) {
            mainGame.setPaintMessageArea(false);
            helpScene.setActive(true);
        }
    }

    @Override
    protected void onLayout() {
        // The menu buttons form two rows centered on x 195, at y 272 and 322, with 20-pixel gaps.
        Layout.centerRow(195, 272, 20, startButton, resumeButton, settingsButton);
        Layout.centerRow(195, 322, 20, rankingButton, helpButton, donationButton);
        // The skip button's bottom-right corner sits 10 pixels left of x 510 and 8 pixels above y
        // 400.
        skipButton.setLocation(510 - skipButton.getWidth() - 10, 400 - skipButton.getHeight() - 8);
        backButton.setCenter(255, 360);
        // The sub-scenes and the shop are laid out each time this scene is.
        settingsScene.layout();
        helpScene.layout();
        shopMenu.layout();
    }
}
