/*
 * Shows a ranked list of entries 0..31, nine rows at a time, with a highlight, scroll arrows, a
 * scroll bar and soft-key labels. The chosen entry is scrollOffset + selectedIndex, where
 * selectedIndex is the highlighted row (0..8) and scrollOffset is the first listed entry (0..23).
 * Pressing up or down sets an arrow flag that update uses to repeat the move until any key release
 * clears it. In game mode 5 the list is view-only. Otherwise, confirming any entry but the
 * player's own stores it as the opponent and switches to scene 10.
 */
import javax.microedition.lcdui.Graphics;

public final class MatchListScreen implements Screen, Renderable
{
    private GameCanvas context;
    private TennisTournament gameData;
    /**
     * Draws row text from image 33; onExit drops it and onEnter rebuilds it before the next
     * render.
     */
    private BitmapFont rowRenderer;
    /**
     * Draws the soft-key labels from image 32.
     */
    private BitmapFont softKeyRenderer;
    private ImageManager images;
    /**
     * Each scroll press resets it to 1, so the first repeat comes 11 updates later, when it
     * reaches 12, and then every 12 updates.
     */
    private int idleTicks;
    private int selectedIndex;
    private int scrollOffset;
    /**
     * Each flag both shows its arrow and marks its key as held for the auto-repeat.
     */
    private boolean showUpArrow = false;
    private boolean showDownArrow = false;
    private String leftSoftKey;
    private String rightSoftKey;

    public MatchListScreen(GameCanvas context, TennisTournament gameData)
    {
        this.context = context;
        this.gameData = gameData;
        images = context.getAssets();
    }

    /**
     * Builds both fonts and sets the starting position each time the screen is entered.
     */
    public final void onEnter()
    {
        rowRenderer = new BitmapFont(images.getImage(33),
                                      TennisTournament.alphabetWidths,
                                      (byte) images.getImage(33).getHeight(),
                                      TennisTournament.glyphChars);
        softKeyRenderer = new BitmapFont(images.getImage(32),
                                          TennisTournament.glyphWidthsAlt,
                                          (byte) images.getImage(32).getHeight(),
                                          TennisTournament.alphabet);
        selectedIndex = 0;
        // In game mode 5, the list opens at indexOfSelectedPlayer() and offers only "back".
        // Otherwise it opens at entry 31 with "select".
        if (gameData.getGameMode() == 5)
        {
            // An index of 23 or less becomes the top row with the highlight on row 0; for example,
            // 10 gives scrollOffset 10 and selectedIndex 0.
            scrollOffset = gameData.indexOfSelectedPlayer();
            leftSoftKey = "";
            rightSoftKey = "back";
        }
        else
        {
            scrollOffset = 31;
            leftSoftKey = "select";
            rightSoftKey = "back";
        }
        // A start position past 23 is split into the two counters. For example, 31 becomes
        // selectedIndex 8 and scrollOffset 23.
        if (scrollOffset > 23)
        {
            selectedIndex = scrollOffset - 23;
            scrollOffset = 23;
        }
        showUpArrow = false;
        showDownArrow = false;
    }

    public final void onExit()
    {
        rowRenderer = null;
    }

    public final void update()
    {
        ++idleTicks;
        // repeat the held scroll key every 12 ticks
        if (idleTicks % 12 == 0)
        {
            if (showUpArrow)
            {
                onKeyPressed(-1);
            }
            if (showDownArrow)
            {
                onKeyPressed(-2);
            }
        }
    }

    public final void onKeyReleased(int keyCode)
    {
        showUpArrow = false;
        showDownArrow = false;
    }

    public final void onKeyPressed(int keyCode)
    {
        switch (keyCode)
        {
            // -7 is back: mode 5 returns to scene 1, and every other mode goes to scene 12.
            case -7:
                if (gameData.getGameMode() == 5)
                {
                    context.switchScene(1);
                    return;
                }
                context.switchScene(12);
                return;

            case -6:
                // If the game mode is not 4 or the chosen entry is the player's own, this block
                // does nothing and the press is handled by the -5/53 code below.
                if (gameData.getGameMode() == 4
                        && gameData.getPlayerIdAt(scrollOffset + selectedIndex) != gameData.getPlayerId())
                {
                    gameData.setOpponentId(gameData.getPlayerIdAt(scrollOffset + selectedIndex));
                    gameData.setValue(1);
                    gameData.setGameMode(1);
                    context.getOptions().playNet();
                    context.switchScene(10);
                    return;
                }
                // falls through to the select handling

            case -5:
            case 53:
                // The sound plays before any check, so confirming the player's own entry still
                // plays it.
                context.getOptions().playNet();
                // Since mode 5 is view-only, confirm just leaves, the same as back.
                if (gameData.getGameMode() == 5)
                {
                    context.switchScene(1);
                    return;
                }
                // Choosing the player's own entry does nothing. Any other entry is stored as the
                // opponent and switches to scene 10.
                if (gameData.getPlayerIdAt(scrollOffset + selectedIndex) != gameData.getPlayerId())
                {
                    gameData.setOpponentId(gameData.getPlayerIdAt(scrollOffset + selectedIndex));
                    gameData.setValue(1);
                    gameData.setGameMode(1);
                    context.switchScene(10);
                }
                break;

            case -2:
            case 56:
                // Down raises selectedIndex to 8 before it moves scrollOffset toward 23. Up undoes
                // them in reverse order, so their sum stays within 0..31.
                if (selectedIndex < 8)
                {
                    ++selectedIndex;
                }
                else if (scrollOffset < 23)
                {
                    ++scrollOffset;
                }
                showDownArrow = true;
                idleTicks = 1;
                return;

            case -1:
            case 50:
                // Up first moves the highlight to row 0, then scrolls toward offset 0.
                if (selectedIndex > 0)
                {
                    --selectedIndex;
                }
                else if (scrollOffset > 0)
                {
                    --scrollOffset;
                }
                showUpArrow = true;
                idleTicks = 1;
                return;

            default:
                break;
        }
    }

