/*
 * Edits the current player's profile. onEnter copies the stored name, flag index (read via
 * getStrength) and three star ratings into local fields, and key presses change only these copies.
 * The left soft key writes them back and saves, while the right soft key leaves them unsaved; both
 * then switch to scene 1. tick advances a counter and picks random rider animations, which render
 * reads along with the copies to redraw panels, caret, flags, star rows and the rider each frame.
 * The ratings share a budget of 8 points, each capped at 5.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Screen for creating or editing a player's profile.
 *
 * <p>Displays an animated rider preview and five editable fields:
 * <ol>
 *   <li><b>Name</b> &mdash; entered using a phone-keypad multi-tap system.
 *       Keys 1&ndash;9 cycle through characters of the corresponding digit
 *       (e.g. key 2 cycles a&rarr;b&rarr;c&rarr;a).</li>
 *   <li><b>Country</b> &mdash; selected via LEFT/RIGHT; the previous,
 *       current and next flags are shown side by side.</li>
 *   <li><b>Power / Speed / React</b> &mdash; star ratings totalling
 *       8 points across three attributes:
 *       <ul>
 *         <li>Power &mdash; sets the player's ranking delta</li>
 *         <li>Speed &mdash; sets the player's surface bonus</li>
 *         <li>React &mdash; sets the player's serve power</li>
 *       </ul>
 *       Points are allocated via LEFT/RIGHT and unused points are shown
 *       separately.</li>
 * </ol>
 *
 * The animated rider beside the fields plays a blinking/idle animation
 * using sprite frames from {@code ImageManager}.
 *
 * @see Rider
 * @see Tournament
 */
