/*
 * Runs the game loop on its own thread and draws on a GameCanvas. After a short pause it builds
 * the shared subsystems; then, once per frame, it advances a frame counter, updates the active
 * state, passes one latched key press and one release to the screens, repaints and sleeps to keep
 * the chosen frame delay. The screen state picks the work: loading draws a splash image, title and
 * play hand off to their screens, and transition runs advanceMode, which swaps image groups and
 * loads data before switching to title or play. The subsystems and the current Graphics target are
 * shared through static fields. The drawing helpers cut sprites out of sheets by clipping and
 * offsetting, and build digits, money and bordered frames from table rows held by the resource
 * manager.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import app.resource.ResourceFile;

public class GameScreen extends GameCanvas implements Runnable
{
    /**
     * Packed image resource opened and fully buffered in the constructor; it supplies
     * loadingImage.
     */
    ResourceFile resourceLoader;
    /**
     * Stays null until startThread runs, and the null check there means only one loop thread is
     * ever started.
     */
    Thread thread = null;
    static DragonEyes midlet;
    static UnitController partyManager;
    static TitleScreen titleScreen;
    static GameScreen2 playScreen;
    static ResourceManager gameData;
    static Board fieldMap;
    static Board battleMap;
    static ArrayLoader tableLoader;
    /**
     * Screen size and centre are set in initGame and are zero before it runs. Every full-screen
     * clip uses this width and height.
     */
    static int screenWidth;
    static int screenHeight;
    static int centerX;
    static int centerY;
    /**
     * Holds one of the STATE_ constants; paint, update and handleKey each switch on it.
     */
    static int screenState;
    /**
     * Incremented once per loop pass by advanceFrame, which wraps it to 0 at Integer.MAX_VALUE.
     */
    static int frameCounter = 0;
    static Graphics currentGraphics;
    /**
     * setGraphics picks one of these three as currentGraphics, and every draw helper writes to
     * currentGraphics.
     */
    static Graphics mainGraphics;
    static Graphics bufferGraphics;
    static Graphics stageGraphics;
    final static byte STATE_LOADING = 0;
    final static byte STATE_TITLE = 1;
    final static byte STATE_PLAY = 2;
    final static byte STATE_TRANSITION = 3;
    /**
     * Index 0 to 4 into the frame delays in updateFrameDelay; the default 4 gives 50 ms.
     */
    static byte speedIndex = 4;
    /**
     * Target length of one frame in milliseconds, which run pads out by sleeping.
     */
    static int frameDelay = 10;
    static int counter = 0;
    static boolean paused = false;
    /**
     * Counts advanceMode calls; mode 2 uses it to pick which image group to load on each frame.
     */
    static byte actionStep = 0;
    static boolean ready = false;
    /**
     * Mode that advanceMode carries out while in STATE_TRANSITION; it handles 0, 1 and 2.
     */
    static byte nextMode = 0;
    static int difficulty = 2;
    /**
     * Reset to 0 by setPendingMode and at the start of every update.
     */
    static byte subState = 0;
    /**
     * Latched by the key callbacks and taken once per frame in run, which stores -500 after
     * reading.
     */
    int pendingKey = 0;
    int pendingKeyRelease = 0;
    boolean loaded = false;
    /**
     * Scratch sheet for drawFrame, set by its style switch and cleared to null after drawing.
     */
    static Image currentImage = null;
    Image loadingImage;
    /**
     * The loop in run checks this before each frame; once it is true the loop ends and shutdown
     * runs.
     */
    public boolean stopped = false;
    /**
     * drawHelpPage picks both a body and a title by partyManager.selectedIndex: entries 0 to 2 are
     * the bodies given to drawTextBox, and entries 3 to 5 are the matching titles.
     */
    final static String[] helpTexts =
    {
            "野外时|方向键,2,4,6,8: 移动角色|5, 确认键: 选定物品,对话|1,3: 换队长|7: 展示物品|#: 小地图|" +
            "战斗时|方向键,2,4,6,8: 移动角色|5, 确认键: 攻击|1,3: 更换队长|*,7: 快捷技能|#,9: 快捷物品|0: 更换战斗指令",

            "HP: 生命值|MP: 魔法值|ATK: 物理攻击力|DEF: 物理防御力|MATK: 魔法攻击力|MDEF: 魔法防御力|SP: 技能点",

            "自由: 队友随心所欲去战斗|待机: 除非有敌人靠近否则不行动|集中:围绕在队长周围行动|展技: 开启的话会自动使用技能",

            "key",
            "start",
            "A.I.", };

    /**
     * Passing false to super lets key events reach keyPressed and keyReleased. A failure to load
     * the splash image is printed and ignored, which leaves loadingImage null. The thread starts
     * last, after the graphics target and the state are set.
     */
    public GameScreen(DragonEyes midlet)
    {
        super(false);
        setFullScreenMode(true);
        this.midlet = midlet;
        // GameCanvas returns the Graphics of its off-screen buffer here, which flushGraphics in
        // run puts on screen.
        mainGraphics = getGraphics();
        currentGraphics = mainGraphics;

        try
        {
            resourceLoader = new ResourceFile("/pic33",
                                              false);
            resourceLoader.bufferAll();
            loadingImage = resourceLoader.createImage(126);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        screenState = STATE_LOADING;

        startThread();
    }

    public void drawLoading()
    {
        // The fill uses whatever colour the Graphics last had, because none is set here.
        currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
        currentGraphics.drawImage(loadingImage, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Entering STATE_TITLE always reloads progress first.
     */
    public void setState(byte state)
    {
        screenState = state;
        if (screenState == STATE_TITLE)
        {
            gameData.loadProgress();
        }
    }

    /**
     * Only records the mode and enters STATE_TRANSITION; the work happens when the loop's next
     * update calls advanceMode.
     */
    public void setPendingMode(byte mode)
    {
        subState = 0;
        nextMode = mode;
        setState(STATE_TRANSITION);
    }

    /**
     * Runs on the loop thread after the startup pause. linkSubsystems and bindSubsystems come
     * after all six subsystems are constructed, and updateFrameDelay comes after loadSettings, so
     * frameDelay follows speedIndex as it stands then. The method ends by queueing mode 2, the
     * staged load that leads to the title screen.
     */
    void initGame()
    {
        screenWidth = getWidth();
        // The height is taken as 16 more than getHeight, and the centre and every full-screen clip
        // below use this value.
        screenHeight = getHeight() + 16;
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        tableLoader = new ArrayLoader(this);
        fieldMap = new Board(this);
        battleMap = new Board(this);
        playScreen = new GameScreen2(this);
        partyManager = new UnitController(this);
        titleScreen = new TitleScreen(this);
        gameData = new ResourceManager(this);
        playScreen.linkSubsystems();
        partyManager.bindSubsystems();
        gameData.loadSettings();
        gameData.loadProgress();
        gameData.loadSounds();
        updateFrameDelay();
        setPendingMode((byte) 2);
    }

    /**
     * Only loading, title and play are drawn here. During STATE_TRANSITION nothing is painted, so
     * the last frame stays on screen while image groups load.
     */
    public void paint(Graphics graphics)
    {
        // The font is applied only once GameScreen2.smallFont exists, so the earliest frames draw
        // with the default font.
        if (currentGraphics != null && GameScreen2.smallFont != null)
        {
            currentGraphics.setFont(GameScreen2.smallFont);
        }
        switch (screenState)
        {
            case STATE_TITLE:
                titleScreen.render();
                break;
            case STATE_LOADING:
                drawLoading();
                break;
            case STATE_PLAY:
                playScreen.dispatchState();
                break;
        }
        // The screens draw into the off-screen buffer; GameCanvas.paint shows it.
        super.paint(graphics);
    }

    /**
     * 0 selects the main buffer, 1 bufferGraphics and 2 stageGraphics; any other value leaves
     * currentGraphics as it was.
     */
    public void setGraphics(byte target)
    {
        switch (target)
        {
            case 0:
                currentGraphics = mainGraphics;
                break;
            case 1:
                currentGraphics = bufferGraphics;
                break;
            case 2:
                currentGraphics = stageGraphics;
        }
    }

    /**
     * Only latches the code. A second press before the next frame overwrites the first.
     */
    public synchronized void keyPressed(int keyCode)
    {
        pendingKey = keyCode;
    }

    /**
     * Key presses reach only the title or play screen. In other states they are dropped.
     */
    public void handleKey(int key)
    {
        if (key == -500)
        {
            return;
        }
        switch (screenState)
        {
            case STATE_TITLE:
                titleScreen.keyPressed(key);
                break;
            case STATE_PLAY:
                playScreen.dispatchKey(key);
        }
    }

    public synchronized void keyReleased(int keyCode)
    {
        pendingKeyRelease = keyCode;
    }

    /**
     * Releases go to the play screen in every state.
     */
    public void dispatchKeyRelease(int key)
    {
        if (key != -500)
        {
            playScreen.handleKeyRelease(key);
        }
    }

    /**
     * Maps speedIndex to milliseconds per frame, from 190 at 0 down to 50. Any value other than 0
     * to 3 gets 50. For example, at index 2 a frame whose work takes 30 ms is padded with a 60 ms
     * sleep.
     */
    public void updateFrameDelay()
    {
        switch (speedIndex)
        {
            case 0:
                frameDelay = 190;
                break;
            case 1:
                frameDelay = 140;
                break;
            case 2:
                frameDelay = 90;
                break;
            case 3:
                frameDelay = 70;
                break;
            default:
                frameDelay = 50;
        }
    }

    public void update()
    {
        // Title and loading states have no per-frame update here; only play and transition do
        // work.
        subState = 0;
        switch (screenState)
        {
            case STATE_PLAY:
                partyManager.update();
                break;
            case STATE_TRANSITION:
                advanceMode();
        }
    }

    public void advanceMode()
    {
        // Mode 1 loads the saved game and enters play through party state 26, or falls back to the
        // title screen on failure. Mode 0 clears the current unit and enters play through party
        // state 24. Mode 2 is the staged startup load.
        switch (nextMode)
        {
            case 1:
                partyManager.reset();
                gameData.releaseUnusedSprites();
                partyManager.activeY =  -1;
                // If either load fails, the saved state is reset to 0 and stored, and the title
                // screen opens in its state 2 instead of play.
                if (!gameData.loadPlayData() || !gameData.loadGameData())
                {
                    gameData.saveState = 0;
                    gameData.saveProgress();
                    titleScreen.resetWarningShown = true;
                    setState(STATE_TITLE);
                    titleScreen.setState(2);
                    break;
                }
                gameData.loadProgress();
                // Group 1 is released and group 2 loaded before the switch to play. Mode 0 below
                // does the same.
                gameData.releaseImageGroup(1);
                gameData.loadImageGroup(2);
                partyManager.setState(26);
                setState(STATE_PLAY);
                break;
            case 0:
                partyManager.reset();
                partyManager.clearCurrentUnit();
                gameData.releaseUnusedSprites();
                gameData.releaseImageGroup(1);
                gameData.loadImageGroup(2);
                partyManager.setState(24);
                setState(STATE_PLAY);
                break;
            case 2:
                // Staged loading spreads the work over frames. Each frame loads one image group
                // and then increments actionStep, so step 4, the fifth frame, loads group 1 and
                // enters title state 11.
                switch (actionStep)
                {
                    case 0:
                        gameData.loadImageGroup(3);
                        break;
                    case 1:
                        gameData.loadImageGroup(4);
                        break;
                    case 2:
                        gameData.loadImageGroup(5);
                        break;
                    case 3:
                        gameData.loadImageGroup(6);
                        break;
                    case 4:
                        gameData.loadImageGroup(1);
                        setState(STATE_TITLE);
                        titleScreen.setState(11);
                }
        }
        // Incremented after every call, whatever the mode, so mode 2's step sequence depends on
        // where actionStep stands when that mode begins.
        ++actionStep;
    }

    public void run()
    {
        try
        {
            // A fixed half-second pause before initGame, during which any paint comes from the
            // system in STATE_LOADING.
            Thread.sleep(500L);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        initGame();
        while (!stopped)
        {
            long startTime = System.currentTimeMillis();
            advanceFrame();
            update();
            // Keys are latched by the event callbacks and consumed once per frame. -500 marks "no
            // key", so only the last press or release between two frames is handled. Each is read
            // and reset under the lock the callbacks take, so a key latched in between is kept.
            int key;
            synchronized (this)
            {
                key = pendingKey;
                pendingKey = -500;
            }
            handleKey(key);
            int keyRelease;
            synchronized (this)
            {
                keyRelease = pendingKeyRelease;
                pendingKeyRelease = -500;
            }
            dispatchKeyRelease(keyRelease);
            // serviceRepaints blocks until paint has run, so the screens have drawn into the
            // buffer before flushGraphics shows it.
            repaint(0, 0, screenWidth, screenHeight);
            serviceRepaints();
            flushGraphics();
            long endTime = System.currentTimeMillis();
            try
            {
                // In STATE_TRANSITION the loop sleeps only 10 ms, so staged loads follow each
                // other quickly. Otherwise it sleeps the rest of frameDelay, and at least 10 ms:
                // with a 50 ms delay, a 20 ms frame sleeps 30 ms and a 60 ms frame sleeps 10 ms.
                if (screenState != STATE_TRANSITION)
                {
                    if (endTime - startTime < frameDelay)
                    {
                        Thread.sleep(frameDelay - (endTime - startTime));
                    }
                    else
                    {
                        Thread.sleep(10L);
                    }
                }
                else
                {
                    Thread.sleep(10L);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        shutdown();
    }

    /**
     * Runs once the loop exits: sounds are stopped before the MIDlet is destroyed.
     */
    public void shutdown()
    {
        gameData.stopAllSound();
        midlet.destroyApp(true);
        System.gc();
    }

    public void startThread()
    {
        if (thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * On becoming visible, the music volume is restored to 99 if the sound players exist.
     */
    public void showNotify()
    {
        if (gameData != null && gameData.midiPlayers != null)
        {
            try
            {
                gameData.midiPlayers.setVolume(99);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * When hidden while the party state is 10, stateOption is set to 7 and key -6 is latched
     * through keyPressed, so the next frame handles it as a real press. Music is then muted.
     */
    public void hideNotify()
    {
        if (partyManager.gameState == 10)
        {
            partyManager.stateOption = 7;
            keyPressed( -6);
        }
        try
        {
            gameData.midiPlayers.setVolume(0);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void setDifficulty(int level)
    {
        difficulty = level;
    }

    /**
     * Draws value right to left, one digit cell per step, from table32 row type + 27, where
     * entries 2 and 3 are the cell width and height. Negative values draw as 0. Once remaining
     * reaches 0 it stays 0, so padding up to minDigits draws zeros. With centered false, x is the
     * right edge: with cell width 6, spacing 0 and value 42 at x = 100, '2' lands at 94 and '4' at
     * 88, and 88 is returned. With centered true the start moves right by the full width, so the
     * digits fill 100 to 112 and 112 is returned.
     */
    public int drawNumber(int value, int x, int y, int type, int minDigits, int spacing, boolean centered)
    {
        int temp = value;
        int digits = 0;
        int index = type + 27;
        if (value < 0)
        {
            value = 0;
        }
        if (value == 0)
        {
            digits = 1;
        }
        else
        {
            while (temp > 0)
            {
                temp /= 10;
                ++digits;
            }
        }
        if (digits < minDigits)
        {
            digits = minDigits;
        }
        int pos;
        if (centered)
        {
            pos = x + gameData.table32[index][2] * digits + spacing * (
                digits - 1);
        }
        else
        {
            pos = x;
        }
        int remaining = value;
        for (int digit = 0; digit < digits; ++digit)
        {
            pos -= gameData.table32[index][2];
            // makeOffsetRect gets the current digit together with the row's four values, and
            // drawClippedImage cuts out the rect it returns.
            drawClippedImage(gameData.logoImage,
                            gameData.makeOffsetRect(remaining % 10,
                                                    gameData.table32[index][0],
                                                    gameData.table32[index][1],
                                                    gameData.table32[index][2],
                                                    gameData.table32[index][3]),
                            pos, y);
            if (remaining > 0)
            {
                remaining /= 10;
            }
            pos -= spacing;
        }
        int end;
        if (centered)
        {
            end = pos + gameData.table32[index][2] * digits + spacing * (digits - 1);
        }
        else
        {
            end = pos;
        }
        return end;
    }

    /**
     * Each style picks a sheet and a base row in tableA and uses eight rows from it. By where they
     * are drawn, base+0 to base+3 are the top-left, top-right, bottom-left and bottom-right
     * corners, base+4 and base+7 the top and bottom edges, and base+5 and base+6 the left and
     * right edges. Unknown styles return without drawing.
     */
    public void drawFrame(int x, int y, int width, int height, int style)
    {
        int index;
        switch (style)
        {
            case 0: //0-7 row
                currentImage = gameData.logoImage;
                index = 0;
                break;
            case 1:
                currentImage = gameData.logoImage;
                index = 16;
                // no break: continues into case 2
            case 2: //24-31 row
                currentImage = gameData.logoImage;
                index = 24;
                break;
            case 7: //68-75 row
                currentImage = gameData.titleImage;
                index = 68;
                break;
            case 3: //32-39 row
                currentImage = gameData.logoImage;
                index = 32;
                break;
            case 4: //40-47 row
                currentImage = gameData.mapImage;
                index = 40;
                break;
            case 5: //48-55 row 
                currentImage = gameData.logoImage;
                index = 48;
                break;
            case 6: //60-67 row
                currentImage = gameData.logoImage;
                index = 60;
                break;
            default:
                return;
        }
        int top;
        // The side edges are tiled downward from below the top-left corner, one left-edge height
        // per step. After the loop, one more pair is placed flush above the bottom corners to
        // cover any remainder.
        for (top = gameData.tableA[index][3]; top < height - gameData.tableA[index + 3][3] - gameData.tableA[index + 5][3]; top += gameData.tableA[index + 5][3])
        {
            drawSpriteBytes(currentImage, gameData.tableA[index + 5], x, y + top);
            drawSpriteBytes(currentImage, gameData.tableA[index + 6], x + width - gameData.tableA[index + 6][2], y + top);
        }
        if (top != y + height - gameData.tableA[index + 2][3])
        {
            drawSpriteBytes(currentImage, gameData.tableA[index + 5], x, y + height - gameData.tableA[index + 5][3] - gameData.tableA[index + 2][3]);
            drawSpriteBytes(currentImage, gameData.tableA[index + 6], x + width - gameData.tableA[index + 6][2], y + height - gameData.tableA[index + 6][3] - gameData.tableA[index + 3][3]);
        }
        int left;
        // The top and bottom edges are tiled rightward in the same way, with a final piece placed
        // against the right-hand corners.
        for (left = gameData.tableA[index][2]; left <= width - gameData.tableA[index + 1][2] - gameData.tableA[index + 4][2];
             left += gameData.tableA[index + 4][2])
        {
            drawSpriteBytes(currentImage, gameData.tableA[index + 4], x + left, y);
            drawSpriteBytes(currentImage, gameData.tableA[index + 7], x + left, y + height - gameData.tableA[index + 7][3]);
        }
        if (left != x + width - gameData.tableA[index + 1][2])
        {
            drawSpriteBytes(currentImage, gameData.tableA[index + 4], x + width - gameData.tableA[index + 4][2] - gameData.tableA[index + 1][2], y);
            drawSpriteBytes(currentImage, gameData.tableA[index + 7], x + width - gameData.tableA[index + 4][2] - gameData.tableA[index + 3][2], y + height - gameData.tableA[index + 7][3]);
        }
        // Corners are drawn last so they sit over the ends of the tiled edges.
        drawSpriteBytes(currentImage, gameData.tableA[index], x, y);
        drawSpriteBytes(currentImage, gameData.tableA[index + 2], x, y + height - gameData.tableA[index + 2][3]);
        drawSpriteBytes(currentImage, gameData.tableA[index + 1], x + width - gameData.tableA[index + 1][2], y);
        drawSpriteBytes(currentImage, gameData.tableA[index + 3], x + width - gameData.tableA[
                        index + 3][2], y + height - gameData.tableA[index + 3][3]);
        currentImage = null;
    }

    /**
     * Wrapping at Integer.MAX_VALUE keeps frameCounter from ever turning negative.
     */
    public void advanceFrame()
    {
        ++frameCounter;
        if (frameCounter == Integer.MAX_VALUE)
        {
            frameCounter = 0;
        }
    }

    /**
     * The clip is reset to the full screen first, because the sprite helpers leave a narrow clip
     * behind.
     */
    public void drawImageAt(Image image, int x, int y, int anchor)
    {
        currentGraphics.setClip(0, 0, screenWidth, screenHeight);
        currentGraphics.drawImage(image, x, y, anchor);
    }

    /**
     * rect holds source x, source y, width and height in the sheet, and the sheet is shifted so
     * that sub-rectangle lands at (x, y).
     */
    public void drawClippedImage(Image image, int[] rect, int x, int y)
    {
        currentGraphics.setClip(x, y, rect[2], rect[3]);
        currentGraphics.drawImage(image, x - rect[0], y - rect[1], Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The clip is set to the sprite's width and height at (x, y), and the sheet is shifted by
     * -srcX, -srcY, so only that sub-rectangle shows. The clip stays set after the call. Values
     * in a byte[] are signed, so offsets and sizes above 127 need the char[] or int[] variants.
     */
    public void drawSpriteBytes(Image image, byte[] sprite, int x, int y)
    {
        currentGraphics.setClip(x, y, sprite[2], sprite[3]);
        currentGraphics.drawImage(image, x - sprite[0], y - sprite[1], Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Same cut as drawSpriteBytes. char values are unsigned, so offsets and sizes up to 65535 fit.
     */
    public void drawSpriteChars(Image image, char[] sprite, int x, int y)
    {
        currentGraphics.setClip(x, y, sprite[2], sprite[3]);
        currentGraphics.drawImage(image, x - sprite[0], y - sprite[1], Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The image is centered on (x, y).
     */
    public void drawCenteredImage(Image image, int x, int y)
    {
        currentGraphics.drawImage(image, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * The clip is centred on (x, y) with integer halves: a 15 by 9 sprite at (50, 40) clips from
     * (43, 36).
     */
    public void drawSpriteCentered(Image image, int[] sprite, int x, int y)
    {
        currentGraphics.setClip(x - sprite[2] / 2, y - sprite[3] / 2, sprite[2], sprite[3]);
        currentGraphics.drawImage(image,
                                  x - sprite[2] / 2 - sprite[0],
                                  y - sprite[3] / 2 - sprite[1], Graphics.TOP | Graphics.LEFT);
    }

    public void drawSpriteCentered(Image image, byte[] sprite, int x, int y)
    {
        currentGraphics.setClip(x - sprite[2] / 2, y - sprite[3] / 2, sprite[2], sprite[3]);
        currentGraphics.drawImage(image,
                                  x - sprite[2] / 2 - sprite[0],
                                  y - sprite[3] / 2 - sprite[1], Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Like drawImageAt, but always anchored at the top left.
     */
    public void drawImageFullClip(Image image, int x, int y)
    {
        currentGraphics.setClip(0, 0, screenWidth, screenHeight);
        currentGraphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Both fills reset the clip first, so a clip left by an earlier sprite draw can't cut them
     * short.
     */
    public void fillScreen(int color)
    {
        currentGraphics.setClip(0, 0, screenWidth, screenHeight);
        currentGraphics.setColor(color);
        currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    public void fillRect(int color, int x, int y, int width, int height)
    {
        currentGraphics.setClip(0, 0, screenWidth, screenHeight);
        currentGraphics.setColor(color);
        currentGraphics.fillRect(x, y, width, height);
    }

    /**
     * Sound is on the first row and speed 60 pixels below it. The loop draws cells 0 and 2 at
     * offsets 0 and 60 and skips row 1, so each label has one cell. The two arrows from table32
     * rows 20 and 21 bracket the value on the row given by partyManager.selectedIndex.
     */
    public void drawOptionsMenu()
    {
        int x = centerX - 24;
        int y = centerY - 40;
        currentGraphics.setClip(0, 0, screenWidth, screenHeight);
        currentGraphics.setColor(16777215);
        currentGraphics.drawString("声音", x, y, Graphics.TOP | Graphics.LEFT);
        currentGraphics.drawString("速度", x, y + 60, Graphics.TOP | Graphics.LEFT);
        currentGraphics.drawString(gameData.audioOn ? "开" : "关", x + 42, y,
                                   Graphics.TOP | Graphics.LEFT);
        // speedLabels is offset by one, so speedIndex 0 to 4 reads entries 1 to 5.
        currentGraphics.drawString(GameScreen2.speedLabels[speedIndex + 1],
                                   x + 46, y + 60, Graphics.TOP | Graphics.LEFT);
        int row = 0;
        while (row < 3)
        {
            switch (row)
            {
                case 1:
                    break;
                default:
                    drawClippedImage( gameData.logoImage,
                                    gameData.makeOffsetRect(row, 60, 65, 19, 15),
                                    x - 20, y - 1 + row * 30);
                    break;
            }
            ++row;
        }
        drawSpriteBytes(gameData.logoImage, gameData.table32[20], x + 33, y + 3 + partyManager.selectedIndex * 60);
        drawSpriteBytes(gameData.logoImage, gameData.table32[21], x + 63, y + 3 + partyManager.selectedIndex * 60);

    }

    /**
     * slot is fixed at 0, so every slot * 55 term adds nothing and one slot is drawn. saveState 0
     * shows the empty label. Otherwise the saved stage name is drawn, in 0x00FFFF when
     * selectedIndex is 0 and in white otherwise, followed by each of the three saved levels above
     * 0 with its icon, and then the saved money.
     */
    public void drawSaveSlot()
    {
        int slot = 0;
        drawFrame(centerX - 52, centerY - 46, 104, 51, 2);
        currentGraphics.setClip(0, 0, screenWidth, screenHeight);
        currentGraphics.setColor(16777215);
        if (gameData.saveState == 0)
        {
            currentGraphics.drawString("空白", centerX, centerY - 36 + slot * 55, Graphics.TOP | Graphics.HCENTER);
        }
        else
        {
            if (Board.stageNames[gameData.savedStage] != null) {
                if (slot == partyManager.selectedIndex) {
                    currentGraphics.setColor(65535);
                } else {
                    currentGraphics.setColor(16777215);
                }
                currentGraphics.drawString(Board.stageNames[gameData.savedStage],
                                           centerX, centerY - 43 + slot * 55, Graphics.TOP | Graphics.HCENTER);
                if (gameData.savedLevels[0] > 0) {
                    drawSpriteBytes(gameData.logoImage, gameData.table32[11],
                                    centerX - 48, centerY - 29 + slot * 55);
                    drawNumber(gameData.savedLevels[0], centerX - 18, centerY - 25, 2, 0, 0,
                               false);
                }
                if (gameData.savedLevels[1] > 0) {
                    drawSpriteBytes(gameData.logoImage, gameData.table32[12],
                                    centerX - 17, centerY - 28 + slot * 55);
                    drawNumber(gameData.savedLevels[1], centerX + 16, centerY - 25, 2, 0, -1,
                               false);
                }
                if (gameData.savedLevels[2] > 0) {
                    drawSpriteBytes(gameData.logoImage, gameData.table32[13],
                                    centerX + 17, centerY - 28 + slot * 55);
                    drawNumber(gameData.savedLevels[2], centerX + 49, centerY - 25, 2, 0, -1,
                               false);
                }
                drawMoney(partyManager.savedMoney, centerX + 45, centerY - 8, 0);
            }
        }
    }

    /**
     * Splits money into base-100 groups drawn right to left from x: with money 123456 it draws 56,
     * a separator, 34, another separator and then 12. The two lower groups are padded to two
     * digits and the top group is not. Each drawNumber returns the left edge, which becomes the
     * anchor for the next piece. A negative spacing shifts that anchor by the same amount before
     * the separator.
     */
    public void drawMoney(long money, int x, int y, int spacing)
    {
        int x1 = drawNumber((int) (money % 100), x, y, 1, 2, spacing, false);
        if (spacing < 0)
        {
            x1 += spacing;
        }
        drawSpriteBytes(gameData.mapImage, gameData.table31[63], x1 - 1, y);
        int x2 = drawNumber((int) (money / 100 % 100), x1 - 1, y, 1, 2, spacing, false);
        if (spacing < 0)
        {
            x2 += spacing;
        }
        drawSpriteBytes(gameData.mapImage, gameData.table31[63], x2 - 1, y);
        drawNumber((int) (money / 10000), x2 - 1, y, 1, 0, spacing, false);
    }

    /**
     * The title is helpTexts[3 + selectedIndex] and the body is helpTexts[selectedIndex], so
     * selectedIndex must be 0 to 2. The body goes in a 90 by 90 box, and sprites from tableA rows
     * 12 and 13 flank the title.
     */
    public void drawHelpPage()
    {
        currentGraphics.setClip(0, 0, screenWidth, screenHeight);
        currentGraphics.setColor(16777215);
        currentGraphics.drawString(helpTexts[3 + partyManager.selectedIndex], centerX, centerY - 45, Graphics.TOP | Graphics.HCENTER);
        playScreen.drawTextBox(helpTexts[partyManager.selectedIndex], centerX - 50, centerY - 33, 90, 90, 0, 1);
        // Scroll markers appear only when lineCount exceeds visibleLines. The upper one shows once
        // firstLine is non-zero, and the lower one while more text lies beyond firstLine +
        // visibleLines.
        if (playScreen.lineCount > playScreen.visibleLines)
        {
            if (playScreen.firstLine != 0)
            {
                drawSpriteCentered(gameData.titleImage, gameData.tableA[14], centerX + 42, centerY - 33);
            }
            if (playScreen.lineCount > playScreen.firstLine + playScreen.visibleLines)
            {
                drawSpriteCentered(gameData.titleImage, gameData.tableA[15], centerX + 42, centerY + 52);
            }
        }
        drawSpriteCentered(gameData.titleImage, gameData.tableA[12], centerX - 25, centerY - 38);
        drawSpriteCentered(gameData.titleImage, gameData.tableA[13], centerX + 25, centerY - 38);
    }
}
