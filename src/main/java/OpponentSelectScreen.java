/*
 * Shows a player list seven rows at a time: as a ranking when getSelectedPlayer returns 5, and as
 * an opponent picker otherwise. onEnter must run before draw, since it builds both fonts and
 * places the cursor; onExit releases the background image and drops the fonts. The cursor is
 * topIndex, the first visible index from 0 to 25, plus scrollOffset, the highlighted row from 0 to
 * 6. The chosen entry is therefore topIndex + scrollOffset, at most 31. Held up or down keys
 * repeat through tick.
 */
import javax.microedition.lcdui.Graphics;

public class OpponentSelectScreen implements Screen, Drawable
{
    private GameController gameCanvas;
    private Tournament playerData;
    private BitmapFont titleFont;
    private BitmapFont rowFont;
    private ImageManager imageManager;
    private int blinkTimer;
    private int scrollOffset;
    private int topIndex;
    /**
     * Set while up or down is held. tick uses these flags to repeat the move, and draw uses them
     * to light the matching arrow.
     */
    private boolean scrollUpFlag;
    private boolean scrollDownFlag;
    
    public OpponentSelectScreen(final GameController gameCanvas, final Tournament playerData) {
        this.scrollUpFlag = false;
        this.scrollDownFlag = false;
        this.gameCanvas = gameCanvas;
        this.playerData = playerData;
        this.imageManager = gameCanvas.getSprites();
    }
    
    public void onEnter() {
        // Both fonts share one glyph-width table and alphabet; only the glyph image differs, and
        // each font's height is taken from its own image.
        this.rowFont = new BitmapFont(this.imageManager.getImage(15), Tournament.glyphWidths, (byte)this.imageManager.getImage(15).getHeight(), Tournament.alphabet);
        this.titleFont = new BitmapFont(this.imageManager.getImage(19), Tournament.glyphWidths, (byte)this.imageManager.getImage(19).getHeight(), Tournament.alphabet);
        this.scrollOffset = 0;
        // In ranking mode the cursor starts at the index returned by indexOfPlayer; otherwise it
        // starts on the last entry, 31.
        if (this.playerData.getSelectedPlayer() == 5) {
            this.topIndex = this.playerData.indexOfPlayer();
        }
        else {
            this.topIndex = 31;
        }
        // Keeps the window inside the list: a start index above 25 is split into a window at 25
        // plus a row offset, so 31 gives topIndex 25 and scrollOffset 6.
        if (this.topIndex > 25) {
            this.scrollOffset = this.topIndex - 25;
            this.topIndex = 25;
        }
        this.scrollUpFlag = false;
        this.scrollDownFlag = false;
    }
    
    public void onExit() {
        // Image 18 is the background; the fonts are rebuilt on the next onEnter.
        this.imageManager.releaseImage(18);
        this.rowFont = null;
        this.titleFont = null;
    }
    
    public void tick() {
        ++this.blinkTimer;
        // A key press resets blinkTimer to 1, so the first repeat comes 11 ticks later and the
        // next ones every 12.
        if (this.blinkTimer % 12 == 0) {
            if (this.scrollUpFlag) {
                this.onKeyPressed(-1);
            }
            if (this.scrollDownFlag) {
                this.onKeyPressed(-2);
            }
        }
    }
    
    /**
     * Any key release stops both repeats, whatever the key.
     */
    public void onKeyReleased(final int keyCode) {
        this.scrollUpFlag = false;
        this.scrollDownFlag = false;
    }
    
    public void onKeyPressed(final int keyCode) {
        switch (keyCode) {
            case -7:
            case -6:
            case -5:
            // 53 is KEY_NUM5.
            case 53: {
                this.gameCanvas.getOptions().playCancelSound();
                // In ranking mode, confirming just returns to scene 1.
                if (this.playerData.getSelectedPlayer() == 5) {
                    this.gameCanvas.setScene(1);
                    break;
                }
                // Choosing the player's own entry does nothing. Any other entry's id goes to
                // setScore, then stage and selected player are set to 1 before switching to scene
                // 10.
                if (this.playerData.getPlayerIdAt(this.topIndex + this.scrollOffset) != this.playerData.getPlayerId()) {
                    this.playerData.setScore(this.playerData.getPlayerIdAt(this.topIndex + this.scrollOffset));
                    this.playerData.setStage(1);
                    this.playerData.setSelectedPlayer(1);
                    this.gameCanvas.setScene(10);
                    break;
                }
                break;
            }
            case -1:
            // 50 is KEY_NUM2. Up moves the highlight within the window first, and scrolls the
            // window only once the highlight is on the top row. At index 0 nothing moves, but the
            // repeat flag is still set.
            case 50: {
                if (this.scrollOffset > 0) {
                    --this.scrollOffset;
                }
                else if (this.topIndex > 0) {
                    --this.topIndex;
                }
                this.scrollUpFlag = true;
                this.blinkTimer = 1;
                break;
            }
            case -2:
            case 56: {
                // Down mirrors up: the highlight moves to row 6, then the window scrolls until
                // topIndex is 25, so the last reachable entry is 31. 56 is KEY_NUM8.
                if (this.scrollOffset < 6) {
                    ++this.scrollOffset;
                }
                else if (this.topIndex < 25) {
                    ++this.topIndex;
                }
                this.scrollDownFlag = true;
                this.blinkTimer = 1;
                break;
            }
        }
    }
    
