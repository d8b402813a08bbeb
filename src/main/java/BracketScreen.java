/*
 * Shows a 16-slot tournament bracket as two rows of eight flags and lets the user move a cursor
 * over the slots. On a select key it picks the player's next opponent and switches scene. onEnter
 * builds the fonts and puts the cursor on the player's slot, keeping that slot as homeIndex.
 * onKeyPressed moves the cursor or starts the match. render draws the background, the tournament
 * name, the flags, red lines along the player's path and details of the slot under the cursor.
 * Slots 0 to 7 form the top row and 8 to 15 the bottom row, and bracket and win-count data is read
 * from the model on each use.
 */
import javax.microedition.lcdui.Graphics;

public final class BracketScreen implements Screen, Renderable {
    private GameCanvas gameContext;
    private TennisTournament model;
    private BitmapFont largeFont;
    private BitmapFont smallFont;
    private ImageManager imageCache;
    private int frameCount;
    /**
     * Selected bracket slot, kept in 0..15 by onKeyPressed.
     */
    private int cursor;
    /**
     * Slot holding the player, set on entry; used as the reference slot when choosing an opponent.
     */
    private int homeIndex;

    public BracketScreen(GameCanvas gameContext, TennisTournament model) {
        this.gameContext = gameContext;
        this.model = model;
        imageCache = gameContext.getAssets();
    }

    public final void onEnter() {
        // Fonts are rebuilt on each entry and onExit drops largeFont, so onEnter must run before
        // render; each font's height is the height of its glyph image.
        largeFont = new BitmapFont(imageCache.getImage(33), TennisTournament.alphabetWidths,
                (byte) imageCache.getImage(33).getHeight(), TennisTournament.glyphChars);
        smallFont = new BitmapFont(imageCache.getImage(32), TennisTournament.glyphWidthsAlt,
                (byte) imageCache.getImage(32).getHeight(), TennisTournament.alphabet);
        byte[] bracket = model.getBracket();
        // If the player id appears more than once the last slot found wins; if it never appears,
        // cursor keeps its earlier value and homeIndex copies that.
        for(int i = 0; i < bracket.length; i++) {
            if(bracket[i] == model.getPlayerId())
                cursor = i;
        }
        homeIndex = cursor;
    }

    public final void onExit() {
        largeFont = null;
    }

    public final void update() {
        frameCount++;
    }

    public final void onKeyReleased(int key) {}

    public final void onKeyPressed(int key) {
        // 52, 54, 56, 50 and 53 are the Canvas KEY_NUM4, KEY_NUM6, KEY_NUM8, KEY_NUM2 and KEY_NUM5
        // codes; the negative codes are handled alongside them.
        switch(key) {
            case -3:
            case 52:
                // Left steps back through all 16 slots and wraps from 0 to 15, so it crosses rows;
                // for example slot 8 goes to 7, the end of the top row.
                if(cursor > 0) {
                    cursor--;
                    return;
                } else {
                    cursor = 15;
                    return;
                }
            case -4:
            case 54:
                if(cursor < 15) {
                    cursor++;
                    return;
                } else {
                    cursor = 0;
                    return;
                }
            case -2:
            case 56:
                // Down only moves from the top row to the slot below, e.g. 3 to 11; on the bottom
                // row it does nothing.
                if(cursor < 8) {
                    cursor += 8;
                    return;
                }
                break;
            case -1:
            case 50:
                if(cursor >= 8)
                    cursor -= 8;
                return;
            case 53:
            case -5:
            case -6:
            case -7:
                byte[] bracket = model.getBracket();
                byte[] winCounts = model.getWinCounts();
                // find the opponent with the same win count inside the player's sub-bracket
                for(int i = 0; i < bracket.length; i++) {
                    if(winCounts[i] != winCounts[homeIndex] || bracket[i] == model.getPlayerId())
                        continue;
                    // j becomes 2 raised to one more than the win count of the player's slot.
                    // For example, 1 win gives j = 4 and 2 wins give j = 8.
                    int j = 1;
                    for(int k = 0; k < winCounts[homeIndex] + 1; k++)
                        j *= 2;

                    // A shared block of j slots marks the same sub-bracket; for example homeIndex
                    // 5 with 1 win gives j = 4, so only slots 4 to 7 qualify, and the first
                    // qualifying slot is taken.
                    if(i / j == homeIndex / j) {
                        model.setOpponentId(bracket[i]);
                        break;
                    }
                }

                // These are reset before the scene switch whether or not an opponent was found. If
                // none was found, the opponent id keeps its earlier value.
                model.setValue(1);
                model.setGameMode(0);
                gameContext.switchScene(10);
                return;
        }
    }

    public final Renderable getRenderable() {
        return this;
    }

