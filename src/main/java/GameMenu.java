/*
 * Drives one shared menu screen whose content depends on the controller's current scene index.
 * onEnter fills the item list, labels and layout for that scene, onKeyPressed moves a focus row
 * and a scroll offset, and paint draws the panel, highlight bar, rows and soft-key labels from
 * that state. Select and back presses go to activateItem and confirmSelection, which take
 * focusIndex plus scrollOffset as the chosen item, update the Tournament session or the sound
 * options, and switch scenes. onEnter must run before paint, because onExit clears the font and
 * strings that painting reads.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Multi-purpose menu screen used for title, pause, settings, and other options.
 * Handles navigation and item selection.
 */
public class GameMenu implements Screen, Drawable {
    private GameController gameContext;
    private Tournament gameSession;
    private BitmapFont font;

    /**
     * Rows for the current scene. In layout 1 only visibleCount entries starting at scrollOffset
     * are drawn, and focusIndex + scrollOffset is the chosen index.
     */
    private String[] items;
    /**
     * Row of the highlight bar within the visible rows, kept in 0..visibleCount-1 by onKeyPressed.
     */
    private int focusIndex;
    /**
     * Index of the first drawn item. Among the scenes set up here only the 43-line instruction
     * page ever moves it, up to items.length - 11 = 32.
     */
    private int scrollOffset;
    private int visibleCount;

    private boolean softKeysEnabled;
    /**
     * 1 draws a centred, selectable list with 13 px rows. 0 draws a left-aligned text page with 9
     * px lines, used by scenes 3 and 4, which get no highlight bar.
     */
    private int layoutMode;
    private String leftLabel;
    private String rightLabel;
    private String title;

    public GameMenu(GameController gameContext, Tournament gameSession) {
        this.gameContext = gameContext;
        this.gameSession = gameSession;
    }

    public void onEnter() {
        // Sprites are released on entry, and focus and scroll are reset so each visit starts at
        // the top row.
        gameContext.getSprites().releaseAll();
        focusIndex = 0;
        scrollOffset = 0;

        ImageManager imageManager = gameContext.getSprites();
        // The font uses image 15 as its glyph sheet, with that image's height, cast to byte, as
        // the glyph height.
        font = new BitmapFont(imageManager.getImage(15), Tournament.glyphWidths, (byte) imageManager.getImage(15).getHeight(), Tournament.alphabet);

        // Each case sets every display field for one scene. The same scene numbers are the targets
        // that activateItem and confirmSelection pass to setScene.
        switch (gameContext.getSceneIndex()) {
            case 1: // Title
                items = new String[] { "profile", "single match", "tournament", "ranking", "settings", "instructions", "about" };
                visibleCount = 7; softKeysEnabled = true; layoutMode = 1;
                leftLabel = "select"; rightLabel = "exit"; title = "menu"; break;
            case 2: // Settings
                items = new String[] { "", "" };
                items[1] = gameContext.getOptions().isVibrationOn() ? "vibration on" : "vibration off";
                visibleCount = 2;
                items[0] = gameContext.getOptions().isSoundOn() ? "sound on" : "sound off";
                softKeysEnabled = true; layoutMode = 1; leftLabel = "select";
                // In session mode 2, confirmSelection sends back to scene 10, so the right label
                // reads resume.
                rightLabel = (gameSession.getMode() == 2) ? "resume" : "back";
                title = "setting"; break;
            case 3: // Instructions
                items = new String[] { 
                    "the french open, the ", "austrian open, ", "wimbledon... tennis", "anyone? now you ", "will have the chance", "to play against the ", 
                    "best tennis players ", "around the world! ", "grand slam tennis is", "exciting, easy to ", "play and great fun", "for everyone who ", 
                    "likes tennis. ", "whether you are a ", "fan, a beginner or ", 
                    "a professional, ", "come and enjoy the ", "fascinating and ", "amazing world ", "class tournament!", "", 
                    "keypad control", "1: moving up left", "2: moving up", "3: moving up right", "4: moving left", "5: hit the ball", "6: moving right", 
                    "7: moving down left", "8: moving down", "9: moving down right", "*: hit the ball ", "towards left", "0: hit the ball direct", 
                    "front", "#: hit the ball ", "towards right", "", "profile", 
                    "2/8: select item use", "4/6: adjust item", "", "" };
                // The instruction page has a single focus row, so every down press scrolls the
                // text instead of moving a bar.
                visibleCount = 1; softKeysEnabled = false; layoutMode = 0;
                leftLabel = ""; rightLabel = "back"; title = "instruction"; break;
            case 4: // About
                items = new String[] { "starlight", "grand slam tennis", "v. 1.0.1", "program by starlight", "[c] starlight 2003.", "all rights reserved." };
                visibleCount = 6; softKeysEnabled = false; layoutMode = 0;
                leftLabel = ""; rightLabel = "back"; title = "about"; break;
            case 5: // Pause
                items = new String[] { "settings", "back to title" };
                visibleCount = 2; softKeysEnabled = true; layoutMode = 1;
                leftLabel = "select"; rightLabel = "resume"; title = "menu"; break;
            case 11: // Tournament menu
                items = new String[] { "continue", "next tournament" };
                visibleCount = 2; softKeysEnabled = true; layoutMode = 1;
                leftLabel = "select"; rightLabel = "back"; title = "menu"; break;
            case 12: // Grand Slam Selection
                items = new String[] { "australian open", "french open", "wimbledon", "us open" };
                visibleCount = 4; softKeysEnabled = true; layoutMode = 1;
                leftLabel = "select"; rightLabel = "back"; title = "menu"; break;
            case 13: // Match length selection
            case 14:
                items = new String[] { "1 set match", "3 sets match" };
                visibleCount = 2; softKeysEnabled = true; layoutMode = 1;
                leftLabel = "select"; rightLabel = "back"; title = "menu"; break;
        }
    }

