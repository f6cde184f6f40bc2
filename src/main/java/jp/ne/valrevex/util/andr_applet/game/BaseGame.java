/*
 * Base game screen that turns the frame loop into numbered phases: 0 opening, 1 prologue, 2 game,
 * 3 game over, 4 ending, 5 stage clear, anything else "other". update() first applies a phase or
 * sub-phase change queued with setNextPhase or setNextSubPhase, then runs that phase's update
 * hook, effects, screen shake and sub-screens; paint() draws nothing while a change is still
 * queued. In the game phase the player container collides with object lists that are updated every
 * frame, and touch input sets the direction flags, the pause button and the event manager.
 * Subclasses override the empty paint and update hooks.
 */
package jp.ne.valrevex.util.andr_applet.game;

import android.app.Activity;
import android.graphics.PointF;
import android.view.MotionEvent;

import jp.ne.valrevex.util.andr_applet.game.event.EventManager;

import lib.android.applet.base.core.BuildInfo;
import lib.android.applet.base.core.Button;
import lib.android.applet.base.core.Clock;
import lib.android.applet.base.core.ClickListener;
import lib.android.applet.base.core.GameContext;
import lib.android.applet.base.core.GameScreen;
import lib.android.applet.base.core.Graphics;
import lib.android.applet.base.core.HttpRequest;
import lib.android.applet.base.core.Icons;
import lib.android.applet.base.core.Image;
import lib.android.applet.base.core.ImageIds;
import lib.android.applet.base.core.ObjectList;
import lib.android.applet.base.core.Resources;
import lib.android.applet.base.core.Settings;
import lib.android.applet.base.core.SpriteBatch;
import lib.android.applet.base.core.StringCallback;
import lib.android.applet.base.core.SubScreen;

import java.util.Locale;

import org.json.JSONObject;

public class BaseGame extends GameScreen {
	protected Resources resources;
	protected Resources currentResources;

	/** *******************************************************************************
	 * フレームワーク用変数・メソッド
	 * ******************************************************************************
	 */
	protected int nextPhase;
	/**
	 * Queued sub-phase, applied at the next update(); -9999 means none is queued, the same
	 * sentinel nextPhase uses. Both fields start at 0 until reset() sets them, so the first
	 * update() applies phase 0.
	 */
	protected int nextSubPhase;
	/**
	 * Current phase number; it selects both the update hook and the paint hook and is changed only
	 * through setPhase.
	 */
	protected int phase;
	protected int stage;
	protected int maxStage;
	/**
	 * Screen-shake offset applied with g.translate around the whole frame in paint(); shakeTimer
	 * is the amplitude and shakeDuration counts down the remaining steps, where a negative value
	 * means no limit.
	 */
	private int shakeX;
	private int shakeY;
	private int shakeTimer;
	private boolean shaking;
	private int shakeType;
	private int shakeDuration;
	/**
	 * When true, paintWorld draws the objects list after mine so they appear on top of it;
	 * otherwise mine is drawn over them.
	 */
	protected boolean paintEnemiesAfterMine;

	/**
	 * オープニングが終わった後のフェーズ。 通常はプロローグに飛ばす。
	 */
	protected int phaseAfterOpening = 1;
	/**
	 * Direction flags rebuilt from the direction pad on tap and touch down, and cleared on touch
	 * up, reset and pad visibility changes.
	 */
	protected boolean upPressed;
	protected boolean downPressed;
	protected boolean leftPressed;
	protected boolean rightPressed;
	protected ToggleSprite pauseButton;
	protected BaseSprite backButton;
	protected DirectionPad directionPad;
	protected EventManager eventManager = new EventManager();
	/**
	 * Player container; updateGame tests it for collisions against every entry of objects and
	 * their children.
	 */
	protected ContainerEntity mine = new ContainerEntity(0.0, 0.0, 4096);
	protected GameLayer map = new GameLayer();
	/**
	 * Fixed 20 slots; null slots are skipped when painting and updating, and clearSubScreens
	 * empties every slot on each setPhase.
	 */
	protected SubScreen subScreens[] = new SubScreen[20];
	protected SpriteBatch spriteBatch;
	protected ObjectList<GameEntity> objects = new ObjectList<GameEntity>(); 
	protected ObjectList<GameEntity> backObjects = new ObjectList<GameEntity>(); 
	protected ObjectList<GameEntity> frontObjects = new ObjectList<GameEntity>();
	protected ObjectList<Effect> effects = new ObjectList<Effect>();
	protected ObjectList<Effect> overlayEffects = new ObjectList<Effect>();
	protected ObjectList<Button> buttons = new ObjectList<Button>();
	/**
	 * Starts from the build flag; when false, updatePauseMenu leaves button layout alone and
	 * setPhase keeps the pause button hidden.
	 */
	protected boolean usePauseButton = !BuildInfo.isPauseButtonHidden();
	protected String server = "https://server.example";

	public BaseGame(Activity activity, int width, int height) {
		super(activity, width, height);
	}

