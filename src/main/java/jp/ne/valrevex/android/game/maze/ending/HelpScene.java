/*
 * Shows the help page: a titled black screen with the version, six link buttons in a two-column
 * grid and an error-report button with a multi-line explanation above it. TitleScene activates it,
 * forwards touches to onTouch and calls layout and paint. setActive sets which buttons are visible
 * and whether the error-report button is enabled, and onUpdate keeps refreshing that enabled
 * state. A touch on a link button resolves a URL and opens it in the browser; the error-report
 * button sends the report instead.
 */
package jp.ne.valrevex.android.game.maze.ending;

import lib.android.applet.base.core.Browser;
import lib.android.applet.base.core.Button;
import lib.android.applet.base.core.Color;
import lib.android.applet.base.core.GameContext;
import lib.android.applet.base.core.Font;
import lib.android.applet.base.core.Graphics;
import lib.android.applet.base.core.Strings;

import jp.ne.valrevex.util.andr_applet.game.scene.BaseScene;

//! ヘルプ画面
public class HelpScene extends BaseScene {
    private MenuButton itemListButton;
    private MenuButton gameListButton;
    private MenuButton translationButton;
    private MenuButton faqButton;
    private MenuButton privacyButton;
    private MenuButton errorReportButton;

    private final Color titleColor = new Color(230, 230, 230);

    public HelpScene() {
        init();
    }

    @Override
    public boolean onTouch(double pX, double pY, int pID) {
        // Each link branch only assigns url and then shares the Browser.open at the end; the
        // error-report branch and a miss return before reaching it.
        String url;
        if (translationButton.contains(pX, pY)) {
            url = GameContext.getScreen().getTranslationUrl();
        } else if (gameListButton.contains(pX, pY)) {
            url = GameContext.getScreen().getGameListUrl();
        } else if (faqButton.contains(pX, pY)) {
            url = GameContext.getScreen().getFaqUrl();
        } else if (privacyButton.contains(pX, pY)) {
            url = GameContext.getScreen().getPrivacyPolicyUrl();
        } else if (itemListButton.contains(pX, pY)) {
            // The item list page is built from one base: any language other than "ja" appends
            // "_en" before ".html", so only Japanese gets the plain page.
            url = "http://games.example/soft/game/maze/maze_data";
            if (!GameContext.getStrings().get("lang").equals("ja")) {
                url += "_en";
            }
            url += ".html";
        } else if (errorReportButton.contains(pX, pY)) {
            GameContext.getScreen().sendErrorReport();
            return true;
        } else {
            return false;
        }
        Browser.open(url);
        return true;
    }

    @Override
    protected void onInit() {
        Strings strings = GameContext.getStrings();
        Font font = new Font(14);
        translationButton = new MenuButton(strings.get("translation_link_button"), font);
        gameListButton = new MenuButton(strings.get("other_games"), font);
        faqButton = new MenuButton(strings.get("faq"), font);
        privacyButton = new MenuButton(strings.get("privacy_policy"), font);
        itemListButton = new MenuButton(strings.get("item_list"), font);
        errorReportButton = new MenuButton(strings.get("error_report"), font);

        // All six buttons get one common width so the two columns line up, and layout reads
        // itemListButton's width as that shared width.
        Button.unifyWidth(0, itemListButton, translationButton, gameListButton, faqButton, privacyButton, errorReportButton);
        addButton(itemListButton);
        addButton(translationButton);
        addButton(gameListButton);
        addButton(faqButton);
        addButton(privacyButton);
        addButton(errorReportButton);
    }

    @Override
    protected void onPaint(Graphics pG) {
        int drawWidth = GameContext.getScreen().getDrawWidth();
        int drawHeight = GameContext.getScreen().getDrawHeight();
        Strings strings = GameContext.getStrings();

        // 背景
        pG.setColor(Color.BLACK);
        pG.fillRect(0, 0, drawWidth, drawHeight);

        // タイトル
        pG.setFont(new Font(Font.STYLE_BOLD, 24));
        pG.setColor(titleColor);
        pG.drawCenteredString(strings.get("help"), drawWidth / 2, 30);

        //情報
        pG.setFont(new Font(14));
        // The version line starts at the left column's x, which layout sets.
        pG.drawString(strings.get("version") + " " + GameContext.getScreen().getVersionName(), itemListButton.getX(), 70);

        // エラー報告ボタン の説明文
        String[] lines = strings.get("error_report_exp").split("\n");
        for (int i = 0; i < lines.length; i++) {
            pG.drawString(lines[i], errorReportButton.getX(), 280 - lines.length * 18 + i * 18);
        }
    }


    @Override
    protected void onUpdate() {
        // While the button is visible, every hundredth tick of count asks the screen again whether
        // a report exists, so the button becomes enabled once one appears.
        if (errorReportButton.isVisible() && count % 100 == 0) {
            errorReportButton.setEnabled(GameContext.getScreen().hasErrorReport());
        }
    }

    @Override
    public void setActive(boolean pActive) {
        itemListButton.setVisible(pActive);
        // The translation link shows only when the language code is not "ja", even while the scene
        // is active.
        translationButton.setVisible(pActive && !GameContext.getStrings().get("lang").equals("ja"));
        gameListButton.setVisible(pActive);
        faqButton.setVisible(pActive);
        privacyButton.setVisible(pActive);
        errorReportButton.setVisible(pActive);
        if (pActive) {
            errorReportButton.setEnabled(GameContext.getScreen().hasErrorReport());
        }
    }

    @Override
    public void layout() {
        int drawWidth = GameContext.getScreen().getDrawWidth();
        int bw = itemListButton.getWidth();
        // 左右対称の位置に再調整
        int startX = (drawWidth / 2) - bw - 10;

        itemListButton.setLocation(startX, 80);
        faqButton.setLocation(startX + bw + 20, 80);
        gameListButton.setLocation(startX, 125);
        translationButton.setLocation(startX + bw + 20, 125);
        privacyButton.setLocation(startX, 170);
        errorReportButton.setLocation(startX, 280);
    }
}
