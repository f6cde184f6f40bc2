/*
 * Drives the maze game under Robolectric through the title menu to check outside links, error
 * reporting and the donation shop. Each test starts from titleMenu and looks up the buttons it
 * taps by field name through GameDriver.get. A page that was opened is read back as the view
 * intent the application started. The error-report test runs a local GameServer and stops it in a
 * finally block, so a failed assertion does not leave it running.
 */
package jp.ne.valrevex.android.game.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import lib.android.applet.base.core.Button;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import stub.billing.BillingService;
import stub.server.GameServer;

/** Help's links and error report, the title's Ranking and the donation shop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinksAndShopTest {

    /**
     * Returns a driver already at the title menu, which is where every test here begins.
     */
    private static GameDriver titleMenu() {
        GameDriver d = new GameDriver();
        d.frames(5);
        d.tap(button(d.title(), "skipButton"));
        return d;
    }

    /**
     * Reads a scene field by name and casts it, so a field of another type fails at the cast with
     * ClassCastException.
     */
    private static Button button(Object scene, String name) {
        return (Button) GameDriver.get(scene, name);
    }

    /**
     * Each call takes one queued started activity. With none queued, getNextStartedActivity gives
     * null and the getAction call fails the test.
     */
    private static String nextViewedUrl() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    @Test
    public void rankingAndFaqOpenTheirPagesOnTheServerSetting() {
        GameDriver d = titleMenu();
        // The server is set before the tap so the URLs are built from it, and each page must begin
        // with this address plus a slash.
        d.game.setServer("https://links.example");
        d.tap(button(d.title(), "rankingButton"));
        assertEquals(d.game.getRankingUrl(), nextViewedUrl());
        assertTrue(d.game.getRankingUrl().startsWith("https://links.example/"));
        d.tap(button(d.title(), "helpButton"));
        // The FAQ button sits on the help scene, which is reached through the title's helpScene
        // field.
        d.tap(button(GameDriver.get(d.title(), "helpScene"), "faqButton"));
        assertEquals(d.game.getFaqUrl(), nextViewedUrl());
        assertTrue(d.game.getFaqUrl().startsWith("https://links.example/"));
    }

    @Test
    public void errorReportIsEnabledByARecordedErrorAndSentOnce() throws Exception {
        GameServer server = new GameServer("19.33017");
        server.start();
        try {
            GameDriver d = titleMenu();
            d.game.setServer(server.getUrl());
            d.tap(button(d.title(), "helpButton"));
            Button report = button(GameDriver.get(d.title(), "helpScene"), "errorReportButton");
            // The button's enabled state shows whether an error is held, and none is held at
            // start.
            assertFalse("no error recorded", report.isEnabled());
            d.game.reportException(new IllegalStateException("maze test fault"));
            // The button is not enabled at once, so the frames give the help scene time to poll
            // for the recorded error.
            d.frames(120);
            assertTrue("the help scene polls for the recorded error", report.isEnabled());
            d.tap(report);
            // Sending completes asynchronously, so the test waits until the game no longer holds a
            // report instead of checking straight after the tap.
            assertTrue("the server took the report", GameDriver.await(() -> !d.game.hasErrorReport()));
            assertEquals(1, server.getErrorReports().size());
            // The server keeps the raw form body. Decoding turns percent escapes back into text so
            // the app name and the exception class and message can be matched.
            String body = URLDecoder.decode(server.getErrorReports().get(0), StandardCharsets.UTF_8);
            assertTrue(body, body.startsWith("app=maze&report=")
                    && body.contains("IllegalStateException: maze test fault"));
            d.frames(120);
            assertFalse("a sent report is dropped", report.isEnabled());
        } finally {
            server.stop();
        }
    }

    @Test
    public void shopAsksBillingForTheTappedLevelShowsUnpaidAndBackReturns() {
        GameDriver d = titleMenu();
        d.tap(button(d.title(), "donationButton"));
        // Scene state 4 is the shop. The back button later returns to state 3, the title menu.
        assertEquals(4, d.sceneState());
        // The shop's 800x500 space is drawn from the view's corner, scaled by the smaller ratio;
        // its middle row spans x 150-650, y 180-260.
        double s = Math.min(d.game.getViewWidth() / 800.0, d.game.getViewHeight() / 500.0);
        // The middle row's centre is (400, 220) in shop space. For an 800x500 view s is 1 and the
        // tap lands at (400, 220); for 1600x1000 s is 2 and it lands at (800, 440).
        d.tapView((float) (400 * s), (float) (220 * s));
        d.frames(2);
        // The middle row maps to index 1 of the donation keys, and the billing service records the
        // key it was last asked for.
        assertEquals(DonationLevels.donationKeys[1], BillingService.getInstance().getLastRequestedKey());
        assertEquals(d.text("not_purchased"), GameDriver.get(GameDriver.get(d.title(), "shopMenu"), "status"));
        d.tap(button(d.title(), "backButton"));
        assertEquals(3, d.sceneState());
    }
}
