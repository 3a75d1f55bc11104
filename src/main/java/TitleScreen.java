/*
 * Runs the front end before play as a state machine keyed by the byte `state`. The states are an
 * opening image animation (11), a slide-in logo (10), the title (1), the main menu (2), the load,
 * options, help-page and credits panels (3, 4, 5, 6), the help menu (13), a restart confirmation
 * (12), a scrolling intro (9), a splash (127) and a framed story page (126). keyPressed reads a
 * key only for the current state and moves between states through setState, which runs each
 * state's entry actions. render is called per frame and dispatches to one draw method per state;
 * several of these also advance the state when their animation ends. Progress lives in static
 * fields shared across calls and with UnitController, GameScreen and GameScreen2, such as state,
 * menuIndex, animPhase, animCounter, lastTickTime and exitPending. Every method first compares
 * checkCodeA or checkCodeB with an entry of CheckTable.codes and returns at once on a mismatch.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TitleScreen {
    /**
     * Set on the Graphics before menu rows and panel titles are drawn; boldFont on the next line
     * is passed only to drawShadowedText for the two lines under the title image.
     */
    static Font italicFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_LARGE);
    static Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    /**
     * Order matters: menuIndex 0..4 picks a row here, and the same index picks the action in
     * keyPressed. drawPanel reuses entries 0, 1 and 2 as the titles of panels 12, 3 and 4.
     */
    String[] mainMenuItems           = {"New Game", "Load Game", "Option", "Help", "Exit"};
    /**
     * Indexed by selectedIndex 0 or 1 in the help menu; drawPanel uses entry 0 as the title of
     * panel 5 and entry 1 as the title of panel 6.
     */
    String[] helpMenuItems           = {"Help", "About"};
    /**
     * Drawn at the lower edge of panels 3, 4 and 5, inside a 54 by 15 clip that starts 9 px left
     * of centre and 59 px below it.
     */
    String softKeyLabel              = "关";

    /**
     * Drawn in outline 30 px above the bottom edge of the title screen.
     */
    String hintText    = "按任意键..";
    /**
     * Static, so the canvas passed to the most recent constructor call is used by every instance
     * and by every method here.
     */
    static GameScreen gameCanvas;
    /**
     * Current screen code. 127 is the largest value a byte holds. keyPressed and drawIntroText
     * write 127 and 126 straight into this field, so setState's entry actions do not run for those
     * two states.
     */
    static byte state                = 0;
    /**
     * Highlighted main menu row; keyPressed wraps it within 0..4.
     */
    static byte menuIndex            = 0;
    /**
     * Step of whichever animation is running: phases 0 to 4 in drawFrameAnimation, and 0 and 1 in
     * drawSlideIn, which writes 7 just before it leaves for the title.
     */
    static byte animPhase            = 0;
    /**
     * Read three ways: as a per-call step count in drawSlideIn, as a countdown lowered every 50 ms
     * in drawFrameAnimation, and as tenths of a second since lastTickTime in drawIntroText and
     * drawStoryText.
     */
    static int animCounter         = 0;
    static long lastTickTime        = 0L;
    /**
     * Shared flag with two meanings. In state 12 it shows the restart prompt and lets key 1 act.
     * During the intro and story scroll it records that the end was reached, so the jump to 127
     * happens only once.
     */
    static boolean exitPending           = false;
    /**
     * Cleared when a menu move happens and set again once drawMainMenu or drawHelpMenu has drawn.
     */
    static boolean menuDrawn             = false;
    /**
     * While true, the main menu shows a reset warning in place of its rows, and the next key in
     * state 2 only clears the flag.
     */
    static boolean resetWarningShown     = false;
    /**
     * Laid out by setState(6) and drawn by drawPanel with the same 87 and 106 size arguments, so
     * layout and drawing use one box.
     */
    final static String[] creditsLines      = {"'龙之眼'|汉化测试版|examplesoft汉化组.|小林汉化|感谢cc的修改|更多游戏在examplesoft"};
    /**
     * Holds five images in state 11 or one in state 10. Each path that leaves those states nulls
     * the entries and then the array.
     */
    static Image[] animFrames            = null;

    /**
     * drawIntroText scrolls entries 0 to 2 upward as one column, each paragraph placed 16 px below
     * the previous one.
     */
    final static String[] introTexts = {
        "地龙, 火龙, 冰龙在古代曾主宰着伊斯特朗大陆. 但是这一切在劳恩家族发动的那场著名的战争后成为了历史. 可龙的力量却以结晶的形式被传承了下来, 被一部分人所掌握.  那些结晶看起来就好像龙的眼睛, 所以也被叫做龙之眼,但是人们却渐渐的将其淡忘了.",
        "经过了漫长的岁月, 伊斯特朗大陆上不同种族间的斗争以及魔物的侵扰越来越多 ,一场旷达十年之久的马加特大战使得人类和奥卡一族蒙受了巨大的损失, 双方最终迫不得已宣布停战.",
        "在马加特战后二十年, 由于魔物的关系所谓的和平其实依然没有到来.",
        "[GAME DESIGNER]|ALEX REED||[GAME PROGRAMMER]|JORDAN BLAKE||[GRAPHIC DESIGNER]|CASEY FORD|ROBIN HALE|DANA WEST|MORGAN PIKE||[SPECIAL THANKS]|BETA TESTER 여러분"
    };

    // Integrity codes compared against CheckTable before each method runs
    public static int checkCodeA  = 0xAE31;
    /**
     * checkCodeA guards render, drawPanel, drawHelpMenu, drawFrameAnimation, drawFadeImage,
     * drawText and drawOutlinedText against codes[18]; checkCodeB guards the other methods against
     * codes[19].
     */
    public static int checkCodeB  = 0x1012;
    /**
     * Assigned and cleared within one drawSplash call.
     */
    Image splashImage;
    /**
     * Scrolled upward by drawStoryText in a narrow right-hand column over the framed image of
     * state 126.
     */
    String[] storyText  = {"恩...看起来已经发生了 . 我们去请博学的人帮忙吧. 如果想找到他, 我们需要去碐田."};

    /**
     * Same load, draw and drop pattern as splashImage, used by drawFadeImage.
     */
    Image fadeImage;

    /**
     * Same pattern, used by drawFrameImage for the story page.
     */
    Image frameImage;

    /**
     * Only stores the canvas. state stays 0 until setState is called, and render then draws just
     * the empty panel box through drawPanel(0).
     */
    TitleScreen(GameScreen canvas) {
        gameCanvas = canvas;
    }

    /**
     * The switch on state is read once per key, so a transition made here only changes which case
     * handles the next key.
     */
    public void keyPressed(int keyCode) {
        if (checkCodeB != CheckTable.codes[19]) {
            return;
        }

        switch (state) {
            case 1:
                // With a save present (saveState 1), the main menu opens with Load Game (row 1)
                // preselected.
                if (GameScreen.gameData.saveState == 1) {
                    menuIndex = 1;
                } else if (GameScreen.gameData.saveState == 1) {
                    menuIndex = 1;
                } else if (GameScreen.gameData.saveState == 1) {
                    menuIndex = 1;
                }

                // Any key on the title opens the main menu.
                setState(2);

                break;

            case 2:
                // While the reset warning is shown, any key only dismisses it.
                if (resetWarningShown) {
                    resetWarningShown = false;

                    break;
                }

                switch (keyCode) {
                    case -1:
                    case Canvas.KEY_NUM2:
                        // menuIndex is a byte: row 0 minus one gives -1, which wraps to 4 below;
                        // row 4 plus one reaches 5 and wraps to 0 in the next case.
                        menuIndex--;

                        menuDrawn = false;

                        if (menuIndex < 0) {
                            menuIndex = 4;
                        }

                        break;

                    case -2:
                    case Canvas.KEY_NUM8:
                        menuIndex++;

                        menuDrawn = false;

                        if (menuIndex >= 5) {
                            menuIndex = 0;
                        }

                        break;

                    case -5:
                    case Canvas.KEY_NUM5:
                        // The fire key (-5) or keypad 5 opens the screen for the selected
                        // item. Item 4 only sets the canvas's stopped flag.
                        switch (menuIndex) {
                            case 0:
                                setState(12);

                                break;

                            case 1:
                                // The load panel opens on row 0. The play time string is formatted
                                // once here and stored in UnitController.savedPlayTime.
                                UnitController.selectedIndex = 0;
                                UnitController.savedPlayTime = gameCanvas.partyManager.formatPlayTime(false);
                                setState(3);

                                break;

                            case 2:
                                setState(4);

                                break;

                            case 3:
                                setState(13);

                                break;

                            case 4:
                                gameCanvas.stopped = true;

                                break;
                        }

                        break;
                }

                break;

            case 3:
                // -7 or keypad 2 goes back to the menu, matching the prompt's second choice.
                // Keypad 1 answers the first choice and acts only when a save exists.
                switch (keyCode) {
                    case -7:
                    case Canvas.KEY_NUM2:
                        setState(2);

                        break;

                    case Canvas.KEY_NUM1:
                        if (GameScreen.gameData.saveState == 1) {
                            gameCanvas.setPendingMode((byte) 1);
                        }

                        break;
                }

                break;

            // Options screen. selectedIndex selects row 0 (audio) or row 1 (speed), and it wraps over
            // those two rows.
            case 4:
                switch (keyCode) {
                    case -1:
                    case Canvas.KEY_NUM2:
                        // Two rows: 0 minus one wraps to 1, and 1 plus one wraps to 0 in the next
                        // case.
                        UnitController.selectedIndex--;

                        if (UnitController.selectedIndex < 0) {
                            UnitController.selectedIndex = 1;
                        }

                        break;

                    case -2:
                    case Canvas.KEY_NUM8:
                        UnitController.selectedIndex++;

                        if (UnitController.selectedIndex >= 2) {
                            UnitController.selectedIndex = 0;
                        }

                        break;

                    case -5:
                    case -4:
                    case Canvas.KEY_NUM5:
                    case Canvas.KEY_NUM6:
                    case 132:
                        // On row 0 both this group and the keypad 4 group below toggle audio, so
                        // either direction flips it. On row 1 they move speedIndex within 0..4; at
                        // 4 a further raise leaves it at 4.
                        switch (UnitController.selectedIndex) {
                            case 0:
                                GameScreen.gameData.toggleAudio();
                                // stopAllSound follows each toggle, so any playing sound ends
                                // whether audio was turned on or off.
                                GameScreen.gameData.stopAllSound();

                                break;

                            case 1:
                                if (GameScreen.speedIndex < 4) {
                                    GameScreen.speedIndex++;
                                }

                                break;
                        }

                        break;

                    default:

                        break;

                    case -3:
                    case Canvas.KEY_NUM4:
                        // Lowering mirrors the raise above: on row 1 speedIndex stops at 0, and on
                        // row 0 audio is toggled the same way.
                        switch (UnitController.selectedIndex) {
                            case 0:
                                GameScreen.gameData.toggleAudio();
                                GameScreen.gameData.stopAllSound();

                                break;

                            case 1:
                                if (GameScreen.speedIndex > 0) {
                                    GameScreen.speedIndex--;
                                }

                                break;
                        }

                        break;

                    // The order matters: setState(2) does not touch selectedIndex, so the row is
                    // reset here before the settings are saved.
                    case -7:
                        setState(2);
                        UnitController.selectedIndex = 0;
                        GameScreen.gameData.saveSettings();

                        break;
                }

                break;

            // Help pages. Left and right cycle through three pages (0..2) and draw the new page at
            // once. Up and down scroll firstLine.
            case 5:
                switch (keyCode) {
                    case -3:
                    case Canvas.KEY_NUM4:
                        // Page 0 minus one wraps to 2. The new page is laid out with the same 90,
                        // 90 arguments that setState(5) uses for page 0.
                        UnitController.selectedIndex--;

                        if (UnitController.selectedIndex < 0) {
                            UnitController.selectedIndex = 2;
                        }

                        gameCanvas.playScreen.layoutText(GameScreen.helpTexts[UnitController.selectedIndex], 90, 90);

                        break;

                    case -4:
                    case Canvas.KEY_NUM6:
                        // Page 2 plus one wraps to 0, and the new page is laid out at once.
                        UnitController.selectedIndex++;

                        if (UnitController.selectedIndex >= 3) {
                            UnitController.selectedIndex = 0;
                        }

                        gameCanvas.playScreen.layoutText(GameScreen.helpTexts[UnitController.selectedIndex], 90, 90);

                        break;

                    case -2:
                    case Canvas.KEY_NUM8:
                        // Scrolls down only while firstLine + visibleLines < lineCount, so
                        // firstLine stays in 0..lineCount-visibleLines. drawPanel uses the
                        // same two bounds for its arrow icons.
                        if (GameScreen2.lineCount > GameScreen2.firstLine + GameScreen2.visibleLines) {
                            GameScreen2.firstLine++;
                        }

                        break;

                    case -1:
                    case Canvas.KEY_NUM2:

                        // Stops at 0, so firstLine never goes negative.
                        if (GameScreen2.firstLine > 0) {
                            GameScreen2.firstLine--;
                        }

                        break;

                    case -7:
                        // Back leaves the help pages for the help menu, which setState(13) opens
                        // on row 0.
                        setState(13);

                        break;
                }

                break;

            case 6:
                switch (keyCode) {
                    case -2:
                    case Canvas.KEY_NUM8:
                        // Credits scroll under the same bounds as the help pages, so firstLine
                        // stays within 0..lineCount-visibleLines.
                        if (GameScreen2.lineCount > GameScreen2.firstLine + GameScreen2.visibleLines) {
                            GameScreen2.firstLine++;
                        }

                        break;

                    case -1:
                    case Canvas.KEY_NUM2:
                        if (GameScreen2.firstLine > 0) {
                            GameScreen2.firstLine--;
                        }

                        break;

                    case -7:
                        setState(13);
                        // This must follow setState(13), which resets selectedIndex to 0. The help
                        // menu then reopens with row 1 (About) selected.
                        UnitController.selectedIndex = 1;

                        break;
                }

                break;

            case 13:
                switch (keyCode) {
                    case -1:
                    case Canvas.KEY_NUM2:
                        // The help menu has two rows and does not wrap: up always selects 0 and
                        // down always selects 1.
                        UnitController.selectedIndex = 0;

                        break;

                    case -2:
                    case Canvas.KEY_NUM8:
                        UnitController.selectedIndex = 1;

                        break;

                    case -5:
                    case Canvas.KEY_NUM5:
                    case 132:
                        // Any other selectedIndex value makes the select key do nothing here.
                        switch (UnitController.selectedIndex) {
                            case 0:
                                setState(5);

                                break;

                            case 1:
                                setState(6);

                                break;
                        }

                        break;

                    case -7:
                        // Back returns to the main menu, and setState(2) starts the menu music
                        // again.
                        setState(2);

                        break;
                }

                break;

            case 9:
                // Any key skips the intro. The splash is set by direct assignment, so lastTickTime
                // keeps the value set when the intro began.
                if (!exitPending) {
                    exitPending = true;
                    state = 127;
                }

                break;

            case 10:
                // Any key skips the slide-in; its one image is released before the title opens.
                if (animFrames != null) {
                    animFrames[0] = null;
                    animFrames = null;
                }

                setState(1);

                break;

            case 11:
                // Any key skips the opening animation. The five frames are released and collected
                // before setState(10) starts the slide-in, which loads its own image.
                if (animFrames != null) {
                    animFrames[0] = null;
                    animFrames[1] = null;
                    animFrames[2] = null;
                    animFrames[3] = null;
                    animFrames[4] = null;

                    animFrames = null;
                    System.gc();
                }

                setState(10);

                break;

            case 12:
                switch (keyCode) {
                    // Key 1 answers the restart prompt and acts only while exitPending shows that
                    // prompt. setState(9) already clears exitPending.
                    case Canvas.KEY_NUM1:
                        if (exitPending) {
                            setState(9);
                            exitPending = false;
                        }

                        break;

                    case -5:
                    case Canvas.KEY_NUM5:
                    case 132:
                        // With a save (saveState 1), the select key reopens the prompt; without
                        // one it starts the intro at once.
                        if (GameScreen.gameData.saveState == 1) {
                            exitPending = true;
                        } else {
                            setState(9);
                        }

                        break;

                    default:

                        break;

                    case Canvas.KEY_NUM2:
                        // Keypad 2, the prompt's second choice, returns to the main menu.
                        setState(2);

                        break;
                }

                break;

            case 126:
                // Any key on the story page calls setPendingMode(0), the same call drawStoryText
                // makes once its text has scrolled up.
                gameCanvas.setPendingMode((byte) 0);

                break;

            case 127:
                // Any key on the splash moves to the story page by direct assignment.
                state = 126;

                break;
        }
    }

    /**
     * Writes state first and then runs the entry actions in two switches. For 12 without a save,
     * the nested setState(9) overwrites state with 9.
     */
    public void setState(int newState) {
        if (checkCodeB != CheckTable.codes[19]) {
            return;
        }

        state = (byte) newState;

        // States 1, 2 and 9 call setGraphics(0) on entry.
        switch (newState) {
            case 1:
            case 2:
            case 9:
                gameCanvas.setGraphics((byte) 0);

                break;
        }

        switch (newState) {
            case 1:
            case 2:
                // Runs on every entry to 1 or 2, so returning to the menu from any panel calls
                // playMusic again.
                GameScreen.gameData.playMusic(0, true);

                break;

            case 3:
                // selectedIndex ends at 0 in each branch, so the load panel opens on its first
                // row.
                UnitController.selectedIndex = -1;

                if (GameScreen.gameData.saveState == 1) {
                    UnitController.selectedIndex = 0;
                } else if (UnitController.selectedIndex == -1) {
                    UnitController.selectedIndex = 0;
                }

                break;

            case 4:
            case 13:
            // Options and the help menu both open on row 0.
            UnitController.selectedIndex = 0;

            break;

            case 5:
                // Help always opens at page 0; the page is laid out first, then selectedIndex is
                // set to match.
                gameCanvas.playScreen.layoutText(GameScreen.helpTexts[0], 90, 90);
                UnitController.selectedIndex = 0;

                break;

            case 6:
                // Credits keep the current selectedIndex, which is 1 when entered from the help
                // menu.
                gameCanvas.playScreen.layoutText(creditsLines[0], 87, 106);

                break;

            case 9:
                // Restarts the intro scroll from the bottom; each frame recomputes animCounter
                // from this new lastTickTime.
                animPhase = 0;
                animCounter = 0;
                exitPending = false;
                lastTickTime = System.currentTimeMillis();

                break;

            case 10:
            case 11:
                // Both animations start at phase 0, where drawFrameAnimation and drawSlideIn load
                // their images.
                animPhase = 0;
                animCounter = 0;

                break;

            case 12:
                // With any nonzero saveState the restart prompt opens on row 0. With saveState 0
                // no prompt is shown and the intro starts directly.
                if (!(GameScreen.gameData.saveState == 0)) {
                    UnitController.selectedIndex = 0;
                    exitPending = true;
                } else {
                    setState(9);
                    exitPending = false;
                }

                break;
        }
    }

    /**
     * Draws one frame for the current state. drawFrameAnimation moves on to 10, drawSlideIn to 1
     * and drawIntroText to 127 when each finishes.
     */
    public void render() {
        if (checkCodeA != CheckTable.codes[18]) {
            return;
        }

        switch (state) {
            case 1:
                // Title screen. resumeMusic is called on every frame spent in state 1.
                drawTitleScreen();
                GameScreen.gameData.resumeMusic();

                break;

            case 2:
                drawMainMenu();

                break;

            case 9:
                drawIntroText();

                break;

            case 10:
                drawSlideIn();

                break;

            case 11:
                drawFrameAnimation();

                break;

            case 13:
                drawHelpMenu();

                break;

            case 126:
                drawFrameImage();

                break;

            case 127:
                drawSplash();

                break;

            // States 3, 4, 5, 6 and 12 share the boxed panel in drawPanel.
            default:
                drawPanel(state);
        }
    }

    public void drawHelpMenu() {
        if (checkCodeA != CheckTable.codes[18]) {
            return;
        }

        clearScreen();
        // The two rows sit at centerY - 35 and centerY + 5.
        int centerYAdjusted = gameCanvas.centerY - 35;
        gameCanvas.currentGraphics.setFont(italicFont);

        int i;
        // Two rows 40 px apart, starting 35 px above centre. The selected row is then drawn again
        // on top in highlight colours, so selectedIndex must be 0 or 1 here.
        for (i = 0; i < 2; i++) {
            drawOutlinedText(helpMenuItems[i], gameCanvas.centerX, centerYAdjusted + i * 40, 1118464, 5588036);
        }

        drawOutlinedText(helpMenuItems[UnitController.selectedIndex], gameCanvas.centerX, centerYAdjusted + UnitController.selectedIndex * 40, 7803136, 16777130);
        menuDrawn = true;
    }

    public void drawFrameAnimation() {
        if (checkCodeA != CheckTable.codes[18]) {
            return;
        }

        switch (animPhase) {
            case 0:
                // The five frames are loaded once. Phase 1 starts, with the countdown at 8, only
                // after all five loads succeed.
                if (animFrames == null) {
                    try {
                        animFrames = new Image[5];
                        animFrames[0] = gameCanvas.resourceLoader.createImage(207);
                        animFrames[1] = gameCanvas.resourceLoader.createImage(208);
                        animFrames[2] = gameCanvas.resourceLoader.createImage(209);
                        animFrames[3] = gameCanvas.resourceLoader.createImage(210);
                        animFrames[4] = gameCanvas.resourceLoader.createImage(211);
                        animPhase = 1;
                        animCounter = 8;
                        lastTickTime = System.currentTimeMillis();
                    } catch (Exception e) {
                    }
                }

                return;

            case 1:
                // Each call that finds more than 50 ms passed lowers the counter by one, so 8
                // steps take at least 8 × 51 = 408 ms; the real time depends on how often render
                // runs.
                if (System.currentTimeMillis() - lastTickTime > 50L) {
                    lastTickTime = System.currentTimeMillis();
                    animCounter--;
                }

                gameCanvas.fillScreen(16777215);
                // Image 0 is anchored right-centre and image 1 left-centre. Each sits
                // 2*counter px off centre, so at counter 8 they are 16 px above and below and they
                // close to meet at 0.
                gameCanvas.currentGraphics.drawImage(animFrames[0], gameCanvas.centerX + 4, gameCanvas.centerY - 2 * animCounter, Graphics.RIGHT | Graphics.VCENTER);
                gameCanvas.currentGraphics.drawImage(animFrames[1], gameCanvas.centerX + 4, gameCanvas.centerY + 2 * animCounter, Graphics.LEFT | Graphics.VCENTER);

                // When the two halves meet, phase 2 starts with a countdown of 7 and a fresh
                // timestamp.
                if (animCounter == 0) {
                    animPhase = 2;
                    animCounter = 7;
                    lastTickTime = System.currentTimeMillis();
                }

                return;

            case 2:
                if (System.currentTimeMillis() - lastTickTime > 50L) {
                    lastTickTime = System.currentTimeMillis();
                    animCounter--;
                }

                gameCanvas.fillScreen(16777215);
                // Images 0 and 1 are now drawn joined at the centre, and image 2 is added at
                // centerX - 25, centerY + 9 for 7 more ticks.
                gameCanvas.currentGraphics.drawImage(animFrames[0], gameCanvas.centerX + 4, gameCanvas.centerY, Graphics.RIGHT | Graphics.VCENTER);
                gameCanvas.currentGraphics.drawImage(animFrames[1], gameCanvas.centerX + 4, gameCanvas.centerY, Graphics.LEFT | Graphics.VCENTER);
                gameCanvas.currentGraphics.drawImage(animFrames[2], gameCanvas.centerX - 25, gameCanvas.centerY + 9, Graphics.TOP | Graphics.LEFT);

                if (animCounter == 0) {
                    animPhase = 3;
                    animCounter = 2;
                    lastTickTime = System.currentTimeMillis();
                }

                return;

            case 3:
                if (System.currentTimeMillis() - lastTickTime > 50L) {
                    lastTickTime = System.currentTimeMillis();
                    animCounter--;
                }

                gameCanvas.fillScreen(16777215);
                gameCanvas.currentGraphics.drawImage(animFrames[0], gameCanvas.centerX + 4, gameCanvas.centerY, Graphics.RIGHT | Graphics.VCENTER);
                gameCanvas.currentGraphics.drawImage(animFrames[1], gameCanvas.centerX + 4, gameCanvas.centerY, Graphics.LEFT | Graphics.VCENTER);
                gameCanvas.currentGraphics.drawImage(animFrames[2], gameCanvas.centerX - 25, gameCanvas.centerY + 9, Graphics.TOP | Graphics.LEFT);
                
                // Images 3 and 4 appear at (centerX + 50, centerY - 9): counter 2 shows image 3,
                // counters 1 and 0 show image 4, then phase 4 starts.
                int x = gameCanvas.centerX + 50;
                int y = gameCanvas.centerY - 9;

                if (animCounter == 2) {
                    gameCanvas.currentGraphics.drawImage(animFrames[3], x, y, Graphics.TOP | Graphics.LEFT);
                } else if (animCounter == 1) {
                    gameCanvas.currentGraphics.drawImage(animFrames[4], x, y, Graphics.TOP | Graphics.LEFT);
                } else if (animCounter == 0) {
                    gameCanvas.currentGraphics.drawImage(animFrames[4], x, y, Graphics.TOP | Graphics.LEFT);
                    animPhase = 4;
                    animCounter = 7;
                    lastTickTime = System.currentTimeMillis();
                }

                return;

            case 4:
                // Holds for more than 3 s after phase 3 ends, then releases the frames and starts
                // the slide-in.
                if (System.currentTimeMillis() - lastTickTime > 3000L) {
                    if (animFrames != null) {
                        animFrames[0] = null;
                        animFrames[1] = null;
                        animFrames[2] = null;
                        animFrames[3] = null;
                        animFrames[4] = null;

                        animFrames = null;
                        System.gc();
                    }

                    setState(10);
                }

                return;

            default:
        }
    }

    public void drawSlideIn() {
        if (checkCodeB != CheckTable.codes[19]) {
            return;
        }

        // Advances by one step per call rather than by elapsed time.
        switch (animPhase) {
            case 0:
                gameCanvas.fillScreen(16777215);

                if (animFrames == null) {
                    animFrames = new Image[1];

                    try {
                        animFrames[0] = gameCanvas.resourceLoader.createImage(212);
                    } catch (Exception e) {
                    }
                }

                if (animFrames != null) {
                    // The clip opens outward from the centre, with left edge centerX - 89*c/8 and
                    // width 89*c/4. For c 2 that is 22 px left and 44 wide; for c 4 it is 44 left
                    // and 89 wide. Height stays 44, starting at centerY - 29.
                    gameCanvas.currentGraphics.setClip(gameCanvas.centerX - 89 * animCounter / 8, gameCanvas.centerY - 29, 89 * animCounter / 4, 44);
                    gameCanvas.drawCenteredImage(animFrames[0], gameCanvas.centerX, gameCanvas.centerY);
                }

                // Phase 1 starts once the counter reaches 5. The counter is reset to 0, and the
                // increment at the end of the method makes it 1.
                if (animCounter > 4) {
                    animPhase = 1;
                    animCounter = 0;
                }

                break;

            case 1:
                gameCanvas.fillScreen(16777215);

                if (animFrames != null) {
                    gameCanvas.drawCenteredImage(animFrames[0], gameCanvas.centerX, gameCanvas.centerY);
                }

                // The full image is held until the counter passes 13, then the title opens. The
                // return skips the final increment.
                if (animCounter > 13) {
                    animPhase = 7;
                    animCounter = 0;

                    if (animFrames != null) {
                        animFrames[0] = null;
                        animFrames = null;
                    }

                    setState(1);

                    return;
                }

                break;

            default:
                break;
        }

        // Shared step for phases 0 and 1; it is skipped only by the return that leaves for the
        // title.
        ++animCounter;
    }

    public void drawIntroText() {
        if (checkCodeB != CheckTable.codes[19]) {
            return;
        }

        // The left edge is centerX - halfWidth, which is 20, and the column is 2*(centerX - 20)
        // wide. On a 176 px screen with centre 88, that is x 20 and width 136.
        int halfWidth = gameCanvas.centerX - 20;
        clearScreen();
        gameCanvas.currentGraphics.setClip(0, 0, gameCanvas.screenWidth, gameCanvas.screenHeight);
        gameCanvas.currentGraphics.setColor(16777215);
        // Paragraph 0 starts 40 px above the bottom edge and rises one pixel per 100 ms. Its
        // returned bottom places the next paragraph 16 px lower.
        int bottom = gameCanvas.playScreen.drawWrappedText(introTexts[0], gameCanvas.centerX - halfWidth, gameCanvas.screenHeight - 40 - animCounter, halfWidth * 2, 5, 0, true);

        // Later paragraphs are drawn only while the previous one still ends above the bottom edge.
        if (bottom < gameCanvas.screenHeight) {
            bottom = gameCanvas.playScreen.drawWrappedText(introTexts[1], gameCanvas.centerX - halfWidth, bottom + 16, halfWidth * 2, 5, 0, true);
        }

        if (bottom < gameCanvas.screenHeight) {
            bottom = gameCanvas.playScreen.drawWrappedText(introTexts[2], gameCanvas.centerX - halfWidth, bottom + 16, halfWidth * 2, 5, 0, true);
        }

        // When the last drawn bottom is more than 40 px above centre, the intro is done and the
        // splash (127) is entered once.
        if (bottom < gameCanvas.centerY - 40 && !exitPending) {
            exitPending = true;
            state = 127;
        }

        // Computed after drawing, so the next frame uses it. For example, 2.5 s after setState(9)
        // it is 25, and paragraph 0 starts at screenHeight - 65.
        animCounter = (int) ((System.currentTimeMillis() - lastTickTime) / 100L);
    }

    /**
     * The splash image is reloaded on every call and dropped after drawing, so no image stays
     * referenced between frames. It is centred on the screen.
     */
    public void drawSplash() {
        if (checkCodeB != CheckTable.codes[19]) {
            return;
        }

        try {
            splashImage = gameCanvas.resourceLoader.createImage(400);
        } catch (Exception e) {
            e.printStackTrace();
        }

        gameCanvas.currentGraphics.setColor(0);
        gameCanvas.currentGraphics.fillRect(0, 0, gameCanvas.screenWidth, gameCanvas.screenHeight);
        gameCanvas.currentGraphics.drawImage(splashImage, gameCanvas.centerX, gameCanvas.centerY, Graphics.HCENTER | Graphics.VCENTER);
        splashImage = null;
    }

    /**
     * Like drawSplash, but it resets the clip to the whole screen before the fill and loads
     * resource 402.
     */
    public void drawFadeImage() {
        if (checkCodeA != CheckTable.codes[18]) {
            return;
        }

        try {
            fadeImage = gameCanvas.resourceLoader.createImage(402);
        } catch (Exception e) {
            e.printStackTrace();
        }

        gameCanvas.currentGraphics.setClip(0, 0, gameCanvas.screenWidth, gameCanvas.screenHeight);
        gameCanvas.currentGraphics.setColor(0);
        gameCanvas.currentGraphics.fillRect(0, 0, gameCanvas.screenWidth, gameCanvas.screenHeight);
        gameCanvas.currentGraphics.drawImage(fadeImage, gameCanvas.centerX, gameCanvas.centerY, Graphics.HCENTER | Graphics.VCENTER);
        fadeImage = null;
    }

    /**
     * Story page for state 126: fills a fixed 176 by 208 area rather than the screen size, draws
     * the frame image at (3, 20), then overlays the scrolling story text.
     */
    public void drawFrameImage() {
        if (checkCodeB != CheckTable.codes[19]) {
            return;
        }

        try {
            frameImage = gameCanvas.resourceLoader.createImage(401);
        } catch (Exception e) {
            e.printStackTrace();
        }

        gameCanvas.currentGraphics.setClip(0, 0, gameCanvas.screenWidth, gameCanvas.screenHeight);
        gameCanvas.currentGraphics.setColor(0);
        gameCanvas.currentGraphics.fillRect(0, 0, 176, 208);
        gameCanvas.currentGraphics.drawImage(frameImage, 3, 20, Graphics.TOP | Graphics.LEFT);
        drawStoryText();
        frameImage = null;
    }

    public void drawStoryText() {
        if (checkCodeB != CheckTable.codes[19]) {
            return;
        }

        int halfWidth = gameCanvas.centerX - 20;
        gameCanvas.currentGraphics.setClip(0, 0, gameCanvas.screenWidth, gameCanvas.screenHeight);
        gameCanvas.currentGraphics.setColor(16777215);
        // The column starts 70 px right of the intro column and is 60 px narrower; on a 176 px
        // screen with centre 88 that is x 90 and width 76. It starts 5 px below the bottom and
        // rises one pixel per 100 ms from the lastTickTime set when state 9 was entered.
        int bottom = gameCanvas.playScreen.drawWrappedText(storyText[0], gameCanvas.centerX - halfWidth + 70, gameCanvas.screenHeight + 5 - animCounter, halfWidth * 2 - 60, 5, 0, true);

        // Once the text bottom is more than 40 px above centre, setPendingMode(0) is called on
        // this frame and on each later one; exitPending is set only the first time.
        if (bottom < gameCanvas.centerY - 40) {
            gameCanvas.setPendingMode((byte) 0);

            if (!exitPending) {
                exitPending = true;
            }
        }

        animCounter = (int) ((System.currentTimeMillis() - lastTickTime) / 100L);
    }

    /**
     * Draws the shared box for panels 3, 4, 5, 6 and 12: a 106 by 140 fill centred on the screen,
     * a frame 2 px outside it, the title 50 px above centre, then the body for the given state.
     */
    public void drawPanel(byte panelState) {
        if (checkCodeA != CheckTable.codes[18]) {
            return;
        }

        clearScreen();
        gameCanvas.fillRect(3756865, gameCanvas.centerX - 53, gameCanvas.centerY - 70, 106, 140);
        gameCanvas.drawFrame(gameCanvas.centerX - 55, gameCanvas.centerY - 72, 110, 144, 6);
        gameCanvas.currentGraphics.setClip(0, 0, gameCanvas.screenWidth, gameCanvas.screenHeight);
        gameCanvas.currentGraphics.setFont(italicFont);

        switch (panelState) {
            case 3:
                drawOutlinedText(mainMenuItems[1], gameCanvas.centerX, gameCanvas.centerY - 50, 7803136, 16777130);

                break;

            case 4:
                drawOutlinedText(mainMenuItems[2], gameCanvas.centerX, gameCanvas.centerY - 50, 7803136, 16777130);

                break;

            case 5:
                     // text is declared here, but its scope is the whole switch block, so case 6
                     // can assign it without a new declaration.
                     String text = helpMenuItems[0];

                drawOutlinedText(text, gameCanvas.centerX, gameCanvas.centerY - 50, 7803136, 16777130);

                break;

            case 6:
                text = helpMenuItems[1];

                drawOutlinedText(text, gameCanvas.centerX, gameCanvas.centerY - 50, 7803136, 16777130);

                break;

            case 12:
                drawOutlinedText(mainMenuItems[0], gameCanvas.centerX, gameCanvas.centerY - 50, 7803136, 16777130);

                break;
        }

        gameCanvas.currentGraphics.setFont(GameScreen2.smallFont);
        gameCanvas.currentGraphics.setClip(0, 0, gameCanvas.screenWidth, gameCanvas.screenHeight);
        gameCanvas.currentGraphics.setColor(16777215);

        switch (panelState) {
            case 3:
                // The save slot is drawn by the canvas; the soft key label goes in its own clip
                // below it.
                gameCanvas.drawSaveSlot();
                gameCanvas.currentGraphics.setClip(gameCanvas.centerX - 9, gameCanvas.centerY + 59, 54, 15);
                // Graphics.setColor ignores the high byte, so -1 gives the same colour as
                // 16777215.
                gameCanvas.currentGraphics.setColor(-1);
                gameCanvas.currentGraphics.drawString(softKeyLabel, gameCanvas.centerX - 9, gameCanvas.centerY + 59, Graphics.TOP | Graphics.LEFT);

                if (GameScreen.gameData.saveState == 1) {
                    gameCanvas.fillRect(2505517, gameCanvas.centerX - 48, gameCanvas.centerY + 11, 96, 42);
                    gameCanvas.currentGraphics.setColor(16777215);
                    gameCanvas.playScreen.drawWrappedText("继续游戏?", gameCanvas.centerX - 45, gameCanvas.centerY + 15, 90, 0, 1, true);
                    gameCanvas.playScreen.drawWrappedText("1.是 2.否", gameCanvas.centerX - 45, gameCanvas.centerY + 33, 90, 0, 1, true);
                    gameCanvas.drawFrame(gameCanvas.centerX - 50, gameCanvas.centerY + 9, 100, 46, 4);
                }

                return;

            case 4:
                gameCanvas.drawOptionsMenu();
                gameCanvas.currentGraphics.setClip(gameCanvas.centerX - 9, gameCanvas.centerY + 59, 54, 15);
                gameCanvas.currentGraphics.setColor(-1);
                gameCanvas.currentGraphics.drawString(softKeyLabel, gameCanvas.centerX - 9, gameCanvas.centerY + 59, Graphics.TOP | Graphics.LEFT);

                return;

            case 5:
                gameCanvas.drawHelpPage();
                gameCanvas.currentGraphics.setClip(gameCanvas.centerX - 9, gameCanvas.centerY + 59, 54, 15);
                gameCanvas.currentGraphics.setColor(-1);
                gameCanvas.currentGraphics.drawString(softKeyLabel, gameCanvas.centerX - 9, gameCanvas.centerY + 59, Graphics.TOP | Graphics.LEFT);

                return;

            case 6:
                // The credits box starts 46 px left of centre and 50 px above it, using the 87 by
                // 106 size that setState(6) laid the text out for.
                gameCanvas.playScreen.drawTextBox(creditsLines[0], gameCanvas.centerX - 46, gameCanvas.centerY - 50, 87, 106, 0, 1);

                // The up icon shows whenever firstLine can still decrease. The down icon below
                // shows while keyPressed would still allow firstLine to grow.
                if (GameScreen2.firstLine != 0) {
                    gameCanvas.drawSpriteCentered(GameScreen.gameData.titleImage, GameScreen.gameData.tableA[14], gameCanvas.centerX + 42, gameCanvas.centerY - 42);
                }

                if (GameScreen2.lineCount > GameScreen2.firstLine + GameScreen2.visibleLines) {
                    gameCanvas.drawSpriteCentered(GameScreen.gameData.titleImage, GameScreen.gameData.tableA[15], gameCanvas.centerX + 42, gameCanvas.centerY + 50);
                }

                return;

            case 12:
                // The restart prompt shows only while exitPending is set: a 96 by 86 fill with the
                // question near its top, the 1/2 choices near its bottom, and a frame 2 px
                // outside.
                if (exitPending) {
                    gameCanvas.fillRect(2505517, gameCanvas.centerX - 48, gameCanvas.centerY - 38, 96, 86);
                    gameCanvas.currentGraphics.setColor(16777215);
                    gameCanvas.playScreen.drawWrappedText("重新开始?", gameCanvas.centerX - 45, gameCanvas.centerY - 30, 90, 0, 1, true);
                    gameCanvas.playScreen.drawWrappedText("1.是 2.否", gameCanvas.centerX - 45, gameCanvas.centerY + 26, 90, 0, 1, true);
                    gameCanvas.drawFrame(gameCanvas.centerX - 50, gameCanvas.centerY - 40, 100, 90, 4);
                }

                return;
        }
    }

    /**
     * Draws the text at (x, y) and (x-1, y-1) in color, then at (x-2, y-2) and (x-3, y-3) in
     * shadowColor. The second colour lands on top, up and to the left.
     */
    public void drawShadowedText(String text, Font font, int color, int shadowColor, int x, int y) {
        if (checkCodeB != CheckTable.codes[19]) {
            return;
        }

        // These copies keep the starting point, because the first loop moves x and y.
        int shadowX = x;
        int shadowY = y;
        gameCanvas.currentGraphics.setFont(font);
        gameCanvas.currentGraphics.setColor(color);

        int i;
        for (i = 0; i < 2; ++i) {
            gameCanvas.currentGraphics.drawString(text, x, y, Graphics.HCENTER | Graphics.BASELINE);
            x--;
            y--;
        }

        gameCanvas.currentGraphics.setColor(shadowColor);

        for (i = 0; i < 2; ++i) {
            gameCanvas.currentGraphics.drawString(text, shadowX - 2, shadowY - 2, Graphics.HCENTER | Graphics.BASELINE);
            --shadowX;
            --shadowY;
        }
    }

    public void drawTitleScreen() {
        if (checkCodeB != CheckTable.codes[19]) {
            return;
        }

        gameCanvas.fillScreen(0);
        int offsetY;

        // Screens under 150 px use -20, under 300 px use -25, and taller ones use -40. On a 208 px
        // screen the title image is centred 25 px above centre.
        if (gameCanvas.screenHeight < 150) {
            offsetY = -20;
        } else if (gameCanvas.screenHeight < 300) {
            offsetY = -25;
        } else {
            offsetY = -40;
        }

        gameCanvas.drawCenteredImage(GameScreen.gameData.titleImage, gameCanvas.centerX, gameCanvas.centerY + offsetY);
        drawOutlinedText(hintText, gameCanvas.centerX, gameCanvas.screenHeight - 30, 0, 16768256);
        // Two shadowed lines sit 40 and 60 px below centre, under the title image.
        drawShadowedText("第三章", boldFont, 8158332, 16777215, gameCanvas.centerX, gameCanvas.centerY + 40);
        drawShadowedText("龙眼", boldFont, 8158332, 16777215, gameCanvas.centerX, gameCanvas.centerY + 60);
    }

    public void drawMainMenu() {
        if (checkCodeB != CheckTable.codes[19]) {
            return;
        }

        clearScreen();
        // 77 is used only on screens at least 320 px tall. Below that the block starts 43 px above
        // centre, e.g. 61 on a 208 px screen with centre 104, giving rows at 61, 81, 101, 121 and
        // 141.
        int top = 77;

        if (gameCanvas.screenHeight < 320) {
            top = gameCanvas.centerY - 43;
        }

        if (resetWarningShown) {
            gameCanvas.currentGraphics.setClip(0, 0, gameCanvas.screenWidth, gameCanvas.screenHeight);
            gameCanvas.currentGraphics.setColor(16777215);
            gameCanvas.playScreen.drawWrappedText("Data will be changed and reset.", gameCanvas.centerX - 45, top, 90, 0, 0, false);
        } else {
            for (int i = 0; i < 5; ++i) {
                if (i == 3) {
                    top += 2;
                }

                if (i == 4) {
                    top -= 2;
                }

                gameCanvas.currentGraphics.setFont(italicFont);

                for (i = 0; i < 5; ++i) {
                    drawOutlinedText(mainMenuItems[i], gameCanvas.centerX, top + i * 20, 1118464, 5588036);
                }

                // The selected row is drawn again on top in highlight colours, 20 px per row below
                // top.
                drawOutlinedText(mainMenuItems[menuIndex], gameCanvas.centerX, top + menuIndex * 20, 7803136, 16777130);
            }

            menuDrawn = true;
        }
    }

    /**
     * The font argument is not applied here. Text is drawn in whatever font is current on the
     * Graphics, with (x, y) as its horizontal centre and baseline.
     */
    public void drawText(Font font, String text, int x, int y, int color) {
        if (checkCodeA != CheckTable.codes[18]) {
            return;
        }

        gameCanvas.currentGraphics.setColor(color);
        gameCanvas.currentGraphics.drawString(text, x, y, Graphics.HCENTER | Graphics.BASELINE);
    }

    /**
     * Outline: eight copies in outlineColor, offset by 1 and 2 px along each axis, then the face
     * in color on top. Swapping the order would hide the face.
     */
    public void drawOutlinedText(String text, int x, int y, int outlineColor, int color) {
        if (checkCodeA != CheckTable.codes[18]) {
            return;
        }

        drawText(italicFont, text, x - 1, y, outlineColor);
        drawText(italicFont, text, x + 1, y, outlineColor);
        drawText(italicFont, text, x, y - 1, outlineColor);
        drawText(italicFont, text, x, y + 1, outlineColor);
        drawText(italicFont, text, x - 2, y, outlineColor);
        drawText(italicFont, text, x + 2, y, outlineColor);
        drawText(italicFont, text, x, y - 2, outlineColor);
        drawText(italicFont, text, x, y + 2, outlineColor);
        drawText(italicFont, text, x, y, color);
    }

    /**
     * Full-screen fillScreen(0), the same fill drawTitleScreen starts with; it precedes the menus,
     * panels and intro.
     */
    public void clearScreen() {
        if (checkCodeB != CheckTable.codes[19]) {
            return;
        }

        gameCanvas.fillScreen(0);
    }
}