	/**
	 * ボタン追加 (既に登録済みなら一旦外してから追加)
	 */
	protected void addButton(Button button) {
		// Removing first keeps each button listed once and moves an existing one to the end, which
		// is the rightmost slot in the pause-menu layout.
		removeButton(button);
		buttons.add(button);
	}

	protected boolean removeButton(Button button) {
		return buttons.remove(button) != null;
	}

	@Override
	public void initialize() {
		spriteBatch = new SpriteBatch();
		// The game context is rebuilt here and again in resume(), so objects that read GameContext
		// see this game's batch, sounds and settings after the activity comes back.
		setupGameContext();
	}

	/**
	 * ゲームで使う情報を GameContext にセット*
	 */
	protected void setupGameContext() {
		GameContext.setSoundPlayer(getSoundPlayer());
		GameContext.setResourceSet(resourceSet);
		GameContext.setSpriteBatch(spriteBatch);
		
		// A separate sub batch is created on every call, so each resume replaces the previous one.
		GameContext.setSubSpriteBatch(new SpriteBatch());
		GameContext.setGame(this);
		GameContext.setEventManager(eventManager);
		GameContext.setGraphics(getSKMGraphics());
		GameContext.setSettings(getSettings());
	}

	@Override
	public void resume() {
		setupGameContext();
		super.resume();
	}

	/**
	 * サブフェーズセット
	 */
	public void setSubPhase(int sub) {
		// No sub-phase value is stored; the hook gets the number and the frame counter restarts
		// from 0.
		onSubPhaseChanged(sub);
		frameCount = 0;
	}

	protected void onSubPhaseChanged(int sub) {
		
	}


	/**
	 * シリーズ番号のセット
	 */
	public void setSeries(int series) {
		setIntSetting("series", series);
		saveSettings();
	}
	public int getSeries() {
		// Defaults to series 1 when nothing was saved.
		return getIntSetting("series", 1);
	}

	@Override
	public void setAppId(String aAppId) {
		super.setAppId(aAppId);
		// Settings are re-published because super.setAppId may change which settings object
		// getSettings returns.
		GameContext.setSettings(getSettings());
		int size = 150;
		// The 150-pixel pad sits 10 pixels from the left and bottom edges; with a draw height of
		// 800 its top is at 800 - 10 - 150 = 640. It is created only here, and paintUi and the
		// touch handlers use it without a null check.
		directionPad = new DirectionPad(10, getDrawHeight() - 10 - size, size);
		directionPad.setVisible(false);
		if (Locale.getDefault().getLanguage().equals("ja")) {
			setBooleanSetting("jkc", true);
			saveSettings();
		}
	}
	
	protected void paintCameraBegin(Graphics g, Camera c) {
	
	}
	
	/**
	 * 設定言語をセット
	 */
	@Override
	public void setLanguage(String lang) {
		super.setLanguage(lang);
		if (lang.equals("ja")) {
			setBooleanSetting("jkc", true);
			saveSettings();
		}
		// The back button is rebuilt with an image from the current language's resources; the old
		// one is removed from both the sprites and the button list first so it is not registered
		// twice.
		currentResources = GameContext.getResources();
		if (backButton != null) {
			removeSprite(backButton);
			buttons.remove(backButton);
		}
		backButton = new BaseSprite(currentResources.getImage(ImageIds.BACK), 0, 0);
		backButton.setListener(new ClickListener() {
			@Override
			public void onClick() {
				goBack();
			}
		});
		backButton.setVisible(false);
		addSprite(backButton);
		// Inserted at index 0 so the pause-menu layout places it first, directly right of the
		// pause button.
		buttons.insert(0, backButton);
	}

	@Override
	protected void paintUi(Graphics g) {
		super.paintUi(g);
		directionPad.paint(g);
	}

	/* 
	 * バックグラウンドオブジェクト追加
	 */
	public boolean addBackObject(GameEntity e) {
		backObjects.add(e);
		return true;
	}

	@Override
	protected void paintBackground(Graphics g, int bx, int by, int vw, int vh) {
		
		// The tile layer is drawn only in the game, game-over and stage-clear phases.
		switch (phase) {
			case 2:
			case 3:
			case 5:
				map.drawLayer(g, bx, by, vw, vh);
				break;
			default:
				break;
		}
		
	}

	@Override
	protected void paint(Graphics g) {
		if (nextPhase != -9999) {
			// 次のフェーズへの切り替えが済むまで描画しない
			return;
		}
		g.save();

		// Shake offset shifts everything painted until g.restore(), including overlays and
		// sub-screens.
		g.translate(shakeX, shakeY);
		// A running event replaces all world and phase painting for that frame.
		if (eventManager.isRunning()) {
			paintEvent(g);
		} else {
			// Phase 0 (opening) paints no world, only its own hook.
			if (phase != 0) {
				paintWorld(g);
			}
			switch (phase) {
			case 0:
				paintOpening(g);
				break;
			case 1:
				paintPrologue(g);
				break;
			case 2:
				paintGame(g);
				break;
			case 3:
				paintGameOver(g);
				break;
			case 4:
				paintEnding(g);
				break;
			case 5:
				paintStageClear(g);
				break;
			default:
				paintOtherPhase(g);
			}
			paintAfterPhase(g);
			paintBeforeOverlay(g);
			paintOverlayEffects(g);
			paintSubScreens(g);
		}
		g.restore();
	}

