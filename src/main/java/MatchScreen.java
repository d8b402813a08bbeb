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

	private void drawScrollingPanels(Graphics g, ImageManager resources) {
		int visibleWidth = scrollPos;
		if (scrollPos > scrollLimit)
			visibleWidth = scrollLimit;
		
		// The left panel slides from x=-81 to 0 and the right one from x=128 to 47. For example,
		// scrollPos 30 places them at -51 and 98.
		int leftX = visibleWidth - scrollLimit;
		int leftY = 35;
		int rightX = 128 - visibleWidth;
		int rightY = 70;
		g.setClip(leftX, leftY, scrollLimit, 17);
		g.drawImage(resources.getImage(22), leftX, leftY, 20);
		g.setColor(0, 0, 0);
		g.setClip(0, 0, 128, 128);
		g.fillRect(leftX + 2, leftY + 5, 9, 7);
		g.setClip(leftX + 1, leftY + 4, 9, 7);
		
		g.drawImage(resources.getImage(16),
				leftX + 1 - roster.getStrength(roster
						.getScore()) * 9, leftY + 4,
				20);

		font.drawString(g, leftX + 15, 5 + leftY, roster
				.getPlayerName(roster.getScore()));
		g.setClip(rightX, rightY, scrollLimit, 17);
		// Drawn 17 px higher so that the 17-pixel clip shows the image's second band.
		g.drawImage(resources.getImage(22), rightX, rightY - 17, 20);
		g.setColor(0, 0, 0);
		g.setClip(0, 0, 128, 128);
		g.fillRect(rightX + 71, rightY + 5, 9, 7);
		g.setClip(rightX + 70, rightY + 4, 9, 7);
		g.drawImage(resources.getImage(16),
				(rightX + 70) - roster.getStrength(roster
						.getPlayerId()) * 9, rightY + 4, 20);

		// The name is right-aligned to end 66 px into the right panel.
		font.drawString(g, (rightX + 66)
				- font.getStringWidth(roster
						.getPlayerName(roster.getPlayerId())), (5 + rightY),
				roster.getPlayerName(roster.getPlayerId()));
		g.setClip(47, 54, 29, 13);
		g.drawImage(resources.getImage(22), -35, 54, 20);
	}
}
