import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The in-game screen, which draws the field and takes its keys, and the text layout that the
 * title flow uses.
 */
public class GameScreen2
{
    GameScreen game;
    UnitController party;
    ResourceManager data;
    Board board;
    static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * The five speeds sit at 1 to 5.
     */
    static String[] speedLabels = {"", "1", "2", "3", "4", "5"};
    /**
     * Layout of the scrolled text box: lineCount lines in all, visibleLines of them fit in the
     * box, and firstLine is the first line shown.
     */
    static int lineCount = 0;
    static int visibleLines = 0;
    static int firstLine = 0;
    /**
     * Set by ResourceManager.loadIcons when the stage has objects with images.
     */
    boolean iconsVisible = false;

    GameScreen2(GameScreen game)
    {
        this.game = game;
    }

    public void linkSubsystems()
    {
        party = GameScreen.partyManager;
        data = GameScreen.gameData;
        board = GameScreen.fieldMap;
    }

    /**
     * Draws the field: the stage background, its objects and its units, with the view on the
     * leader and kept within the stage.
     */
    public void dispatchState()
    {
        game.fillScreen(0);
        if (party.gameState != 10)
        {
            return;
        }
        int leader = party.unitIds[0][party.leaderIndex];
        int viewX = Math.max(0, Math.min(party.unitStats[leader][0] - game.centerX, board.pixelWidth - game.screenWidth));
        int viewY = Math.max(0, Math.min(party.unitStats[leader][1] - game.centerY, board.pixelHeight - game.screenHeight));
        game.drawImageFullClip(data.stageImage, -viewX, -viewY);
        if (iconsVisible)
        {
            for (int x = 0; x < board.width; ++x)
            {
                for (int y = 0; y < board.height; ++y)
                {
                    byte icon = party.objectImageIndex(board.cells[1][x][y]);
                    if (icon != -1 && data.iconImages[icon] != null)
                    {
                        // An object grows right and up from its cell, so its image stands on the
                        // cell's bottom left corner.
                        game.drawImageAt(data.iconImages[icon], x * 18 - viewX, (y + 1) * 18 - viewY, Graphics.BOTTOM | Graphics.LEFT);
                    }
                }
            }
        }
        for (int team = 0; team < 4; ++team)
        {
            for (int i = 0; i < party.teamSizes[team]; ++i)
            {
                int unit = party.unitIds[team][i];
                Image[] sprites = data.spriteImages[party.unitStats[unit][3]];
                if (sprites != null && sprites[0] != null)
                {
                    game.drawImageAt(sprites[0], party.unitStats[unit][0] - viewX, party.unitStats[unit][1] - viewY, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
    }

    /**
     * In the field a direction key starts the leader walking, and the left soft key saves the
     * game.
     */
    public void dispatchKey(int key)
    {
        if (party.gameState != 10)
        {
            return;
        }
        switch (key)
        {
            case -1:
            case Canvas.KEY_NUM2:
                party.moveDirection = 0;
                break;
            case -4:
            case Canvas.KEY_NUM6:
                party.moveDirection = 2;
                break;
            case -2:
            case Canvas.KEY_NUM8:
                party.moveDirection = 4;
                break;
            case -3:
            case Canvas.KEY_NUM4:
                party.moveDirection = 6;
                break;
            case -6:
                data.savePlayData();
                data.saveGameData();
                party.savedMoney = party.resources[0];
                data.saveProgress();
                break;
        }
    }

    /**
     * Releasing a direction key stops the leader.
     */
    public void handleKeyRelease(int key)
    {
        switch (key)
        {
            case -1:
            case Canvas.KEY_NUM2:
            case -4:
            case Canvas.KEY_NUM6:
            case -2:
            case Canvas.KEY_NUM8:
            case -3:
            case Canvas.KEY_NUM4:
                party.moveDirection = 8;
                break;
        }
    }

    /**
     * Lays the text out for a box of width by height for the scrolled box: sets lineCount and
     * visibleLines and scrolls back to the first line.
     */
    public void layoutText(String text, int width, int height)
    {
        lineCount = wrapLines(text, width, true).size();
        visibleLines = height / smallFont.getHeight();
        firstLine = 0;
    }

    /**
     * Draws the lines of the text from firstLine on, as many as fit the box. align 1 centres them.
     */
    public void drawTextBox(String text, int x, int y, int width, int height, int spacing, int align)
    {
        Vector lines = wrapLines(text, width, true);
        game.currentGraphics.setClip(x, y, width, height);
        for (int i = firstLine; i < lines.size() && i < firstLine + visibleLines; ++i)
        {
            drawLine((String) lines.elementAt(i), x, y + (i - firstLine) * (smallFont.getHeight() + spacing), width, align);
        }
        game.currentGraphics.setClip(0, 0, game.screenWidth, game.screenHeight);
    }

    /**
     * Draws the text wrapped to width, lines spacing px apart, and returns the y below the last
     * line. align 1 centres the lines. '|' breaks a line; with anyChar a line may end after any
     * character, as Chinese text does, and otherwise only at a space.
     */
    public int drawWrappedText(String text, int x, int y, int width, int spacing, int align, boolean anyChar)
    {
        Vector lines = wrapLines(text, width, anyChar);
        for (int i = 0; i < lines.size(); ++i)
        {
            drawLine((String) lines.elementAt(i), x, y, width, align);
            y += smallFont.getHeight() + spacing;
        }
        return y;
    }

    void drawLine(String line, int x, int y, int width, int align)
    {
        if (align == 1)
        {
            game.currentGraphics.drawString(line, x + width / 2, y, Graphics.TOP | Graphics.HCENTER);
        }
        else
        {
            game.currentGraphics.drawString(line, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    Vector wrapLines(String text, int width, boolean anyChar)
    {
        Vector lines = new Vector();
        int start = 0;
        int space = -1;
        int i = 0;
        while (i < text.length())
        {
            char c = text.charAt(i);
            if (c == '|')
            {
                lines.addElement(text.substring(start, i));
                start = ++i;
                space = -1;
                continue;
            }
            if (c == ' ')
            {
                space = i;
            }
            if (i > start && smallFont.substringWidth(text, start, i + 1 - start) > width)
            {
                // The character at i no longer fits. The line ends at the last space, or at i, and
                // i is measured again on the next line.
                if (!anyChar && space > start)
                {
                    lines.addElement(text.substring(start, space));
                    start = space + 1;
                }
                else
                {
                    lines.addElement(text.substring(start, i));
                    start = i;
                }
                space = -1;
                continue;
            }
            ++i;
        }
        lines.addElement(text.substring(start));
        return lines;
    }
}
