import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Pre-match screen that introduces the opponents before a tennis rally.
 *
 * <p>The screen scrolls two opponent panels (player name + country flag)
 * in from both sides, then hands off to {@link TennisMatchScreen} for the
 * interactive rally. The sequence is:
 * <ol>
 *   <li>Scroll panels into view</li>
 *   <li>Transition into the rally ({@link TennisMatchScreen#beginRally})</li>
 * </ol>
 *
 * During the rally either soft key sets the roster stage to 2 and hands
 * control back to the {@link GameController}.
 *
 * @see TennisMatchScreen
 * @see Tournament
 */
public class MatchScreen
		implements Screen, Drawable {
	private TennisMatchScreen panel;
	private GameController gameManager;
	private Tournament roster;
	private ImageManager resources;
	private BitmapFont font;
	private int phase;
	private int scrollPos;

	/** Max scroll distance (and width) of the opponent panels. */
	private int scrollLimit;
	
	private int pauseTimer;
	private int choiceIndex;
	private boolean confirmed;
	private int counter;

	public MatchScreen(GameController gameManager, Tournament tournament) {
		scrollLimit = 81;
		pauseTimer = 0;
		this.gameManager = gameManager;
		roster = tournament;
		resources = gameManager.getSprites();
	}

	public void onEnter() {
		// Full setup happens only at stage 1. At stage 2 the panel, font and images are left as
		// onExit kept them.
		if (roster.getStage() == 1) {
			resources.releaseAll();
			font = new BitmapFont(resources.getImage(15),
					Tournament.glyphWidths, (byte) resources.getImage(15)
							.getHeight(), Tournament.alphabet);
			
			panel = new TennisMatchScreen(roster, gameManager);
			// If the selected player is neither 0 nor 1, phase and scrollPos keep their previous
			// values.
			if (roster.getSelectedPlayer() == 1 || roster.getSelectedPlayer() == 0) {
				phase = 1;
				scrollPos = 0;
			}
		}
		// Stage 3 becomes 1 only after the check above, so setup runs on the next entry rather
		// than this one.
		if (roster.getStage() == 3)
			roster.setStage(1);
	}

	public void onExit() {
		if (roster.getStage() != 2) {
			resources.releaseAll();
			font = null;
			panel = null;
		}
	}

	public void tick() {
		if (phase == 1) {
			// At 3 px per tick the intro lasts 77 ticks, up to 231. The panels stop at 81, and the
			// remaining 150 holds them on screen.
			if (scrollPos < (scrollLimit + 150))
				scrollPos = scrollPos + 3;
			else {
				phase = 3;
				panel.beginRally(0);
				panel.setState(0);
				pauseTimer = 0;
				choiceIndex = 0;
				confirmed = false;
				counter = 0;
				
				// This class draws images 16 and 22 only during phase 1, so they are freed once
				// the rally begins.
				resources.releaseImage(16);
				resources.releaseImage(22);
			}
		} else if (phase == 3) {
			panel.update();
		}
	}

	public void onKeyReleased(int i) {
		if (phase == 3) {
			panel.setNearTarget(i);
		}
	}

	public void onKeyPressed(int i) 
	{
		if (phase == 2) {
			switch (i) {
			case Canvas.KEY_NUM4:
			case -3: // left
			case Canvas.KEY_NUM6:
			case -4: // right
				if (!confirmed)
					if (choiceIndex == 0)
						choiceIndex = 1;
					else
						choiceIndex = 0;
				break;

			case Canvas.KEY_NUM5:
			case -5: // select
				confirmed = true;
				break;
			}
		} else if (phase == 3)
			switch (i) {
			case -7:
			case -6:
				// Stage 2 makes onExit keep the panel, font and images for the return to this
				// screen.
				roster.setStage(2);
				gameManager.setScene(5);
				return;

			default:
				panel.setFarTarget(i);
				break;
			}
	}

	public Drawable asDrawable() {
		return this;
	}

	public void render(Graphics g) {
		if (phase == 1) {
			panel.drawCourt(g, resources, 12, -14);
			panel.drawSideMarkers(g, resources, 12, -14);
			drawScrollingPanels(g, resources);
		}
		if (phase == 3)
			panel.drawScene(g, resources);
	}

	private void drawScrollingPanels(Graphics g, ImageManager resources1) {
		int i = scrollPos;
		if (scrollPos > scrollLimit)
			i = scrollLimit;
		
		// The left panel slides from x=-81 to 0 and the right one from x=128 to 47. For example,
		// scrollPos 30 places them at -51 and 98.
		int i2 = i - scrollLimit;
		int i3 = 35;
		int j3 = 128 - i;
		int k2 = 70;
		g.setClip(i2, i3, scrollLimit, 17);
		g.drawImage(resources1.getImage(22), i2, i3, 20);
		g.setColor(0, 0, 0);
		g.setClip(0, 0, 128, 128);
		g.fillRect(i2 + 2, i3 + 5, 9, 7);
		g.setClip(i2 + 1, i3 + 4, 9, 7);
		
		g.drawImage(resources1.getImage(16),
				i2 + 1 - roster.getStrength(roster
						.getScore()) * 9, i3 + 4,
				20);

		font.drawString(g, i2 + 15, 5 + i3, roster
				.getPlayerName(roster.getScore()));
		g.setClip(j3, k2, scrollLimit, 17);
		// Drawn 17 px higher so that the 17-pixel clip shows the image's second band.
		g.drawImage(resources1.getImage(22), j3, k2 - 17, 20);
		g.setColor(0, 0, 0);
		g.setClip(0, 0, 128, 128);
		g.fillRect(j3 + 71, k2 + 5, 9, 7);
		g.setClip(j3 + 70, k2 + 4, 9, 7);
		g.drawImage(resources1.getImage(16),
				(j3 + 70) - roster.getStrength(roster
						.getPlayerId()) * 9, k2 + 4, 20);

		// The name is right-aligned to end 66 px into the right panel.
		font.drawString(g, (j3 + 66)
				- font.getStringWidth(roster
						.getPlayerName(roster.getPlayerId())), (5 + k2),
				roster.getPlayerName(roster.getPlayerId()));
		g.setClip(47, 54, 29, 13);
		g.drawImage(resources1.getImage(22), -35, 54, 20);
	}
}