    public final void render(Graphics g) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, used for every image here.
        g.drawImage(imageCache.getImage(20), 0, 0, 20);
        // The marker is drawn 3 px left of the cursor's flag cell, at y 28 for the top row or y
        // 168 for the bottom row.
        if(cursor < 8)
            g.drawImage(imageCache.getImage(34), 10 + cursor * 20 - 3, 28, 20);
        else
            g.drawImage(imageCache.getImage(34), 10 + (cursor - 8) * 20 - 3, 168, 20);
        switch(model.getTournamentId()) {
            case 0:
                // Names are centred on the 176-px width as (176 - text width) / 2; two-word names
                // use lines at y 99 and 111, and one-line names sit at y 107 between them.
                smallFont.drawString(g, (176 - smallFont.measureString("australian")) / 2, 99, "australian");
                smallFont.drawString(g, (176 - smallFont.measureString("open")) / 2, 111, "open");
                break;

            case 1:
                smallFont.drawString(g, (176 - smallFont.measureString("french")) / 2, 99, "french");
                smallFont.drawString(g, (176 - smallFont.measureString("open")) / 2, 111, "open");
                break;

            case 2:
                smallFont.drawString(g, (176 - smallFont.measureString("wimbledon")) / 2, 107, "wimbledon");
                break;

            case 3:
                smallFont.drawString(g, (176 - smallFont.measureString("us open")) / 2, 107, "us open");
                break;

            default:
                break;
        }
        byte[] bracket = model.getBracket();
        byte[] winCounts = model.getWinCounts();
        // b0 becomes the player's win count, left at 0 if the player is not in the bracket; it
        // picks which path lines are drawn.
        byte b0 = 0;
        int i = 0;
        do {
            if(i >= bracket.length)
                break;
            if(bracket[i] == model.getPlayerId()) {
                b0 = winCounts[i];
                break;
            }
            i++;
        } while(true);
        for(i = 0; i < 8; i++) {
            // Image 16 is a strip of 17-px-wide flags: clipping to one 17x14 cell and shifting the
            // strip left by flag * 17 shows just that flag, e.g. flag 3 draws the strip at x - 51.
            // The clip is then reset to the full 176x208 screen.
            g.setClip(10 + i * 20, 32, 17, 14);
            g.drawImage(imageCache.getImage(16), 10 + i * 20 - model.getPlayerFlag(bracket[i]) * 17, 32, 20);
            g.setClip(0, 0, 176, 208);
        }
        for(i = 0; i < 8; i++) {
            g.setClip(10 + i * 20, 172, 17, 14);
            // Bottom-row cells show slots 8 to 15.
            g.drawImage(imageCache.getImage(16), 10 + i * 20 - model.getPlayerFlag(bracket[i + 8]) * 17, 172, 20);
            g.setClip(0, 0, 176, 208);
        }

