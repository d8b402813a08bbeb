/*
 * Runs one tennis match on screen: it holds the two players and the ball, keeps the point, game
 * and set score, and draws the court, sprites, scoreboards and call banners. Shot outcomes arrive
 * through the on... handlers, which set a banner message and timer and then call awardNearPoint or
 * awardFarPoint. Those advance the score, call finishGame when a game ends, and move the screen
 * between states through setState. update ticks the visible sprites and counts the message timer
 * down; when it reaches zero the current state moves on. tieBreakServer starts as a field at 0, so
 * beginRally's reset to -1 is what puts scoring in normal mode.
 */
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class TennisMatchScreen {

    /**
     * Source of player ids, names, ratings, the court image and point totals, and where match
     * results are saved.
     */
    private Tournament owner;
    private Ball ball;
    /**
     * Both setNearTarget and setFarTarget pass their values to this player.
     */
    private Rider nearPlayer;
    private PlayerSprite farPlayer;

    private int matchId;
    /**
     * Either 0 or 1; flipped after a game when the total of games is odd. It picks which marker
     * frames drawSideMarkers shows and which screen edge the call banner sits on.
     */
    private int courtSide;
    /**
     * Points in the current game: 0 to 4 in normal scoring, where 4 ends the game at once, or a
     * raw count during a tie-break.
     */
    private int pointsNear;
    private int pointsFar;
    /**
     * At 40-40 in normal scoring: -1 for none, 0 when the near side holds advantage, 1 for the far
     * side.
     */
    private int advantage = -1;

    /**
     * Games per set, with room for three sets, indexed by setIndex; drawScoreTable shows all three
     * columns.
     */
    private int[] gamesNear = new int[]{0, 0, 0};
    private int[] gamesFar = new int[]{0, 0, 0};
    /**
     * Set in play; finishGame raises it when a set ends.
     */
    private int setIndex = 0;
    private int setsWonNear;
    private int setsWonFar;

    /**
     * Banner text; drawCallBanner measures it with smallFont.
     */
    private String message;
    /**
     * Frames left for the banner; nonzero makes drawScene paint the banner, and reaching zero in
     * update advances states 2, 3 and 4.
     */
    private int messageTimer;
    /**
     * Either 0 or 1; setState uses it to pick which side gets the ball and which serve setup runs,
     * and finishGame flips it after each game.
     */
    private int servingSide;
    /**
     * Set to -1 for normal scoring; during a tie-break it holds the side that served first, and
     * setState rotates the serve from it.
     */
    private int tieBreakServer;
    /**
     * Set by a first fault in onFaultShot, so a second one in a row becomes a double fault.
     */
    private boolean faultPending;

    private ImageManager images;

    /* state values:
     *   0 = players placed for the next point
     *   1 = point in play
     *   2 = scoreboard shown, then back to state 0
     *   3 = score table after a game
     *   4 = end of match
     */
    private int state = 0;

    /**
     * Pixel width of each glyph, matched by index to glyphChars; both arrays hold 48 entries.
     */
    private byte[] glyphWidths = new byte[]{
        4, 4, 4, 4, 4, 4, 4, 4, 2, 4, 4, 4, 6, 5, 4, 4, 5, 4,
        4, 4, 4, 4, 6, 4, 4, 4, 4, 4, 4, 4, 4, 4,
        4, 4, 4, 4, 3, 3, 3, 6, 3, 4, 3, 2,
        3, 5, 5, 3
    };

    /**
     * Characters in the order their glyphs appear in the font images used by largeFont and
     * smallFont.
     */
    private char[] glyphChars = new char[]{
        'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
        'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        ':', '.', '[', '/', ']', '?', ',', '\'', '!', '#', '*', ' '
    };

    /**
     * Used for player names and "vs" on the point scoreboard.
     */
    private BitmapFont largeFont;
    /**
     * Used for the call banner text.
     */
    private BitmapFont smallFont;
    /**
     * Built with the Tournament's own width and character tables instead of the two arrays above.
     */
    private BitmapFont tableFont;

    private GameController engine;

    // Segment table for 7-segment digit display.
    // Index 0-9 = digits, 10=A, 11=D
    private static final boolean[][] digitSegments = {
        {true, true, true, true, true, true, false}, // 0
        {false, false, true, true, false, false, false}, // 1
        {false, true, true, false, true, true, true}, // 2
        {false, true, true, true, true, false, true}, // 3
        {true, false, true, true, false, false, true}, // 4
        {true, true, false, true, true, false, true}, // 5
        {true, true, false, true, true, true, true}, // 6
        {false, true, true, true, false, false, false}, // 7
        {true, true, true, true, true, true, true}, // 8
        {true, true, true, true, true, false, true}, // 9
        {true, true, true, true, false, true, true}, // A
        {false, false, true, true, true, true, true}, // D
    };

    /**
     * The banner is painted into the owner's court image before anything else, so that image must
     * already exist. The near player's ratings are looked up by getPlayerId and the far player's
     * by getRank. Each font takes its glyph height from the height of its image.
     */
    public TennisMatchScreen(Tournament tournament, GameController eng) {
        owner = tournament;
        engine = eng;
        images = eng.getSprites();
        drawTopBanner();
        nearPlayer = new Rider(this, owner.getRankingDelta(owner.getPlayerId()), owner.getSurfaceBonus(owner.getPlayerId()), owner.getServePower(owner.getPlayerId()), eng.getOptions());
        farPlayer = new PlayerSprite(this, owner.getRankingDelta(owner.getRank()), owner.getSurfaceBonus(owner.getRank()), owner.getServePower(owner.getRank()), eng.getOptions());
        ball = new Ball(this);
        largeFont = new BitmapFont(images.getImage(26), glyphWidths, (byte) images.getImage(26).getHeight(), glyphChars);
        smallFont = new BitmapFont(images.getImage(27), glyphWidths, (byte) images.getImage(27).getHeight(), glyphChars);
        tableFont = new BitmapFont(images.getImage(19), Tournament.glyphWidths, (byte) images.getImage(19).getHeight(), Tournament.alphabet);
    }

    /**
     * Paints the base banner image, then an overlay at x 7 chosen by tournament type; types
     * without a case get no overlay. Every image is released right after use, because the result
     * stays inside the court image, which drawCourt paints each frame.
     */
    public void drawTopBanner() {
        Graphics gtb = owner.getCourtImage().getGraphics();
        gtb.drawImage(images.getImage(10), 0, 0, 0);
        images.releaseImage(10);
        switch (owner.getTournamentType()) {
            case 0:
                gtb.drawImage(images.getImage(9), 7, 0, 0);
                images.releaseImage(9);
                break;
            case 2:
                gtb.drawImage(images.getImage(11), 7, 0, 0);
                images.releaseImage(11);
                break;
            case 3:
                gtb.drawImage(images.getImage(12), 7, 0, 0);
                images.releaseImage(12);
                break;
            default:
                break;
        }
    }

    /**
     * Maps court coordinates to screen x with perspective: depth falls from 18 at worldY 0 to 0 at
     * worldY 308040, which both insets the row and narrows its width. At worldY 0 the scale is 153
     * - 36 = 117, so worldX 151585 maps to 117 + 18 = 135. At worldY 308040 the scale is 153 and
     * the same worldX maps to 153.
     */
    public static int projectX(int worldX, int worldY) {
        int depth = 18 - ((worldY * 18) / 308040);
        return ((worldX * (153 - (depth * 2))) / 151585) + depth;
    }

    /**
     * Maps court y to screen y with rows spaced further apart as worldY grows. At worldY 0 the
     * divisor is 308040 / 105 = 2933, giving 0. At worldY 308040 it is 308040 / 125 = 2464, giving
     * 125.
     */
    public static int projectY(int worldX, int worldY) {
        return worldY / (308040 / (125 - (20 - ((worldY * 20) / 308040))));
    }

    /**
     * Only sprites that are currently visible are ticked.
     */
    public void update() {
        if (nearPlayer.isVisible()) {
            nearPlayer.update();
        }
        if (ball.isVisible()) {
            ball.update();
        }
        if (farPlayer.isVisible()) {
            farPlayer.update();
        }
        // Only a nonzero timer counts down, and the state changes once, on the frame it reaches
        // zero.
        if (messageTimer > 0) {
            messageTimer--;
            if (messageTimer == 0) {
                if (state == 2) {
                    setState(0);
                } else if (state == 3) {
                    // Sides change when the total of games across all sets is odd; after 3-2 the
                    // total is 5, so they change. The new 50-frame message then runs out in state
                    // 0, where expiry does nothing.
                    if ((gamesNear[0] + gamesNear[1] + gamesNear[2] + gamesFar[0] + gamesFar[1] + gamesFar[2]) % 2 == 1) {
                        if (courtSide == 0) {
                            courtSide = 1;
                        } else {
                            courtSide = 0;
                        }
                        message = "change sides";
                        messageTimer = 50;
                    }
                    setState(0);
                } else if (state == 4) {
                    // At the end of the match, selected player 0 leads to scene 8 and selected
                    // player 1 to scene 9. Any other value leaves the screen in state 4.
                    switch (owner.getSelectedPlayer()) {
                        case 0:
                            owner.setGameMode(0);
                            owner.setSelectedPlayer(0);
                            engine.setScene(8);
                            break;
                        case 1: {
                            owner.setGameMode(0);
                            owner.setSelectedPlayer(5);
                            engine.setScene(9);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Forwards the value to the near player's resetDirection.
     */
    public void setNearTarget(int value) {
        nearPlayer.resetDirection(value);
    }

    /**
     * Forwards the value to the near player's handleKey.
     */
    public void setFarTarget(int value) {
        nearPlayer.handleKey(value);
    }

    /**
     * The camera starts at (12, -14) and only follows the near player in states 0 and 1. There it
     * moves so that the player's projected x stays between camera x + 30 and camera x + 98. For
     * example, a projected x of 150 exceeds 12 + 98 and moves the camera to 52.
     */
    public void drawScene(Graphics g, ImageManager imgs) {
        int i = 12;
        int compensatedCamY = -14;
        int nearX = nearPlayer.getX();
        int nearY = nearPlayer.getY();
        if (state == 0 || state == 1) {
            if (projectX(nearX, nearY) < i + 30) {
                i = projectX(nearX, nearY) - 30;
            }
            if (projectX(nearX, nearY) > i + 98) {
                i = projectX(nearX, nearY) - 98;
            }
            // Vertically, the camera moves so that projectY - 128 stays between camY - 40 and camY
            // - 3.
            if ((projectY(nearX, nearY) - 128) > compensatedCamY - 3) {
                compensatedCamY = (projectY(nearX, nearY) - 128) + 3;
            }
            if ((projectY(nearX, nearY) - 128) < compensatedCamY - 40) {
                compensatedCamY = (projectY(nearX, nearY) - 128) + 40;
            }
        }
        int compensatedCamX = i;
        // Clamps camera x to the range -8 to 32, so the 168-pixel-wide court always fills the
        // 128-pixel view. The example value of 52 from above clamps to 32.
        if ((-(-8 - compensatedCamX) + 128) > 168) {
            compensatedCamX = 32;
        }
        int compensatedCamY2 = compensatedCamY;
        // Clamps camera y to the range -22 to -2, so the 148-pixel-tall court fills the view.
        if ((-(-22 - compensatedCamY2) + 128) > 148) {
            compensatedCamY2 = -2;
        }
        if ((-(-8 - compensatedCamX)) < 0) {
            compensatedCamX = -8;
        }
        if ((-(-22 - compensatedCamY2)) < 0) {
            compensatedCamY2 = -22;
        }
        // Layers are painted back to front: court, far player, side markers, ball, near player,
        // then the scoreboard or table for the state and the banner last.
        drawCourt(g, imgs, compensatedCamX, compensatedCamY2);
        if (farPlayer.isVisible()) {
            farPlayer.draw(g, imgs, compensatedCamX, compensatedCamY2);
        }
        drawSideMarkers(g, imgs, compensatedCamX, compensatedCamY2);
        if (ball.isVisible()) {
            ball.draw(g, imgs, compensatedCamX, compensatedCamY2);
        }
        if (nearPlayer.isVisible()) {
            nearPlayer.paint(g, imgs, compensatedCamX, compensatedCamY2);
        }
        if (state == 2) {
            drawScoreboard(g, imgs);
        }
        if (state == 3 || state == 4) {
            drawScoreTable(g, imgs);
        }
        if (messageTimer != 0) {
            drawCallBanner(g, imgs);
        }
    }

    /**
     * Every part is placed relative to the court origin (-8 - cx, -22 - cy). The court image goes
     * 25 rows below the background, and a 168 by 7 green strip goes at row 141.
     */
    public void drawCourt(Graphics g, ImageManager imgs, int cx, int cy) {
        g.drawImage(imgs.getImage(30), -8 - cx, -22 - cy, 0);
        g.drawImage(owner.getCourtImage(), -8 - cx, -22 - cy + 25, 0);
        g.setColor(153, 255, 119);
        g.fillRect(-8 - cx, -22 - cy + 141, 168, 7);
        // The colour is set through DirectGraphics so that its alpha byte applies to the 90 by 2
        // band drawn next.
        DirectUtils.getDirectGraphics(g).setARGBColor(1996488704);
        g.fillRect(-8 - cx + 40, -22 - cy + 77, 90, 2);
    }

    /**
     * Each marker is a clipped window into image 13. The image offset inside each clip picks which
     * part of the strip shows, and it differs for each courtSide.
     */
    public void drawSideMarkers(Graphics g, ImageManager imgs, int cx, int cy) {
        switch (courtSide) {
            case 0:
                g.setClip(125 - cx, 26 - cy, 15, 34);
                g.drawImage(imgs.getImage(13), (125 - cx) - 15, 26 - cy, 0);
                g.setClip(12 - cx, 26 - cy, 17, 34);
                g.drawImage(imgs.getImage(13), (12 - cx) - 47, 26 - cy, 0);
                break;
            case 1:
                g.setClip(125 - cx, 26 - cy, 17, 34);
                g.drawImage(imgs.getImage(13), (125 - cx) - 30, 26 - cy, 0);
                g.setClip(12 - cx, 26 - cy, 15, 34);
                g.drawImage(imgs.getImage(13), 12 - cx, 26 - cy, 0);
                break;
            default:
                break;
        }
        // Resets the clip to the full 128 by 128 screen; without it, image 2 and every later layer
        // would be cut to the last marker window.
        g.setClip(0, 0, 128, 128);
        g.drawImage(imgs.getImage(2), (-8 - cx) + 36, (-22 - cy) + 66, 0);
    }

    /**
     * Builds a panel from the top 16 rows and bottom 11 rows of image 23 using two clips. The gap
     * between them is filled with dark side bars and a black body 37 rows tall.
     */
    private void drawScoreboard(Graphics g, ImageManager imgs) {
        int sx = 12;
        int sy = 49;
        g.setClip(sx, sy, 104, 16);
        g.drawImage(imgs.getImage(23), sx, sy, 0);
        g.setClip(sx, sy + 53, 104, 11);
        g.drawImage(imgs.getImage(23), sx, (sy + 53) - 16, 0);
        g.setClip(0, 0, 128, 128);
        g.setColor(51, 68, 34);
        g.fillRect(sx, sy + 16, 5, 37);
        g.fillRect(sx + 99, sy + 16, 5, 37);
        g.setColor(119, 119, 102);
        g.fillRect(sx + 5, sy + 16, 1, 37);
        g.setColor(0, 0, 0);
        g.fillRect(sx + 6, sy + 16, 92, 37);
        g.setColor(187, 170, 153);
        g.fillRect(sx + 98, sy + 16, 1, 37);
        g.setClip(sx + 7, sy + 17, 40, 5);
        // Centres the name on x sx + 27 inside a 40-pixel clip. A name 20 pixels wide starts at sx
        // + 17, and longer names are cut off by the clip.
        largeFont.drawString(g, (sx + 27) - (largeFont.stringWidth(owner.getPlayerName(owner.getPlayerId())) / 2), sy + 17, owner.getPlayerName(owner.getPlayerId()));
        g.setClip(0, 0, 128, 128);
        largeFont.drawString(g, sx + 48, sy + 17, "vs");
        g.setClip(sx + 56, sy + 17, 40, 5);
        largeFont.drawString(g, (sx + 76) - (largeFont.stringWidth(owner.getPlayerName(owner.getRank())) / 2), sy + 17, owner.getPlayerName(owner.getRank()));
        g.setClip(0, 0, 128, 128);
        int tempPtNear = pointsNear;
        int tempPtFar = pointsFar;
        // During a tie-break the raw point counts are shown unchanged.
        if (tieBreakServer == -1) {
            // Convert internal 0-4 score to tennis points
            if (pointsNear == 1) {
                tempPtNear = 15;
            } else if (pointsNear == 2) {
                tempPtNear = 30;
            } else if (pointsNear == 3) {
                tempPtNear = 40;
            } else if (pointsNear == 4) {
                tempPtNear = 60;
            }
            if (pointsFar == 1) {
                tempPtFar = 15;
            } else if (pointsFar == 2) {
                tempPtFar = 30;
            } else if (pointsFar == 3) {
                tempPtFar = 40;
            } else if (pointsFar == 4) {
                tempPtNear = 60;
            }
        }
        // Each score is drawn as tens and ones digits; 40 becomes 4 and 0, and a tie-break count
        // of 7 becomes 0 and 7.
        drawDigit(g, imgs, sx + 16, sy + 26, tempPtNear / 10);
        drawDigit(g, imgs, sx + 29, sy + 26, tempPtNear % 10);
        drawDigit(g, imgs, sx + 62, sy + 26, tempPtFar / 10);
        drawDigit(g, imgs, sx + 75, sy + 26, tempPtFar % 10);
        // The advantage letters are drawn over the same two cells. drawDigit repaints all seven
        // segments, lit or dim, so "AD" fully replaces the 40 underneath.
        if (advantage == 0) {
            drawDigit(g, imgs, sx + 16, sy + 26, 10); // 'A'
            drawDigit(g, imgs, sx + 29, sy + 26, 11); // 'D'
        } else if (advantage == 1) {
            drawDigit(g, imgs, sx + 62, sy + 26, 10); // 'A'
            drawDigit(g, imgs, sx + 75, sy + 26, 11); // 'D'
        }
        g.setClip(0, 0, 128, 128);
        // Yellow dash between the two scores, drawn with the same yellow as lit segments.
        g.setColor(255, 255, 68);
        g.fillRect(47 + sx, 40 + sy, 8, 3);
        g.drawLine(45 + sx, 41 + sy, 57 + sx, 41 + sy);
    }

    /**
     * Uses the same panel frame as drawScoreboard. A grid separates the headers, the two name rows
     * and the three set columns, and unplayed sets show 0.
     */
    private void drawScoreTable(Graphics g, ImageManager imgs) {
        int sx = 12;
        int sy = 49;
        g.setClip(sx, sy, 104, 16);
        g.drawImage(imgs.getImage(23), sx, sy, 0);
        g.setClip(sx, sy + 53, 104, 11);
        g.drawImage(imgs.getImage(23), sx, (sy + 53) - 16, 0);
        g.setClip(0, 0, 128, 128);
        g.setColor(51, 68, 34);
        g.fillRect(sx, sy + 16, 5, 37);
        g.fillRect(sx + 99, sy + 16, 5, 37);
        g.setColor(119, 119, 102);
        g.fillRect(sx + 5, sy + 16, 1, 37);
        g.setColor(0, 0, 0);
        g.fillRect(sx + 6, sy + 16, 92, 37);
        g.setColor(187, 170, 153);
        g.fillRect(sx + 98, sy + 16, 1, 37);
        g.setColor(255, 255, 187);
        g.drawLine(7 + sx, 26 + sy, 96 + sx, 26 + sy);
        g.drawLine(7 + sx, 42 + sy, 96 + sx, 42 + sy);
        g.drawLine(65 + sx, 13 + sy, 65 + sx, 55 + sy);
        tableFont.drawString(g, sx + 8, sy + 30, owner.getPlayerName(owner.getPlayerId()));
        tableFont.drawString(g, sx + 8, sy + 46, owner.getPlayerName(owner.getRank()));
        tableFont.drawString(g, sx + 69, sy + 17, "1");
        tableFont.drawString(g, sx + 80, sy + 17, "2");
        tableFont.drawString(g, sx + 91, sy + 17, "3");
        tableFont.drawString(g, sx + 69, sy + 30, "" + gamesNear[0]);
        tableFont.drawString(g, sx + 80, sy + 30, "" + gamesNear[1]);
        tableFont.drawString(g, sx + 91, sy + 30, "" + gamesNear[2]);
        tableFont.drawString(g, sx + 69, sy + 46, "" + gamesFar[0]);
        tableFont.drawString(g, sx + 80, sy + 46, "" + gamesFar[1]);
        tableFont.drawString(g, sx + 91, sy + 46, "" + gamesFar[2]);
    }

    /**
     * For courtSide 1 the banner grows right from x 10; otherwise it grows left from x 116. Its
     * middle is the message width minus 3. For a 30-pixel message, msgLen is 27: the left cap
     * covers x 10 to 19, the right cap starts at 46, and the white box fills the space between
     * them.
     */
    private void drawCallBanner(Graphics g, ImageManager imgs) {
        if (courtSide == 1) {
            int bx = 10;
            int by = 26;
            int msgLen = 0;
            // With no message the middle has zero width and only the two caps show.
            if (message != null) {
                msgLen = smallFont.stringWidth(message) - 3;
            }
            g.setClip(bx, by, 9, 21);
            g.drawImage(imgs.getImage(28), bx, by, 0);
            g.setClip(bx + 9 + msgLen, by, 5, 21);
            g.drawImage(imgs.getImage(28), bx + msgLen, by, 0);
            g.setClip(0, 0, 128, 128);
            g.setColor(0, 0, 0);
            g.fillRect(bx + 9, by, msgLen, 17);
            g.setColor(255, 255, 255);
            g.fillRect(bx + 9, by + 1, msgLen, 15);
            smallFont.drawString(g, bx + 6, by + 6, message);
        } else {
            // Mirror of the left-side layout. The caps come from other parts of image 28, and the
            // text starts 14 pixels further left to match the mirrored caps.
            int bx = 116;
            int by = 26;
            int msgLen = 0;
            if (message != null) {
                msgLen = smallFont.stringWidth(message) - 3;
            }
            g.setClip(bx - 9, by, 9, 21);
            g.drawImage(imgs.getImage(28), (bx - 9) - 19, by, 0);
            g.setClip((bx - 14) - msgLen, by, 5, 21);
            g.drawImage(imgs.getImage(28), ((bx - 14) - msgLen) - 14, by, 0);
            g.setClip(0, 0, 128, 128);
            g.setColor(0, 0, 0);
            g.fillRect((bx - 9) - msgLen, by, msgLen, 17);
            g.setColor(255, 255, 255);
            g.fillRect((bx - 9) - msgLen, by + 1, msgLen, 15);
            smallFont.drawString(g, ((bx + 6) - 14) - msgLen, by + 6, message);
        }
    }

    // Draw a 7-segment digit at (x, y). Value 0-11 maps to segment table.
    private void drawDigit(Graphics g, ImageManager imgs, int dx, int dy, int value) {
        // Segment 0: top-left vertical (left-top)
        if (digitSegments[value][0]) {
            // Lit segments are yellow; unlit ones are drawn dim instead of skipped, so each digit
            // keeps its full outline. value must be 0 to 11 to index digitSegments.
            g.setColor(255, 255, 68);
        } else {
            g.setColor(119, 119, 85);
        }
        // Each segment is two lines, a longer outer one and a shorter inner one, which together
        // make a tapered bar.
        g.drawLine(0 + dx, 2 + dy, 0 + dx, 11 + dy);
        g.drawLine(1 + dx, 4 + dy, 1 + dx, 9 + dy);
        // Segment 1: top horizontal
        if (digitSegments[value][1]) {
            g.setColor(255, 255, 68);
        } else {
            g.setColor(119, 119, 85);
        }
        g.drawLine(1 + dx, 0 + dy, 10 + dx, 0 + dy);
        g.drawLine(3 + dx, 1 + dy, 8 + dx, 1 + dy);
        // Segment 2: top-right vertical
        if (digitSegments[value][2]) {
            g.setColor(255, 255, 68);
        } else {
            g.setColor(119, 119, 85);
        }
        g.drawLine(10 + dx, 2 + dy, 10 + dx, 11 + dy);
        g.drawLine(9 + dx, 4 + dy, 9 + dx, 9 + dy);
        // Segment 3: bottom-right vertical
        if (digitSegments[value][3]) {
            g.setColor(255, 255, 68);
        } else {
            g.setColor(119, 119, 85);
        }
        g.drawLine(10 + dx, 14 + dy, 10 + dx, 23 + dy);
        g.drawLine(9 + dx, 16 + dy, 9 + dx, 21 + dy);
        // Segment 4: bottom horizontal
        if (digitSegments[value][4]) {
            g.setColor(255, 255, 68);
        } else {
            g.setColor(119, 119, 85);
        }
        g.drawLine(1 + dx, 24 + dy, 10 + dx, 24 + dy);
        g.drawLine(3 + dx, 23 + dy, 8 + dx, 23 + dy);
        // Segment 5: bottom-left vertical
        if (digitSegments[value][5]) {
            g.setColor(255, 255, 68);
        } else {
            g.setColor(119, 119, 85);
        }
        g.drawLine(0 + dx, 14 + dy, 0 + dx, 23 + dy);
        g.drawLine(1 + dx, 16 + dy, 1 + dx, 21 + dy);
        // Segment 6: middle horizontal
        if (digitSegments[value][6]) {
            g.setColor(255, 255, 68);
        } else {
            g.setColor(119, 119, 85);
        }
        g.drawLine(1 + dx, 12 + dy, 10 + dx, 12 + dy);
        g.drawLine(3 + dx, 13 + dy, 8 + dx, 13 + dy);
    }

    /**
     * In state 0 the ball is hidden and both players are placed for a serve. i counts points
     * played in the game, plus 1 while an advantage is held; for example, deuce with advantage
     * gives 3 + 3 + 1 = 7. States 2, 3 and 4 are only stored here and are read by update and
     * drawScene.
     */
    public void setState(int s) {
        state = s;
        switch (state) {
            case 0:
                nearPlayer.setVisible(true);
                farPlayer.setVisible(true);
                ball.setVisible(false);
                farPlayer.setAutoMove(false);
                int i = pointsNear + pointsFar;
                if (advantage != -1) {
                    i++;
                }
                // In a tie-break the server changes every two points: with tieBreakServer 0, i of
                // 0 and 1 gives side 0, 2 and 3 gives side 1, and 4 and 5 gives side 0 again.
                if (tieBreakServer == 0) {
                    if (i % 4 >= 2) {
                        servingSide = 1;
                    } else {
                        servingSide = 0;
                    }
                }
                if (tieBreakServer == 1) {
                    if (i % 4 >= 2) {
                        servingSide = 0;
                    } else {
                        servingSide = 1;
                    }
                }
                // The parity of i switches between two serve setups, so consecutive points
                // alternate.
                if (servingSide == 0) {
                    ball.setSide(0);
                    if (i % 2 == 0) {
                        nearPlayer.setMode(0);
                        farPlayer.placeAtBaseline();
                        farPlayer.setMode(3);
                    } else {
                        nearPlayer.setMode(1);
                        farPlayer.placeAtFarBaseline();
                        farPlayer.setMode(3);
                    }
                } else {
                    ball.setSide(1);
                    if (i % 2 == 1) {
                        farPlayer.setMode(0);
                        nearPlayer.setupModeOne();
                        nearPlayer.setMode(3);
                    } else {
                        farPlayer.setMode(1);
                        nearPlayer.setupModeZero();
                        nearPlayer.setMode(3);
                    }
                }
                ball.resetShotCount();
                return;
            // Clears the pending fault and sets both players to mode 3 for the live point.
            case 1:
                faultPending = false;
                nearPlayer.setMode(3);
                farPlayer.setMode(3);
                return;
            default:
                return;
        }
    }

    /**
     * A first fault shows "foul" and replays through state 2 with no point given. A second fault
     * in a row shows "double fault" and gives the point away.
     */
    public void onFaultShot(int player) {
        if (!faultPending) {
            message = "foul";
            messageTimer = 50;
            faultPending = true;
            setState(2);
            return;
        }
        message = "double fault";
        messageTimer = 50;
        faultPending = false;
        // In every on... handler, a player value of 0 gives the point to the far side and anything
        // else gives it to the near side.
        if (player == 0) {
            awardFarPoint();
        } else {
            awardNearPoint();
        }
    }

    public void onFault(int player) {
        message = "fault";
        messageTimer = 50;
        if (player == 0) {
            awardFarPoint();
        } else {
            awardNearPoint();
        }
    }

    public void onIn(int player) {
        message = "in";
        messageTimer = 50;
        if (player == 0) {
            awardFarPoint();
        } else {
            awardNearPoint();
        }
    }

    public void onOut(int player) {
        message = "out";
        messageTimer = 50;
        if (player == 0) {
            awardFarPoint();
        } else {
            awardNearPoint();
        }
    }

    public void onAce(int player) {
        message = "ace";
        messageTimer = 50;
        if (player == 0) {
            awardFarPoint();
        } else {
            awardNearPoint();
        }
    }

    /**
     * At 40-40 the points stay at 3 and only the advantage moves: none becomes near, far becomes
     * none, and near becomes game, which sets pointsNear to 4. In a tie-break, the first side to
     * at least 7 with a lead of 2 wins: 7-5 ends it, 7-6 goes on, and 8-6 ends it.
     */
    public void awardNearPoint() {
        if (tieBreakServer == -1) {
            // Normal scoring (internal scores 0-4, display points)
            if (pointsFar == 3 && pointsNear == 3) {
                if (advantage == -1) {
                    advantage = 0;
                } else if (advantage == 1) {
                    advantage = -1;
                } else if (advantage == 0) {
                    advantage = -1;
                    pointsNear++;
                }
            } else {
                pointsNear++;
            }
            // Score value 4 = game won
            if (pointsNear == 4) {
                finishGame(0);
            } else {
                // State 2 only leaves through update while messageTimer is nonzero; the on...
                // handlers set it to 50 before calling here.
                setState(2);
            }
        } else {
            pointsNear++;
            if (pointsNear >= 7 && pointsNear - pointsFar >= 2) {
                // Ending a tie-break restores the server to its first server and returns scoring
                // to normal before the game is credited.
                servingSide = tieBreakServer;
                tieBreakServer = -1;
                message = "tie break";
                messageTimer = 50;
                finishGame(0);
            } else {
                setState(2);
            }
        }
    }

    /**
     * Mirror of awardNearPoint for the far side.
     */
    public void awardFarPoint() {
        if (tieBreakServer == -1) {
            // Normal scoring
            if (pointsFar == 3 && pointsNear == 3) {
                if (advantage == -1) {
                    advantage = 1;
                } else if (advantage == 0) {
                    advantage = -1;
                } else if (advantage == 1) {
                    advantage = -1;
                    pointsFar++;
                }
            } else {
                pointsFar++;
            }
            if (pointsFar == 4) {
                finishGame(1);
            } else {
                setState(2);
            }
        } else {
            pointsFar++;
            if (pointsFar >= 7 && pointsFar - pointsNear >= 2) {
                servingSide = tieBreakServer;
                tieBreakServer = -1;
                message = "tie break";
                messageTimer = 50;
                finishGame(1);
            } else {
                setState(2);
            }
        }
    }

    /**
     * Resets the options, clears the points (advantage is already -1 by this point), credits the
     * game in the current set and shows the table. setState(3) does not touch servingSide, so
     * flipping the server afterwards is safe.
     */
    public void finishGame(int side) {
        engine.getOptions().reset();
        pointsFar = 0;
        pointsNear = 0;
        if (side == 0) {
            gamesNear[setIndex]++;
        } else {
            gamesFar[setIndex]++;
        }
        setState(3);
        if (servingSide == 0) {
            servingSide = 1;
        } else {
            servingSide = 0;
        }
        // At 6-6 a tie-break starts, served by the side that serves after the flip.
        if (gamesNear[setIndex] == 6 && gamesFar[setIndex] == 6) {
            tieBreakServer = servingSide;
        }
        // A set ends at 7 games, or at 6 when the other side has fewer than 5. For example, 6-4
        // ends it, 6-5 goes on, 7-5 ends it, and 6-6 goes to a tie-break that ends at 7-6. Only
        // the side that just won a game can reach these counts, so that side takes the set.
        if (gamesNear[setIndex] == 7
                || gamesFar[setIndex] == 7
                || (gamesNear[setIndex] == 6 && gamesFar[setIndex] < 5)
                || (gamesFar[setIndex] == 6 && gamesNear[setIndex] < 5)) {
            setIndex++;
            if (side == 0) {
                setsWonNear++;
            } else {
                setsWonFar++;
            }
            // showMatchResult sets state 4, replacing the state 3 set above.
            if (setsWonNear == owner.getSetsToWin()) {
                showMatchResult(0);
            }
            if (setsWonFar == owner.getSetsToWin()) {
                showMatchResult(1);
            }
        }
    }

    /**
     * Selected player 0 is the tournament path. A win where advanceRound returns true adds 50
     * points, re-sorts and saves the scores; a loss reshuffles the bracket. Selected player 1
     * moves 5 points between the player and the opponent. Both paths set a 125-frame timer, after
     * which update leaves the screen. Any other value leaves the state unchanged.
     */
    public void showMatchResult(int side) {
        switch (owner.getSelectedPlayer()) {
            case 0:
                state = 4;
                if (side == 0) {
                    if (owner.advanceRound()) {
                        message = new StringBuffer().append("you win the ").append(owner.getTournamentName()).toString();
                        owner.shuffleBracket();
                        owner.setPoints(owner.getPlayerId(), owner.getPoints(owner.getPlayerId()) + 50);
                        owner.sortByPoints();
                        owner.saveScores();
                    } else {
                        message = "you win!";
                    }
                } else {
                    message = "you lose!";
                    owner.shuffleBracket();
                }
                messageTimer = 125;
                owner.saveTournament();
                return;
            case 1: {
                state = 4;
                int points = 5;
                if (side == 0) {
                    message = new StringBuffer().append("you win! add ").append(points).append(" points.").toString();
                    owner.setPoints(owner.getPlayerId(), owner.getPoints(owner.getPlayerId()) + points);
                    owner.setPoints(owner.getRank(), owner.getPoints(owner.getRank()) - points);
                } else {
                    message = new StringBuffer().append("you lose! lose ").append(points).append(" points.").toString();
                    owner.setPoints(owner.getPlayerId(), owner.getPoints(owner.getPlayerId()) - points);
                    owner.setPoints(owner.getRank(), owner.getPoints(owner.getRank()) + points);
                }
                messageTimer = 125;
                owner.sortByPoints();
                owner.saveScores();
                return;
            }
            default:
                return;
        }
    }

    public Ball getBall() {
        return ball;
    }

    public Rider getNearPlayer() {
        return nearPlayer;
    }

    public PlayerSprite getFarPlayer() {
        return farPlayer;
    }

    public int getState() {
        return state;
    }

    public int getMatchId() {
        return matchId;
    }

    /**
     * Sets the first server, the starting courtSide and normal scoring, and shows the control hint
     * for 50 frames.
     */
    public void beginRally(int side) {
        servingSide = side;
        courtSide = 0;
        tieBreakServer = -1;
        message = "press '*' '0' '#' hit the ball.";
        messageTimer = 50;
    }

    public int getServingSide() {
        return servingSide;
    }
}
