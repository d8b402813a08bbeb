/*
 * Draws a 16-slot knockout bracket with eight slots per side, lets the player move a highlight
 * over the slots, and on confirm records an opponent from the player's bracket block before
 * changing scene. onEnter must run before paint, because it builds both fonts paint uses and puts
 * the cursor on the player's slot. onExit drops the fonts and releases the background image. paint
 * draws the background, the highlight, a strength icon per slot, dims slots off the player's
 * level, then draws wires through paintConnections and its nested helpers.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class PairMatchScreen implements Screen, Drawable {

	private GameController host;
	private Tournament model;
	private BitmapFont titleText;
	private BitmapFont labelText;
	private ImageManager images;
	
	private int ticks;
	/**
	 * Highlighted slot, 0 to 15: slots 0 to 7 are the left column and 8 to 15 the right, and the
	 * key handling keeps it in that range.
	 */
	private int cursor;
	/**
	 * The player's slot as found in onEnter; cursor moves leave it unchanged, and the confirm
	 * search uses it.
	 */
	private int anchor;
	
	public PairMatchScreen(GameController host, Tournament model) {
		this.host = host;
		this.model = model;
		images = host.getSprites();
	}

	public void onEnter() {
		labelText = new BitmapFont(images.getImage(15), Tournament.glyphWidths, (byte)images.getImage(15).getHeight(), Tournament.alphabet);
		titleText = new BitmapFont(images.getImage(19), Tournament.glyphWidths, (byte)images.getImage(19).getHeight(), Tournament.alphabet);
		byte[] bracketOrder = model.getBracketOrder();
		// Keeps the last match; if the player id is absent, cursor keeps its earlier value, which
		// is 0 on first entry.
		for (int i = 0; i < bracketOrder.length; i++) {
			if (bracketOrder[i] == model.getPlayerId()) {
				cursor = i;
			}
		}
		anchor = cursor;
	}
	
	public void onExit() {
		images.releaseImage(20);
		labelText = null;
		titleText = null;
	}

	public void tick() {
		ticks++;
	}
	
	public void onKeyReleased(int key) {}

	public void onKeyPressed(int key) {
		// Negative codes are device keys and the characters are keypad digits; up and down step
		// through all 16 slots, so down from 7 reaches 8 at the top of the right column, while
		// left and right jump 8 between columns on the same row.
		switch (key) {
		case -1:
		case '2':
			if (cursor > 0)
				cursor--;
			break;
		case -2:
		case '8':
			if (cursor < 15)
				cursor++;
			break;
		case -3:
		case '4':
			if (cursor >= 8)
				cursor -= 8;
			break;
		case -4:
		case '6':
			if (cursor < 8)
				cursor += 8;
			break;
		case -5:
		case -6:
		case -7:
		case '5':
			byte[] bracketOrder = model.getBracketOrder();
			byte[] roundsWon = model.getRoundsWon();
			// Find the opponent in the same bracket block for the current round
			for (int i = 0; i < bracketOrder.length; i++) 
				if (roundsWon[i] == roundsWon[anchor] && bracketOrder[i] != model.getPlayerId()) {
				// Block size is 2 to the power of the anchor's wins plus one; anchor 5 with 1 win
				// gives 4, so 5/4 = 1 matches slots 4 to 7.
				int count = 1;
				for (int k = 0; k < roundsWon[anchor] + 1; k++) {
					count *= 2;
				}
				if (i/count == anchor/count) {
					// Only the first matching slot other than the player is passed on; if none
					// matches, setScore is skipped but the stage, selection and scene still
					// change.
					model.setScore(bracketOrder[i]);
					break;
				}
			}
			model.setStage(1);
			model.setSelectedPlayer(0);
			host.setScene(10);
			break;
		}
	}
	
	public Drawable asDrawable() {
		return this;
	}
	
	public void paint(Graphics g) {
		g.drawImage(images.getImage(20), 0, 0, Graphics.TOP | Graphics.LEFT);
		if (cursor < 8) {
			g.setColor(255, 0, 0);
			g.drawRect(4, 18 + cursor * 12, 13, 11);
			g.setColor(255, 255, 0);
			g.fillRect(5, 19 + cursor * 12, 12, 10);
		} else {
			g.setColor(255, 0, 0);
			g.drawRect(111, 18 + (cursor - 8) * 12, 13, 11);
			g.setColor(255, 255, 0);
			g.fillRect(112, 19 + (cursor - 8) * 12, 12, 10);
		}
		// Centres the title on the 128-pixel screen width.
		titleText.drawText(g, (128 - titleText.stringWidth(model.getTournamentName())) / 2, 5, model.getTournamentName());
		byte[] bracketOrder = model.getBracketOrder();
		byte[] roundsWon = model.getRoundsWon();
		// The player's win count, which stays 0 if the player id is not found; it selects which
		// slots stay undimmed and which round's wires are drawn.
		byte count = 0;
		for (int i = 0; i < bracketOrder.length; i++) {
			if (bracketOrder[i] == model.getPlayerId()) {
				count = roundsWon[i];
				break;
			}
		}
		for (int i = 0; i < 8; i++) {
			// Left column of the bracket
			g.setColor(0, 0, 0);
			g.fillRect(7, 21 + i * 12, 9, 7);
			// The clip exposes one 9x7 cell, and the strip is shifted left by strength times 9;
			// strength 2 draws it at x = -12, so strip pixels 18 to 26 show.
			g.setClip(6, 20 + i * 12, 9, 7);
			g.drawImage(images.getImage(16), 6 - model.getStrength(bracketOrder[i]) * 9, 20 + i * 12, Graphics.TOP | Graphics.LEFT);
			// Resets the clip to the full 128x128 screen so later drawing is not cut off.
			g.setClip(0, 0, 128, 128);
			if (roundsWon[i] != count) {
				// DirectGraphics supplies an ARGB colour, so this fill lays a translucent black
				// over the cell.
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				dg.setARGBColor(0x88000000);
				g.fillRect(6, 20 + i * 12, 9, 7);
			}
		}
		for (int i = 0; i < 8; i++) {
			g.setColor(0, 0, 0);
			g.fillRect(114, 21 + i * 12, 9, 7);
			g.setClip(113, 20 + i * 12, 9, 7);
			g.drawImage(images.getImage(16), 113 - model.getStrength(bracketOrder[i + 8]) * 9, 20 + i * 12, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, 128, 128);
			if (roundsWon[i + 8] != count) {
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				dg.setARGBColor(0x88000000);
				g.fillRect(113, 20 + i * 12, 9, 7);
			}
		}
		labelText.drawText(g, 114, 118, "ok");
		paintConnections(g, count);
		// The footer shows rank as indexOfId plus one, then name and points for the highlighted
		// slot.
		labelText.drawText(g, 4, 118, "" + (model.indexOfId(bracketOrder[cursor]) + 1));
		labelText.drawText(g, 19, 118, model.getPlayerName(bracketOrder[cursor]));
		labelText.drawText(g, 87, 118, "" + model.getPoints(bracketOrder[cursor]));
	}
	
	/**
	 * Only slots whose win count equals round get wires, each nested helper adding one more
	 * segment toward the centre; rounds outside 0 to 3 draw none.
	 */
	private void paintConnections(Graphics g, int round) {
		model.getBracketOrder();
		byte[] roundsWon = model.getRoundsWon();
		g.setColor(255, 0, 0);
		switch (round) {
		case 3:
			for (int i = 0; i < 16; i++) {
				if (roundsWon[i] == round) {
					drawWireFour(g, i);
				}
			}
			break;
		case 2:
			for (int i = 0; i < 16; i++) {
				if (roundsWon[i] == round) {
					drawWireThree(g, i);
				}
			}
			break;
		case 1:
			for (int i = 0; i < 16; i++) {
				if (roundsWon[i] == round) {
					drawWireTwo(g, i);
				}
			}
			break;
		case 0:
			for (int i = 0; i < 16; i++) {
				if (roundsWon[i] == round) {
					drawWire(g, i);
				}
			}
			break;
		}
	}
	
	private void drawWire(Graphics g, int position) {
		// An even slot's wire turns down and an odd slot's turns up to meet its pair; slot 2
		// starts at y 46 and slot 3 at y 60, both ending at 53.
		if (position < 8) {
			if (position%2 == 0)
				drawCornerDown(g, 18, 22 + position/2 * 24);
			else
				drawCornerUp(g, 18, 36 + position/2 * 24);
		} else {
			if (position%2 == 0)
				drawCornerDownLeft(g, 110, 22 + (position - 8)/2 * 24);
			else
				drawCornerUpLeft(g, 110, 36 + (position - 8)/2 * 24);
		}
	}
	
	private void drawWireTwo(Graphics g, int position) {
		drawWire(g, position);
		// position/2%2 picks the upper or lower pair inside each group of four, whose y origin
		// steps by 48.
		if (position < 8) {
			if (position/2%2 == 0)
				drawBracketRight(g, 24, 29 + position/4 * 48);
			else
				drawBracketRightUp(g, 24, 53 + position/4 * 48);
		} else {
			if (position/2%2 == 0)
				drawBracketLeft(g, 104, 29 + (position - 8)/4 * 48);
			else
				drawBracketLeftUp(g, 104, 53 + (position - 8)/4 * 48);
		}
	}
	
	private void drawWireThree(Graphics g, int position) {
		drawWireTwo(g, position);
		// position/4%2 picks the upper or lower half of a column, and those two halves have fixed
		// positions.
		if (position < 8) {
			if (position/4%2 == 0)
				drawLongRight(g, 33, 40);
			else
				drawLongRightUp(g, 33, 87);
		} else {
			if (position/4%2 == 0)
				drawLongLeft(g, 95, 40);
			else
				drawLongLeftUp(g, 95, 87);
		}
	}
	
	private void drawWireFour(Graphics g, int position) {
		drawWireThree(g, position);
		// Final stub from each side to the centre at y 63.
		if (position < 8)
			g.drawLine(41, 63, 49, 63);
		else
			g.drawLine(87, 63, 79, 63);
	}

	/**
	 * Corner helpers draw a horizontal run then a vertical drop or rise; the plain versions head
	 * right for the left column, and the Left versions mirror them for the right column.
	 */
	private void drawCornerDown(Graphics g, int x, int y) {
		g.drawLine(x, y, x + 6, y);
		g.drawLine(x +6, y, x + 6, y + 7);
	}
	
	private void drawCornerUp(Graphics g, int x, int y) {
		g.drawLine(x, y, x + 6, y);
		g.drawLine(x + 6, y, x + 6, y - 7);
	}
	
	private void drawBracketRight(Graphics g, int x, int y) {
		g.drawLine(x, y, x + 9, y);
		g.drawLine(x + 9, y, x + 9, y + 11);
	}
	
	private void drawBracketRightUp(Graphics g, int x, int y) {
		g.drawLine(x, y, x + 9, y);
		g.drawLine(x + 9, y, x + 9, y - 11);
	}
	
	private void drawLongRight(Graphics g, int x, int y) {
		g.drawLine(x, y, x + 8, y);
		g.drawLine(x + 8, y, x + 8, y + 23);
	}
	
	private void drawLongRightUp(Graphics g, int x, int y) {
		g.drawLine(x, y, x + 8, y);
		g.drawLine(x + 8, y, x + 8, y - 23);
	}
	
	private void drawCornerDownLeft(Graphics g, int x, int y) {
		g.drawLine(x, y, x - 6, y);
		g.drawLine(x - 6, y, x - 6, y + 7);
	}
	
	private void drawCornerUpLeft(Graphics g, int x, int y) {
		g.drawLine(x, y, x - 6, y);
		g.drawLine(x - 6, y, x - 6, y - 7);
	}
	
	private void drawBracketLeft(Graphics g, int x, int y) {
		g.drawLine(x, y, x - 9, y);
		g.drawLine(x - 9, y, x - 9, y + 11);
	}
	
	private void drawBracketLeftUp(Graphics g, int x, int y) {
		g.drawLine(x, y, x - 9, y);
		g.drawLine(x - 9, y, x - 9, y - 11);
	}
	
	private void drawLongLeft(Graphics g, int x, int y) {
		g.drawLine(x, y, x - 8, y);
		g.drawLine(x - 8, y, x - 8, y + 23);
	}
	
	private void drawLongLeftUp(Graphics g, int x, int y) {
		g.drawLine(x, y, x - 8, y);
		g.drawLine(x - 8, y, x - 8, y - 23);
	}
}
