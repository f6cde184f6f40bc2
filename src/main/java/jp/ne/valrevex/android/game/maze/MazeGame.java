package jp.ne.valrevex.android.game.maze;

import android.app.Activity;

import lib.android.applet.base.core.CharChecker;
import lib.android.applet.base.core.Clock;
import lib.android.applet.base.core.Color;
import lib.android.applet.base.core.Font;
import lib.android.applet.base.core.GameContext;
import lib.android.applet.base.core.Graphics;
import lib.android.applet.base.core.Image;
import lib.android.applet.base.core.Layout;
import lib.android.applet.base.core.MathUtil;
import lib.android.applet.base.core.ObjectList;
import lib.android.applet.base.core.ResourceLoader;
import lib.android.applet.base.core.Strings;
import lib.android.applet.base.core.TextSprite;
import jp.ne.valrevex.android.game.maze.ending.EndingScene;
import jp.ne.valrevex.android.game.maze.ending.TitleScene;
import jp.ne.valrevex.util.andr_applet.game.BaseGame;
import jp.ne.valrevex.util.andr_applet.game.GameEntity;
import jp.ne.valrevex.util.andr_applet.game.ScoreSubmitter;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class MazeGame extends BaseGame {
  /** 手持ちアイテムの先頭インデックス */
  private final static int handItemNum = 9;

  private char[] tileChars = {'^', ' ', '#', '9', '8', 'S', 'B', 'K', 'I', '-', '6', '|', '0', ' ', '^', '1', '2', '3'};
  private char[] item_char = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r'};

  /** 方向ボタン */
  private MazeScene[] dirButtons;

  /** 移動カウンタ */
  private int walkCount;
  private int walkTick;

  private int answer;

  private boolean flashPending;

  private Image[] blockSprites;
  private Image[][] itemSprites;
  private Image[][] tileSprites;

  private int score;
  // 現在地
  private int mineRow;
  private int mineCol;
  // ステップ
  private int stepRow;
  private int stepCol;
  private boolean[] litStories;
  private int[] itemCounts;
  private int selectedItem;
  private int fireRadius;
  private int floor;
  private int hunger;
  private char facing;
  private int fireCounter;
  private Image mapImage;
  private int scrollX;
  private int scrollY;
  private int mode;

  private String rankingId;
  private String language;
  private String classKey;

  private int pendingPhase;

  private final static String SDT = "sdt";
  private final static String PLAY = "play";
  private final static String MINE_ROW = "ni";
  private final static String FIRE = "fir";

  private final static String VERSION = "v";

  private MazeScene resetButton;
  private MazeScene quitButton;
  private MazeScene registerButton;

  private MazeScene itemButton;
  private MazeScene notUseButton;
  private MazeScene[] itemButtons;

  private MazeScene yesButton;
  private MazeScene noButton;
  private MazeScene hiddenResetButton;

  private TitleScene overlay;

  private MessageBox messageBox;
  private MazeStatusView sidePanel;

  private OrbitSprite stardustEffect;
  private TextSprite[] effects;
  private Image[][] manSprites;
  private Image lightSprite;
  private Image lightSpriteWide;
  private Image blockCoverSprite;

  private ScoreSubmitter scoreSubmitter;

  private boolean paintMessageArea;

  /** 4方向入力 */
  private int directionIndex;

  private boolean hasThreeKeys;
  private boolean hasSixKeys;

  private char[][][] arrayMap;
  private ObjectList<int[]> changedCells;
  private char pendingInput;
  private char lastMove;
  private boolean fastMove;
  private boolean resumeRequested;
  private boolean eyeEnabled;
  private boolean scopeEnabled;
  private boolean mapEnabled;
  private int keysUsed;

  /** trueのときマップ全体を描画中 */
  private boolean renderingMap;
  private boolean lightMode;
  private boolean pendingUpdate;

  public MazeGame(Activity activity) {
    super(activity, 510, 400);
    setRunFps(60);
    setSupportedLangs(new String[]{"ja", "en", "ko", "ru", "pt", "zh", "zh_TW"});
  }
  
	@Override
	public void setLanguage(String lang)
	{
		if (lang.equals(language)) {
			return;
		}
	  language = lang;
		super.setLanguage(lang);
		GameContext.setStrings(strings = new Strings(activity.getResources()));
		removeSprite(backButton);
		buttons.remove(backButton);
		if (resetButton != null) 
		{
		  removeSprite(resetButton);
		  removeSprite(quitButton);
		  removeSprite(registerButton);
		  removeSprite(hiddenResetButton);
		  removeButton(hiddenResetButton);

		  removeSprite(itemButton);
		  removeSprite(notUseButton);
		  for (int i = 0; i < itemButtons.length; i++)
		  {
		    removeSprite(itemButtons[i]);
		  }
		  removeSprite(yesButton);
		  removeSprite(noButton);

		}
		Font font = new Font(10);
		resetButton = new MazeScene(strings.get("reset"), 0, 0, font);
		quitButton = new MazeScene(strings.get("quit"), 0, 0, font);
		addSprite(quitButton);
		registerButton = new MazeScene(strings.get("register_score"), 0, 0, font);
		MazeScene.unifyWidth(0, resetButton, quitButton);
		SceneSwitcher buttonAction = new SceneSwitcher();
		resetButton.setListener(buttonAction);
		addSprite(resetButton);
		addSprite(registerButton);
		hiddenResetButton = new MazeScene(strings.get("reset"), -100, -100, font);
		hiddenResetButton.setListener(buttonAction);
		addSprite(hiddenResetButton);
		addButton(hiddenResetButton);
		itemButton = new MazeScene(strings.get("item"), 0, 0, font);
		addSprite(itemButton);

		notUseButton = new MazeScene(strings.get("not_use"), 0, 0, font);
		addSprite(notUseButton);

		itemButtons = new MazeScene[6];
		Font itemFont = new Font(language.equals("ru") ? 8 : 10);
		for (int i = 0; i < itemButtons.length; i++)
		{
			itemButtons[i] = new MazeScene(strings.get("item_name" + (i + handItemNum)), 0, 0, itemFont);
			addSprite(itemButtons[i]);
		}
		yesButton = new MazeScene(GameContext.getStrings().get("yes"), 0, 0, font);
		noButton = new MazeScene(GameContext.getStrings().get("no"), 0, 0, font);
		MazeScene.unifyWidth(0, yesButton, noButton);
		addSprite(yesButton);
		addSprite(noButton);

		layoutButtons();
	}

  @Override
  protected void onCreate() {
    setAppId("maze");
    effects = new TextSprite[41];
    changedCells = new ObjectList<int[]>();
  }

  void initComponents() {
    mapImage = createImage(884, 690);
    messageBox = new MessageBox(0, 352, 510, 48);
    messageBox.fitFont();
    sidePanel = new MazeStatusView(390, 0, 120, 352);
    sidePanel.init();
  }

  public boolean isCompact() {
    return false;
  }

  private void clearMessage() {
    if (messageBox != null) {
      messageBox.setMessage("");
    }
  }

  private void resetSavedGame() {
    removeSetting(SDT);
    saveSettings();

    clearSaveStamp();
  }

  private void cancelSelection() {
    setMode(0);
    pendingInput = 0;
  }

  private void resetInputState() {
    pendingInput = 0;
    clearMessage();
  }

  private Image pickManSprite(char tile) {
    return (tile == '3') ? blockSprites[2] : blockSprites[0];
  }

  private Image getItemSprite(char tile) {
    int index = item_char.length - 1;
    for (index = item_char.length - 1; 0 <= index; index--) {
      if (item_char[index] == tile) {
        break;
      }
    }
    int row = index / 6;
    int col = index % 6;
    return itemSprites[row][col];
  }

  private Image getTileSprite(char tile) {
    int index = tileChars.length - 1;
    for (index = tileChars.length - 1; 0 <= index; index--) {
      if (tileChars[index] == tile) {
        break;
      }
    }
    if (index == -1) {
      index = tileChars.length - 3;
    }
    int row = index / 3;
    int col = index % 3;
    return tileSprites[row][col];
  }

  private boolean isPickupChar(char tile) {
    return CharChecker.isItemChar(tile);
  }

  private boolean isDoorTile(char tile) {
    return (tile == '4' || tile == '7' || tile == '5');
  }

  private boolean isMonsterTile(char tile) {
    return (tile == '1' || tile == '2' || tile == '3');
  }

  private void updateScrollOffsets() {
    scrollX = (7 - mineCol) * 26 + 3 * stepCol;
    scrollY = (6 - mineRow) * 26 + 3 * stepRow;
  }

  private void updateHungerMessage() {
    switch (hunger) {
      case 49:
        setMessage(strings.get("little_hungry"));
        break;
      case 9:
        setMessage(strings.get("hungry"));
        break;
      case 0:
        setMessage(strings.get("bad_hungry"));
        break;
    }
  }

  public void refreshClassLabel() {
    sidePanel.setMessage(classKey);
  }

  @Override
  public void onStop() {
    processPhaseChange();
    if (overlay != null) {
      overlay.dispose();
    }
    super.onStop();
  }

  public int getStory() {
    return floor;
  }

  public int getScore() {
    return score;
  }

  public int getWalkNum() {
    return walkCount;
  }

  public int[] getItemNums() {
    return itemCounts;
  }

  public int getMineX() {
    return -(mineCol * 26 + 13);
  }

  public int getMineY() {
    return -(mineRow * 26 + 13);
  }

  public String getNowClassKey() {
    return classKey;
  }

  public void setMessage(String text) {
    messageBox.setMessage(text);
  }

  public void setPaintMessageArea(boolean visible) {
    paintMessageArea = visible;
  }

  public void setResume(boolean resume) {
    resumeRequested = resume;
  }

  @Override
  protected void layoutButtons() {
		if (resetButton != null && sidePanel != null)
		{
		  Layout.layoutColumn(195, phase == 4 ? 293 : 234, 20, resetButton, registerButton);
		  itemButton.setCenter(450, 352 - itemButton.getHeight());
		  int itemAreaWidth = sidePanel.getRowHeight();
		  notUseButton.setLocation(510 - notUseButton.getWidth() - 5, 352 - itemButton.getHeight() - 8);
		  for (int i = 0; i < itemButtons.length; i++)
		  {
		    itemButtons[i].setCenter(392 + itemButtons[i].getWidth() / 2, 40 + itemAreaWidth * (i + 1) + 8 * i);
		  }
		  yesButton.setCenter(450, 70 + itemAreaWidth);
		  noButton.setCenter(450, 70 + 30 + itemAreaWidth * 2);
		}

		if (dirButtons != null)
		{
		  for (int i = 0; i < dirButtons.length; i++)
		  {
		    double rad = i * Math.PI / 2;
		    int x = MathUtil.round(Math.cos(rad) * 60) + 195;
		    int y = MathUtil.round(Math.sin(rad) * 60) + 176;
		    dirButtons[i].setCenter(x, y);
		  }
		}
	}

  private void clearSaveStamp() {
    removeSetting(PLAY);
    saveSettings();
  }

  public void processPhaseChange() {
    if (pendingPhase != 0)
    {
      switch (pendingPhase) {
        case 1:
          setNextPhase(2);
          break;
        case 2:
          restart();
          break;
      }
      pendingPhase = 0;
    }
  }

  public void submitScore() {
    if (scoreSubmitter != null) {
      scoreSubmitter.finish();
    }
    scoreSubmitter = new ScoreSubmitter(getRegisterScoreUrl(), rankingId, "19.33017", score, "");
    scoreSubmitter.setRankingUrl(getRankingUrl());
    scoreSubmitter.setEncType(2);
    scoreSubmitter.setImpressionEnabled(true);
    scoreSubmitter.reset();
    scoreSubmitter.showScoreFrame(activity);
  }

  public void loadSavedGame() {
    String json = getSavedString(SDT, null);
    // Only in play: a resume at the title or during "ready" must neither load nor drop the save.
    if (json == null || phase != 2) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(json);
      if (!isSaveStamped(jsonObject) || jsonObject.getInt("wlk") != computeChecksum(jsonObject)) {
        resetSavedGame();
        return;
      }
      score = jsonObject.getInt("sc");
      mineRow = jsonObject.getInt(MINE_ROW);
      mineCol = jsonObject.getInt("nj");
      walkCount = jsonObject.getInt("wn");
      keysUsed = jsonObject.getInt("uky");
      hasThreeKeys = jsonObject.getBoolean("is_3");
      hasSixKeys = jsonObject.getBoolean("is_6");
      eyeEnabled = jsonObject.getBoolean("en_ey");
      scopeEnabled = jsonObject.getBoolean("en_sc");
      mapEnabled = jsonObject.getBoolean("en_ma");
      fireRadius = jsonObject.getInt(FIRE);
      floor = jsonObject.getInt("ory");
      hunger = jsonObject.getInt("sto");
      facing = (char)jsonObject.getInt("d");
      fireCounter = jsonObject.getInt("fc");
      updateScrollOffsets();

      litStories = new boolean[8];
      JSONArray array = jsonObject.getJSONArray("lgts");
      for (int i = 0; i < array.length(); i++) {
        litStories[i] = array.getBoolean(i);
      }

      itemCounts = new int[item_char.length];
      array = jsonObject.getJSONArray("its");
      for (int i = 0; i < array.length(); i++) {
        itemCounts[i] = array.getInt(i);
      }

      changedCells.clear();

      // 変更済みマスを復元する
      array = jsonObject.getJSONArray("dc");
      for (int i = 0; i < array.length(); i++) {
        JSONArray innerJsonArray = array.getJSONArray(i);
        int[] data = new int[innerJsonArray.length()];
        for (int i2 = 0; i2 < innerJsonArray.length(); i2++) {
          data[i2] = innerJsonArray.getInt(i2);
        }
        int story = data[0];
        int row = data[1];
        int col = data[2];
        if (arrayMap[story][row][col] == '#') {
          if (data[3] == -1) {
        	  arrayMap[story][row][col] = '-';
          } else {
        	  arrayMap[story][row][col] = '|';
          }
        } else {
          arrayMap[story][row][col] = ' ';
        }
        changedCells.add(data);
      }
      resetSavedGame();
    } catch (Exception e) {
      reportException(e);
    }
  }

  @Override
	protected boolean handleTouchDown(double x, double y, int index) 
  {
    if (renderingMap) {
      return false;
    }
    if (super.handleTouchDown(x, y, index)) {
     return true;
    }
    if (resetButton.contains(x, y)) {
			resetButton.click();
			return true;
		}
		if (quitButton.contains(x, y)) {
			goBack();
			return true;
		}
		if (registerButton.contains(x, y)) {
			submitScore();
			return true;
		}

		if (itemButton.contains(x, y))
    {
		  if (mode == 0) {
		    if (stepRow == 0 && stepCol == 0) {
		      resetMoveFlags();
		      openItemMenu();
		    }
		  }
      return true;
    }
		if (notUseButton.contains(x, y))
		{
		  setMode(0);
      clearMessage();
      return true;
		}
		if (yesButton.contains(x, y))
		{
		  resetMoveFlags();
		  setMode(0);
		  answer = 0;
		  pendingInput = 'Y';
		  handleStairsOrSwitch();
		  return false;
		}
		if (noButton.contains(x, y))
    {
		  resetMoveFlags();
      setMode(0);
      answer = 1;
      pendingInput = 'N';
      handleStairsOrSwitch();
      return false;
    }
		for (int i = 0; i < itemButtons.length; i++)
		{
			if (itemButtons[i].contains(x, y))
			{
				selectedItem = i;
			  setMode(0);
	      clearMessage();
				// アイテム使用
				if (useItem(item_char[selectedItem + handItemNum]) != 0)
				{
				  itemCounts[selectedItem + handItemNum]--;
				}
				return true;
			}
		}

		char[] arrayDirection = {'L', 'K', 'J', 'I'}; // 右下左上
		for (int i = 0; i < dirButtons.length; i++)
    {
      if (dirButtons[i].contains(x, y))
      {
        directionIndex = i;
        pendingInput = arrayDirection[i];
        resetMoveFlags();
        clearMessage();
        setMode(0);
        if (useToolItem() == 1)
        {
          // アイテム消費がある場合
          itemCounts[selectedItem + handItemNum]--;
        }
        return true;
      }
    }

	  return false;
	}

	@Override
	protected boolean handleTouchUp(double x, double y, int index)
	{

    upPressed = false;
    downPressed = false;
    leftPressed = false;
    rightPressed = false;
    
		return super.handleTouchUp(x, y, index);
	}

  @Override
  protected final void updatePrologue() {
    if (frameCount == 40) {
      playSound("start");
    }
    String ready = strings.get("ready");
    int i = frameCount - 72;
    int textLen = ready.length() * 14;
    if (i >= 0 && i < textLen) {
      Font fs = new Font(Font.FACE_SERIF, Font.STYLE_BOLD, 34);
      Graphics g = getSKMGraphics();
      g.setFont(fs);
      int xRemaining = g.stringWidth(ready);
      if (i % 14 == 0) {
        int id = i / 14;
        int xOffset = (id == 0) ? 0 : g.stringWidth(ready.substring(0, id));
        effects[id] = new TextSprite(fs, ready.substring(id, id + 1), false,
            (390 - xRemaining >> 1) + xOffset, 181, -7.0, -7.0, 2);
        effects[id].setColor(255, 255, 255);
      } else if ((i - 7) % 14 == 0) {
        int id = (i - 7) / 14;
        effects[id].setMoving(true);
        effects[id].setVelocity(7, 7);
      }
    }
    else
    {
      textLen += 60;
      if (i == textLen) {
        stardustEffect = new OrbitSprite(195, 176, 16, 231, false);
        playSound("stardust");
        for (int j = ready.length() - 1; j >= 0; j--) {
          effects[j].startFade(255, 255, 255, 255, 0, 0, 0, 0, 5, 5, 5, 5);
        }
      }
    }
    if (stardustEffect != null) {
      stardustEffect.update();
      if (stardustEffect.getFinished()) // 終了していたら
      {
        setPhase(2);
        stardustEffect = null;
        setMessage(strings.get("begin"));
        clearTextEffects();
        if (resumeRequested) {
          resumeRequested = false;
          loadSavedGame();
          redrawMapBuffer();
        }
      }
    }
  }

  @Override
  protected void updateGame() {
    if (pendingUpdate) {
      pendingUpdate = false;
      onFloorChanged();
    }
    char occurrence = advanceStep();
    lastMove = occurrence;
    if (occurrence == '6')
    {
      // ゴール
      facing = 'K';
      updateScrollOffsets();
      setPhase(4);
    }
    else
    {
      if (hunger == 0) {
        setPhase(3);
      } else if (occurrence == '#') {
        if (floor != -1 && !isMonsterTile(arrayMap[floor][mineRow][mineCol])) {
          redrawMapBuffer();
        } else {
          setPhase(3);
        }
        eyeEnabled = false;
        scopeEnabled = false;
      }
    }
  }

  private void onFloorChanged() {
    redrawMapBuffer();
    eyeEnabled = false;
    scopeEnabled = false;
    if (phase == 2) {
      saveGame();
    }
  }

  @Override
  public void reset() {
    super.reset();
    paintMessageArea = true;
    score = 0;
    walkCount = 0;
    selectedItem = 0;
    answer = 0;
    stepRow = 0;
    stepCol = 0;
    keysUsed = 0;
    lastMove = 0;
    hasThreeKeys = false;
    hasSixKeys = false;
    eyeEnabled = false;
    scopeEnabled = false;
    mapEnabled = false;
    flashPending = false;
    renderingMap = false;
    pendingUpdate = false;
    stardustEffect = null;

    changedCells.clear();
    clearMessage();
    if (phase == 2) {
      resetSavedGame();
    }

    if (scoreSubmitter != null) {
      scoreSubmitter.finish();
      scoreSubmitter = null;
    }

    if (mapImage == null) {
      initComponents();
    }

    clearTextEffects();
    resetMoveFlags();

    litStories = new boolean[8];
    itemCounts = new int[item_char.length];
    setMode(0);
    mineRow = 2;
    mineCol = 16;
    updateScrollOffsets();
    fireRadius = 3;
    floor = 2;
    hunger = 250;
    facing = 'K'; // 初期の方向は下向き
    fireCounter = 75;
    initMap();
    setPhase(0);

  }

  private void resetMoveFlags() {
    rightPressed = false;
    leftPressed = false;
    downPressed = false;
    upPressed = false;
  }

  /**
   * phaseが変わったときの処理
   * @param phase フェーズ
   */
  @Override
  protected void onPhaseChanged(int phase) {
    resetButton.setVisible(false);
    registerButton.setVisible(false);
    itemButton.setVisible(!(isCompact()) && phase == 2);
    setDirectionButtonVisible(phase == 2);
    int temp = this.phase;
    this.phase = phase;
    layoutButtons();
    this.phase = temp;

    if (phase == 0) {
      sidePanel.setMode(0);
      overlay = new TitleScene(mapImage);
      eventManager.start(overlay);
    } else if (phase == 1) {
      overlay = null;
      clearTextEffects();
      getSoundPlayer().stopAll();
      redrawMapBuffer();
    } else if (phase == 2) {
      sidePanel.setMode(1);
    } else if (phase == 3) {
      clearBackObjects();
      resetSavedGame();
      updateHungerMessage();
    } else if (phase == 4) {
      resetSavedGame();
      eventManager.start(new EndingScene(stardustEffect, mapImage, new MazeScene[]{resetButton, registerButton}));
      clearMessage();
      if (score > 0) {
        // 歩数が少ないほどボーナスを加算
        score += 3000000 / walkCount * 1000;
      }
      // 結果を計算
      int rank = 0;
      if (score > 6500000) {
        rank = 0;
      } else if (score > 6200000)
      {
        rank = 1;
      } else if (score > 5500000) {
        rank = 2;
      } else if (score > 4500000) {
        rank = 3;
      } else if (score > 2200000) {
        rank = 4;
      } else if (score > 1000000) {
        rank = 5;
      } else if (score > 700000) {
        rank = 6;
      } else if (score > 300000) {
        rank = 7;
      } else if (score > 1) {
        rank = 8;
      } else {
        rank = 9;
      }
      classKey = "class" + rank;
    }
  }

  @Override
  public void goBack() {
    if (scoreSubmitter != null) {
      scoreSubmitter.finish();
      scoreSubmitter = null;
    }
    super.goBack();
  }

  @Override
  public int getBaseDrawHeight() {
		if (overlay != null && overlay.isShopOpen())
		{
		  return 500;
		}
      return super.getBaseDrawHeight();
  }

  @Override
  public int getBaseDrawWidth() {
		if (overlay != null && overlay.isShopOpen())
		{
		  return 800;
		}
    return super.getBaseDrawWidth();
  }

  @Override
  protected void loadResources() {
    super.loadResources();
    Image.setBasePath("maze/image/");
    manSprites = ResourceLoader.getInstance().splitImage("maze_man.gif", 0, 0, 26, 30);
    tileSprites = ResourceLoader.getInstance().splitImage("map.gif", 0, 0, 26, 26);
    blockSprites = ResourceLoader.getInstance().splitImage("block.png", 0, 0, 26, 32)[0];
    itemSprites = ResourceLoader.getInstance().splitImage("item.gif", 0, 0, 26, 26);
    lightSprite = new Image(R.raw.light);
    lightSpriteWide = new Image(R.raw.light2);
    blockCoverSprite = new Image("block_cover.png");
    String[] soundKeys =
        {"fall", "boon", "ouke", "over", "switch", "kaidann", "item_effect",
            "item_get", "stardust", "money", "open", "open2", "start", "end"};
    int[] ids =
        {R.raw.fall, R.raw.boon, R.raw.ouke, R.raw.over, R.raw.switch_se, R.raw.kaidann,
            R.raw.item_effect, R.raw.item_get, R.raw.stardust, R.raw.money, R.raw.open, R.raw.open2,
            R.raw.start, R.raw.end};
    for (int i = 0; i < 14; i++) {
      getSoundPlayer().register(soundKeys[i], ids[i]);
    }
    initMap();
  }

  @Override
  protected void onLoadResources() {
    // 方向用ボタン作成
    dirButtons = new MazeScene[4];
    Image[] dir = ResourceLoader.getInstance().splitResource(R.raw.dir, 0, 0, 20, 20)[0];
    for (int i = 0; i < dirButtons.length; i++) {
      MazeScene b = new MazeScene(dir[i], 0, 0);
      b.setSize(16, 16);
      b.setTransparent(true);
      dirButtons[i] = b;
      addSprite(b);
    }
    layoutButtons();
    super.onLoadResources();
  }

  @Override
  protected void paintPrologue(Graphics g) {
    g.setColor(Color.BLACK);
    g.fillRect(0, 0, 390, 352);
    if (stardustEffect != null) {
      stardustEffect.draw(g);
    }
    // サイドパネル
    sidePanel.render(g);
    // メッセージエリア
    messageBox.draw(g);
    paintEvent(g);
  }

  @Override
  protected void paintGame(Graphics g) {
    if (flashPending) {
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, 390, 352);
      flashPending = false;
      return;
    }
    if (renderingMap) {
      g.setColor(Color.BLACK);
      g.fillRect(0, 0, 390, 352);
    } else {
      drawMaze(g);
    }
    if (mode == 2) {
      drawCompassRing(g);
    }
    drawPanelIndicator(g);
    messageBox.draw(g);
  }

  @Override
  protected void paintGameOver(Graphics g) {
    g.setColor(Color.BLACK);
    g.fillRect(0, 0, 390, 352);
    sidePanel.render(g);
    messageBox.draw(g);
    paintEvent(g);
  }

  @Override
  protected void paintEvent(Graphics g) {
		super.paintEvent(g);
		for (int i = 0; i < effects.length; i++)
		{
		  if (effects[i] != null)
		  {
		    effects[i].paint(g);
		  }
		}
		if (phase == 0)
		{
		  if (!((TitleScene)eventManager.getCurrent()).isOutsideShop())
		  {
		    return;
		  }
		}
    sidePanel.render(g);
		if (paintMessageArea)
		{
			messageBox.draw(g);
		}
  }

  public void drawMaze(Graphics g) {
    g.setColor(Color.BLACK);
    g.fillRect(0, 0, 884, 690);

    boolean cleared = false;
    int radius = fireRadius * 26;
    if (!litStories[floor]) {
      g.clipRect(195 - radius, 176 - radius, radius * 2, radius * 2);
      cleared = true;
    }

    g.drawImage(mapImage, scrollX, scrollY);
    g.translate(scrollX, scrollY);
    // アイテムとかの描画
    paintBackObjects(g);
    g.translate(-scrollX, -scrollY);
    if (phase != 1) {
      int row = 3;
      switch (facing) {
        case 'I': // 上
          row = 0;
          break;
        case 'K': // 下
          row = 2;
          break;
        case 'L': // 右
          row = 1;
          break;
      }
      int col = 0;
      int step = walkTick % 4;
      if (step == 0 || step == 2) {
        col = 1;
      } else if (step == 1) {
        col = 0;
      } else {
        col = 2;
      }
      g.drawImageCentered(manSprites[row][col], 195, 181);
      if (!(scopeEnabled)) {
        for (int i = (stepRow == 0 ? 0 : -1); i <= 1; i++) {
          if (arrayMap[floor][mineRow + i][mineCol] == '2') {
            drawCell(g, mineRow + i, mineCol, '2');
          }
        }
        for (int i = -1; i <= 1; i++) {
          if (arrayMap[floor][mineRow][mineCol + i] == '2') {
            drawCell(g, mineRow, mineCol + i, '2');
          }
        }
      }
    }

    {
      int blockRow = mineRow + 1;
      if (stepRow < 0) {
        blockRow = mineRow + 2;
      }
      lightMode = true;
      for (int i = 1; i < arrayMap[floor].length; i++) {
        for (int j = 0; j < arrayMap[floor][i].length; j++) {
          char tile = arrayMap[floor][i][j];
          if (tile == '2' && scopeEnabled) {
            continue;
          }
          if (mineCol - 1 <= j && j <= mineCol + 1) {
            if (blockRow < arrayMap[floor].length
                && (isMonsterTile(arrayMap[floor][blockRow][j]) || isDoorTile(arrayMap[floor][blockRow][j]))) {
              drawCell(g, blockRow, j, arrayMap[floor][blockRow][j]);
            }
            if (blockRow + 1 < arrayMap[floor].length
                && (isMonsterTile(arrayMap[floor][blockRow + 1][j]) || isDoorTile(arrayMap[floor][blockRow + 1][j]))) {
              drawCell(g, blockRow + 1, j, arrayMap[floor][blockRow + 1][j]);
            }
          }
          if (((isMonsterTile(tile) || isDoorTile(tile)) && ((tile == '2' && i == mineRow && j == mineCol)
              || (tile == '4' && i == mineRow && j == mineCol) || (arrayMap[floor][i - 1][j] != ' ')))) {
            drawCell(g, i, j, tile);
          }
        }
      }
      lightMode = false;
    }
    if (cleared) {
      g.resetClip();
    }

    if (!(litStories[floor])) {
      g.setColor(Color.BLACK);
      g.fillRect(143, 176 + radius, 104, 52);
      g.drawImage(fireRadius == 3 ? lightSprite : lightSpriteWide, 195 - radius, 176 - radius);
    }
  }

  private void drawCell(Graphics g, int row, int col, char tile) {
    int x = (col + 7 - mineCol) * 26 + 3 * stepCol;
    int y = (row + 6 - mineRow) * 26 + 3 * stepRow + 14;

    if (tile == '^') {
      return;
    } else if (lightMode) {
      int halfWidth = getHalfLightWidth();
      int halfHeight = getHalfLightHeight();
      if (col < (mineCol - halfWidth - 1) || (mineCol + halfWidth + 1) < col) {
        return;
      } else if (row < (mineRow - halfHeight - 1) || (mineRow + halfHeight + 1) < row) {
        return;
      }
    }

    char renderTile = tile;
    if (isPickupChar(tile)) { // アイテム
      renderTile = ' ';
    } else if (tile == '0' && !(eyeEnabled)) {
      renderTile = ' ';
    } else if (tile == '2' && scopeEnabled) {
      renderTile = ' ';
    }

    if (renderTile == '2' && (row != mineRow || col != mineCol)) {
      renderTile = '1';
    }
    if (renderTile == '@') {
      return;
    } else {
      Image sprite = getTileSprite(renderTile);
      if (isMonsterTile(renderTile) || isDoorTile(renderTile)) {
        if (!lightMode) {
          if (renderTile != '2') {
            g.drawImage(blockSprites[0], x, y - 6);
          }
          return;
        }
        if (renderTile == '4' && (score == 0 || (mineRow == row && mineCol == col))) {
          sprite = getTileSprite('2');
        } else if (renderTile != '3' && renderTile != '2') {
          sprite = blockCoverSprite;
        }
        y -= 6;
      }
      g.drawImage(sprite, x, y);
    }
  }

  private void redrawMapBuffer() {
    clearBackObjects();
    // マップ画像を生成
    renderingMap = true;
    Graphics g = getImageGraphics(mapImage);
    g.setColor(Color.BLACK);
    g.fillRect(0, 0, 884, 690);

    int oldRow = mineRow;
    int oldCol = mineCol;
    // 自分座標を上書きする
    mineRow = 6;
    mineCol = 7;
    for (int i = 0; i < arrayMap[floor].length; i++) {
      for (int j = 0; j < arrayMap[floor][i].length; j++) {
        char tile = arrayMap[floor][i][j];
        if (tile == '7' && hasThreeKeys) {
          arrayMap[floor][i][j] = ' '; // 開く
          tile = ' ';
        }
        else if (tile == '5' && hasSixKeys) {
          arrayMap[floor][i][j] = ' '; // 開く
          tile = ' ';
        }
        else if (isMonsterTile(tile) && tile != '1' || tile == 'K') {
          tile = ' ';
        }
        drawCell(g, i, j, tile);
        if (isPickupChar(tile)) {
          addBackObject(new MazeCell(i, j, tile, getItemSprite(tile)));
        } else if (isMonsterTile(arrayMap[floor][i][j]) && arrayMap[floor][i][j] != '1') {
          addBackObject(new MazeCell(i, j, arrayMap[floor][i][j], pickManSprite(arrayMap[floor][i][j])));
        } else if (arrayMap[floor][i][j] == 'K') {
          addBackObject(new MazeCell(i, j, arrayMap[floor][i][j], getTileSprite(arrayMap[floor][i][j])));
        }
      }
    }
    mineRow = oldRow;
    mineCol = oldCol;
    releaseImageGraphics(g, mapImage);
    renderingMap = false;
  }

  @Override
  protected void paintEnding(Graphics g)
  {
    if (eventManager.isRunning())
    {
      eventManager.paint(g);
    }
    else
    {
      // パネル
      sidePanel.render(g);
      messageBox.draw(g);
    }
  }

  @Override
  protected void updateEnding() {
    if (eventManager.isRunning()) {
      eventManager.update();
    }
  }

  @Override
  protected void updateGameOver() {
    if (frameCount == 1) {
      playSound("over");
      MathUtil.sleep(1000L);
      return;
    }
    String text = GameContext.getStrings().get("game_over");
    int end = text.length() * 12 + 60;
    if (60 <= frameCount && frameCount < end) {
      Graphics g = getSKMGraphics();
      Font fs = new Font(Font.FACE_SERIF, Font.STYLE_BOLD, 34);
      g.setFont(fs);
      int textWidth = g.stringWidth(text);
      int t = frameCount - 60;
      if (t % 12 == 0) {
        int id = t / 12;
        int xOffset = g.stringWidth(text.substring(0, id));
        effects[id] = new TextSprite(fs, text.substring(id, id + 1), false,
            (390 - textWidth >> 1) + 5 + xOffset, 146, -7.0, -7.0, 2);
        effects[id].setColor(255, 255, 255);
      } else if (t % 6 == 0) {
        int id = t / 12;
        effects[id].setMoving(true);
        effects[id].setVelocity(7, 7);
      }
    }
    if (frameCount == end) {
      layoutButtons();
      resetButton.setVisible(true);
      quitButton.setVisible(true);
      registerButton.setVisible(true);
    }
  }

  public void requestPhaseChange(int request) {
    getBgmPlayer().stop();
    pendingPhase = request;
    ((MainActivity) activity).showInterstitial();
  }

  // MODE1 = アイテム選択
  // MODE2 = 方向選択
  // MODE3 = YESorNO選択
  private void setMode(int mode) {
    this.mode = mode;
    if (mode == 1) {
      sidePanel.setMode(2); // アイテム選択
    } else if (mode == 3) {
      sidePanel.setMode(3); // YESorNO選択
    } else {
      sidePanel.setMode(1);
    }

    if (!(isCompact())) {
      itemButton.setVisible(phase == 2 && mode == 0);
      boolean visible = mode == 1;
      notUseButton.setVisible(visible);
      for (int i = 0; i < itemButtons.length; i++) {
        itemButtons[i].setVisible(visible && itemCounts[i + handItemNum] > 0);
      }

      visible = mode == 2;
      for (int i = 0; i < dirButtons.length; i++) {
        dirButtons[i].setVisible(visible);
      }

      visible = mode == 3;
      yesButton.setVisible(visible);// Yボタン
      noButton.setVisible(visible);// Nボタン

      this.setDirectionButtonVisible(phase == 2 && mode == 0);
    }
  }

  private void setSaveDataChecker(long v) {
    setLongSetting(PLAY, v);
    saveSettings();
  }

  /** セーブデータの改ざん検出用チェックサム */
  private int computeChecksum(JSONObject object) {
    int checksum = 0;
    try {
      checksum = object.getInt("sc");
      checksum += object.getInt(MINE_ROW);
      checksum += object.getInt("nj");
      checksum += object.getInt("wn");
      checksum += object.getInt(FIRE);
      checksum += object.getInt("sto");
      checksum += object.getInt("fc");
      JSONArray array = object.getJSONArray("dc");
      for (int i = 0; i < array.length(); i++) {
        JSONArray innerArray = array.getJSONArray(i);
        checksum += innerArray.getInt(0) + innerArray.getInt(1) + innerArray.getInt(2);
      }
    } catch (Exception e) {
      reportException(e);
    }
    return checksum % 13;
  }

  private boolean isSaveStamped(JSONObject object) {
    boolean stamped = false;
    try {
      if (getLongSetting(PLAY, 0L) == object.getLong("dt")) {
        stamped = true;
      }
    } catch (Exception e) {
    }
    return stamped;
  }

  @Override
  protected boolean isExcludedSettingKey(String key) {
    return key.equals(SDT) || key.equals(PLAY);
  }

  public void saveGame() {
    if (phase == 2) // ゲーム中の場合セーブ
    {
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(VERSION, 1).put("sc", score)
          .put(MINE_ROW, mineRow).put("nj", mineCol)
          .put("wn", walkCount).put("uky", keysUsed)
          .put("is_3", hasThreeKeys).put("is_6", hasSixKeys)
          .put("en_ey", eyeEnabled).put("en_sc", scopeEnabled).put("en_ma", mapEnabled)
          .put(FIRE, fireRadius).put("ory", floor).put("sto", hunger)
          .put("d", facing)
          .put("fc", fireCounter);
        JSONArray array = new JSONArray();
        for (int i = 0; i < litStories.length; i++) {
          array.put(i, litStories[i]);
        }
        jsonObject.put("lgts", array);
        array = new JSONArray();
        for (int i = 0; i < itemCounts.length; i++) {
          array.put(i, itemCounts[i]);
        }
        jsonObject.put("its", array);
        array = new JSONArray();
        for (int i = 0; i < changedCells.size(); i++) {
          JSONArray innerJsonArray = new JSONArray();
          int[] data = changedCells.get(i);
          for (int j = 0; j < data.length; j++) {
            innerJsonArray.put(data[j]);
          }
          array.put(innerJsonArray);
        }

        jsonObject.put("dc", array);
        jsonObject.put("wlk", computeChecksum(jsonObject));
        long ts = new Clock().now();
        jsonObject.put("dt", ts);
        setSaveDataChecker(ts);
        putSavedString(SDT, jsonObject.toString());
        saveSettings();
      } catch (Exception e) {
        reportException(e);
      }

    }
  }


  // 初期化
  private void initMap() {
    arrayMap = new char[8][26][34];
    StageLoader.loadStage(arrayMap, '^');
  }

  // アイテムを拾ったときの処理
  private void collectItem(char tile) {
    int index = tile - 'a';
    int[] points = {0, 0, 10000, 500, 1000, 5, 5000, 50000, 30000, 100, 1000, 0, 1000, 0, 0, 0, 0, 0};
    score += points[index];
    itemCounts[index]++;
    if (tile == 'a') {
      hunger = -1000;
      mapEnabled = true;
    }
    else if (tile == 'b') {
      score = (score > 0) ? score * 2 : 1000000;
    }
    else if (tile == 'f' && !mapEnabled) {
      hunger += 200;
    }
    if ('p' > tile && tile != 'b' && tile != 'a') {
      if (tile != 'f' && 9 > index) {
        playSound("money");
      } else {
        playSound("item_get");
      }
    } else {
      playSound("ouke");
    }
    String name = strings.get("item_name" + index);
    setMessage(tile == 'a' ? name + " " + strings.get("mash") : name);
  }

  private int triggerTile() {
    char tile = arrayMap[floor][mineRow][mineCol];
    switch (tile) {
      case '9':
        setYorN(strings.get("upstair"));
        break;
      case '8':
        setYorN(strings.get("downstair"));
        break;
      case 'S':
        setYorN(strings.get("switch_s"));
        break;
      case 'I':
        setMessage(strings.get("KUI"));
        break;
      case 'K': // 鍵穴
        setMessage(strings.get("keyhole"));
        break;
      case 'B': // 看板
        setMessage(strings.get("hint" + mineRow));
        break;
      case '0':
        mineCol -= 10;
        updateScrollOffsets();
        flashPending = true;
        playSound("item_effect");
        break;
      case '6': // ゴール
        if (itemCounts[15] > 0 && itemCounts[16] > 0 && itemCounts[17] > 0) {
          return '6';
        }
        setMessage(strings.get("goal"));
        break;
    }
    return 0;
  }

  private void handleStairsOrSwitch() {
    char tile = arrayMap[floor][mineRow][mineCol];
    switch (tile) {
      case '9': // 上に行く
        if (pendingInput == 'Y') {
          floor++;
          playSound("kaidann");
          pendingUpdate = true;
        }
        break;
      case '8':
        if (pendingInput == 'Y') {
          floor--;
          playSound("kaidann");
          pendingUpdate = true;
        }
        break;
      case 'S':
        if (pendingInput == 'Y') {
          litStories[floor] = !(litStories[floor]);
          playSound("switch");
        }
        break;
      default:
        return;
    }
    resetInputState();
  }

  private void setYorN(String message) {
    setMode(3);
    setMessage(message);
    answer = 0;
    pendingInput = 0;
  }

  private boolean isIdle() {
    return (!upPressed && !downPressed && !leftPressed && !rightPressed);
  }

  private char advanceStep() {
    if (isIdle() && stepRow == 0 && stepCol == 0 || mode != 0) {
      return 0;
    }
    int r = mineRow;
    int c = mineCol;
    if (upPressed && stepRow == 0 && stepCol == 0 || stepRow > 0) {
      if (stepRow == 0) {
        facing = 'I';
        stepRow = fastMove ? 2 : 1;
      } else {
        stepRow = fastMove ? stepRow + 2 : stepRow + 1;
        if (8 <= stepRow) {
          stepRow = 0;
        }
      }
      r--;
      if (stepRow == 0 || stepRow == 4) {
        walkTick++;
      }
    } else if (downPressed && stepRow == 0 && stepCol == 0 || stepRow < 0) {
      if (stepRow == 0) {
        facing = 'K';
        stepRow = fastMove ? -2 : -1;
      } else {
        stepRow = fastMove ? stepRow - 2 : stepRow - 1;
        if (stepRow <= -8) {
          stepRow = 0;
        }
      }
      r++;
      if (stepRow == 0 || stepRow == -4) {
        walkTick++;
      }
    } else if (leftPressed && stepRow == 0 && stepCol == 0 || stepCol > 0) {
      if (stepCol == 0) {
        facing = 'J';
        stepCol = fastMove ? 2 : 1;
      } else {
        stepCol = fastMove ? stepCol + 2 : stepCol + 1;
        if (8 <= stepCol) {
          stepCol = 0;
        }
      }
      c--;
      if (stepCol == 0 || stepCol == 4) {
        walkTick++;
      }
    } else if (rightPressed && stepRow == 0 && stepCol == 0 || stepCol < 0) {
      if (stepCol == 0) {
        facing = 'L';
        stepCol = fastMove ? -2 : -1;
      } else {
        stepCol = fastMove ? stepCol - 2 : stepCol - 1;
        if (stepCol <= -8) {
          stepCol = 0;
        }
      }
      c++;
      if (stepCol == 0 || stepCol == -4) {
        walkTick++;
      }
    }
    char tile = arrayMap[floor][r][c];
    if (tile == '4')
    {
      if (score != 0 && facing != 'I') {
        stepCol = stepRow = 0;
        updateScrollOffsets();
        return 0;
      }
    }
    else if (tile == '1' || tile == '7'
        || tile == '3'
        || tile == '5') { // 通れないマス
      stepCol = stepRow = 0;
      updateScrollOffsets();
      walkTick = 0; // 歩行アニメを停止
      return 0;
    }
    if (stepRow == 0 && stepCol == 0) {
      if (walkCount < 100000000)
      {
        walkCount++;
      }

      mineRow = r;
      mineCol = c;

      if (isPickupChar(tile)) {
        collectItem(tile);
        arrayMap[floor][r][c] = ' ';
        changedCells.add(new int[]{floor, r, c});
        notifyTileChanged(r, c);
      }

      tickHunger();

      if (tile == '#') { // 落ちる
        updateScrollOffsets();
        playSound("fall");
        setMessage(strings.get("fall_down"));
        MathUtil.sleep(800L);
        floor--;
        return '#';
      }
      if (!isPickupChar(tile)) { // アイテム以外
        char result = (char) triggerTile();
        if (result == '6' || result == '\u0001') {
          return result;
        }
      }
    }
    updateScrollOffsets();
    return 0;
  }

  private void tickHunger() {
    if (fireCounter < 75) {
      fireCounter++;
      if (fireCounter == 75) {
        fireRadius = 3;
      }
    }
    if (!(mapEnabled)) {
      hunger--;
      updateHungerMessage();
    }
  }

  private void notifyTileChanged(int i, int j) {
    for (int k = backObjects.size() - 1; k >= 0; k--) {
      GameEntity entity = backObjects.get(k);
      if (entity instanceof MazeCell) {
        if (((MazeCell)entity).isAt(i, j)) {
          entity.remove();
          break;
        }
      }
    }
  }

  /** アイテム一覧を開く */
  private void openItemMenu()
  {
    setMode(1);
    for (selectedItem = 0; selectedItem < 9; selectedItem++)
    {
      if (itemCounts[selectedItem + handItemNum] > 0)
      {
        break;
      }
    }
    setMessage(strings.get("use_item"));
  }

  private int useItem(char item)
  {
    switch (item)
    {
    case 'm':
      scopeEnabled = true;
      for (int i = backObjects.size() - 1; i >= 0; i--) {
        if (backObjects.get(i).getKindFlags() == '2') {
          backObjects.remove(i);
        }
      }
      playSound("item_effect");
      setMessage(strings.get("use_SCOPE"));
      return 1;

    case 'j':
      fireRadius = 5;
      fireCounter = -76;
      setMessage(strings.get("use_FIRE"));
      return 1;
    case 'k':
      eyeEnabled = true;
      playSound("item_effect");
      for (int i = arrayMap[floor].length - 1; i >= 0; i--) {
        for (int j = arrayMap[floor][mineRow].length - 1; j >= 0; j--) {
          char tile = arrayMap[floor][i][j];
          if (tile == '0') {
            addBackObject(new MazeCell(i, j, tile, getTileSprite(tile)));
          }
        }
      }
      setMessage(strings.get("use_EYE"));
      return 1;
    case 'l':
      if (arrayMap[floor][mineRow][mineCol] != 'I') {
        setMessage(strings.get("not_KUI"));
        return 0;
      }
      enterDirectionSelect();
      return 0;
    case 'n':
      enterDirectionSelect();
      return 0;
    case 'o':
      // 鍵穴の上かどうか確認
      if (arrayMap[floor][mineRow][mineCol] != 'K') {
        setMessage(strings.get("not_KEYHOLE"));
        return 0;
      }
      changedCells.add(new int[]{floor, mineRow, mineCol});
      arrayMap[floor][mineRow][mineCol] = ' ';
      notifyTileChanged(mineRow, mineCol);

      keysUsed++;
      if (keysUsed == 3) {
        hasThreeKeys = true;
      } else if (keysUsed == 6) {
        hasSixKeys = true;
      } else {
        setMessage(strings.get("use_key"));
        playSound("switch");
        return 1;
      }
      playSound("boon");
      setMessage(strings.get("open_block"));
      return 1;
    default:
      setMessage(strings.get("useless"));
      return 0;
    }
  }

  private int useToolItem() {
    int r = mineRow;
    int c = mineCol;
    char item = item_char[selectedItem + handItemNum];
    int len = 3;
    if (item == 'l') {
      int targetRow = r;
      int targetCol = c;
      if (pendingInput == 'I') { // 上
        targetRow -= len + 1;
      } else if (pendingInput == 'K') { // 下
        targetRow += len + 1;
      } else if (pendingInput == 'L') { // 右
        targetCol += len + 1;
      } else if (pendingInput == 'J') { // 左
        targetCol -= len + 1;
      } else {
        return 0;
      }

      if (arrayMap[floor][targetRow][targetCol] != 'I') {
        setMessage(strings.get("not_KUI"));
        return 0;
      }
      for (int i = 0; i < len; i++) {
        if (pendingInput == 'I') { // 上
          r--;
          arrayMap[floor][r][c] = '|';
          addBackObject(new MazeCell(r, c, '|', getTileSprite('|')));
          changedCells.add(new int[]{floor, r, c, 1});
        } else if (pendingInput == 'K') { // 下
          r++;
          arrayMap[floor][r][c] = '|';
          addBackObject(new MazeCell(r, c, '|', getTileSprite('|')));
          changedCells.add(new int[]{floor, r, c, 1});
        } else if (pendingInput == 'L') { // 右
          c++;
          arrayMap[floor][r][c] = '-';
          addBackObject(new MazeCell(r, c, '-', getTileSprite('-')));
          changedCells.add(new int[]{floor, r, c, -1});
        } else if (pendingInput == 'J') { // 左
          c--;
          arrayMap[floor][r][c] = '-';
          addBackObject(new MazeCell(r, c, '-', getTileSprite('-')));
          changedCells.add(new int[]{floor, r, c, -1});
        }
      }
      setMessage(strings.get("use_ROPE"));
      playSound("item_effect");
    } else if (item == 'n') {
      if (pendingInput == 'I') { // 上
        r -= 1;
      } else if (pendingInput == 'K') { // 下
        r += 1;
      } else if (pendingInput == 'L') { // 右
        c += 1;
      } else if (pendingInput == 'J') { // 左
        c -= 1;
      } else {
        return 0;
      }
      if (arrayMap[floor][r][c] == '3') {
        playSound("boon");
        changedCells.add(new int[]{floor, r, c});
        arrayMap[floor][r][c] = ' ';
        notifyTileChanged(r, c);
        setMessage(strings.get("use_TURUHASHI"));
      } else {
        setMessage(strings.get("useless"));
        cancelSelection();
        return 0;
      }
    } else {
      return 0;
    }
    cancelSelection();
    return 1;
  }

  private void clearTextEffects() {
    Arrays.fill(effects, null);
    frameCount = 0;
  }

  private void enterDirectionSelect() {
    setMode(2);
    switch (facing) {
      case 'I':
        directionIndex = 3;
        break;
      case 'J':
        directionIndex = 2;
        break;
      case 'K':
        directionIndex = 1;
        break;
      default:
        directionIndex = 0;
        break;
    }
    pendingInput = facing;
    setMessage(strings.get("dir"));
  }

  public int getHalfLightWidth()
  {
    return litStories[floor] ? 195 : fireRadius * 26;
  }

  public int getHalfLightHeight() {
    return litStories[floor] ? 176 + 78 : fireRadius * 26;
  }

  // 方向選択の矢印を描画
  private void drawCompassRing(Graphics g)
  {
    if (!(isCompact())) {
      return;
    }
    int[][] p = {{16, 32, 16}, {-10, 0, 10}};
    int[][] pp = new int[2][3];
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 2; j++) {
        for (int k = 0; k < 3; k++) {
          pp[j][k] = p[j][k];
        }
      }
      double rad = i * Math.PI / 2;
      GeometryUtil.transform(pp[0], pp[1], 195, 176, rad);
      if (i == directionIndex) {
        // 選択中とそうでないものを区別
        sidePanel.pulseBrightness(g);
      } else {
        g.setColor(new Color(120, 120, 120));
      }
      g.fillPolygon(pp[0], pp[1]);
    }
  }

  /** パネル位置を示すインディケーター描画 */
  private void drawPanelIndicator(Graphics g) {
    sidePanel.render(g);
    if (!(isCompact())) {
      return;
    }
    if (mode == 1 || mode == 3) {
      int i = mode == 1 ? selectedItem : answer;
      sidePanel.drawSelector(g, i, i * 3);
    }
  }

}