        smallFont.drawString(g, 150, 195, "ok");
        drawRoundLines(g, b0);
        // The footer shows the cursor slot's position from indexOfPlayer plus one, its name and
        // its rating.
        largeFont.drawString(g, 5, 195, "" + (model.indexOfPlayer(bracket[cursor]) + 1));
        largeFont.drawString(g, 30, 195, model.getPlayerName(bracket[cursor]));
        largeFont.drawString(g, 117, 195, "" + model.getPlayerRating(bracket[cursor]));
    }

    /**
     * Draws in red the lines for every slot whose win count equals round, the player's win count;
     * slots with other counts get no lines, and rounds above 3 draw nothing.
     */
    private void drawRoundLines(Graphics g, int round) {
        byte[] winCounts = model.getWinCounts();
        g.setColor(255, 0, 0);
        int i;
        switch(round) {
            default:
                break;

            case 0:
                for(i = 0; i < 16; i++)
                    if(winCounts[i] == round)
                        drawLeafConnector(g, i);

                break;

            case 1:
                for(i = 0; i < 16; i++)
                    if(winCounts[i] == round)
                        drawSecondRoundConnector(g, i);

                break;

            case 2:
                for(i = 0; i < 16; i++)
                    if(winCounts[i] == round)
                        drawThirdRoundConnector(g, i);

                break;

            case 3:
                for(i = 0; i < 16; i++)
                    if(winCounts[i] == round)
                        drawFinalConnector(g, i);

                break;
        }
    }

    /**
     * Joins each pair of first-round slots: even slots drop a line and turn right, odd slots turn
     * left, so slots 2k and 2k+1 meet around x 30 + 38k, at y 59 for the top row and mirrored
     * upward from y 167 for the bottom row.
     */
    private void drawLeafConnector(Graphics g, int i) {
        if(i < 8)
            if(i % 2 == 0)
                drawDownRightBranch(g, 21 + (i / 2) * 38, 52);
            else
                drawDownLeftBranch(g, 40 + (i / 2) * 38, 52);
        else
        if(i % 2 == 0)
            drawUpRightBranch(g, 21 + ((i - 8) / 2) * 38, 167);
        else
            drawUpLeftBranch(g, 40 + ((i - 8) / 2) * 38, 167);
    }

    /**
     * Each deeper connector first draws all shallower ones, so a slot with two wins shows its
     * whole path; here two leaf pairs join, with stems at x 30 + 76m and 69 + 76m starting where
     * the leaf lines end.
     */
    private void drawSecondRoundConnector(Graphics g, int i) {
        drawLeafConnector(g, i);
        if(i < 8)
            if((i / 2) % 2 == 0)
                drawLongDownRightBranch(g, 30 + (i / 4) * 76, 61);
            else
                drawLongDownLeftBranch(g, 69 + (i / 4) * 76, 61);
        else
        if((i / 2) % 2 == 0)
            drawLongUpRightBranch(g, 30 + ((i - 8) / 4) * 76, 158);
        else
            drawLongUpLeftBranch(g, 69 + ((i - 8) / 4) * 76, 158);
    }

    /**
     * Each row has only two groups of four, so the stems sit at fixed x 49 and 126 and meet near x
     * 87.
     */
    private void drawThirdRoundConnector(Graphics g, int i) {
        drawSecondRoundConnector(g, i);
        if(i < 8)
            if((i / 4) % 2 == 0)
                drawWideDownRightBranch(g, 49, 73);
            else
                drawWideDownLeftBranch(g, 126, 73);
        else
        if((i / 4) % 2 == 0)
            drawWideUpRightBranch(g, 49, 146);
        else
            drawWideUpLeftBranch(g, 126, 146);
    }

    /**
     * The final stem is a 2x13 bar at x 87 running toward the centre, from y 82 down on top or up
     * to y 137 below.
     */
    private void drawFinalConnector(Graphics g, int i) {
        drawThirdRoundConnector(g, i);
        if(i < 8)
            g.fillRect(87, 82, 2, 13);
        else
            g.fillRect(87, 124, 2, 13);
    }

    /**
     * Branch helpers draw an L of 2-px bars: Down variants start the vertical bar at y, Up
     * variants end it at y and put the horizontal bar at its top; Left variants extend the
     * horizontal bar to x + 2 so it covers the vertical bar.
     */
    private void drawDownRightBranch(Graphics g, int x, int y) {
        g.fillRect(x, y, 2, 7);
        g.fillRect(x, y + 7, 11, 2);
    }

    private void drawDownLeftBranch(Graphics g, int x, int y) {
        g.fillRect(x, y, 2, 7);
        g.fillRect(x - 10, y + 7, 12, 2);
    }

    private void drawUpRightBranch(Graphics g, int x, int y) {
        g.fillRect(x, y - 9, 2, 9);
        g.fillRect(x, y - 9, 11, 2);
    }

    private void drawUpLeftBranch(Graphics g, int x, int y) {
        g.fillRect(x, y - 9, 2, 9);
        g.fillRect(x - 10, y - 9, 12, 2);
    }

    /**
     * Long variants reach 10 or 12 px vertically and 20 px sideways, spanning two leaf pairs.
     */
    private void drawLongDownRightBranch(Graphics g, int x, int y) {
        g.fillRect(x, y, 2, 10);
        g.fillRect(x, y + 10, 21, 2);
    }

    private void drawLongDownLeftBranch(Graphics g, int x, int y) {
        g.fillRect(x, y, 2, 10);
        g.fillRect(x - 20, y + 10, 22, 2);
    }

    private void drawLongUpRightBranch(Graphics g, int x, int y) {
        g.fillRect(x, y - 12, 2, 12);
        g.fillRect(x, y - 12, 21, 2);
    }

    private void drawLongUpLeftBranch(Graphics g, int x, int y) {
        g.fillRect(x, y - 12, 2, 12);
        g.fillRect(x - 20, y - 12, 22, 2);
    }

    /**
     * Wide variants span 39 or 40 px sideways, linking the two second-round joins of a half row.
     */
    private void drawWideDownRightBranch(Graphics g, int x, int y) {
        g.fillRect(x, y, 2, 7);
        g.fillRect(x, y + 7, 40, 2);
    }

    private void drawWideDownLeftBranch(Graphics g, int x, int y) {
        g.fillRect(x, y, 2, 7);
        g.fillRect(x - 39, y + 7, 41, 2);
    }

    private void drawWideUpRightBranch(Graphics g, int x, int y) {
        g.fillRect(x, y - 9, 2, 9);
        g.fillRect(x, y - 9, 40, 2);
    }

    private void drawWideUpLeftBranch(Graphics g, int x, int y) {
        g.fillRect(x, y - 9, 2, 9);
        g.fillRect(x - 39, y - 9, 41, 2);
    }
}
