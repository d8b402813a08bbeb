import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the state of one match (points, games per set, sets, server and court side) and moves it
 * through phases: 0 aiming, 1 shot in play, 2 point scoreboard, 3 games table, 4 match over, 5 and
 * 6 running the Target with the ball inactive.
 */
public final class TennisScoreboard {
    private GameCanvasController homePlayer;
    private Player awayPlayer;

    private Ball ball;
    private Target target;

    private int mode;
    private int serverSide; // 0=home/player, 1=away/computer
    private int tieBreakServer; // -1 = not tie break, 0, 1
    private int pointsHome;
    private int pointsAway;
    private int deuceSide = -1;
    private int[] homeGamesWon = { 0, 0, 0 };
    private int[] awayGamesWon = { 0, 0, 0 };
    private int sideIndex;
    private int setIndex = 0;
    private int homeSetsWon;
    private int awaySetsWon;

    private String message;
    private int messageTimer;
    
    private BitmapFont largeFont;
    private BitmapFont smallFont;
    private BitmapFont tableFont;
    
    private GameCanvas navigator;
    
    private ImageManager imageBank;
    private TennisTournament tournament;

    private boolean faultPending;

    /**
     * Indexed by paintSegmentDigit as [digit][segment]. Rows 10 and 11 are used only for the
     * advantage marker.
     */
    private static final boolean[][] digitSegments = {
            {true, true, true, true, true, true, false},
						{false, false, true, true, false, false, false},
						{false, true, true, false, true, true, true},
						{false, true, true, true, true, false, true},
						{true, false, true, true, false, false, true},
						{true, true, false, true, true, false, true},
						{true, true, false, true, true, true, true},
						{false, true, true, true, false, false, false},
						{true, true, true, true, true, true, true},
						{true, true, true, true, true, false, true},
            {true, true, true, true, false, true, true},
            {false, false, true, true, true, true, true}
    };
	
	/**
	 * Variable defaulted to 0 for when the game start (Start Match)
	 * when phase = 0 = Aiming
	 */
	private int phase = 0;
	
	/**
	 * Width of each character
	 */
	private byte glyphWidths[] = {
			4, 4, 4, 4, 4, 4, 4, 4, 2, 4, 
			4, 4, 6, 5, 4, 4, 5, 4, 4, 4, 
			4, 4, 6, 4, 4, 4, 4, 4, 4, 4, 
			4, 4, 4, 4, 4, 4, 3, 3, 3, 6, 
			3, 4, 3, 2, 3, 5, 5, 3
	};
	
	/**
	 * Characters that are able to drawn on screen
	 */
	private char glyphChars[] = {
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j',
			'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
			'u', 'v', 'w', 'x', 'y', 'z',
			'0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9',
			':', '.', '[', '/', ']', '?', ',', '\'', '!',
			'#',
			'*',
			' '
	};
	
	/**
	 * Constructor for TennisScoreboard
	 * 
	 * @param theTennisTournament 
	 * 	reference to theTennisTournament
	 * 
	 * @param theGameCanvas
	 * 	reference to theGameCanvas
	 */
    public TennisScoreboard(TennisTournament theTennisTournament, GameCanvas theGameCanvas) {
        // imageBank and tournament must be set before drawBackground, which reads both. phase is
        // still 0 at this point.
        tournament = theTennisTournament;
        navigator = theGameCanvas;

        imageBank = theGameCanvas.getAssets();
        drawBackground();

        // Home skills come from the player's id, away skills from the opponent's id.
        homePlayer = new GameCanvasController(
        	this,
        	tournament.getPlayerPower(tournament.getPlayerId()),
        	tournament.getPlayerSpeed(tournament.getPlayerId()),
        	tournament.getPlayerReact(tournament.getPlayerId()),
        	theGameCanvas.getOptions()
		);
        
        awayPlayer = new Player(
        	this,
        	tournament.getPlayerPower(tournament.getOpponentId()),
        	tournament.getPlayerSpeed(tournament.getOpponentId()),
        	tournament.getPlayerReact(tournament.getOpponentId()),
        	theGameCanvas.getOptions()
		);
        
        ball = new Ball(this);
        target = new Target(this);

        // Both the large and small fonts use this class's tables, which must stay the same length
        // (48) and in the same order. The table font uses the tournament's tables.
        largeFont = new BitmapFont(imageBank.getImage(26),
                                    glyphWidths,
                                (byte) imageBank.getImage(26).getHeight(),
                                    glyphChars);

        smallFont = new BitmapFont(imageBank.getImage(27),
                                    glyphWidths,
                                (byte) imageBank.getImage(27).getHeight(),
                                    glyphChars);

        tableFont = new BitmapFont(imageBank.getImage(19), 
        							 TennisTournament.glyphWidths,
        					(byte) imageBank.getImage(19).getHeight(),
        					 	   TennisTournament.glyphChars);
    }