    /**
     * Releases sprites and drops the font and strings. paint dereferences font, so onEnter must
     * run again before the next paint.
     */
    public void onExit() {
        gameContext.getSprites().releaseAll();
        font = null; items = null; title = null; rightLabel = null; leftLabel = null;
    }

    public void tick() {}
    public void onKeyReleased(int key) {}

    /**
     * 53, 50 and 56 are the MIDP key codes for number keys 5, 2 and 8. -6, -5 and 53 select the
     * focused item, and -7 goes to the back handler.
     */
    public void onKeyPressed(int key) {
        switch (key) {
            case -6: case -5: case 53:
                activateItem(); break;
            case -7: confirmSelection(); break;
            case -1: case 50:
                // Up moves the bar first and only scrolls back once the bar sits on row 0.
                if (focusIndex > 0) { focusIndex--; }
                else if (scrollOffset > 0) { scrollOffset--; }
                break;
            case -2: case 56:
                // Down moves the bar until the last visible row. After that, scrolling is capped
                // at items.length - 11 on the instruction page or when scrollOffset >=
                // items.length - 7. For the 7-item title menu at row 6, 0 >= 0 takes the capped
                // branch and 0 < -4 fails, so nothing moves. For the 43 instruction lines it
                // scrolls up to 32.
                if (focusIndex < visibleCount - 1) {
                    focusIndex++;
                } else if (gameContext.getSceneIndex() == 3 || scrollOffset >= items.length - 7) {
                    if (scrollOffset < items.length - 11) { scrollOffset++; }
                } else { scrollOffset++; }
                break;
        }
    }

    public Drawable asDrawable() { return this; }

