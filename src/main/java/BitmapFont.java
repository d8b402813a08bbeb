import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Custom font implementation using a spritesheet.
 * The spritesheet image contains all characters in a row.
 * Width of each character is stored in widths array.
 */
public final class BitmapFont {
    /**
     * charMap and widths are parallel. indexOf gives a charMap position that indexes widths and
     * offsets directly, so all three need the same length.
     */
    private byte[] widths;
    private short[] offsets;
    private byte charHeight;
    private char[] charMap;
    private Image image;

    /**
     * Creates a new font from an image and character map.
     * @param image The font spritesheet image.
     * @param charWidths Array of widths for each character.
     * @param charHeight The height of the font characters in pixels.
     * @param charMap Array of characters corresponding to the image offsets.
     */
    public BitmapFont(Image image, byte[] charWidths, byte charHeight, char[] charMap) {
        this.image = image;
        this.widths = charWidths;
        this.charHeight = charHeight;
        this.charMap = charMap;
        
        this.offsets = new short[charWidths.length];
        
        // Precompute each character's x offset in the image
        for (int i = 1; i < charWidths.length; i++) {
            // Running sum of earlier widths. Example: widths {3, 5, 4} give offsets {0, 3, 8}.
            offsets[i] += offsets[i - 1] + charWidths[i - 1];
        }
    }

    public final void drawString(Graphics g, int x, int y, String text) {
        drawChars(g, x, y, text.toCharArray());
    }

    public final void drawChars(Graphics g, int x, int y, char[] chars) {
        drawCharRange(g, x, y, chars, 0, chars.length);
    }

    /**
     * end is exclusive. Characters missing from charMap are skipped without advancing, matching
     * measureRange. Each glyph is drawn through its own clip, so the caller's clip is saved first.
     */
    public final void drawCharRange(Graphics g, int x, int y, char[] chars, int start, int end) {
        int offset = 0;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        
        for (int i = start; i < end; i++) {
            int index = indexOf(chars[i]);
            if (index != -1) {
                g.setClip(x + offset, y, widths[index], charHeight);
                // Draw the image offset so the correct character is visible through the clip window
                g.drawImage(image, x + offset - offsets[index], y, 0);
                offset += widths[index];
            }
        }
        
        // Restore original clip
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Linear search; with duplicate entries the first one wins.
     */
    public final int indexOf(char c) {
        for (int i = 0; i < charMap.length; i++) {
            if (charMap[i] == c) return i;
        }
        return -1;
    }

    /**
     * Returns -1, not 0, for characters missing from the map.
     */
    public final int getCharWidth(char c) {
        int index = indexOf(c);
        if (index != -1) {
            return widths[index];
        }
        return -1;
    }

    public final int measureChars(char[] chars) {
        return measureRange(chars, 0, chars.length);
    }

    public final int measureRange(char[] chars, int start, int end) {
        int width = 0;
        for (int i = start; i < end; i++) {
            int cw = getCharWidth(chars[i]);
            if (cw != -1) width += cw;
        }
        return width;
    }

    public final int measureString(String text) {
        return measureChars(text.toCharArray());
    }
}