    public final void drawBackground() {
        // Draws into the shared canvas image once. paintBackground only copies that image, so a
        // later phase change to 5 or 6 shows only after this is called again.
        Image image = tournament.getCanvasImage();
        Graphics g = image.getGraphics();
        switch (tournament.getTournamentId()) {
            case 0: g.drawImage(imageBank.getImage(9), 9, 55, 0); break;
            case 1: g.drawImage(imageBank.getImage(10), 9, 55, 0); break;
            case 2: g.drawImage(imageBank.getImage(11), 9, 55, 0); break;
            case 3: g.drawImage(imageBank.getImage(12), 9, 55, 0); break;
        }
        // Phases 5 and 6 also lay image 9 over the tournament court.
        if (getPhase() == 5 || getPhase() == 6) {
            g.drawImage(imageBank.getImage(9), 9, 55, 0);
            g.drawImage(imageBank.getImage(36), 0, 0, 0);
        } else {
            g.drawImage(imageBank.getImage(35), 0, 0, 0);
        }
    }

    /**
     * Scales the x-coordinate of a perspective projection onto the isometric coordinate system.
     * @param x the x-coordinate of the perspective projection in world units
     * @param z the z-coordinate of the perspective projection in world units
     * @return the scaled x-coordinate of the isometric coordinate system
     */
    public static final int scaleX(int x, int z) {
        // At z = 0 the edge is 18 and x is scaled by 117/151585. At z = 308040 the edge is 0 and
        // the scale is 153/151585, so the court widens as z grows.
        int xIso = 18 - ((18 * z) / 308040);
        return (xIso + (x * ((176 - (xIso << 1)) - 23)) / 151585);
    }

    /**
     * Scales the y-coordinate of a perspective projection onto the isometric coordinate system.
     * @param y the y-coordinate of the perspective projection (not used)
     * @param z the z-coordinate of the perspective projection in world units
     * @return the scaled y-coordinate of the isometric coordinate system
     */
    public static final int scaleY(int y, int z) {
        // At z = 0, 308040 / 105 = 2933 and the result is 0. At z = 308040, 308040 / 125 = 2464
        // and the result is 125.
        int yIso = 20 - ((20 * z) / 308040);
        return z / (308040 / (125 - yIso));
    }
	
	/**
	 * Updates state
	 */
    public final void update() {
        // If visible, update the home player
        if (homePlayer.getVisible()) {
            homePlayer.update();
        }

        // Update ball
        if (ball.isActive()) {
            ball.step();
        }

		// Update away player
        if (awayPlayer.isActive()) {
            awayPlayer.update();
        }

        if (target.isEnabled()) {
            target.update();
        }

        if (messageTimer > 0) {
            // Messages last in update ticks: 50 for most, 125 for the match result. Phase changes
            // happen only when the count reaches 0.
            messageTimer--;

            if (messageTimer == 0) {
                // Scoreboard expiry returns to aiming. The return skips the checks below for this
                // tick.
                if (phase == 2) {
                    setPhase(0);
                    return;
                } else if (phase == 3) {
                    // The three set slots are summed, so side changes follow the games played in
                    // the whole match, not only in the current set.
                    int totalGamesWon = (homeGamesWon[0]
												+ homeGamesWon[1]
												+ homeGamesWon[2])
										+ (awayGamesWon[0]
												+ awayGamesWon[1]
												+ awayGamesWon[2]);

                    // Sides change after odd totals (1, 3, 5 …), e.g. 2-1 gives 3. The new 50-tick
                    // message is then shown while play is back in phase 0.
                    if ((totalGamesWon % 2) == 1) {
                        if (sideIndex == 0) {
                            sideIndex = 1;
                        } else {
                            sideIndex = 0;
                        }
                        message = "change sides";
                        messageTimer = 50;
                    }
                    setPhase(0);
                    return;
                } else if (phase == 4) {
                    // Only game mode 0 or 1 switches scene. For any other value the match
                    // stays in phase 4 with the timer at 0.
                    switch (tournament.getGameMode()) {
                        case 0:
                            tournament.setValue(0);
                            tournament.setGameMode(0);
                            navigator.switchScene(8);
                            break;

                        case 1:
							tournament.setValue(0);
                            tournament.setGameMode(5);
                            navigator.switchScene(9);
                            break;
                    }
                }
            }
        }
    }