	protected void paintSubScreens(Graphics g) {
		int len = subScreens.length;
		for (int i = 0; i < len; i++) {
			if (subScreens[i] != null) {
				subScreens[i].paint(g);
			}
		}
	}

	protected void updateSubScreens() {
		int len = subScreens.length;
		for (int i = 0; i < len; i++) {
			if (subScreens[i] != null) {
				subScreens[i].update();
			}
		}
	}

	protected void paintAfterPhase(Graphics g) {

	}
	
	protected void paintWorld(Graphics g) {
		// The behind layer is drawn before the camera hooks, so it is not affected by what
		// paintCameraBegin applies; the overlay, objects, effects and HUD are drawn inside the
		// saved camera state.
		map.drawBehind(g, frameCount);
		Camera c = getViewCamera();
		if (c != null) {
			g.save();
			paintCameraBegin(g, c);
		}
		map.drawOverlay(g, frameCount);
		paintBackObjects(g);
		if (!paintEnemiesAfterMine) {
			paintObjects(g);
		}
		mine.render(g);
		if (paintEnemiesAfterMine) {
			paintObjects(g);
		}
		paintFrontObjects(g);
		paintEffects(g);
		map.drawHud(g, frameCount);
		if (c != null) {
			paintCameraEnd(g, c);
			g.restore();
		}
	}

	protected void paintCameraEnd(Graphics g, Camera c) {
		
	}

	protected void paintOtherPhase(Graphics g) {
		
	}

	protected void paintBeforeOverlay(Graphics g) {
	
	}

	protected void paintStageClear(Graphics g) {
		
	}

	protected void paintGameOver(Graphics g) {
		
	}

	protected void paintGame(Graphics g) {
		
	}

	protected void paintEnding(Graphics g) {
		
	}

	protected void paintOverlayEffects(Graphics g) {
		int len = overlayEffects.size();
		// Painted from the last entry to the first, the same order used for the other lists; null
		// entries are skipped.
		for (int i = len - 1; i >= 0; i--) {
			Effect effect = overlayEffects.get(i);
			if (effect == null) {
				continue;
			}
			effect.paint(g);
		}
	}

	protected void paintOpening(Graphics g) {
		
	}

	protected void paintPrologue(Graphics g) {
	}

	/**
	 * ステージ数のセット
	 */
	public void setStage(int stage) {
		this.stage = stage;
	}

	public int getStage() {
		return stage;
	}

	public void setMaxStage(int maxStage) {
		this.maxStage = maxStage;
	}

	public int getMaxStage() {
		return maxStage;
	}

	/**
	 * フェーズセット
	 */
	public void setPhase(int phase) {
		// Order matters: the frame counter, events and sub-screens are cleared and the pause
		// button is refreshed before onPhaseChanged runs, and this.phase is still the old value
		// during that hook.
		frameCount = 0;
		eventManager.clear();
		clearSubScreens();
		if (pauseButton != null) {
			// Shown only when the pause button is enabled and the new phase allows it (by default
			// only phase 2).
			pauseButton.setVisible(usePauseButton && isPauseButtonPhase(phase));
			// Reset to its normal image on every phase change.
			pauseButton.useNormalImage();
		}
		onPhaseChanged(phase);
		this.phase = phase;
	}

	protected void onPhaseChanged(int newPhase) {
		
	}

	protected boolean isPauseButtonPhase(int phase) {
		return phase == 2;
	}
	
	/**
	 * 次回使用のフェーズセット
	 */
	public void setNextPhase(int phase) {
		nextPhase = phase;
	}

	/**
	 * 次回使用のサブフェーズセット
	 */
	public void setNextSubPhase(int subPhase) {
		nextSubPhase = subPhase;
	}

