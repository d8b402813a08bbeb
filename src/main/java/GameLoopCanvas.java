/*
 * Full-screen canvas that forwards painting and key events to the GameCanvas controller and, as a
 * Runnable, repaints in a loop paced to one frame per 40 ms. paused follows the canvas's show and
 * hide notifications.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameLoopCanvas extends FullCanvas implements Runnable {
  private GameCanvas controller;
  private int frameLoad;
  private boolean paused = false;

  public GameLoopCanvas(GameCanvas owner) {
    controller = owner;
  }

  protected final void showNotify() {
    paused = false;
  }

  protected final void hideNotify() {
    paused = true;
  }

  public final boolean isPaused() {
    return paused;
  }

  public final void paint(Graphics gfx) {
    controller.render(gfx);
  }

  public final void keyReleased(int keyCode) {
    controller.keyReleased(keyCode);
  }

  public final void keyPressed(int keyCode) {
    controller.keyPressed(keyCode);
  }

  /**
   * serviceRepaints blocks until the paint finishes, so elapsed covers the draw; frameLoad
   * averages it with the previous value (20 and 30 give 25). The loop never exits, and an
   * interrupted sleep just starts the next frame.
   */
  public final void run() {
    while (true) {
      long startTime = System.currentTimeMillis();
      repaint();
      serviceRepaints();
      long elapsed = System.currentTimeMillis() - startTime;
      frameLoad = (frameLoad + (int) elapsed) / 2;

      try {
        if (elapsed < 40L) {
          Thread.sleep(40 - (int) elapsed);
        }
      } catch (Exception e) {
        continue;
      }
    }
  }

}
