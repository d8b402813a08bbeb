/*
 * Builds a list-style screen whose item texts, row count, layout and soft-key labels `onEnter`
 * chooses from the host's current scene id. It then renders them over background images with a
 * highlight bar and soft-key captions. Key presses first move a cursor within the visible rows and
 * then scroll the list. Select and back go through `onSelect` and `goBack`, which stop music, may
 * change the shared progress value or game mode, and ask the host to switch to another scene id.
 * `onEnter` must run before `render` or key handling, because the fonts and items are only built
 * there.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements Screen, Renderable {

	private String leftLabel;
	private String rightLabel;
	private String[] items;
	/**
	 * Cursor row inside the visible window; the chosen item index is always selected + scroll.
	 */
	private int selected;
	/**
	 * Index of the first item drawn; drawing reads items[row + scroll], so scroll plus the rows
	 * drawn must stay within items.
	 */
	private int scroll;
	/**
	 * Rows the cursor can visit before down presses start scrolling; in layout 1 it is also the
	 * number of rows drawn.
	 */
	private int visibleCount;
	private int layoutMode;
	private BitmapFont font;
	private GameCanvas host;
	private BitmapFont softKeyFont;
	private TennisTournament progress;

	public MenuScreen(GameCanvas host, TennisTournament progress) {
		this.host = host;
		this.progress = progress;
	}

	/**
	 * Resets cursor and scroll, builds both fonts from images 15 and 32 with glyph tables from
	 * TennisTournament, then fills the items for the scene; a scene id not listed keeps whatever
	 * items, counts and labels were there before.
	 */
	public final void onEnter() {
		this.host.getAssets();
		this.selected = 0;
		this.scroll = 0;
		ImageManager assets = this.host.getAssets();
		this.font = new BitmapFont(assets.getImage(15),
				TennisTournament.glyphWidths, (byte) assets.getImage(15)
						.getHeight(), TennisTournament.glyphChars);
		this.softKeyFont = new BitmapFont(assets.getImage(32),
				TennisTournament.glyphWidthsAlt, (byte) assets.getImage(32)
						.getHeight(), TennisTournament.alphabet);
		switch (this.host.getSceneId()) {
		case 1:
			this.items = new String[] { "profile", "training", "single match",
					"tournament", "ranking", "settings", "instructions", "about" };
			this.visibleCount = 4;
			this.layoutMode = 1;
			this.leftLabel = "select";
			this.rightLabel = "exit";
			return;
		case 2:
			// Scene 2 holds one toggle row whose text mirrors the sound option; onSelect rewrites
			// this entry in place.
			this.items = new String[] { "" };
			this.visibleCount = 1;
			if (this.host.getOptions().getSoundEnabled()) {
				this.items[0] = "sound on";
			} else {
				this.items[0] = "sound off";
			}

			this.layoutMode = 1;
			this.leftLabel = "select";
			// With progress value 2 the right key reads "resume", and goBack checks the same value
			// to return to scene 10.
			if (this.progress.getValue() == 2) {
				this.rightLabel = "resume";
				return;
			}

			this.rightLabel = "back";
			return;
		case 3:
			this.items = new String[] { "the french open, the ",
					"austrian open, ", "wimbledon... tennis", "anyone? now you ",
					"will have the chance", "to play against the ",
					"best tennis players ", "around the world! ",
					"grand slam tennis is", "exciting, easy to ",
					"play and great fun", "for everyone who ", "likes tennis. ",
					"whether you are a ", "fan, a beginner or ",
					"a professional, ", "come and enjoy the ",
					"fascinating and ", "amazing world ", "class tournament!",
					"", "keypad control", "1: moving up left",
					"2: moving up", "3: moving up right", "4: moving left",
					"5: hit the ball", "6: moving right",
					"7: moving down left", "8: moving down",
					"9: moving down right", "*: hit the ball ",
					"towards left", "0: hit the ball direct",
					"front", "#: hit the ball ", "towards right", "",
					"profile", "2/8: select item use", "4/6: adjust item" };
			this.visibleCount = 1;
			this.layoutMode = 0;
			this.leftLabel = "";
			this.rightLabel = "back";
			return;
		case 4:
			this.items = new String[] { "funmobile", "grand slam tennis",
					"v. 1.0.3", "program by funmobile", "[c] funmobile 2003.",
					"all rights reserved." };
			// Six lines make items.length - 6 zero, so this page never scrolls.
			this.visibleCount = 1;
			this.layoutMode = 0;
			this.leftLabel = "";
			this.rightLabel = "back";
			return;
		case 5:
			this.items = new String[] { "settings", "back to title" };
			this.visibleCount = 2;
			this.layoutMode = 1;
			this.leftLabel = "select";
			this.rightLabel = "resume";
			return;
		case 7:
			this.items = new String[] { "serving", "shooting" };
			this.visibleCount = 2;
			this.layoutMode = 1;
			this.leftLabel = "select";
			this.rightLabel = "back";
			return;
		case 11:
			this.items = new String[] { "continue", "next tournament" };
			this.visibleCount = 2;
			this.layoutMode = 1;
			this.leftLabel = "select";
			this.rightLabel = "back";
			return;
		case 12:
			this.items = new String[] { "australian open", "french open",
					"wimbledon", "us open" };
			this.visibleCount = 4;
			this.layoutMode = 1;
			this.leftLabel = "select";
			this.rightLabel = "back";
			return;
		// Scenes 13 and 14 share the same two rows, but onSelect sends them on to different
		// scenes.
		case 13:
		case 14:
			this.items = new String[] { "1 set match", "3 sets match" };
			this.visibleCount = 2;
			this.layoutMode = 1;
			this.leftLabel = "select";
			this.rightLabel = "back";
			return;
		default:
			return;
		}
	}

	/**
	 * Drops the main font, items and labels; softKeyFont is left as is and rebuilt by the next
	 * onEnter.
	 */
	public final void onExit() {
		this.host.getAssets();
		this.font = null;
		this.items = null;
		this.rightLabel = null;
		this.leftLabel = null;
	}

	public final void update() {
	}

	public final void onKeyReleased(int keyCode) {
	}

	/**
	 * The negative codes are soft and navigation keys; 53, 56 and 50 are the character codes of
	 * the 5, 8 and 2 keypad keys. Down moves the cursor to the last visible row, then scrolls; up
	 * does the reverse.
	 */
	public final void onKeyPressed(int keyCode) {
		switch (keyCode) {
		case -7:
			this.goBack();
			break;
		case -6:
		case -5:
		case 53:
			this.onSelect();
			return;
		case -2:
		case 56:
			// Main menu example, 8 items and visibleCount 4: three down presses bring selected to
			// 3, the next four raise scroll to 4 so items 4 to 7 show, and later presses change
			// nothing.
			if (this.selected < this.visibleCount - 1) {
				++this.selected;
				return;
			}

			// text pages show six lines at once, menus four
			if (this.host.getSceneId() != 3 && this.host.getSceneId() != 4) {
				// For the two-item and one-item menus items.length - 4 is negative, and for the
				// four-item menu it is 0, so only the main menu scrolls here.
				if (this.scroll < this.items.length - 4) {
					++this.scroll;
					return;
				}
				break;
			}

			if (this.scroll < this.items.length - 6) {
				++this.scroll;
				return;
			}
			break;
		case -1:
		case 50:
			// Up empties the cursor to row 0 before scroll decreases, and neither goes below zero.
			if (this.selected > 0) {
				--this.selected;
				return;
			}

			if (this.scroll > 0) {
				--this.scroll;
				return;
			}
		}

	}

	public final Renderable getRenderable() {
		return this;
	}

	/**
	 * Image 29 is drawn as a full-screen background only when progress value is 0. Image 31 is
	 * anchored top-left (anchor 20) so its bottom meets the 208-pixel screen bottom, and rows
	 * start 27 pixels below its top.
	 */
	public final void render(Graphics g) {
		ImageManager assets = this.host.getAssets();
		int y = 208 - assets.getImageHeight(31);
		if (this.progress.getValue() == 0) {
			g.drawImage(assets.getImage(29), 0, 0, 20);
		}

		g.drawImage(assets.getImage(31), 0, y, 20);
		y += 27;
		if (this.host.getSceneId() != 3 && this.host.getSceneId() != 4) {
			// The bar starts 3 pixels above each row's text y (y + 13 + row * 13 in drawItems) and
			// is 13 pixels tall, matching the row spacing.
			this.drawSelectionBar(g, 100, y + 10 + this.selected * 13);
		}

		this.drawItems(g, assets, 0, y);
		// The soft-key captions are drawn with the full 176 by 208 screen as the clip.
		g.setClip(0, 0, 176, 208);
		this.drawSoftKeys(g);
	}

	/**
	 * Centres a 13-pixel-high bar on the 176-pixel screen: a black box, orange top and left edges,
	 * white bottom and right edges, and a 9-pixel yellow fill. Width 100 puts its left edge at x
	 * 38.
	 */
	private void drawSelectionBar(Graphics g, int width, int y) {
		g.setColor(0, 0, 0);
		g.fillRect((176 - width) / 2, y, width, 13);
		g.setColor(255, 121, 80);
		g.fillRect((176 - width) / 2 + 1, y + 1, width - 2, 1);
		g.fillRect((176 - width) / 2 + 1, y + 1, 1, 11);
		g.setColor(255, 255, 255);
		g.fillRect((176 - width) / 2 + 1, y + 11, width - 2, 1);
		g.fillRect((176 - width) / 2 + width - 2, y + 1, 1, 11);
		g.setColor(255, 230, 90);
		g.fillRect((176 - width) / 2 + 2, y + 2, width - 4, 9);
	}

	/**
	 * A caption and its separators are drawn only when its measured width is nonzero. The left
	 * caption starts at x 3 with two divider lines after it; the right one is right-aligned to end
	 * at x 173 with three divider lines before it.
	 */
	private void drawSoftKeys(Graphics g) {
		int leftWidth = this.softKeyFont.measureString(this.leftLabel);
		int rightWidth = this.softKeyFont.measureString(this.rightLabel);
		if (leftWidth != 0) {
			this.softKeyFont.drawString(g, 3, 195, this.leftLabel);
			g.setColor(0, 0, 0);
			g.fillRect(leftWidth + 5, 192, 1, 15);
			g.setColor(155, 171, 179);
			g.fillRect(leftWidth + 6, 192, 1, 15);
		}

		if (rightWidth != 0) {
			this.softKeyFont.drawString(g, 173 - rightWidth, 195, this.rightLabel);
			g.setColor(255, 255, 255);
			g.fillRect(171 - rightWidth, 192, 1, 15);
			g.setColor(0, 0, 0);
			g.fillRect(170 - rightWidth, 192, 1, 15);
			g.setColor(155, 171, 179);
			g.fillRect(169 - rightWidth, 192, 1, 15);
		}
	}

	private void drawItems(Graphics g, ImageManager assets, int x, int y) {
		int row = 0;
		if (this.layoutMode == 1) {
			for (row = 0; row < this.visibleCount; ++row) {
				// Each row is centred by measuring its text: a 60-pixel string starts at (176 -
				// 60) / 2 = 58.
				this.font.drawString(
						g,
						(176 - this.font
								.measureString(this.items[row + this.scroll])) / 2,
						y + 13 + row * 13,
						this.items[row + this.scroll]);
			}
		}

		if (this.layoutMode == 0) {
			for (row = 0; row < 6; ++row) {
				// The row < items.length test only guards lists shorter than six lines, while the
				// read uses row + scroll.
				if (row < this.items.length) {
					this.font.drawString(g, x + 30, y + 10 + row * 9,
							this.items[row + this.scroll]);
				}
			}
		}

		// Scroll marks appear only for lists longer than six items: "^" at the top once scrolled,
		// "&" 65 pixels lower while items remain below.
		if (this.items.length > 6) {
			if (this.scroll > 0) {
				this.font.drawString(g, 85, y, "^");
			}

			// Text pages stop scrolling at length - 6, menus at length - 4.
			if (this.scroll < this.items.length - (this.layoutMode == 0 ? 6 : 4)) {
				this.font.drawString(g, 85, y + 65, "&");
			}
		}

	}

	/**
	 * Scene 1 quits the midlet. Scene 2 stores the sound and vibration flags as a single byte, 1
	 * or 0, in records 1 and 2 of "GameEffect" before leaving. The other scenes jump to fixed
	 * targets, most of them also resetting progress value to 0.
	 */
	public final void goBack() {
		// Any playing music is stopped before leaving by the back key; onSelect does the same.
		this.host.getOptions().stopMusic();
		switch (this.host.getSceneId()) {
		case 1:
			GameMidlet.quit();
			return;
		case 2:
			if (this.host.getOptions().getSoundEnabled()) {
				this.host.getStorage()
						.setRecord("GameEffect", 1, new byte[] { 1 });
			} else {
				this.host.getStorage()
						.setRecord("GameEffect", 1, new byte[] { 0 });
			}

			if (this.host.getOptions().getVibrationEnabled()) {
				this.host.getStorage()
						.setRecord("GameEffect", 2, new byte[] { 1 });
			} else {
				this.host.getStorage()
						.setRecord("GameEffect", 2, new byte[] { 0 });
			}

			// A settings menu reached with value 2 sets value 3 and returns to scene 10, the same
			// route scene 5 takes.
			if (this.progress.getValue() == 2) {
				this.progress.setValue(3);
				this.host.switchScene(10);
				return;
			}

			this.host.switchScene(1);
			return;
		case 3:
		case 4:
			this.host.switchScene(1);
			return;
		case 5:
			this.progress.setValue(3);
			this.host.switchScene(10);
			return;
		case 7:
			this.progress.setValue(0);
			this.host.switchScene(1);
			return;
		case 11:
			this.progress.setValue(0);
			this.host.switchScene(13);
			return;
		case 12:
			this.progress.setValue(0);
			this.host.switchScene(14);
			return;
		case 13:
			this.progress.setValue(0);
			this.host.switchScene(1);
			return;
		case 14:
			this.progress.setValue(0);
			this.host.switchScene(1);
			return;
		default:
			return;
		}
	}

	public final void onSelect() {
		this.host.getOptions().stopMusic();
		switch (this.host.getSceneId()) {
		case 1:
			// Each of the eight main-menu rows maps to one scene; the ranking row also sets game
			// mode 5 before going to scene 9.
			switch (this.selected + this.scroll) {
			case 0:
				this.host.switchScene(6);
				break;
			case 1:
				this.host.switchScene(7);
				break;
			case 2:
				this.host.switchScene(14);
				break;
			case 3:
				this.host.switchScene(13);
				break;
			case 4:
				this.progress.setGameMode(5);
				this.host.switchScene(9);
				break;
			case 5:
				this.host.switchScene(2);
				break;
			case 6:
				this.host.switchScene(3);
				break;
			case 7:
				this.host.switchScene(4);
			}
			return;
		case 2:
			switch (this.selected + this.scroll) {
			case 0:
				// The text and the option are flipped together, so the row always names the
				// current state.
				if (this.host.getOptions().getSoundEnabled()) {
					this.items[0] = "sound off";
					this.host.getOptions().setSoundEnabled(false);
				} else {
					this.items[0] = "sound on";
					this.host.getOptions().setSoundEnabled(true);
					// The music plays only when sound is turned on; turning it off plays nothing.
					this.host.getOptions().playMusic();
				}
			}
			return;
		case 3:
		case 4:
			this.host.switchScene(1);
			return;
		case 5:
			switch (this.selected + this.scroll) {
			case 0:
				this.host.switchScene(2);
				break;
			case 1:
				this.progress.setValue(0);
				this.host.switchScene(1);
			}
			return;
		case 7:
			switch (this.selected + this.scroll) {
			case 0:
				// Row 0 picks game mode 2 and row 1 mode 3; both then set progress value 1 and go
				// to scene 10.
				this.progress.setGameMode(2);
				break;
			case 1:
				this.progress.setGameMode(3);
			}

			this.progress.setValue(1);
			this.host.switchScene(10);
			break;
		case 11:
			switch (this.selected + this.scroll) {
			case 0:
				// Row 0 calls loadTournament and row 1 calls drawBracket, and both continue to
				// scene 8.
				this.progress.loadTournament();
				break;
			case 1:
				this.progress.drawBracket();
			}

			this.host.switchScene(8);
			return;
		case 12:
			// The tournament id is the row index, 0 to 3, in the order the rows are listed in
			// onEnter.
			this.progress.setTournamentId(this.selected + this.scroll);
			this.progress.setGameMode(4);
			this.host.switchScene(9);
			return;
		case 13:
			// Row 0 passes 1 and row 1 passes 2 to setLevel. Scene 13 continues to 11 and scene
			// 14 to 12.
			switch (this.selected + this.scroll) {
			case 0:
				this.progress.setLevel(1);
				break;
			case 1:
				this.progress.setLevel(2);
			}

			this.host.switchScene(11);
			return;
		case 14:
			switch (this.selected + this.scroll) {
			case 0:
				this.progress.setLevel(1);
				break;
			case 1:
				this.progress.setLevel(2);
			}

			this.host.switchScene(12);
			return;
		default:
			break;
		}

	}
}