	@Override
	protected void update() {
		// Queued changes are applied at the start of a frame, and the sentinel is restored so
		// paint() may draw again.
		if (nextPhase != -9999) {
			setPhase(nextPhase);
			nextPhase = -9999;
		}
		if (nextSubPhase != -9999) {
			setSubPhase(nextSubPhase);
			nextSubPhase = -9999;
		}
		switch (phase) {
		case 0:
			updateOpening();
			break;
		case 1:
			updatePrologue();
			break;
		case 2:
			updateGame();
			break;
		case 3:
			updateGameOver();
			break;
		case 4:
			updateEnding();
			break;
		case 5:
			updateStageClear();
			break;
		default:
			updateOtherPhase();
		}
		updateEffects();

		updateOverlayEffects();

		updateAfterEffects();
		updateComponents();
		// Types 0 to 2 lose 1 of amplitude every second frame: type 0 with timer 15 gives shakeX
		// -14, then 13, then -12, and stops after 15 steps (30 frames). Types 3 to 5 keep the
		// amplitude and end only through shakeDuration or setScreenShake(false).
		if (shaking) {
			if (frameCount % 2 == 0) {
				switch (shakeType) {
				case 0: // 横振動
				case 1: // 上下振動
				case 2: // 8方向をだんだん減らして振動
					shakeTimer--;
					break;
				}
				if (shakeTimer == 0) {
					setScreenShake(false);
					} else {
					switch (shakeType) {
					case 0:
						if (shakeX < 0) {
							shakeX = shakeTimer;
						} else {
							shakeX = -shakeTimer;
						}
						break;
					case 1:
						if (shakeY < 0) {
							shakeY = shakeTimer;
						} else {
							shakeY = -shakeTimer;
						}
						break;
					case 2:
					case 5:
						final double[][] v = {
							{0.7, -0.7}, {1, 0}, {-0.7, 0.7}, {0, -1},
							{0.7, 0.7}, {-1, 0}, {0, 1}, {-0.7, -0.7}
						};
						// This branch runs only on even frames, so index is 0, 2, 4 or 6; with
						// timer 10 and index 0 the offset is (int)(0.7*10)=7 for x and -7 for y.
						int index = frameCount % 8;
						shakeX = (int)(v[index][0] * shakeTimer);
						shakeY = (int)(v[index][1] * shakeTimer);
						break;
					case 3:
						if (shakeX < 0) {
							shakeX = shakeTimer;
						} else {
							shakeX = -shakeTimer;
						}
						break;
					case 4:
						if (shakeY < 0) {
							shakeY = shakeTimer;
						} else {
							shakeY = -shakeTimer;
						}
						break;
					}
				}
				// Duration counts shake steps, not frames: a duration of 5 ends after 5 even
				// frames. A negative duration never reaches 0.
				if (shakeDuration > 0) {
					shakeDuration--;
					if (shakeDuration == 0) {
						setScreenShake(false);
					}
				}
			}
		}
		updateSubScreens();
	}
	
	protected boolean isExcludedSettingKey(String aKey){
		return false;
	}
	
	/**
	 * セッティングデータ文字列を取得する
	 */
	public String getAllSettingDataString() {
		// The app-name prefix is removed only for the exclusion test; the JSON still uses the full
		// stored key. With app name "foo", "foo_password" is skipped and "foo_score" is written as
		// "foo_score".
		String settingPrefix = appName +"_";
		Settings settings = getSettings();
		if (settings == null) {
			return "";
		}
		// Returns "" when there are no settings; otherwise a JSON object of every non-excluded
		// setting.
		String[] keys = settings.getKeys(null);
		
		JSONObject object = new JSONObject();
		for (int i = 0; i < keys.length; ++i) {
			
			String key = keys[i];
			if (key.startsWith(settingPrefix)) {
					key = key.substring(settingPrefix.length());
				}
			if(key.equals("user_id")
				|| key.equals("password")
				|| key.startsWith("twitter_access_")
				|| key.equals("jkc")
				|| key.equals("p_ck")
				|| key.equals("run_count")
				|| isExcludedSettingKey(key)) {
				continue;
			}
			try {
				// A failing put is reported together with its key and value, and the key is left
				// out of the result.
				object.put(keys[i], settings.get(keys[i]));
			} catch (Exception e) {
				reportException(e);
				try {
					Exception ex = new Exception("key = " + keys[i]);
					reportException(ex);
				} catch (Exception e2) {
				}
				try {
					Exception ex = new Exception("value = " +settings.get(keys[i]));
					reportException(ex);
				} catch (Exception e2) {
				}
			}
		}
		return object.toString();
	}
	
	protected void updateEffects() {
		int len = effects.size();
		// Walking from the end lets finished effects be removed without shifting entries that have
		// not been visited yet; unlike painting, null entries are not skipped here.
		for (int i = len - 1; i >= 0; i--) {
			Effect effect = effects.get(i);
			effect.update();
			if (effect.isFinished()) {
				effects.remove(effect);
			}
		}
	}