    public Drawable asDrawable() {
        return this;
    }
    
    public void draw(final Graphics graphics) {
        // Anchor 20 is TOP | LEFT.
        graphics.drawImage(this.imageManager.getImage(18), 0, 0, 20);
        if (this.playerData.getSelectedPlayer() == 5) {
            this.titleFont.drawString(graphics, (128 - this.titleFont.stringWidth("ranking")) / 2, 5, "ranking");
        }
        else {
            this.titleFont.drawString(graphics, (128 - this.titleFont.stringWidth("select opponent")) / 2, 5, "select opponent");
        }
        // Redraws the highlighted band from lower down the same image. Drawing the image 128 px
        // higher puts its row 128 at the band's top, so image rows 128 to 143 appear there for any
        // scrollOffset.
        graphics.setClip(0, 15 + this.scrollOffset * 16, 120, 16);
        graphics.drawImage(this.imageManager.getImage(18), 0, 15 + this.scrollOffset * 16 - 128, 20);
        // The arrow cells take their pixels from that lower area too. The up arrow at (120, 15)
        // shows image rows 128 to 135, and the down arrow at (120, 120) shows rows 136 to 143,
        // both in columns 120 to 127.
        if (this.scrollUpFlag) {
            graphics.setClip(120, 15, 8, 8);
            graphics.drawImage(this.imageManager.getImage(18), 0, -113, 20);
        }
        if (this.scrollDownFlag) {
            graphics.setClip(120, 120, 8, 8);
            graphics.drawImage(this.imageManager.getImage(18), 0, -16, 20);
        }
        for (int i = 0; i < 7; ++i) {
            final int playerIdAt = this.playerData.getPlayerIdAt(i + this.topIndex);
            // The player's own row uses the title font to stand out, except when the highlight is
            // on it.
            if (playerIdAt == this.playerData.getPlayerId() && this.playerData.getPlayerIdAt(this.scrollOffset + this.topIndex) != this.playerData.getPlayerId()) {
                this.drawRow(graphics, this.titleFont, 0, 15 + i * 16, i + 1 + this.topIndex, this.playerData.getStrength(playerIdAt), this.playerData.getPlayerName(playerIdAt), this.playerData.getPoints(playerIdAt));
            }
            else {
                this.drawRow(graphics, this.rowFont, 0, 15 + i * 16, i + 1 + this.topIndex, this.playerData.getStrength(playerIdAt), this.playerData.getPlayerName(playerIdAt), this.playerData.getPoints(playerIdAt));
            }
        }
        // Clears the clip left by the last drawRow before drawing the scrollbar.
        graphics.setClip(0, 0, 128, 128);
        // The thumb moves 2 px per scrolled row, so topIndex 0 to 25 puts its top between y 24 and
        // 74.
        this.drawSelector(graphics, this.topIndex * 2);
    }
    
    /**
     * flag picks a 9 px cell from the flags strip, image 16, drawn over a black 9 by 7 box one
     * pixel lower and to the right.
     */
    private void drawRow(final Graphics graphics, final BitmapFont bitmapFont, final int x, final int y, final int rank, final int flag, final String name, final int rating) {
        bitmapFont.drawString(graphics, x + 3, y + 5, Integer.toString(rank));
        graphics.setColor(0, 0, 0);
        // The clip is reset before filling, because the caller or the previous row may leave a
        // narrow clip that would cut the fill away.
        graphics.setClip(0, 0, 128, 128);
        graphics.fillRect(x + 18, y + 6, 9, 7);
        graphics.setClip(x + 17, y + 5, 9, 7);
        graphics.drawImage(this.imageManager.getImage(16), x + 17 - flag * 9, y + 5, 20);
        bitmapFont.drawString(graphics, x + 31, y + 5, name);
        bitmapFont.drawString(graphics, x + 94, y + 5, Integer.toString(rating));
    }
    
    /**
     * Draws a thumb 7 px wide at x 120 to 126, starting offset px below y 24: a light top and left
     * edge, a filled body and a black bottom edge. With offset 50 its bottom line sits at y 119,
     * just above the down-arrow cell at 120.
     */
    private void drawSelector(final Graphics graphics, final int offset) {
        graphics.setColor(156, 215, 223);
        graphics.drawLine(120, 24 + offset, 126, 24 + offset);
        graphics.drawLine(120, 24 + offset, 120, 69 + offset);
        graphics.setColor(74, 173, 178);
        graphics.fillRect(121, 25 + offset, 6, 44);
        graphics.setColor(0, 0, 0);
        graphics.drawLine(120, 69 + offset, 126, 69 + offset);
    }
}
