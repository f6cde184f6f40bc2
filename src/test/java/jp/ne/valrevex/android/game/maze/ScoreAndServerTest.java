/*
 * Covers game services through the maze game. These include score submission through
 * ScoreFrameActivity to a local GameServer, the connection check and its failure alert, and the
 * settings export. Also covered are the p_ck expiry stamp, camera-relative screen edges and
 * GameEntity damage. Server tests point the game at a GameServer with setServer and stop it in
 * finally, and they wait for answers that arrive asynchronously with GameDriver.await. Private
 * fields are read and set by name through GameDriver.get and set.
 */
package jp.ne.valrevex.android.game.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.widget.EditText;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import jp.ne.valrevex.util.andr_applet.game.Camera;
import jp.ne.valrevex.util.andr_applet.game.GameEntity;
import jp.ne.valrevex.util.andr_applet.game.ScoreFrameActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToneGenerator;
import stub.server.GameServer;

/** Registering a score, BaseGame's server, settings and screen-edge calls, and GameEntity's damage rule. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoreAndServerTest {

    @Test
    public void registeringAScoreRecordsTheNameAndScoreOnTheServer() throws Exception {
        GameServer server = new GameServer("19.33017");
        server.start();
        try {
            GameDriver d = new GameDriver();
            d.game.setServer(server.getUrl());
            GameDriver.set(d.game, "score", 4321);
            d.game.submitScore();
            // submitScore starts ScoreFrameActivity by intent, and the test builds that activity
            // from the captured intent itself.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ScoreFrameActivity frame = Robolectric.buildActivity(ScoreFrameActivity.class, started).setup().get();
            // a space, '&' and a non-ASCII letter: the form encoding and the signature must agree
            ((EditText) GameDriver.get(frame, "nameEdit")).setText("Ann & 迷路");
            ((android.widget.Button) GameDriver.get(frame, "sendButton")).performClick();
            TextView result = (TextView) GameDriver.get(frame, "resultText");
            // The result text arrives asynchronously, and rank 1 is expected because this server
            // has no other score.
            assertTrue(GameDriver.await(() -> result.getText().toString().equals("rank 1")));
            // The stored name must equal the typed one exactly.
            assertEquals(List.of(new GameServer.Score("Ann & 迷路", 4321)), server.getScores());
        } finally {
            server.stop();
        }
    }

    @Test
    public void checkConnectionAnswersFromTheServerAndAlertsWithoutOne() throws Exception {
        GameServer server = new GameServer("19.33017");
        server.start();
        GameDriver d = new GameDriver();
        AtomicInteger answers = new AtomicInteger();
        try {
            d.game.setServer(server.getUrl());
            // The callback counts answers, and the same counter later shows that the failing check
            // calls nothing.
            d.game.checkConnection(s -> answers.incrementAndGet());
            assertTrue(GameDriver.await(() -> answers.get() == 1));
            // One check makes exactly one request, to the connection-test path.
            assertEquals(List.of("/soft/game/common/connection_test.json"), server.getRequestPaths());
            // A working connection raises no alert dialog.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            server.stop();
        }
        // Binding port 0 gives a free loopback port. Closing the socket at once leaves nothing
        // listening there, so the connection is refused.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        d.game.setServer("http://127.0.0.1:" + closedPort);
        d.game.checkConnection(s -> answers.incrementAndGet());
        assertTrue(GameDriver.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // On failure the check shows the ERROR_INTERNET_CONNECTION string in an alert instead of
        // calling back.
        assertEquals(d.activity.getString(R.string.ERROR_INTERNET_CONNECTION),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("the caller gets no answer", 1, answers.get());
        // The failure also plays a beep, which Robolectric's tone shadow records.
        assertTrue("it beeps", ShadowToneGenerator.getPlayedTones().stream()
                .anyMatch(t -> t.type() == ToneGenerator.TONE_PROP_BEEP));
    }

    @Test
    public void settingsExportLeavesOutTheExcludedKeys() throws Exception {
        GameDriver d = new GameDriver();
        // Each key written here must be left out of the export. maze_lang is not written, so its
        // en value comes from the game. maze_p_ck is stamped by the game at start, as the expiry
        // test shows.
        d.activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("maze_sdt", "{}").putLong("maze_play", 7L).putString("maze_user_id", "u")
                .putString("maze_password", "p").putString("maze_twitter_access_token", "t")
                .putString("maze_jkc", "j").commit();
        JSONObject export = new JSONObject(d.game.getAllSettingDataString());
        assertEquals("en", export.getString("maze_lang"));
        for (String key : new String[] {"maze_sdt", "maze_play", "maze_user_id", "maze_password",
                "maze_twitter_access_token", "maze_jkc", "maze_p_ck", "maze_run_count"}) {
            assertFalse(key, export.has(key));
        }
    }

    @Test
    public void anExpiryStampOlderThanFourDaysPutsTheGameInPhaseMinus10000() {
        GameDriver first = new GameDriver();
        assertNotEquals("a fresh stamp passes", -10000, first.phase());
        // getLongSetting takes the key without the maze_ prefix, while the stored key below is
        // maze_p_ck.
        long stamp = first.game.getLongSetting("p_ck", 0L);
        assertTrue("the first start stamps p_ck", stamp != 0L);
        first.controller.pause().stop().destroy();
        // Four days are 345,600,000 ms, and one more minute makes the stamp 345,660,000 ms older
        // than the fresh one, just past four days.
        first.activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putLong("maze_p_ck", stamp - 4L * 24 * 60 * 60 * 1000 - 60_000).commit();
        // The second driver is a new launch that reads the back-dated stamp.
        GameDriver second = new GameDriver();
        assertEquals(-10000, second.phase());
        second.frames(30);
        assertEquals("the game stays stopped", -10000, second.phase());
    }

    @Test
    public void screenEdgesFollowTheCamera() {
        GameDriver d = new GameDriver();
        // With the starting camera the left edge is 0.
        assertEquals(0.0, d.game.getScreenLeftX(), 0);
        // A Camera with fixed offsets replaces the game's camera. Each edge is then an offset,
        // plus the draw size on the right and bottom.
        GameDriver.set(d.game, "camera", new Camera() {
            @Override
            public double getOffsetX() {
                return 100;
            }

            @Override
            public double getOffsetY() {
                return 40;
            }
        });
        assertEquals(100.0, d.game.getScreenLeftX(), 0);
        assertEquals(100.0 + d.game.getDrawWidth(), d.game.getScreenRightX(), 0);
        assertEquals(40.0, d.game.getScreenTopY(), 0);
        assertEquals(40.0 + d.game.getDrawHeight(), d.game.getScreenBottomY(), 0);
    }

    @Test
    public void takeDamageSubtractsWhatComputeDamageReturns() {
        GameEntity halved = new GameEntity(0, 0, 0) {
            @Override
            protected int computeDamage(int amount, GameEntity attacker) {
                return amount / 2;
            }
        };
        // health is set by field name to give a known starting value.
        GameDriver.set(halved, "health", 10);
        // The override halves the amount, so 6 becomes 3 and 10 health drops to 7. An odd amount
        // such as 7 would also give 3 by integer division.
        halved.takeDamage(6, new GameEntity(5, 0, 0));
        assertEquals(7, GameDriver.get(halved, "health"));
    }
}