    public final void onKeyReleased(int keyCode) {
        if (homePlayer.getVisible()) {
            homePlayer.onKeyReleased(keyCode);
        }
    }

    public final void onKeyPressed(int keyCode) {
        if (homePlayer.getVisible()) {
            homePlayer.onKeyPressed(keyCode);
        }
    }

    public final void paint(Graphics g, ImageManager imageManager) {
        // Drawing order sets the layering: background, target, opponent, side markers, ball, home
        // player, then overlays. All take the -12, -52 offset, so callees add 12 and 52, e.g.
        // scoreboard origin 24 + 12 = 36, 45 + 52 = 97.
        paintBackground(g, imageManager, -12, -52);
        if (target.isEnabled()) {
            target.draw(g, imageManager, -12, -52);
        }
        if (awayPlayer.isActive()) {
            awayPlayer.draw(g, imageManager, -12, -52);
        }

        paintSideIndicators(g, imageManager, -12, -52);

        if (ball.isActive()) {
            ball.draw(g, imageManager, -12, -52);
        }

        if (homePlayer.getVisible()) {
            homePlayer.render(g, imageManager, -12, -52);
        }

        // Overlays depend on the current phase. The message is drawn last, so it sits on top of
        // the scoreboard.
        if (phase == 2) {
            paintScoreboard(g, imageManager, -12, -52);
        }

        if (phase == 3 || phase == 4) {
            paintStats(g, imageManager, -12, -52);
        }

        if (messageTimer != 0) {
            paintMessage(g, imageManager, -12, -52);
        }
    }

    public final void paintBackground(Graphics g, ImageManager imageManager, int x, int y) {
        Image bgImage = tournament.getCanvasImage();
        g.drawImage(bgImage, 0, 0, 0);
    }

    public final void paintSideIndicators(Graphics g, ImageManager imageManager, int x, int y) {
        switch (sideIndex) {
            case 0:{
                // Clips cut windows out of image 13 to show one side of the court strip. Resetting
                // to the full 176 by 208 screen afterwards keeps later draws from being cut.
                g.setClip(125 - x, 23 - y, 15, 34);
                g.drawImage(imageManager.getImage(13), (125 - x) - 15, 23 - y, 0);
                g.setClip(11 - x, 23 - y, 17, 34);
                g.drawImage(imageManager.getImage(13), (11 - x) - (23 + 24), 23 - y, 0);
                break;
            }

            case 1:

                g.setClip(125 - x, 23 - y, 17, 34);
                g.drawImage(imageManager.getImage(13), (125 - x) - (23 + (24 - 17)), 23 - y, 0);
                g.setClip(11 - x, 23 - y, 15, 34);
                g.drawImage(imageManager.getImage(13), 11 - x, 23 - y, 0);
                break;
        }
        g.setClip(0, 0, 176, 208);
        g.drawImage(imageManager.getImage(2), 28 - x, 44 - y, 0);
    }

