package lib.android.applet.base.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import jp.ne.valrevex.util.andr_applet.game.Camera;

/**
 * The game's view. It runs the game loop on the main Looper at the set frame rate (clicks,
 * update, then a frame painted into an offscreen bitmap), scales the fixed game space into the
 * view, routes touches, and keeps the game's settings, sounds, language and server addresses.
 */
public abstract class GameScreen extends android.view.View {
    protected Activity activity;
    protected Context context;
    protected String appName;
    protected String packageGroup;
    protected Resources resourceSet;
    protected Strings strings;
    protected Camera camera;
    protected ObjectList<PointF> clickPoints = new ObjectList<PointF>();
    protected int frameCount;

    private final int drawWidth;
    private final int drawHeight;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Canvas scratch = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    private final Graphics graphics = new Graphics(scratch);
    private final ObjectList<Button> sprites = new ObjectList<Button>();
    private final SoundPlayer soundPlayer;
    private final BgmPlayer bgmPlayer = new BgmPlayer();
    private Settings settings;
    private SharedPreferences.Editor editor;
    private String[] supportedLangs = {"en"};
    private Bitmap frame;
    private int fps = 30;
    private boolean running;
    private boolean started;
    private boolean paused;
    private boolean drawMarginAfter = true;
    private int blinkCount;
    private float downX;
    private float downY;
    private String errorReport;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                step();
                handler.postDelayed(this, 1000 / fps);
            }
        }
    };

    public GameScreen(Activity activity, int width, int height) {
        super(activity);
        this.activity = activity;
        context = activity;
        drawWidth = width;
        drawHeight = height;
        soundPlayer = new SoundPlayer(activity);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Server address that the page and score addresses are built on. */
    public abstract String getServer();

    /** Sets up what the game needs before it starts (the game's shared objects). */
    public void initialize() {
    }

    /**
     * Builds the game: onCreate, resources, the saved or the device's language, then reset().
     */
    public void start() {
        onCreate();
        loadResources();
        onLoadResources();
        String lang = settings == null ? null : settings.getString("lang");
        if (lang == null) {
            Locale locale = Locale.getDefault();
            lang = locale.getLanguage().equals("zh") && locale.getCountry().equals("TW") ? "zh_TW"
                    : locale.getLanguage();
        }
        setLanguage(Arrays.asList(supportedLangs).contains(lang) ? lang : "en");
        reset();
    }

    /** Restarts the game from its beginning. */
    public void reset() {
        frameCount = 0;
        paused = false;
        clickPoints.clear();
    }

    public void restart() {
        reset();
    }

    /** Starts the game on the first call, then (re)starts the loop. */
    public void resume() {
        if (!started) {
            started = true;
            start();
        }
        if (!running) {
            running = true;
            handler.post(tick);
        }
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(tick);
        soundPlayer.stopAll();
    }

    public void dispose() {
        onStop();
        soundPlayer.release();
    }

    /** Called when the game stops for good; stops the loop. */
    public void onStop() {
        pause();
    }

    /** Leaves the game. */
    public void goBack() {
        activity.finish();
    }

    protected void onCreate() {
    }

    protected void loadResources() {
    }

    protected void onLoadResources() {
    }

    protected void layoutButtons() {
    }

    public void setRunFps(int fps) {
        this.fps = fps;
    }

    /**
     * Names the game: its settings are stored under "appId_" keys, and the sound switches are
     * restored from them.
     */
    public void setAppId(String appId) {
        appName = appId;
        String[] packageParts = context.getPackageName().split("\\.");
        packageGroup = packageParts[Math.max(0, packageParts.length - 2)];
        settings = new Settings(context.getSharedPreferences("settings", Context.MODE_PRIVATE), appId + "_");
        editor = settings.getPreferences().edit();
        soundPlayer.setEnabled(settings.getPreferences().getBoolean(settings.getPrefix() + "isSoundEnabled", true));
        bgmPlayer.setEnabled(settings.getPreferences().getBoolean(settings.getPrefix() + "isBgmEnabled", true));
    }

    /**
     * Switches the app's resources to the language (a code such as "ja" or "zh_TW") and stores it.
     */
    public void setLanguage(String lang) {
        android.content.res.Resources res = activity.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(lang.equals("zh_TW") ? new Locale("zh", "TW") : new Locale(lang));
        res.updateConfiguration(config, res.getDisplayMetrics());
        if (settings != null) {
            putSavedString("lang", lang);
            saveSettings();
        }
        resourceSet = new Resources(res);
        GameContext.setResourceSet(resourceSet);
    }

    public void setSupportedLangs(String[] langs) {
        supportedLangs = langs;
    }

    public String[] getSupportedLangs() {
        return supportedLangs;
    }

    private void step() {
        processClicks();
        if (!paused) {
            frameCount++;
            update();
        }
        render();
    }

    private void render() {
        int vw = getViewWidth();
        int vh = getViewHeight();
        if (frame == null || frame.getWidth() != vw || frame.getHeight() != vh) {
            frame = Bitmap.createBitmap(vw, vh, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(android.graphics.Color.BLACK);
        graphics.setCanvas(canvas);
        canvas.save();
        canvas.translate((float) getViewMarginX(), (float) getViewMarginY());
        canvas.scale((float) getViewScale(), (float) getViewScale());
        paintBackground(graphics, 0, 0, getBaseDrawWidth(), getBaseDrawHeight());
        paint(graphics);
        paintUi(graphics);
        canvas.restore();
        if (drawMarginAfter) {
            int mx = (int) getViewMarginX();
            int my = (int) getViewMarginY();
            android.graphics.Paint black = new android.graphics.Paint();
            black.setColor(android.graphics.Color.BLACK);
            canvas.drawRect(0, 0, mx, vh, black);
            canvas.drawRect(vw - mx, 0, vw, vh, black);
            canvas.drawRect(0, 0, vw, my, black);
            canvas.drawRect(0, vh - my, vw, vh, black);
        }
        graphics.setCanvas(scratch);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, 0, 0, null);
        }
    }

    protected void paint(Graphics g) {
    }

    protected void update() {
    }

    protected void paintBackground(Graphics g, int bx, int by, int vw, int vh) {
    }

    /** Paints the widgets added with addSprite over the game. */
    protected void paintUi(Graphics g) {
        for (int i = 0; i < sprites.size(); i++) {
            sprites.get(i).paint(g);
        }
    }

    protected void updateComponents() {
    }

    /** Toggles the pause state; games lay out their pause menu before calling it. */
    public void updatePauseMenu() {
        paused = !paused;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Handles the touch points queued since the last frame. */
    protected void processClicks() {
        clickPoints.clear();
    }

    public void addSprite(Button sprite) {
        if (sprites.indexOf(sprite) < 0) {
            sprites.add(sprite);
        }
    }

    public void removeSprite(Button sprite) {
        sprites.remove(sprite);
    }

    public boolean isBlinkOn() {
        return !paused || blinkCount / 30 % 2 == 0;
    }

    public void advanceBlink() {
        blinkCount++;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            onTouchDown(event);
            break;
        case MotionEvent.ACTION_MOVE:
            onTouchMove(event);
            break;
        case MotionEvent.ACTION_UP:
            if (Math.abs(event.getX() - downX) < 20 && Math.abs(event.getY() - downY) < 20) {
                onTap(event);
            }
            onTouchUp(event);
            break;
        default:
            break;
        }
        return true;
    }

    /** Queues the point for processClicks and presses the widgets under it. */
    public void onTouchDown(MotionEvent event) {
        clickPoints.add(new PointF(event.getX(), event.getY()));
        double gx = toGameX(event.getX(), null);
        double gy = toGameY(event.getY(), null);
        for (int i = sprites.size() - 1; i >= 0; i--) {
            if (sprites.get(i).contains(gx, gy)) {
                sprites.get(i).press();
            }
        }
    }

    public void onTouchUp(MotionEvent event) {
        for (int i = sprites.size() - 1; i >= 0; i--) {
            sprites.get(i).release();
        }
    }

    public boolean onTouchMove(MotionEvent event) {
        return true;
    }

    public boolean onTap(MotionEvent event) {
        return true;
    }

    public double toGameX(float x, Camera c) {
        double gx = (x - getViewMarginX()) / getViewScale();
        return c == null ? gx : gx + c.getOffsetX();
    }

    public double toGameY(float y, Camera c) {
        double gy = (y - getViewMarginY()) / getViewScale();
        return c == null ? gy : gy + c.getOffsetY();
    }

    public int getDrawWidth() {
        return drawWidth;
    }

    public int getDrawHeight() {
        return drawHeight;
    }

    /** Size of the space scaled into the view; games may enlarge it for a screen of their own. */
    public int getBaseDrawWidth() {
        return drawWidth;
    }

    public int getBaseDrawHeight() {
        return drawHeight;
    }

    public int getViewWidth() {
        return getWidth() > 0 ? getWidth() : drawWidth;
    }

    public int getViewHeight() {
        return getHeight() > 0 ? getHeight() : drawHeight;
    }

    public double getViewScale() {
        return Math.min(getViewWidth() / (double) getBaseDrawWidth(), getViewHeight() / (double) getBaseDrawHeight());
    }

    public double getViewMarginX() {
        return (getViewWidth() - getBaseDrawWidth() * getViewScale()) / 2;
    }

    public double getViewMarginY() {
        return (getViewHeight() - getBaseDrawHeight() * getViewScale()) / 2;
    }

    /** Whether the view outside the game space is blacked out after each frame. */
    public void setDrawMarginAfter(boolean drawMarginAfter) {
        this.drawMarginAfter = drawMarginAfter;
    }

    public Camera getViewCamera() {
        return camera;
    }

    /** The shared graphics; outside painting it draws on a scratch bitmap (for measuring). */
    public Graphics getSKMGraphics() {
        return graphics;
    }

    public Image createImage(int width, int height) {
        return new Image(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    public Graphics getImageGraphics(Image image) {
        return new Graphics(new Canvas(image.getBitmap()));
    }

    /** Ends drawing into the image; the graphics can no longer be used. */
    public void releaseImageGraphics(Graphics g, Image image) {
        g.setCanvas(null);
    }

    public void showAlert(String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public Settings getSettings() {
        return settings;
    }

    public void setIntSetting(String key, int value) {
        editor.putInt(settings.getPrefix() + key, value);
    }

    public int getIntSetting(String key, int def) {
        return settings.getPreferences().getInt(settings.getPrefix() + key, def);
    }

    public void setBooleanSetting(String key, boolean value) {
        editor.putBoolean(settings.getPrefix() + key, value);
    }

    public void setLongSetting(String key, long value) {
        editor.putLong(settings.getPrefix() + key, value);
    }

    public long getLongSetting(String key, long def) {
        return settings.getPreferences().getLong(settings.getPrefix() + key, def);
    }

    public void putSavedString(String key, String value) {
        editor.putString(settings.getPrefix() + key, value);
    }

    public String getSavedString(String key, String def) {
        return settings == null ? def : settings.getPreferences().getString(settings.getPrefix() + key, def);
    }

    /** Marks the key for removal at the next saveSettings(). */
    public void removeSetting(String key) {
        editor.remove(settings.getPrefix() + key);
    }

    /** Writes the changes made since the last call. */
    public void saveSettings() {
        editor.commit();
    }

    public SoundPlayer getSoundPlayer() {
        return soundPlayer;
    }

    public BgmPlayer getBgmPlayer() {
        return bgmPlayer;
    }

    public void playSound(String key) {
        soundPlayer.play(key);
    }

    public void stopAllSounds() {
        soundPlayer.stopAll();
    }

    public String getRankingUrl() {
        return getServer() + "/soft/game/" + appName + "/ranking.html";
    }

    public String getRegisterScoreUrl() {
        return getServer() + "/soft/game/" + appName + "/register_score.php";
    }

    public String getFaqUrl() {
        return getServer() + "/soft/game/common/faq.html";
    }

    public String getGameListUrl() {
        return getServer() + "/soft/game/index.html";
    }

    public String getTranslationUrl() {
        return getServer() + "/soft/game/common/translation.html";
    }

    public String getPrivacyPolicyUrl() {
        return getServer() + "/soft/game/common/privacy_policy.html";
    }

    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Logs the exception and keeps it for the error report. */
    public void reportException(Exception e) {
        Log.e("GameScreen", "error", e);
        StringWriter text = new StringWriter();
        e.printStackTrace(new PrintWriter(text));
        errorReport = (errorReport == null ? "" : errorReport + "\n") + text;
    }

    public boolean hasErrorReport() {
        return errorReport != null;
    }

    /** Sends the kept error report to the server; it is dropped once the server took it. */
    public void sendErrorReport() {
        final String report = errorReport;
        HttpRequest request = new HttpRequest();
        request.setUrl(getServer() + "/soft/game/common/error_report.php");
        request.request("app=" + appName + "&report=" + URLEncoder.encode(report, StandardCharsets.UTF_8),
                new StringCallback() {
                    @Override
                    public void onResult(String s) {
                        if (s != null && report.equals(errorReport)) {
                            errorReport = null;
                        }
                    }
                });
    }
}
