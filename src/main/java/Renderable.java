/*
 * Interface for objects that paint themselves onto a MIDP Graphics.
 */
import javax.microedition.lcdui.Graphics;

public interface Renderable {
  void render(Graphics graphics);
}