	/**
	 * this page shows the names and the current game points of both players
	 */
    private void paintScoreboard(Graphics g, ImageManager imageManager, int x, int y) {
       int offsetX = 24 - x;
       int offsetY = 45 - y;

       // border top
       g.setClip(offsetX, offsetY, 104, 16);
       g.drawImage(imageManager.getImage(23), offsetX, offsetY, 0);

		// border bottom
       g.setClip(offsetX,
       			 offsetY + 53,
       			 104,
        		 11);
		g.drawImage(imageManager.getImage(23), offsetX, offsetY + 53 - 16, 0);

		// reset clip
       g.setClip(0, 0, 176, 208);
       g.setColor(51, 68, 34);
		g.fillRect(offsetX, offsetY + 16, 5, 37);
		g.fillRect(offsetX + 99, offsetY + 16, 5, 37);

		g.setColor(119, 119, 102);
		g.fillRect(offsetX + 5, offsetY + 16, 1, 37);

		g.setColor(0, 0, 0);
		g.fillRect(offsetX + 6, offsetY + 16, 92, 37);

		g.setColor(187, 170, 153);
		g.fillRect(offsetX + 98, offsetY + 16, 1, 37);

		// player A
		g.setClip(offsetX + 7, offsetY + 17, 40, 5);
		largeFont.drawString(g,
			offsetX + 27 - (largeFont.measureString(tournament.getPlayerName(tournament.getPlayerId())) / 2),
			offsetY + 17,
			tournament.getPlayerName(tournament.getPlayerId()));

		// "VS"
		g.setClip(0, 0, 176, 208);
		largeFont.drawString(g, offsetX + 48, offsetY + 17, "vs");

		// player B
		g.setClip(offsetX + 56, offsetY + 17, 40, 5);
		largeFont.drawString(g,
			offsetX + 76 - (largeFont.measureString(tournament.getPlayerName(tournament.getOpponentId())) / 2),
			offsetY + 17,
			tournament.getPlayerName(tournament.getOpponentId()));

		g.setClip(0, 0, 176, 208);

		// points
		int homePoints = pointsHome;
		int awayPoints = pointsAway;
		// Outside a tie break, stored counts 0 to 4 show as 0, 15, 30, 40, 60. Tie-break counts
		// are shown as raw numbers.
		if (tieBreakServer == -1) {
			if (pointsHome == 1) {
				homePoints = 15;
			} else if (pointsHome == 2) {
				homePoints = 30;
			} else if (pointsHome == 3) {
				homePoints = 40;
            } else if (pointsHome == 4) {
                homePoints = 60;
            }

			if (pointsAway == 1) {
				awayPoints = 15;
			} else if (pointsAway == 2) {
				awayPoints = 30;
			} else if (pointsAway == 3) {
				awayPoints = 40;
            } else if (pointsAway== 4) {
                homePoints = 60;
            }
		}

		// Each score is split into two seven-segment digits, e.g. 15 becomes 1 and 5, 40 becomes 4
		// and 0.
		paintSegmentDigit(g, imageManager, offsetX + 16, offsetY + 26, homePoints / 10);
		paintSegmentDigit(g, imageManager, offsetX + 29, offsetY + 26, homePoints % 10);

		paintSegmentDigit(g, imageManager, offsetX + 62, offsetY + 26, awayPoints / 10);
		paintSegmentDigit(g, imageManager, offsetX + 75, offsetY + 26, awayPoints % 10);

		// deuce side
		if (deuceSide == 0) {
			paintSegmentDigit(g, imageManager, offsetX + 16, offsetY + 26, 10);
			paintSegmentDigit(g, imageManager, offsetX + 29, offsetY + 26, 11);
		} else if (deuceSide == 1) {
			paintSegmentDigit(g, imageManager, offsetX + 62, offsetY + 26, 10);
			paintSegmentDigit(g, imageManager, offsetX + 75, offsetY + 26, 11);
		}

		g.setClip(0, 0, 176, 208);
		g.setColor(255, 255, 68);
		g.fillRect(offsetX + 47, offsetY + 40, 8, 3);
		g.drawLine(offsetX + 45, offsetY + 41, offsetX + 57, offsetY + 41);
    }

	/**
	 * this page shows the names of both players
	 * and the number of games won in each set for the two players
	 */
    private void paintStats(Graphics g, ImageManager imageManager, int x, int y) {
        int offsetX = 24 - x;
        int offsetY = 45 - y;

        g.setClip(offsetX, offsetY, 104, 16);
        g.drawImage(imageManager.getImage(23), offsetX, offsetY, 0);

        g.setClip(offsetX, offsetY + 53, 104, 11);
        g.drawImage(imageManager.getImage(23), offsetX, (offsetY + 53) - 16, 0);
        g.setClip(0, 0, 176, 208);
        g.setColor(51, 68, 34);
        g.fillRect(offsetX, offsetY + 16, 5, 37);
        g.fillRect(offsetX + 99, offsetY + 16, 5, 37);
        g.setColor(119, 119, 102);
        g.fillRect(offsetX + 5, offsetY + 16, 1, 37);
        g.setColor(0, 0, 0);
        g.fillRect(offsetX + 6, offsetY + 16, 92, 37);
        g.setColor(187, 170, 153);
        g.fillRect(offsetX + 98, offsetY + 16, 1, 37);

        g.setColor(255, 255, 187);

        g.drawLine(offsetX + 7, offsetY + 26, offsetX + 96, offsetY + 26);
        g.drawLine(offsetX + 7, offsetY + 42, offsetX + 96, offsetY + 42);
        g.drawLine(offsetX + 65, offsetY + 13, offsetX + 65, offsetY + 55);

        // Player names
        tableFont.drawString(g, offsetX + 8, offsetY + 30, tournament.getPlayerName(tournament.getPlayerId()));
        tableFont.drawString(g, offsetX + 8, offsetY + 46, tournament.getPlayerName(tournament.getOpponentId()));

        tableFont.drawString(g, offsetX + 69, offsetY + 17, "1");
        tableFont.drawString(g, offsetX + 80, offsetY + 17, "2");
        tableFont.drawString(g, offsetX + 91, offsetY + 17, "3");

        // Player 1 scores
        tableFont.drawString(g, offsetX + 69, offsetY + 30, "" + homeGamesWon[0]);
        tableFont.drawString(g, offsetX + 80, offsetY + 30, "" + homeGamesWon[1]);
        tableFont.drawString(g, offsetX + 91, offsetY + 30, "" + homeGamesWon[2]);

        // Player 2 scores
        tableFont.drawString(g, offsetX + 69, offsetY + 46, "" + awayGamesWon[0]);
        tableFont.drawString(g, offsetX + 80, offsetY + 46, "" + awayGamesWon[1]);
        tableFont.drawString(g, offsetX + 91, offsetY + 46, "" + awayGamesWon[2]);
    }
	