	/**
	 * ゲーム本体処理*
	 */
	protected void updateGame() {
		map.onViewChanged(stage, frameCount);
		// Every entity is updated against the same target list taken from the map for this frame.
		ObjectList<Actor> targets = map.getObjects();
		mine.update(targets);
		
		int len = objects.size();
		for (int i = len - 1; i >= 0; i--) {
			GameEntity entity = objects.get(i);
			if (entity == null) {
				// null 以外の場合のみ処理する
				continue;
			}
			entity.update(targets);
			
			if (entity instanceof ContainerEntity) {
				ContainerEntity container = (ContainerEntity) entity;
				// Children of a container entity are tested against the player in reverse order,
				// skipping nulls.
				for (int n = container.children.size() - 1; n >= 0; n--) {
					GameEntity child = container.children.get(n);
					if (child != null && mine.canCollide(child)) {
						mine.collideWith(child);
					}
				}
			}
			if (mine instanceof ContainerEntity) {
				for (int n = mine.children.size() - 1; n >= 0; n--) {
					GameEntity child = mine.children.get(n);
					if (child != null && entity.canCollide(child)) {
						entity.collideWith(child);
					}
				}
			}
			
			if (entity.isFinished()) {
				// The entity's position is taken again before removal, so the loop's decrement
				// continues with the entry just before it, even if its own update moved it.
				entity.finalize();
				i = objects.indexOf(entity);
				objects.remove(entity);
			} else {
				if (entity.canCollide(mine)) {
					entity.collideWith(mine);
				}
				// If an update added or removed objects, the current entity's index and the length
				// are taken again so the countdown continues from its new position; with len 5, i
				// = 4 and one object added, len becomes 6 and i the entity's new index.
				int newlen = objects.size();
				if (len != newlen) {
					i = objects.indexOf(entity);
					len = newlen;
				}
			}
		}
		// Back and front objects are updated the same way but have no collision tests and are not
		// finalized when removed.
		len = backObjects.size();
		for (int i = len - 1; i >= 0; i--) {
			GameEntity entity = backObjects.get(i);
			if (entity == null) {
				// null 以外の場合のみ処理する
				continue;
			}
			entity.update(targets);
			if (entity.isFinished()) {
				i = backObjects.indexOf(entity);
				backObjects.remove(entity);
			} else {
				int newlen = backObjects.size();
				if (len != newlen) {
					i = backObjects.indexOf(entity);
					len = newlen;
				}
			}
		}
		len = frontObjects.size();
		for (int i = len - 1; i >= 0; i--) {
			GameEntity entity = frontObjects.get(i);
			if (entity == null) {
				// null 以外の場合のみ処理する
				continue;
			}
			entity.update(targets);
			if (entity.isFinished()) {
				i = frontObjects.indexOf(entity);
				frontObjects.remove(entity);
			} else {
				int newlen = frontObjects.size();
				if (len != newlen) {
					i = frontObjects.indexOf(entity);
					len = newlen;
				}
			}
		}
	}
	
	protected void updateAfterEffects() {
		
	}
	
	protected void updateOverlayEffects() {

		int len = overlayEffects.size();
		for (int i = len - 1; i >= 0; i--) {
			Effect effect = overlayEffects.get(i);
			effect.update();
			if (effect.isFinished()) {
				overlayEffects.remove(effect);
			}
		}
	}

	protected void updateEnding() {
		 
	}

	protected void updateGameOver() {
		
	}
	
	protected void updateOtherPhase() {
	 
	}

	protected void updateStageClear() {
		 
	}

	protected void updatePrologue() {
		// Once the running event finishes, play moves straight to phase 2; if no event is running,
		// the prologue never ends on its own.
		if (eventManager.isRunning()) {
			eventManager.update();
			if (eventManager.isFinished()) {
				eventManager.finish();
				setPhase(2);
			}
		}
	}

	protected void updateOpening() {
		if (eventManager.isRunning()) {
			eventManager.update();
			if (eventManager.isFinished()) {
				eventManager.finish();
				// Defaults to phase 1 (prologue) unless setPhaseAfterOpening changed it.
				setPhase(phaseAfterOpening);
			}
		}
	}

	/**
	 * マップをゲット*
	 */
	public GameLayer getMap() {
		return map;
	}

	public GameEntity getMine() {
		return mine;
	}

	public EventManager getEventManager() {
		return eventManager;
	}

	/**
	 * Screen edges in world coordinates: the camera offset plus the draw size, or the plain draw
	 * size without a camera; offset 100 and width 480 give left 100 and right 580.
	 */
	public double getScreenLeftX() {
		Camera c = camera;
		if (c != null) {
			return c.getOffsetX();
		}
		return 0.0;
	}

	public double getScreenRightX() {
		Camera c = camera;
		if (c != null) {
			return c.getOffsetX() + getDrawWidth();
		}
		return getDrawWidth();
	}

	public double getScreenTopY() {
		Camera c = camera;
		if (c != null) {
			return c.getOffsetY();
		}
		return 0.0;
	}

	public double getScreenBottomY() {
		Camera c = camera;
		if (c != null) {
			return c.getOffsetY() + getDrawHeight();
		}
		return getDrawHeight();
	}

	public final void setScreenShake(boolean isShaking) {
		// true starts a type 0 horizontal shake with no time limit and amplitude 15; false zeroes
		// the offsets, counters and amplitude and resets the type to 0.
		startScreenShake(isShaking, 0, -1, 15);
	}
	
	/**
	 * スクリーンスクリーンシェイク開始
	 * @param isShaking 動かすならtrue、動かないならfalse
	 * @param type 動かす方向(0..横、1..上下、2..全方向、3〜5..それぞれ幅を減らさずに振動)
	 * @param duration 動きをおさめるまでの回数(負なら無制限)
	 * @param timer 振動の幅
	 */
	public final void startScreenShake(boolean isShaking, int type, int duration, int timer) {
		if (!isShaking) {
			shakeX = 0;
			shakeY = 0;
			shakeDuration = 0;
			shakeTimer = 0;
		} else {
			shakeDuration = duration;
			shakeTimer = timer;
		}
		shaking = isShaking;
		shakeType = type;
	}

