/*
 * Collects score-submission settings and opens a score screen activity through an explicit Intent
 * that carries them all as extras. The constructor fixes the URLs, key, score and detail, and sets
 * impressionMax to 50. The setters for encType, the impression flag and rankingUrl only take
 * effect when called before showScoreFrame, which reads every field at launch time. reset and
 * finish do nothing.
 */
package jp.ne.valrevex.util.andr_applet.game;

import android.app.Activity;
import android.content.Intent;
import lib.android.applet.base.core.GameContext;

public class ScoreSubmitter {
    private int score;
    private String registerScoreUrl;
    private String adminUserUrl;
    private String rankingUrl;
    private String encKey;
    private String detail;
    private int encType;

    private boolean impressionEnabled;
    private int impressionMax;

    public ScoreSubmitter(String registerScoreUrl, String adminUserUrl, String key, int score, String detail) {
        this.registerScoreUrl = registerScoreUrl;
        this.adminUserUrl = adminUserUrl;
        encKey = key;
        this.score = score;
        this.detail = detail;
        impressionMax = 50;
    }

    public void reset() {
    }

    public void finish() {
    }

    public void showScoreFrame(Activity a) {
        Intent intent = new Intent("jp.ne.valrevex.ScoreFrame");
        // The target class is named explicitly inside the calling app's own package, so the action
        // string alone does not pick the activity.
        intent.setClassName(a.getApplicationContext().getPackageName(),
                "jp.ne.valrevex.util.andr_applet.game.ScoreFrameActivity");

        // Builds the activityClass extra from the screen's runtime class. Class.toString gives
        // "class a.b.Screen"; stripping "class " and everything after the last dot gives "a.b.",
        // then "MainActivity" is appended. A class with no package gives plain "MainActivity".
        String cn = GameContext.getScreen().getClass().toString();
        String pn = cn.replace("class ", "");
        pn = pn.substring(0, pn.lastIndexOf('.') + 1);
        cn = pn + "MainActivity";
        intent.putExtra("activityClass", cn);
        intent.putExtra("registerScoreUrl", registerScoreUrl);
        intent.putExtra("adminUserUrl", adminUserUrl);
        // null unless setRankingUrl was called first.
        intent.putExtra("rankingUrl", rankingUrl);
        intent.putExtra("encKey", encKey);
        intent.putExtra("score", score);
        intent.putExtra("detail", detail);
        intent.putExtra("encType", encType);
        intent.putExtra("isImpressionEnabled", impressionEnabled);
        intent.putExtra("impressionMax", impressionMax);

        a.startActivity(intent);

    }

    /**
     * set encType
     *
     * @param i encType
     */
    public void setEncType(int i) {
        encType = i;
    }

    /**
     * set whether impression record is enabled
     *
     * @param b impressionEnabled
     */
    public void setImpressionEnabled(boolean b) {
        impressionEnabled = b;
    }

    /**
     * set rankingUrl
     *
     * @param s rankingUrl
     */
    public void setRankingUrl(String s) {
        rankingUrl = s;
    }
}