	/**
	 * When game is playing, it will shows when the player serve
	 * Shows the output of in, out, fault, double fault
	 */
    private void paintMessage(Graphics g, ImageManager imageManager, int x, int y) {
        final int OFFSET_X;
        final int OFFSET_Y;

		int width;

        // The side
        if (sideIndex == 1) {
            // Left side
            OFFSET_X = 28 - x;
            OFFSET_Y = 12 - y;

            width = 0;
            // The bubble body is the text width minus 3. Image 28 supplies a 9-pixel left cap and
            // a 5-pixel right cap around it. With a null message the width stays 0.
            if (message != null)
                width = smallFont.measureString(message) - 3;

            g.setClip(OFFSET_X, OFFSET_Y, 9, 21);
            g.drawImage(imageManager.getImage(28), OFFSET_X, OFFSET_Y, 0);
            g.setClip(OFFSET_X + 9 + width, OFFSET_Y, 5, 21);
            g.drawImage(imageManager.getImage(28), OFFSET_X + width, OFFSET_Y, 0);

            g.setClip(0, 0, 176, 208);
            g.setColor(0, 0, 0);
            g.fillRect(OFFSET_X + 9, OFFSET_Y, width, 17);

            g.setColor(255, 255, 255);
            g.fillRect(OFFSET_X + 9, OFFSET_Y + 1, width, 15);
            smallFont.drawString(g, OFFSET_X + 6, OFFSET_Y + 6, message);
        } else {
            // Right side
            OFFSET_X = 130 - x;
            OFFSET_Y = 12 - y;

            width = 0;
            if (message != null)
                width = smallFont.measureString(message) - 3;

            g.setClip(OFFSET_X - 9, OFFSET_Y, 9, 21);
            g.drawImage(imageManager.getImage(28), (OFFSET_X - 9) - 19, OFFSET_Y, 0);
            g.setClip((OFFSET_X - 14) - width, OFFSET_Y, 5, 21);
            g.drawImage(imageManager.getImage(28), ((OFFSET_X - 14) - width) - 14, OFFSET_Y, 0);

            g.setClip(0, 0, 176, 208);
            g.setColor(0, 0, 0);
            g.fillRect((OFFSET_X - 9) - width, OFFSET_Y, width, 17);
			
            g.setColor(255, 255, 255);
            g.fillRect((OFFSET_X - 9) - width, OFFSET_Y + 1, width, 15);

            smallFont.drawString(g, (OFFSET_X + 6) - 14 - width, OFFSET_Y + 6, message);
        }
    }