public class PlayerEditor
		implements Screen, Drawable {
	private GameController gameManager;
	private ImageManager resources;
	private int animTick;
	private BitmapFont font;
	private Tournament roster;
	private char[] nameChars;
	/**
	 * Index into Tournament.countryNames and also the 9-pixel column of the flag strip in image
	 * 16.
	 */
	private byte countryIndex;
	private int fieldIndex;

	/** Index of the character currently being edited (0-7) in multi-tap mode. */
	private int charIndex;

	/** Current rider animation (-1 = idle, otherwise one of the rider's animations). */
	private int blinkState;

	/**
	 * Each rating stays in 0..5, and moveLeft/moveRight change a rating and pointsLeft together so
	 * their sum stays fixed.
	 */
	private byte powerStars;
	private byte speedStars;
	private byte reactStars;
	private int pointsLeft;

	/** Multi-tap character map: digit key maps to available letters. */
	private char letterTable[][] = new char[][] { { ' ' }, { 'a', 'b', 'c' },
			{ 'd', 'e', 'f' }, { 'g', 'h', 'i' }, { 'j', 'k', 'l' },
			{ 'm', 'n', 'o' }, { 'p', 'q', 'r', 's' }, { 't', 'u', 'v' },
			{ 'w', 'x', 'y', 'z' } };

	public PlayerEditor(GameController gameManager, Tournament tournament) {
		this.gameManager = gameManager;
		this.roster = tournament;
		resources = gameManager.getSprites();
	}

	public void onEnter() {
		font = new BitmapFont(resources.getImage(15),
				Tournament.glyphWidths, (byte) resources.getImage(15)
						.getHeight(), Tournament.alphabet);
		fieldIndex = 0;
		charIndex = 0;
		blinkState = -1;
		
		// Name buffer of 8 characters, padded with spaces
		nameChars = "      ".concat("  ").toCharArray();
		// Overwrites the leading spaces with the stored name, so the buffer stays space-padded
		// after it.
		char[] playerName = roster
				.getPlayerName(roster.getPlayerId()).toCharArray();
		for (int i = 0; i < playerName.length; i++) {
			nameChars[i] = playerName[i];
		}
		
		countryIndex = roster.getStrength(roster
				.getPlayerId());
		powerStars = roster.getRankingDelta(roster
				.getPlayerId());
		speedStars = roster.getSurfaceBonus(roster
				.getPlayerId());
		reactStars = roster.getServePower(roster
				.getPlayerId());
		// Unspent points, e.g. stored ratings 3, 2 and 1 leave 2.
		pointsLeft = 8 - powerStars - speedStars - reactStars;
	}

	public void onExit() {
		resources.releaseImage(14);
		font = null;
	}

	/**
	 * animTick is reset when an animation starts, so the animation lasts 12 ticks before the idle
	 * state returns; a random result of 0 gives blinkState -1 and keeps the rider idle.
	 */
	public void tick() {
		animTick++;
		if (blinkState == -1
				&& (roster
						.randomInt(100)) > 97) {
			blinkState = (int) roster
					.randomInt(5) - 1;
			animTick = 0;
		} else if (animTick >= 12) {
			blinkState = -1;
		}
	}

	public void onKeyReleased(int i) {
	}

	public void onKeyPressed(int key) {
		// KEY_NUM1..KEY_NUM9 are consecutive codes, so i is 0..8 and picks a letterTable row, with
		// key 1 giving a space. Because this branch returns, keys 2, 4, 6 and 8 type letters on
		// the name field, and only the negative arrow codes navigate there.
		if (fieldIndex == 0
				&& (key >= Canvas.KEY_NUM1 && key <= Canvas.KEY_NUM9)) {
			int i = key - Canvas.KEY_NUM1;
			char aargh = nameChars[charIndex];
			// A character already in the row advances to the next one, wrapping: with key 2 on 'c'
			// the row {a,b,c} yields 'a'. Any other character is replaced by the row's first
			// letter.
			for (int j = 0; j < letterTable[i].length; j++) {
				if (nameChars[charIndex] == letterTable[i][j]) {
					if (j < letterTable[i].length - 1)
						nameChars[charIndex] = letterTable[i][j + 1];
					else
						nameChars[charIndex] = letterTable[i][0];
					return;
				}
			}

			nameChars[charIndex] = letterTable[i][0];
			return;
		}
		// Up and down cycle fieldIndex through the five fields 0..4, wrapping at both ends.
		switch (key) {
		case Canvas.KEY_NUM8:
		case -2: // down
			fieldIndex++;
			if (fieldIndex > 4)
				fieldIndex = 0;
			return;

		case Canvas.KEY_NUM2:
		case -1: // up
			fieldIndex--;
			if (fieldIndex < 0)
				fieldIndex = 4;
			return;

		case Canvas.KEY_NUM4:
		case -3: // left
			moveLeft();
			return;

		case Canvas.KEY_NUM6:
		case -4: // right
			moveRight();
			return;

		case -6: // left soft key: save the profile
			gameManager.getOptions().tick();
			String name = "";
			// Scans backward for the last non-space to trim trailing padding; an all-space buffer
			// leaves the name empty.
			for (int i = -1 + nameChars.length; i >= 0; i--) {
				if (nameChars[i] != ' ') {
					name = new String(nameChars, 0, i + 1);
					break;
				}
			}

			// Every edited value is written to the roster before saveProfile, so the save covers
			// all of them.
			roster.setPlayerName(roster.getPlayerId(),
					name);
			roster.setStrength(roster.getPlayerId(),
					countryIndex);
			roster.setRankingDelta(roster.getPlayerId(),
					powerStars);
			roster.setSurfaceBonus(roster.getPlayerId(),
					speedStars);
			roster.setServePower(roster.getPlayerId(),
					reactStars);
			roster.saveProfile();
			gameManager.setScene(1);
			return;

		case -7: // right soft key: leave without saving
			gameManager.getOptions().tick();
			gameManager.setScene(1);
			return;
		}
	}

	/**
	 * On the name field this moves the caret, wrapping from 0 to the last of the 8 positions. On a
	 * rating field it returns a star to the pool unless the rating is already 0.
	 */
	public void moveLeft() {
		switch (fieldIndex) {
		default:
			break;

		case 0:
			charIndex--;
			if (charIndex < 0)
				charIndex = -1 + nameChars.length;
			break;

		case 1:
			countryIndex--;
			if (countryIndex < 0)
				countryIndex = (byte) (-1 + Tournament.countryNames.length);
			break;

		case 2:
			if (powerStars > 0) {
				powerStars--;
				pointsLeft++;
			}
			break;

		case 3:
			if (speedStars > 0) {
				speedStars--;
				pointsLeft++;
			}
			break;

		case 4:
			if (reactStars > 0) {
				reactStars--;
				pointsLeft++;
			}
			break;
		}
	}

	/**
	 * A star is added only while the rating is below 5 and points remain, so pointsLeft never goes
	 * below zero here.
	 */
	public void moveRight() {
		switch (fieldIndex) {
		default:
			break;

		case 0:
			charIndex++;
			if (charIndex > -1 + nameChars.length)
				charIndex = 0;
			break;

		case 1:
			countryIndex++;
			if (countryIndex > -1 + Tournament.countryNames.length)
				countryIndex = 0;
			break;

		case 2:
			if (powerStars < 5 && pointsLeft > 0) {
				powerStars++;
				pointsLeft--;
			}
			break;

		case 3:
			if (speedStars < 5 && pointsLeft > 0) {
				speedStars++;
				pointsLeft--;
			}
			break;

		case 4:
			if (reactStars < 5 && pointsLeft > 0) {
				reactStars++;
				pointsLeft--;
			}
			break;
		}
	}

	public Drawable asDrawable() {
		return this;
	}

	public void render(Graphics g) {
		
		//Draw the top panel
		g.setClip(0, 0, 128, 59);
		g.drawImage(resources.getImage(14), 0, 0, 20);
		g.setColor(221, 221, 221);
		g.fillRect(9, 9, 28, 44);
		
		
		//Draw bottom panel
		g.setClip(0, 59, 128, 70);
		g.drawImage(resources.getImage(14), 0, 58, 20);
		g.setColor(221, 221, 221);
		g.fillRect(9, 66, 113, 45);
		g.setClip(95, 66, 28, 44);
		
		//Right patch for bottom panel
		g.drawImage(resources.getImage(14), 86, 57, 20);

		g.setClip(0, 0, 128, 128);
		
		//Display labels for each row vertically
		font.drawString(g, 22, 13, "name:");
		font.drawString(g, 5, 27, "country:");
		font.drawString(g, 15, 65, "power:");
		font.drawString(g, 16, 75, "speed:");
		font.drawString(g, 16, 85, "react:");
		font.drawString(g, 12, 95, "points:");

		//Draws the box that highlights the selected field
		switch (fieldIndex) {
		case 0:
			drawTopHighlight(g, 51, 10);
			break;

		case 1:
			drawTopHighlight(g, 51, 25);
			break;

		case 2:
			drawSelectionBox(g, 49, 63);
			break;

		case 3:
			drawSelectionBox(g, 49, 73);
			break;

		case 4:
			drawSelectionBox(g, 49, 83);
			break;
		}
		
		font.drawString(g, 54, 13, nameChars);
		if (fieldIndex == 0) {
			// The caret starts after the width of the characters before charIndex and spans the
			// current character. Its yellow fill shows on 12 of every 25 ticks, while the
			// underline is always drawn.
			int caretX = 54 + font.measureChars(nameChars, 0, charIndex);
			int caretWidth = font.measureChars(nameChars, charIndex, 1 + charIndex);
			if (animTick % 25 > 12) {
				g.setColor(255, 238, 85);
				g.fillRect(caretX, 13, caretWidth, 7);
			}
			g.setColor(0, 0, 0);
			g.drawLine(caretX, 20, (caretX + caretWidth) - 2, 20);
		}
		font.drawString(g, 54, 28, Tournament.countryNames[countryIndex]);
		g.setColor(0, 0, 0);
		g.fillRect(61, 41, 9, 7);
		g.fillRect(79, 41, 9, 7);
		g.fillRect(98, 41, 9, 7);
		// The neighbour flags wrap, so index 0 shows the last country on the left.
		int left = -1 + countryIndex;
		if (left < 0)
			left = -1 + Tournament.countryNames.length;
		int right = 1 + countryIndex;
		if (right > -1 + Tournament.countryNames.length)
			right -= Tournament.countryNames.length;
		g.setClip(60, 40, 9, 7);
		// Each flag is a 9x7 cell of image 16, so shifting the image left by index*9 under a 9x7
		// clip shows that country's flag.
		g.drawImage(resources.getImage(16), 60 - left * 9, 40, 20);
		g.setClip(78, 40, 9, 7);
		g.drawImage(resources.getImage(16), 78 - countryIndex * 9, 40, 20);
		g.setClip(97, 40, 9, 7);
		g.drawImage(resources.getImage(16), 97 - right * 9, 40, 20);
		// Each slot is clipped to 8x8, and image 17 is drawn either at the slot or 8 pixels left
		// of it, showing its first or second 8-pixel frame depending on whether the slot is below
		// the rating.
		for (int slot = 0; slot < 5; slot++) {
			g.setClip(51 + slot * 8, 64, 8, 8);
			if (slot < powerStars)
				g.drawImage(resources.getImage(17), 51 + slot * 8, 64, 20);
			else
				g.drawImage(resources.getImage(17), 51 + slot * 8 - 8, 64, 20);
		}

		for (int slot = 0; slot < 5; slot++) {
			g.setClip(51 + slot * 8, 74, 8, 8);
			if (slot < speedStars)
				g.drawImage(resources.getImage(17), 51 + slot * 8, 74, 20);
			else
				g.drawImage(resources.getImage(17), 51 + slot * 8 - 8, 74, 20);
		}

		for (int slot = 0; slot < 5; slot++) {
			g.setClip(51 + slot * 8, 84, 8, 8);
			if (slot < reactStars)
				g.drawImage(resources.getImage(17), 51 + slot * 8, 84, 20);
			else
				g.drawImage(resources.getImage(17), 51 + slot * 8 - 8, 84, 20);
		}

		// Spare points use up to five slots on this row and the rest overflow to the row below,
		// e.g. 7 points draws 5 then 2.
		for (int slot = 0; slot < pointsLeft && slot < 5; slot++) {
			g.setClip(51 + slot * 8, 94, 8, 8);
			g.drawImage(resources.getImage(17), 51 + slot * 8, 94, 20);
		}

		for (int slot = 0; slot < -5 + pointsLeft; slot++) {
			g.setClip(51 + slot * 8, 102, 8, 8);
			g.drawImage(resources.getImage(17), 51 + slot * 8, 102, 20);
		}

		// Idle alternates frames 0 and 1 on the same 25-tick cycle as the caret. Animations 0, 1,
		// 2 and 3 alternate between the frame pairs 10/11, 12/13, 6/7 and 6/7 in the second half
		// of each 12-tick cycle.
		int frameIndex = 0;
		if (blinkState == -1 && animTick % 25 > 12)
			frameIndex++;
		if (blinkState == 0) {
			frameIndex = 10;
			if (animTick % 12 > 6)
				frameIndex++;
		}
		if (blinkState == 1) {
			frameIndex = 12;
			if (animTick % 12 > 6)
				frameIndex++;
		}
		if (blinkState == 2) {
			frameIndex = 6;
			if (animTick % 12 > 6)
				frameIndex++;
		}
		if (blinkState == 3) {
			frameIndex = 6;
			if (animTick % 12 > 6)
				frameIndex++;
		}
		// The clip is centred on x=109 with its bottom at y=106 and is as tall as the chosen
		// frame. The image is raised by that frame's offset so only the frame's slice falls inside
		// the clip.
		g.setClip(109 - resources.getImageWidth(5) / 2, 106 - Rider.frameHeights[frameIndex],
				resources.getImageWidth(5), Rider.frameHeights[frameIndex]);
		g.drawImage(resources.getImage(5), (109 - resources.getImageWidth(5) / 2),
				(106 - Rider.frameHeights[frameIndex] - Rider.frameOffsets[frameIndex]), 0);
	}

	/**
	 * White top and left edges with orange bottom and right edges give the 61x11 highlight a
	 * raised look.
	 */
	private void drawTopHighlight(Graphics g, int x, int y) {
		g.setColor(255, 255, 255);
		g.drawLine(x + 1, y + 1, x + 60, y + 1);
		g.drawLine(x + 1, y + 1, x + 1, y + 10);
		g.setColor(255, 121, 80);
		g.drawLine(x + 1, y + 11, x + 60, y + 11);
		g.drawLine(x + 61, y + 1, x + 61, y + 11);
	}

	/**
	 * Outlines a 44x10 box whose corners are cut by single pixels set one step inside them.
	 */
	private void drawSelectionBox(Graphics g, int x, int y) {
		g.setColor(255, 36, 2);
		g.drawLine(x + 2, y + 0, x + 41, y + 0);
		g.drawLine(x + 2, y + 9, x + 41, y + 9);
		g.drawLine(x + 0, y + 2, x + 0, y + 7);
		g.drawLine(x + 43, y + 2, x + 43, y + 7);
		g.drawLine(x + 1, y + 1, x + 1, y + 1);
		g.drawLine(x + 1, y + 8, x + 1, y + 8);
		g.drawLine(x + 42, y + 1, x + 42, y + 1);
		g.drawLine(x + 42, y + 8, x + 42, y + 8);
	}
}
