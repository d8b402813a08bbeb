import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
  private static GameMidlet instance = null;
  private GameCanvas controller;

  public GameMidlet() {
    // Kept so the static quit() can reach the running MIDlet; quit() clears it, so a second call
    // would hit null.
    instance = this;
  }

  public final void startApp() {
    Display display = Display.getDisplay(this);
    // startApp runs again when the MIDlet resumes from a pause; the running game is kept.
    if (controller == null) {
      controller = new GameCanvas();
      controller.switchScene(0);
      controller.start();
    }

    display.setCurrent(controller.getCanvas());
  }

  public final void pauseApp() {
  }

  public final void destroyApp(boolean unconditional) {
  }

  public static final void quit() {
    instance.notifyDestroyed();
    instance = null;
  }

}