    private void paintSegmentDigit(Graphics g, ImageManager imageManager, int x, int y, int digit) {
        // digit must be 0 to 11, the row count of digitSegments. Columns 0 to 6 match the segments
        // drawn below in order: upper left, top, upper right, lower right, bottom, lower left,
        // middle. Lit and unlit segments differ only in colour.
        if (digitSegments[digit][0]) {
            g.setColor(255, 255, 68);
        } else {
            g.setColor(119, 119, 85);
        }
        g.drawLine(0 + x, 2 + y, 0 + x, 11 + y);
        g.drawLine(1 + x, 4 + y, 1 + x, 9 + y);
        if (digitSegments[digit][1]) {
            g.setColor(255, 255, 68);
        } else {
            g.setColor(119, 119, 85);
        }
        g.drawLine(1 + x, 0 + y, 10 + x, 0 + y);
        g.drawLine(3 + x, 1 + y, 8 + x, 1 + y);
        if (digitSegments[digit][2]) {
            g.setColor(255, 255, 68);
        } else {
            g.setColor(119, 119, 85);
        }
        g.drawLine(10 + x, 2 + y, 10 + x, 11 + y);
        g.drawLine(9 + x, 4 + y, 9 + x, 9 + y);
        if (digitSegments[digit][3]) {
            g.setColor(255, 255, 68);
        } else {
            g.setColor(119, 119, 85);
        }
        g.drawLine(10 + x, 14 + y, 10 + x, 23 + y);
        g.drawLine(9 + x, 16 + y, 9 + x, 21 + y);
        if (digitSegments[digit][4]) {
            g.setColor(255, 255, 68);
        } else {
            g.setColor(119, 119, 85);
        }
        g.drawLine(1 + x, 24 + y, 10 + x, 24 + y);
        g.drawLine(3 + x, 23 + y, 8 + x, 23 + y);
        if (digitSegments[digit][5]) {
            g.setColor(255, 255, 68);
        } else {
            g.setColor(119, 119, 85);
        }
        g.drawLine(0 + x, 14 + y, 0 + x, 23 + y);
        g.drawLine(1 + x, 16 + y, 1 + x, 21 + y);
        if (digitSegments[digit][6]) {
            g.setColor(255, 255, 68);
        } else {
            g.setColor(119, 119, 85);
        }
        g.drawLine(1 + x, 12 + y, 10 + x, 12 + y);
        g.drawLine(3 + x, 13 + y, 8 + x, 13 + y);
    }

	/**
	 * Sets the phase index
	 *
	 * <p>So the object in the scene can know which stage the (local object) is in</p>
	 *
	 * <p>
	 * When phase = 0 = Aiming (The ball),
	 * user are able to aim the ball
	 * when phase = 2 show the score board
	 * when phase = 3 show the game state/summary
	 * </p>
	 *
	 * @param theIndex
	 * 			the index we would like to set the phase
	 */
    public final void setPhase(int theIndex) {
        phase = theIndex;
        switch (theIndex) {
            case 0: {
				// user can shoot the ball to the opponent
                homePlayer.setVisible(true);
                awayPlayer.setActive(true);
                ball.setActive(false);
                awayPlayer.setMoving(false);

                // Points played pick the court. At advantage the deuce counter stays 3-3, so one
                // is added: 3-3 gives 6 (even), advantage gives 7 (odd).
                int pointCount = pointsHome + pointsAway;
                if (deuceSide != -1) {
                    pointCount += 1;
                }
                // In a tie break the first two points of every four go to tieBreakServer and the
                // next two to the other player, e.g. count 5 gives 5 % 4 = 1, so tieBreakServer
                // serves.
                if (tieBreakServer == 0) {
                    if ((pointCount % 4) >= 2) {
                        serverSide = 1;
                    } else {
                        serverSide = 0;
                    }
                }
                if (tieBreakServer == 1) {
                    if ((pointCount % 4) >= 2) {
                        serverSide = 0;
                    } else {
                        serverSide = 1;
                    }
                }

                // the player is the server
                if (serverSide == 0) {
					// player
                    ball.setMode(0);
                    // Even counts use home mode 0 with the opponent near. Odd counts use mode 1
                    // with the opponent far.
                    if ((pointCount % 2) == 0) {
                        homePlayer.setMode(0);
                        awayPlayer.positionNear();
                        awayPlayer.setMode(3);
                    } else {
                        homePlayer.setMode(1);
                        awayPlayer.positionFar();
                        awayPlayer.setMode(3);
                    }
                } else {
					// computer
                    ball.setMode(1);
                    // The parity here is the reverse of the home branch: odd counts give away mode
                    // 0.
                    if ((pointCount % 2) == 1) {
                        awayPlayer.setMode(0);
                        homePlayer.resetPositionLeft();
                        homePlayer.setMode(3);
                    } else {
                        awayPlayer.setMode(1);
                        homePlayer.resetPositionRight();
                        homePlayer.setMode(3);
                    }
                }

                ball.resetCounter();
                break;
            }
            case 1: {
				// the shot the ball
                faultPending = false;
                homePlayer.setMode(3);
                awayPlayer.setMode(3);
                break;
            }
            case 2: {
				// shows the score board
                break;
            }
            case 3: {
				// shows the game state/summary
                break;
            }
            case 5: {
                homePlayer.setVisible(true);
                ball.setActive(false);
                target.setEnabled(true);
                target.nextRound();
                break;
            }
            case 6: {
                homePlayer.setVisible(true);
                ball.setActive(false);
                target.setEnabled(true);
                target.nextRound();
                break;
            }
        }
    }