	protected void paintEvent(Graphics g) {
		eventManager.paint(g);
	}

	/**
	 * スペシャルイベントが終わった*
	 */
	public void setSpecialOpeningDone(boolean isDone) {
	
	}
	
	/**
	 * 次回使用のフェーズセット
	 */
	@Deprecated
	public void setTriggerToNextPhase(int phase) {
		nextPhase = phase;
	}

	@Override
	public void updatePauseMenu() {
		if (usePauseButton) {
			// While paused, every registered button is hidden.
			if (isPaused()) {
				int size = buttons.size();
				for (int i = size - 1; i >= 0; --i) {
					Button button = buttons.get(i);
					button.setVisible(false);
				}
			} else if (buttons.size() != 0) {
				// Buttons are laid out left to right from 20 pixels past the pause button, 20
				// pixels apart, their centers half a height plus 5 below the top: with a 40-pixel
				// pause button and a 50x30 button, the center is (85, 20) and the next button
				// starts at x = 130.
				int x = pauseButton.getWidth() + 20;
				int size = buttons.size();
				for (int i = 0; i < size; ++i) {
					Button button = buttons.get(i);
					int buttonWidth = button.getWidth();
					int y = button.getHeight() / 2 + 5;
					button.setCenter(x + buttonWidth / 2, y);
					button.setVisible(true);
					x += buttonWidth + 20;
				}
			}
		}
		super.updatePauseMenu();
	}


	protected void setUsePauseButton(boolean aUsePauseButton) {
		usePauseButton = aUsePauseButton;
	}

	@Override
	protected void processClicks() {
		if (clickPoints.size() != 0) {
			try {
				boolean clicked = false;
				// Click points are read newest first; the pause button takes priority, and the
				// loop stops at the first hit.
				for (int i = clickPoints.size() - 1; i >= 0 && !clicked; i--) {
					PointF point = clickPoints.get(i);
					double gx = toGameX(point.x, null);
					double gy = toGameY(point.y, null);
					if (pauseButton.contains(gx, gy)) {
						pauseButton.click();
						break;
					}
					// Buttons are tested from the end of the list, so the last added wins where
					// buttons overlap.
					for (int n = buttons.size() - 1; n >= 0; n--) {
						if (buttons.get(n) instanceof Button) {
							Button button = buttons.get(n);
							if (button.contains(gx, gy, false)) {
								button.click();
								updatePauseMenu();
								clicked = true;
								break;
							}
						}
					}
				}
			} catch (Exception e) {
			}
			// Any exception from a click is discarded, and the queued points are cleared
			// afterwards in every case.
			clickPoints.clear();
		}
	}

	@Override
	public void start() {
		super.start();
		shakeY = 0;
		shakeX = 0;
		shakeTimer = 0;
		shakeDuration = 0;
		shaking = false;
		// The pause button is recreated on each start, placed 5 pixels from the top-left corner
		// (center (25, 25) for a 40x40 image) and kept hidden until setPhase shows it.
		pauseButton = getNewPauseButton();
		pauseButton.setListener(new ClickListener() {
			@Override
			public void onClick() {
				updatePauseMenu();
			}
		});
		// ポーズボタン位置セット
		pauseButton.setCenter(5 + pauseButton.getWidth()
			/ 2, 5 + pauseButton.getHeight() / 2);
		pauseButton.setVisible(false);
		addSprite(pauseButton);
		// Counts starts in the run_count setting, which getAllSettingDataString leaves out.
		setIntSetting("run_count", getIntSetting("run_count",0)+1);
		saveSettings();
		long lastTime = getLongSetting("p_ck",0L);
		// The time stored in p_ck by reset() is compared with now; once more than a random 2 to 4
		// days have passed (2 days = 172,800,000 ms), phase -10000 is set.
		if(lastTime!=0L) {
			Clock curr = new Clock();
			// 記録時刻から2〜4日経過していたらフェーズ -10000 へ
			if(GameContext.getSpriteBatch().randomInt(2, 4)*24*60*60*1000 < curr.now()-lastTime){
				setPhase(-10000);
			}
		}
	}
	
	protected ToggleSprite getNewPauseButton() {
		return new ToggleSprite(	new Image(Icons.PAUSE),
				    new Image(Icons.RESUME));
	}

	protected boolean handleTap(double gx, double gy) {

		// While paused, taps are consumed without effect.
		if(isPaused()) {
			return true;
		}
		
		// Direction flags follow every tap, even when an event then handles it.
		updateDirectionPressed(gx, gy);
		
		if (eventManager.isRunning()) {
			if (eventManager.onTap(gx, gy)) {
				return true;
			}
			return false;
		} 
		return false;
	}