    public final Renderable getRenderable()
    {
        return this;
    }

    public final void render(Graphics graphics)
    {
        // Full background first; the later draws paint parts of the same image over it.
        graphics.drawImage(images.getImage(18), 0, 0, 20);
        // The highlight strip is cut from listBg starting at image row 208 and placed on the row
        // at selectedIndex.
        graphics.setClip(0, 28 + selectedIndex * 18, 166, 18);
        graphics.drawImage(images.getImage(18), 0, 28 + selectedIndex * 18 - 208, 20);
        if (showUpArrow)
        {
            // The arrows are 9x9 cut-outs of the same background image, drawn at the top and
            // bottom ends of the scroll track.
            graphics.setClip(167, 27, 9, 9);
            graphics.drawImage(images.getImage(18), 0, -181, 20);
        }
        if (showDownArrow)
        {
            graphics.setClip(167, 180, 9, 9);
            graphics.drawImage(images.getImage(18), 0, -36, 20);
        }

        // Row r shows entry r + scrollOffset with rank r + 1 + scrollOffset.
        for (int row = 0; row < 9; ++row)
        {
            int playerId = gameData.getPlayerIdAt(row + scrollOffset);
            // The player's own row gets a second strip, from image row 226, unless the highlight
            // already sits on that entry; both branches draw the same text.
            if (playerId == gameData.getPlayerId()
                    && gameData.getPlayerIdAt(selectedIndex + scrollOffset) != gameData.getPlayerId())
            {
                graphics.setClip(0, 28 + row * 18, 166, 18);
                graphics.drawImage(images.getImage(18), 0, 28 + row * 18 - 226, 20);
                drawRow(graphics, rowRenderer, 0, 28 + row * 18, row + 1 + scrollOffset, gameData.getPlayerFlag(playerId),
                         gameData.getPlayerName(playerId), gameData.getPlayerRating(playerId));
            }
            else
            {
                drawRow(graphics, rowRenderer, 0, 28 + row * 18, row + 1 + scrollOffset, gameData.getPlayerFlag(playerId),
                         gameData.getPlayerName(playerId), gameData.getPlayerRating(playerId));
            }
        }

        graphics.setClip(0, 0, 176, 208);
        // The bar moves 3 px per scrollOffset step. At 23 it moves down 69 px, so it spans y
        // 105..180.
        drawScrollBar(graphics, scrollOffset * 3);
        drawSoftKeys(graphics);
    }

    private void drawRow(Graphics graphics, BitmapFont font, int x, int y,
                          int rank, int flag, String name, int rating)
    {
        // Rank, flag, name and rating sit at fixed x offsets of 5, 26, 53 and 137 from the row's
        // left edge.
        font.drawString(graphics, x + 5, y + 5, Integer.toString(rank));
        graphics.setClip(x + 26, y + 2, 17, 14);
        // Flags lie side by side, 17 px apart, in image 16. Shifting the image left by flag * 17
        // brings one flag into the clip; flag 3 is drawn from x + 26 - 51.
        graphics.drawImage(images.getImage(16), x + 26 - flag * 17, y + 2, 20);
        font.drawString(graphics, x + 53, y + 5, name);
        font.drawString(graphics, x + 137, y + 5, Integer.toString(rating));
    }

    /**
     * Draws an 8 px wide thumb from y 36 to 111 plus offset, with white top and left edges, a grey
     * body and a black bottom edge.
     */
    private void drawScrollBar(Graphics graphics, int offset)
    {
        graphics.setColor(255, 255, 255);
        graphics.drawLine(167, 36 + offset, 174, 36 + offset);
        graphics.drawLine(167, 36 + offset, 167, 111 + offset);
        graphics.setColor(177, 177, 177);
        graphics.fillRect(168, 37 + offset, 7, 73);
        graphics.setColor(0, 0, 0);
        graphics.drawLine(167, 111 + offset, 175, 111 + offset);
    }

    /**
     * Each label is drawn only when it measures a nonzero width. The left label starts at x 3,
     * with a two-line divider just past its end. The right label is right-aligned to end at 173,
     * with a three-line divider just before it.
     */
    private void drawSoftKeys(Graphics graphics)
    {
        int leftWidth = softKeyRenderer.measureString(leftSoftKey);
        int rightWidth = softKeyRenderer.measureString(rightSoftKey);
        if (leftWidth != 0)
        {
            softKeyRenderer.drawString(graphics, 3, 195, leftSoftKey);
            graphics.setColor(0, 0, 0);
            graphics.fillRect(leftWidth + 5, 192, 1, 15);
            graphics.setColor(155, 171, 179);
            graphics.fillRect(leftWidth + 6, 192, 1, 15);
        }
        if (rightWidth != 0)
        {
            softKeyRenderer.drawString(graphics, 173 - rightWidth, 195, rightSoftKey);
            graphics.setColor(255, 255, 255);
            graphics.fillRect(171 - rightWidth, 192, 1, 15);
            graphics.setColor(0, 0, 0);
            graphics.fillRect(170 - rightWidth, 192, 1, 15);
            graphics.setColor(155, 171, 179);
            graphics.fillRect(169 - rightWidth, 192, 1, 15);
        }
    }
}