	/**
	 * Double fault
	 *
	 * The first call shows "foul" and returns to the score board,
	 * the second call shows "double fault" and gives the point to the other player.
	 *
	 * @param player
	 * 			index of the player
	 * 			player = 0 = home , player = 1 = away
	 */
    public final void onDoubleFault(int player) {
        // The parameter names the player who served, and 0 sends the point to away. After the
        // first fault the scoreboard is shown, and its timer brings play back to phase 0 for
        // another serve without a point change.
        if (!faultPending) {
            // first fault
            message = "foul";
            messageTimer = 50;

            faultPending = true;
            setPhase(2);
            return;
        }
        message = "double fault";
        messageTimer = 50;

        faultPending = false;
        if (player == 0) {
            addPointAway();
        } else {
            addPointHome();
        }
    }
	
	/**
	 * Shows the string "fault" on the screen and gives the point
	 *
	 * @param player
	 * 			index of the player
	 * 			player = 0 gives the point to the away player
	 */
    public final void onFault(int player) {
        // Like onIn, onOut and onAce, 0 always awards the point to away and any other value to
        // home.
        message = "fault";
        messageTimer = 50;
        if (player == 0) {
            addPointAway();
        } else {
            addPointHome();
        }
    }
	
	/**
	 * Shows the string "in" on the screen and gives the point
	 *
	 * @param player
	 * 			index of the player
	 * 			player = 0 gives the point to the away player
	 */
    public final void onIn(int player) {
        message = "in";
        messageTimer = 50;
        if (player == 0) {
            addPointAway();
        } else {
            addPointHome();
        }
    }
	
	/**
	 * Shows the string "out" on the screen and gives the point
	 *
	 * @param player
	 * 			index of the player
	 * 			player = 0 gives the point to the away player
	 */
    public final void onOut(int player) {
        message = "out";
        messageTimer = 50;
        if (player == 0) {
            addPointAway();
        } else {
            addPointHome();
        }
    }


	/**
	 * Shows the string "ace" on the screen and gives the point
	 *
	 * @param player
	 * 			index of the player
	 * 			player = 0 gives the point to the away player
	 */
    public final void onAce(int player) {
        message = "ace";
        messageTimer = 50;
        if (player == 0) {
            addPointAway();
        } else {
            addPointHome();
        }
    }
	
	/**
	 * Adds a point to the home player and ends the game when it is won
	 */
    public final void addPointHome() {
        if (tieBreakServer == -1) {
            // At 3-3 the counts stop and deuceSide holds the advantage. Winning with advantage
            // raises pointsHome to 4 and ends the game. Winning against the opponent's advantage
            // only returns to deuce.
            if (pointsAway == 3 && pointsHome == 3) {
                if (deuceSide == -1) {
                    deuceSide = 0;
                } else if (deuceSide == 1) {
                    deuceSide = -1;
                } else if (deuceSide == 0) {
                    deuceSide = -1;
                    pointsHome++;
                }
            } else {
                pointsHome++;
            }
            if (pointsHome == 4) {
                endGame(0);
                return;
            }
            setPhase(2);
        } else {
            pointsHome++;
            // A tie break is won at 7 or more with a lead of two, e.g. 7-5 or 9-7, but not 7-6.
            if (pointsHome >= 7 && (pointsHome - pointsAway) >= 2) {
                // serverSide is set back to the player who opened the tie break. endGame then
                // flips it, so the other player serves next.
                serverSide = tieBreakServer;
                tieBreakServer = -1;
                message = "tie break";
                messageTimer = 50;
                endGame(0);
                return;
            }
            setPhase(2);
        }
    }
	
	/**
	 * Adds a point to the away player and ends the game when it is won
	 */
    public final void addPointAway() {
        if (tieBreakServer == -1) {
            // Mirror of addPointHome with the roles swapped.
            if (pointsAway == 3 && pointsHome == 3) {
                if (deuceSide == -1) {
                    deuceSide = 1;
                } else if (deuceSide == 0) {
                    deuceSide = -1;
                } else if (deuceSide == 1) {
                    deuceSide = -1;
                    pointsAway++;
                }
            } else {
                pointsAway++;
            }

            if (pointsAway == 4) {
                endGame(1);
                return;
            }
            setPhase(2);
        } else {
            pointsAway++;
            if (pointsAway >= 7 && (pointsAway - pointsHome) >= 2) {
                serverSide = tieBreakServer;
                tieBreakServer = -1;
                message = "tie break";
                messageTimer = 50;
                endGame(1);
                return;
            }
            setPhase(2);
        }
    }