	@Override
	public boolean onTouchMove(MotionEvent event) {
		boolean ret = super.onTouchMove(event);
		int count = event.getPointerCount();
		double x[] = new double[count];
		double y[] = new double[count];
		for (int i = 0; i < count; ++i) {
			x[i] = toGameX(event.getX(i), null);
			y[i] = toGameY(event.getY(i), null);
		}
		// All pointers are converted to game coordinates and passed with action 0; the base
		// handler ignores them.
		handlePointers(x, y, 0);
		return ret;
	}

	@Override
	public boolean onTap(MotionEvent event) {
		super.onTap(event);
		double gx = toGameX(event.getX(), null);
		double gy = toGameY(event.getY(), null);
		return handleTap(gx, gy);
	}
	
	protected boolean handlePointers(double[] newX, double[] newY, int action) {
		return false;
	}
	protected boolean handleTouchDown(double gx, double gy, int id) {
		if(isPaused()) {
			return true;
		}
		
		if (directionPad.hitTest(gx, gy)) {
			upPressed = false;
			downPressed = false;
			leftPressed = false;
			rightPressed = false;
			// 1:上 2:右 4:下 8:左
			int direction = directionPad.getDirection();
			if ((direction & 1) != 0) {
				upPressed = true;
			}
			if ((direction & 4) != 0) {
				downPressed = true;
			}
			if ((direction & 8) != 0) {
				leftPressed = true;
			}
			if ((direction & 2) != 0) {
				rightPressed = true;
			}
		}
		if (pauseButton.contains(gx, gy)) {
			pauseButton.click();
			// Queued click points are dropped so processClicks does not click the pause button a
			// second time for the same touch.
			clickPoints.clear();
			return true;
		}
		
		
		if (eventManager.isRunning()) {
			if (eventManager.onTouchDown(gx, gy, id)) {
				return true;
			}
		} 
		
		return false;
	}
	
	protected void updateDirectionPressed(double gx, double gy){
		upPressed = false;
		downPressed = false;
		leftPressed = false;
		rightPressed = false;
		if (directionPad.isVisible()) {
			// 1:上 2:右 4:下 8:左
			int direction = directionPad.getDirectionAt(gx, gy);
			if ((direction & 1) != 0) {
				upPressed = true;
			}
			if ((direction & 4) != 0) {
				downPressed = true;
			}
			if ((direction & 8) != 0) {
				leftPressed = true;
			}
			if ((direction & 2) != 0) {
				rightPressed = true;
			}
		}
	}

	@Override
	public void onTouchDown(MotionEvent event) {
		super.onTouchDown(event);
		double gx = toGameX(event.getX(), null);
		double gy = toGameY(event.getY(), null);
		handleTouchDown(gx, gy, 0);

	}

	@Override
	public void onTouchUp(MotionEvent event) {
		super.onTouchUp(event);
		double gx = toGameX(event.getX(), null);
		double gy = toGameY(event.getY(), null);
		handleTouchUp(gx, gy, 0);
	}

	/**
	 * Lifting a finger clears every direction flag and the pad's pressed state before the event
	 * manager sees the touch.
	 */
	protected boolean handleTouchUp(double gx, double gy, int id) {
		if(isPaused()) {
			return true;
		}
		
		upPressed = false;
		downPressed = false;
		leftPressed = false;
		rightPressed = false;
		directionPad.setPressed(false);
		
		if (eventManager.isRunning()) {
			if (eventManager.onTouchUp(gx, gy, id)) {
				return true;
			}
		} 
		return false;
	}
	
	/**
	 * オブジェクトベクターの後処理
	 */
	@Override
	public void dispose() {
		// Each list is walked from the end and each non-null entry is finalized before the list is
		// cleared; the map is finalized before the superclass disposes the screen.
		int len = objects.size();
		for (int i = len - 1; i >= 0; i--) {
			GameEntity entity = objects.get(i);
			if (entity != null) {
				entity.finalize();
			}
		}
		objects.clear();
		len = backObjects.size();
		for (int i = len - 1; i >= 0; i--) {
			GameEntity entity = backObjects.get(i);
			if (entity != null) {
				entity.finalize();
			}
		}
		backObjects.clear();
		len = frontObjects.size();
		for (int i = len - 1; i >= 0; i--) {
			GameEntity entity = frontObjects.get(i);
			if (entity != null) {
				entity.finalize();
			}
		}
		frontObjects.clear();
		clearSubScreens();
		map.finalize();
		super.dispose();
	}

	@Override
	public void reset() {
		upPressed = false;
		downPressed = false;
		leftPressed = false;
		rightPressed = false;
		shaking = false;
		shakeX = 0;
		shakeY = 0;
		// The -9999 sentinels mean no phase change is queued, so paint() draws again after a
		// reset.
		nextPhase = -9999;
		nextSubPhase = -9999;
		eventManager.clear();
		mine.clearChildren();
		clearSubScreens();
		clearObjects();
		clearBackObjects();
		clearFrontObjects();
		clearEffects();
		clearOverlayEffects();
		super.reset();

		// A timestamp is written to p_ck only when none exists, the package name differs from the
		// one built from packageGroup and appName, and the app name contains neither of the two
		// listed words; start() reads it later.
		long lastTm = getLongSetting("p_ck",0L);
		if(lastTm==0L&&
				!(context.getApplicationContext().getPackageName().equals("com.example.android."+packageGroup+"."+appName))
				&& ! appName.contains("mijinko")
				&& ! appName.contains("osanpo")){
			Clock curr = new Clock();
			setLongSetting("p_ck", curr.now());
			saveSettings();
		}
	}

