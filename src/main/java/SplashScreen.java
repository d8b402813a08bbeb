/*
 * Shows a centred logo (phase 0), then a title image (phase 1), then moves to scene 1 (phase 2).
 * Each phase advances after 75 ticks or on any key press, and onEnter loads the saved profile and
 * scores first.
 */
import javax.microedition.lcdui.Graphics;

public final class SplashScreen implements Screen, Renderable {
  private GameCanvas controller;
  private TennisTournament data;
  private int phase = 0;
  private int timer = 0;

  public SplashScreen(GameCanvas owner, TennisTournament tournament) {
    controller = owner;
    data = tournament;
  }

  public final void onEnter() {
    data.loadProfile();
    data.loadScores();
  }

  public final void onExit() {
    controller.getOptions().stopMusic();
    controller.getAssets();
  }

  /**
   * The timer counts update ticks, so a phase advances on the 76th tick unless a key moves it
   * first.
   */
  public final void update() {
    ++timer;
    if (timer > 75) {
      if (phase == 0) {
        setPhase(1);
      } else if (phase == 1) {
        setPhase(2);
      }
    }
  }

  /**
   * Called from both update() and key presses. Phase 1 starts the title music, and onExit stops
   * it; phase 2 switches to scene 1.
   */
  private synchronized void setPhase(int p) {
    timer = 0;
    phase = p;
    if (p == 1) {
      controller.getOptions().playMusic();
    }

    if (p == 2) {
      controller.switchScene(1);
    }
  }

  public final void onKeyReleased(int key) {
  }

  public final void onKeyPressed(int key) {
    if (phase == 0) {
      setPhase(1);
    } else {
      if (phase == 1) {
        setPhase(2);
      }
    }
  }

  public final Renderable getRenderable() {
    return this;
  }

  /**
   * The logo is centred on the 176x208 screen; phase 2 draws nothing.
   */
  public final void render(Graphics graphics) {
    ImageManager images = controller.getAssets();
    if (phase == 0) {
      graphics.drawImage(images.getImage(0),
          (176 - images.getImage(0).getWidth()) / 2,
          (208 - images.getImage(0).getHeight()) / 2, 20);
    } else if (phase == 1) {
      graphics.drawImage(images.getImage(29), 0, 0, 20);
    }
  }

}