    public final void endGame(int player) {
        navigator.getOptions().playNet();
        pointsAway = 0;
        pointsHome = 0;

        if (player == 0) {
            homeGamesWon[setIndex]++;
        } else {
            awayGamesWon[setIndex]++;
        }

        setPhase(3);

        if (serverSide == 0) {
            serverSide = 1;
        } else {
            serverSide = 0;
        }

        // A 6-6 set starts a tie break served by the player who serves next. tieBreakServer stays
        // set until a tie-break point ends the game.
        if (homeGamesWon[setIndex] == 6 && awayGamesWon[setIndex] == 6) {
            tieBreakServer = serverSide;
        }

        // A set ends at 7, or at 6 with the opponent at 4 or less. So 6-5 plays on, and 7-5 or 7-6
        // closes it. setIndex moves on. Both arrays hold three sets.
        if (homeGamesWon[setIndex] == 7
                || awayGamesWon[setIndex] == 7
                || (homeGamesWon[setIndex] == 6 && awayGamesWon[setIndex] < 5)
                || (awayGamesWon[setIndex] == 6 && homeGamesWon[setIndex] < 5)) {

            setIndex++;
            if (player == 0) {
                homeSetsWon++;
            } else {
                awaySetsWon++;
            }

            // getLevel() is the number of sets needed to win. endMatch sets phase 4 over the phase
            // 3 stored just above.
            if (homeSetsWon == tournament.getLevel()) {
                endMatch(0);
            }

            if (awaySetsWon == tournament.getLevel()) {
                endMatch(1);
            }
        }
    }

    public final void endMatch(int player) {
        // Only game mode 0 or 1 records a result. The 125-tick message is what later triggers
        // the scene switch in update().
        switch (tournament.getGameMode()) {
            case 0: {
                phase = 4;
                if (player == 0) {
                    if (tournament.simulateRound()) {
                        // The tournament is won: the player's rating rises by 50 and the scores
                        // are saved.
                        message = "you win the " + tournament.getTournamentName();
                        tournament.drawBracket();
                        tournament.setPlayerRating(
                                tournament.getPlayerId(),
                                tournament.getPlayerRating(tournament.getPlayerId()) + 50);
                        tournament.sortPlayersByRating();
                        tournament.saveScores();
                    } else {
                        message = "you win!";
                    }
                } else {
                    message = "you lose!";
                    tournament.drawBracket();
                }

                messageTimer = 125;
                tournament.saveTournament();
                break;
            }
            case 1: {
                phase = 4;
                // Rating points move from loser to winner, so the sum of both ratings is
                // unchanged, e.g. +5 and -5.
                int pointsGained = 5;
                if (player == 0) {
                    message = "you win! add " + pointsGained + " points.";
                    tournament.setPlayerRating(
                            tournament.getPlayerId(),
                            tournament.getPlayerRating(tournament.getPlayerId()) + pointsGained);
                    tournament.setPlayerRating(
                            tournament.getOpponentId(),
                            tournament.getPlayerRating(tournament.getOpponentId()) - pointsGained);
                } else {
                    message = "you lose! lose " + pointsGained + " points.";
                    tournament.setPlayerRating(
                            tournament.getPlayerId(),
                            tournament.getPlayerRating(tournament.getPlayerId()) - pointsGained);
                    tournament.setPlayerRating(
                            tournament.getOpponentId(),
                            tournament.getPlayerRating(tournament.getOpponentId()) + pointsGained);
                }
                messageTimer = 125;
                tournament.sortPlayersByRating();
                tournament.saveScores();
                break;
            }
        }
    }

    public final Ball getBall() {
        return ball;
    }

    public final GameCanvasController getHomePlayer() {
        return homePlayer;
    }

    public final Player getAwayPlayer() {
        return awayPlayer;
    }

    public final int getPhase() {
        return phase;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Starts a match with home on side 0 and no tie break. The 50-tick serve message counts down
     * in update().
     */
    public final void startServe(int serveFor) {
        serverSide = serveFor;
        sideIndex = 0;
        tieBreakServer = -1;

        if (serverSide == 0) {
            message = tournament.getPlayerName(tournament.getPlayerId()) + " serve";
        } else {
            message = tournament.getPlayerName(tournament.getOpponentId()) + " serve";
        }
        messageTimer = 50;
    }

    public final void setMessage(String text, int timer) {
        message = text;
        messageTimer = timer;
    }

    public final int getServerSide() {
        return serverSide;
    }

}