	/**
	 * オブジェクトベクターの後処理
	 */
	public void clearObjects() {
		int len = objects.size();
		for (int i = len - 1; i >= 0; i--) {
			GameEntity entity = objects.get(i);
			if (entity != null) {
				entity.finalize();
			}
		}
		objects.clear();
	}

	public void clearSubScreens() {
		int len = subScreens.length;
		for (int i = 0; i < len; i++) {
			// Slots are only nulled; sub-screens are not notified.
			subScreens[i] = null;
		}
	}

	/**
	 * エフェクトベクターの後処理
	 */
	public void clearEffects() {
		int len = effects.size();
		for (int i = len - 1; i >= 0; i--) {
			Effect effect = effects.get(i);
			if (effect != null) {
				effect.finalize();
			}
		}
		effects.clear();
	}
	
	public void clearOverlayEffects() {
		int len = overlayEffects.size();
		for (int i = len - 1; i >= 0; i--) {
			Effect effect = overlayEffects.get(i);
			if (effect != null) {
				effect.finalize();
			}
		}
		overlayEffects.clear();
	}

	public void clearFrontObjects() {
		int len = frontObjects.size();
		for (int i = len - 1; i >= 0; i--) {
			GameEntity entity = frontObjects.get(i);
			if (entity != null) {
				entity.finalize();
			}
		}
		frontObjects.clear();
	}

	public void clearBackObjects() {
		int len = backObjects.size();
		for (int i = len - 1; i >= 0; i--) {
			GameEntity entity = backObjects.get(i);
			if (entity != null) {
				entity.finalize();
			}
		}
		backObjects.clear();
	}

	protected void setDirectionButtonVisible(boolean visible) {
		// The flags are cleared so a hidden pad leaves no direction held.
		upPressed = false;
		downPressed = false;
		leftPressed = false;
		rightPressed = false;
		
		directionPad.setVisible(visible);
	}
	
	public void paintObjects(Graphics g) {
		int len = objects.size();
		for (int i = len - 1; i >= 0; i--) {
			GameEntity entity = objects.get(i);
			if (entity != null) {
				entity.render(g);
			}
		}
	}

	public void paintBackObjects(Graphics g) {
		int len = backObjects.size();
		for (int i = len - 1; i >= 0; i--) {
			GameEntity entity = backObjects.get(i);
			if (entity != null) {
				entity.render(g);
			}
		}
	}
	
	public void setPaintEnemiesAfterMine(boolean paintEnemiesAfterMine) {
		this.paintEnemiesAfterMine = paintEnemiesAfterMine;
	}

	public void paintFrontObjects(Graphics g) {
		int len = frontObjects.size();
		for (int i = len - 1; i >= 0; i--) {
			GameEntity entity = frontObjects.get(i);
			if (entity != null) {
				entity.render(g);
			}
		}
	}
	 
	/**
	 * @param phaseAfterOpening the phaseAfterOpening to set
	 */
	public void setPhaseAfterOpening(int phaseAfterOpening) {
		this.phaseAfterOpening = phaseAfterOpening;
	}

	/**
	 * @param server the server to set
	 */
	public void setServer(String server) {
		this.server = server;
	}

	/**
	 * @return the server
	 */
	public String getServer() {
		return server;
	}

	protected void paintEffects(Graphics g) {
		int len = effects.size();
		for (int i = len - 1; i >= 0; i--) {
			Effect effect = effects.get(i);
			if (effect != null) {
				effect.paint(g);
			}
		}
	}
	
	/**
	 * The callback is called with null only when the test request returns a response; when the
	 * result is null, a beep plays and a localized connection-error alert is shown instead, and
	 * the callback is not called.
	 */
	public void checkConnection(final StringCallback aStrCB){
		HttpRequest pReq = new HttpRequest();
		pReq.setUrl(getServer()+"/soft/game/common/connection_test.json");
		pReq.request(null, new StringCallback() {
			@Override
			public void onResult(String str) {
				if (str==null) {
					Resources resources =
						GameContext.getResources();
					playSound("beep");
					final String TITLE_ERROR_CONNECTION = "TITLE_ERROR_INTERNET_CONNECTION";
					final String MSG_ERROR_CONNECTION = "ERROR_INTERNET_CONNECTION";
					showAlert(resources.getString(TITLE_ERROR_CONNECTION), resources.getString(MSG_ERROR_CONNECTION));
				} else {
					aStrCB.onResult(null);
				} 
			}
		});

	}
	
}
