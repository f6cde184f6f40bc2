/*
 * Reads the score and server settings from the starting intent in onCreate and builds the whole
 * form in code. send() then URL-encodes the fields into one form body with appendField and hands
 * it to HttpRequest, whose callback later reports back to the same result text. The send button is
 * disabled while a request is in flight, and goBack() returns to the activity named by the intent.
 */
package jp.ne.valrevex.util.andr_applet.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jp.ne.valrevex.android.game.maze.R;
import lib.android.applet.base.core.HttpRequest;
import lib.android.applet.base.core.StringCallback;

/**
 * Score registration screen started by ScoreSubmitter. Shows the score, takes a name (and a
 * comment when enabled) and POSTs them to registerScoreUrl as name, score, detail, comment, plus
 * {@code enc} = Base64("name,score") for encType 1 or {@code sig} = hex HMAC-SHA256(encKey,
 * "name,score,detail") for encType 2. The server's answer is shown below the buttons.
 */
public class ScoreFrameActivity extends Activity {
    /**
     * Class name of the screen to return to; when null, goBack() only closes this screen.
     */
    private String activityClass;
    private String registerScoreUrl;
    private String rankingUrl;
    private String encKey;
    private int score;
    private String detail;
    private int encType;

    private EditText nameEdit;
    private EditText commentEdit;
    private Button sendButton;
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        activityClass = in.getStringExtra("activityClass");
        registerScoreUrl = in.getStringExtra("registerScoreUrl");
        rankingUrl = in.getStringExtra("rankingUrl");
        encKey = in.getStringExtra("encKey");
        score = in.getIntExtra("score", 0);
        detail = in.getStringExtra("detail");
        // An empty default lets detail be URL-encoded and joined into the signed message without a
        // null check.
        if (detail == null) {
            detail = "";
        }
        // Only 1 and 2 add an extra field; any other value sends the four plain fields.
        encType = in.getIntExtra("encType", 0);
        boolean impressionEnabled = in.getBooleanExtra("isImpressionEnabled", false);
        // Used as a LengthFilter on the comment box, so typing stops at 50 characters unless the
        // intent gives another limit.
        int impressionMax = in.getIntExtra("impressionMax", 50);

        // Turns 16 dp into pixels; at density 2.0 this gives 32 px of padding on each side.
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText(R.string.register_score);
        title.setTextSize(22);
        root.addView(title);

        TextView scoreText = new TextView(this);
        scoreText.setText(getString(R.string.score_frame_score, score));
        scoreText.setTextSize(18);
        root.addView(scoreText);

        nameEdit = new EditText(this);
        nameEdit.setHint(R.string.score_frame_name);
        nameEdit.setSingleLine(true);
        root.addView(nameEdit);

        // When comments are off, commentEdit stays null and send() posts an empty comment instead.
        if (impressionEnabled) {
            commentEdit = new EditText(this);
            commentEdit.setHint(R.string.score_frame_comment);
            commentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            commentEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(impressionMax)});
            root.addView(commentEdit);
        }

        sendButton = new Button(this);
        sendButton.setText(R.string.score_frame_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        root.addView(sendButton);

        // The ranking button is added only when the intent carries a ranking URL, which it then
        // opens with ACTION_VIEW.
        if (rankingUrl != null) {
            Button rankingButton = new Button(this);
            rankingButton.setText(R.string.ranking_button);
            rankingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rankingUrl)));
                }
            });
            root.addView(rankingButton);
        }

        Button backButton = new Button(this);
        backButton.setText(R.string.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        root.addView(backButton);

        resultText = new TextView(this);
        resultText.setTextSize(18);
        root.addView(resultText);

        // The ScrollView keeps the lower buttons and the result text reachable when the form is
        // taller than the screen.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
    }

    private void send() {
        String name = nameEdit.getText().toString().trim();
        // A name made only of spaces trims to empty and is refused before any request is made.
        if (name.isEmpty()) {
            resultText.setText(R.string.score_frame_name_empty);
            return;
        }
        String comment = (commentEdit != null) ? commentEdit.getText().toString() : "";
        String scoreText = String.valueOf(score);
        // The fields go in the order name, score, detail, comment, followed by enc or sig.
        StringBuilder body = new StringBuilder();
        appendField(body, "name", name);
        appendField(body, "score", scoreText);
        appendField(body, "detail", detail);
        appendField(body, "comment", comment);
        if (encType == 1) {
            // For name "Ann" and score 120, the encoded text is "Ann,120" as UTF-8; NO_WRAP keeps
            // the Base64 on one line.
            byte[] plain = (name + "," + scoreText).getBytes(StandardCharsets.UTF_8);
            appendField(body, "enc", Base64.encodeToString(plain, Base64.NO_WRAP));
        } else if (encType == 2) {
            // The signed message takes in detail but not the comment, for example "Ann,120," plus
            // the detail.
            appendField(body, "sig", hmacHex(encKey, name + "," + scoreText + "," + detail));
        }

        // The button is enabled again only after a failure, so a registered score cannot be sent a
        // second time from this screen.
        sendButton.setEnabled(false);
        resultText.setText(R.string.score_frame_sending);
        HttpRequest request = new HttpRequest();
        request.setUrl(registerScoreUrl);
        request.request(body.toString(), new StringCallback() {
            @Override
            public void onResult(String s) {
                // The answer may come after the screen has closed, so the views are left alone in
                // that case.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A null answer is treated as a failed request.
                if (s == null) {
                    // Failed: the player may try again.
                    sendButton.setEnabled(true);
                    resultText.setText(R.string.score_frame_failed);
                } else {
                    // Any non-null answer is shown as the server sent it.
                    resultText.setText(s);
                }
            }
        });
    }

    /** Starts the activity named by the activityClass extra and closes this screen. */
    private void goBack() {
        if (activityClass != null) {
            Intent intent = new Intent();
            intent.setClassName(this, activityClass);
            // If the target activity is already in the task, the activities above it are cleared
            // and the existing instance gets the intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // The screen closes even when there is no activity to return to.
        finish();
    }

    private static void appendField(StringBuilder body, String key, String value) {
        // The first field gets no leading '&'.
        if (body.length() > 0) {
            body.append('&');
        }
        try {
            // Values are form-encoded, so "A B" becomes "A+B" and "&" becomes "%26".
            body.append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch only wraps the checked exception.
            throw new IllegalStateException(e);
        }
    }

    private static String hmacHex(String key, String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The key string is used as raw UTF-8 bytes.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] h = mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) {
                // Each byte becomes two lowercase hex digits, high nibble first, so -93 (0xA3)
                // gives "a3". The 32-byte digest becomes 64 characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            // Errors from a missing algorithm or a rejected key come out as an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