    /**
     * Painting assumes a 128 by 128 canvas: all horizontal centring uses (128 - width) / 2.
     */
    public void paint(Graphics graphics) {
        ImageManager imageManager = gameContext.getSprites();
        int offsetX = 0, offsetY = 0;

        // With a non-zero session mode the panel image is drawn lower, at y 70. A second copy,
        // clipped to the strip y 114..127, fills the bottom soft-key row. The clip is then reset
        // to the full screen so later drawing is not cut off.
        if (gameSession.getMode() != 0) {
            offsetY = 70;
            graphics.drawImage(imageManager.getImage(31), offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(0, 114, 128, 14);
            graphics.drawImage(imageManager.getImage(31), offsetX, 114, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(0, 0, 128, 128);
            // Title is centred: a 40 px wide title starts at x 44.
            font.drawString(graphics, (128 - font.stringWidth(title)) / 2, offsetY + 3, title);
        } else {
            graphics.drawImage(imageManager.getImage(31), offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
            font.drawString(graphics, (128 - font.stringWidth(title)) / 2, offsetY + 3, title);
        }
        // Rows begin 20 px below the panel top.
        offsetY += 20;

        // The instruction and about pages have nothing to select, so they get no bar. Elsewhere
        // the bar sits 3 px above its text row and moves 13 px per focus row, matching the layout
        // 1 row pitch in drawItems.
        if (gameContext.getSceneIndex() != 3 && gameContext.getSceneIndex() != 4) {
            drawSelectionBar(graphics, 100, offsetY - 3 + focusIndex * 13);
        }

        drawItems(graphics, imageManager, offsetX, offsetY);
        drawSoftKeys(graphics);
    }

    /**
     * Draws a 13 px tall bevelled bar centred horizontally: a black outline, orange top and left
     * edges, white bottom and right edges, and a yellow fill inset by 2 px. With width 100 it
     * spans x 14..113.
     */
    private void drawSelectionBar(Graphics graphics, int width, int y) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect((128 - width) / 2, y, width, 13);
        graphics.setColor(255, 121, 80);
        graphics.fillRect((128 - width) / 2 + 1, y + 1, width - 2, 1);
        graphics.fillRect((128 - width) / 2 + 1, y + 1, 1, 11);
        graphics.setColor(255, 255, 255);
        graphics.fillRect((128 - width) / 2 + 1, y + 11, width - 2, 1);
        graphics.fillRect((128 - width) / 2 + width - 2, y + 1, 1, 11);
        graphics.setColor(255, 230, 90);
        graphics.fillRect((128 - width) / 2 + 2, y + 2, width - 4, 9);
    }

    /**
     * Soft-key labels sit on the bottom row at y 118. A label whose width is zero is skipped,
     * together with its divider lines.
     */
    private void drawSoftKeys(Graphics graphics) {
        int leftWidth = font.stringWidth(leftLabel);
        int rightWidth = font.stringWidth(rightLabel);

        if (leftWidth != 0) {
            font.drawString(graphics, 3, 118, leftLabel);
            graphics.setColor(0, 0, 0);
            // Two 1 px divider lines just right of the left label, at leftWidth + 5 and leftWidth
            // + 6.
            graphics.fillRect(leftWidth + 5, 117, 1, 10);
            graphics.setColor(155, 171, 179);
            graphics.fillRect(leftWidth + 6, 117, 1, 10);
        }

        if (rightWidth != 0) {
            // The right label is right-aligned to x 125, with three divider lines to its left. For
            // a 20 px label the text starts at 105 and the lines fall at 103, 102 and 101.
            font.drawString(graphics, 125 - rightWidth, 118, rightLabel);
            graphics.setColor(255, 255, 255);
            graphics.fillRect(123 - rightWidth, 117, 1, 10);
            graphics.setColor(0, 0, 0);
            graphics.fillRect(122 - rightWidth, 117, 1, 10);
            graphics.setColor(155, 171, 179);
            graphics.fillRect(121 - rightWidth, 117, 1, 10);
        }
    }

    private void drawItems(Graphics graphics, ImageManager imageManager, int offsetX, int offsetY) {
        int loopOffset = 0;

        if (layoutMode == 1) {
            // Centred rows 13 px apart, read from items[scrollOffset] onward. visibleCount must
            // not exceed items.length - scrollOffset.
            for (int i = 0; i < visibleCount; i++) {
                font.drawString(graphics, (128 - font.stringWidth(items[i + scrollOffset])) / 2, offsetY + i * 13 + loopOffset, items[i + scrollOffset]);
            }
        }

        if (layoutMode == 0) {
            for (int i = 0; i < 9; i++) {
                if (i < items.length) {
                    font.drawString(graphics, offsetX + 5, offsetY + 5 + i * 9, items[i + scrollOffset]);
                }
            }
            // Scroll markers appear only on pages of 11 or more lines. One is drawn above the text
            // while scrolled down, and one below while scrollOffset can still grow, using the same
            // items.length - 11 limit as onKeyPressed.
            if (items.length >= 11) {
                if (scrollOffset > 0) {
                    font.drawString(graphics, 61, offsetY - 4, "^");
                }
                if (scrollOffset < items.length - 11) {
                    font.drawString(graphics, 61, offsetY + 90 - 4, "&");
                }
            }
        }
    }

    /* Handles the back soft key. */
    public void confirmSelection() {
        // Every back press plays the cancel sound before routing by scene.
        gameContext.getOptions().playCancelSound();

        // Back targets: about and instructions return to title scene 1, and pause sets mode 3 and
        // opens scene 10. Scenes 13 and 14 reset mode to 0 and return to the title, while 11 and
        // 12 step back to 13 and 14.
        switch (gameContext.getSceneIndex()) {
            case 4: case 3: gameContext.setScene(1); break;
            case 5: gameSession.setMode(3); gameContext.setScene(10); break;
            case 14: case 13: gameSession.setMode(0); gameContext.setScene(1); break;
            case 2:
                // Leaving settings stores both flags through the records helper under GameEffect,
                // one byte each: record 1 for sound, record 2 for vibration, with 1 meaning on.
                if (gameContext.getOptions().isSoundOn()) { gameContext.getRecords().setRecord("GameEffect", 1, new byte[] { 1 }); }
                else { gameContext.getRecords().setRecord("GameEffect", 1, new byte[] { 0 }); }
                if (gameContext.getOptions().isVibrationOn()) { gameContext.getRecords().setRecord("GameEffect", 2, new byte[] { 1 }); }
                else { gameContext.getRecords().setRecord("GameEffect", 2, new byte[] { 0 }); }

                // Mode 2 pairs with the resume label set in onEnter. It switches to mode 3 and
                // scene 10, the same target as backing out of pause; otherwise back goes to the
                // title.
                if (gameSession.getMode() == 2) { gameSession.setMode(3); gameContext.setScene(10); }
                else { gameContext.setScene(1); }
                break;
            case 1: GameMidlet.shutdown(); break;
            case 11: gameSession.setMode(0); gameContext.setScene(13); break;
            case 12: gameSession.setMode(0); gameContext.setScene(14); break;
        }
    }

    /* Processes selected menu item. */
    public void activateItem() {
        // Selection also plays the cancel sound, not playSelectSound. Each branch below takes
        // focusIndex + scrollOffset as the chosen item.
        gameContext.getOptions().playCancelSound();

        switch (gameContext.getSceneIndex()) {
            case 4: case 3: gameContext.setScene(1); break;
            case 5:
                switch (focusIndex + scrollOffset) {
                    case 0: gameContext.setScene(2); break;
                    case 1: gameSession.setMode(0); gameContext.setScene(1); break;
                }
                break;
            // Both match-length scenes store rank 1 for one set and 2 for three sets, then
            // diverge: 14 continues to grand slam choice 12, and 13 continues to tournament menu
            // 11.
            case 14:
                switch (focusIndex + scrollOffset) {
                    case 0: gameSession.setRank(1); break;
                    case 1: gameSession.setRank(2); break;
                }
                gameContext.setScene(12); break;
            case 13:
                switch (focusIndex + scrollOffset) {
                    case 0: gameSession.setRank(1); break;
                    case 1: gameSession.setRank(2); break;
                }
                gameContext.setScene(11); break;
            case 12:
                // The grand slam row index 0..3 is passed straight through as the tournament type,
                // and scene 9 then opens with selected player 4.
                gameSession.setTournamentType(focusIndex + scrollOffset);
                gameSession.setSelectedPlayer(4);
                gameContext.setScene(9); break;
            case 11:
                switch (focusIndex + scrollOffset) {
                    // Item 0 calls loadTournament and item 1 calls shuffleBracket; both then open
                    // scene 8.
                    case 0: gameSession.loadTournament(); break;
                    case 1: gameSession.shuffleBracket(); break;
                }
                gameContext.setScene(8); break;
            case 2:
                switch (focusIndex + scrollOffset) {
                    case 0:
                        // The label and the option change together so the row text always matches
                        // the flag. The select sound plays only after sound is switched on,
                        // because playSelectSound checks that flag and would stay silent
                        // otherwise.
                        if (gameContext.getOptions().isSoundOn()) {
                            items[0] = "sound off"; gameContext.getOptions().setSoundOn(false);
                        } else {
                            items[0] = "sound on"; gameContext.getOptions().setSoundOn(true);
                            gameContext.getOptions().playSelectSound();
                        } break;
                    case 1:
                        if (gameContext.getOptions().isVibrationOn()) {
                            items[1] = "vibration off"; gameContext.getOptions().setVibrationOn(false);
                        } else {
                            // Likewise, vibrate runs only after the flag is set, because it checks
                            // vibrationEnabled.
                            items[1] = "vibration on"; gameContext.getOptions().setVibrationOn(true);
                            gameContext.getOptions().vibrate();
                        } break;
                }
                break;
            case 1:
                // Title rows map to scenes: 0 opens 6, 1 goes to 14, 2 to 13, 3 to 9 with selected
                // player 5, 4 to settings 2, 5 to instructions 3, and 6 to about 4.
                switch (focusIndex + scrollOffset) {
                    case 6: gameContext.setScene(4); break;
                    case 5: gameContext.setScene(3); break;
                    case 4: gameContext.setScene(2); break;
                    case 3: gameSession.setSelectedPlayer(5); gameContext.setScene(9); break;
                    case 2: gameContext.setScene(13); break;
                    case 1: gameContext.setScene(14); break;
                    case 0: gameContext.setScene(6); break;
                }
                break;
        }
    }
}
