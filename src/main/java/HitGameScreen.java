/*
 * Runs a tennis match screen in three states: players' nameplates sliding in (1), a spinner that
 * decides who serves (2), and the match itself (3), where updates, keys and painting go to
 * TennisScoreboard. onEnter builds a new match only when data's value is 1; a soft key during play
 * sets it to 2 and leaves for scene 5, so onExit keeps the match for a later return. A value of 3
 * resumes the kept match and resets the value to 1.
 */
import javax.microedition.lcdui.Graphics;

public final class HitGameScreen implements Screen, Renderable {
  private GameCanvas controller;
  private TennisTournament data;
  private ImageManager images;
  private BitmapFont font;
  /**
   * 0 before setup, 1 slide-in, 2 server spinner, 3 match in play.
   */
  private int state;
  private int timer;
  /**
   * Width in pixels of nameplate image 22.
   */
  private int slideWidth = 106;
  /**
   * Spinner tick count; spinCount % 5 picks one of five 40 px frames of image 25.
   */
  private int spinCount;
  /**
   * Player's pick on the spinner, 0 or 1, toggled with left and right.
   */
  private int choice;
  private boolean stopping;
  /**
   * Ticks left to hold the stopped spinner on screen before the match starts.
   */
  private int waitTicks;
  private TennisScoreboard match;

  public HitGameScreen(GameCanvas owner, TennisTournament data) {
    controller = owner;
    this.data = data;
    images = controller.getAssets();
  }

  public final void onEnter() {
    if (data.getValue() == 1) {
      font = new BitmapFont(images.getImage(33), TennisTournament.alphabetWidths,
          (byte) images.getImage(33).getHeight(), TennisTournament.glyphChars);
      match = new TennisScoreboard(data, controller);
      // Game modes 0 and 1 play the intro; 2 and 3 go straight to scene phases 5 and 6.
      if (data.getGameMode() == 1 || data.getGameMode() == 0) {
        state = 1;
        timer = 0;
      }

      if (data.getGameMode() == 2) {
        state = 3;
        match.setPhase(5);
        match.drawBackground();
        match.setMessage("press '*' '0' '#' hit the ball.", 50);
      }

      if (data.getGameMode() == 3) {
        state = 3;
        match.setPhase(6);
        match.drawBackground();
        match.setMessage("press '*' '0' '#' hit the ball.", 50);
      }
    }

    if (data.getValue() == 3) {
      data.setValue(1);
    }

  }

  public final void onExit() {
    if (data.getValue() != 2) {
      font = null;
      match = null;
    }
  }

  public final void update() {
    if (state == 1) {
      // The timer grows 5 per tick up to 256; the plates are fully in at 106, and the rest is a
      // pause before the spinner.
      if (timer < slideWidth + 150) {
        timer += 5;
      } else {
        state = 2;
        spinCount = 0;
        choice = 0;
        stopping = false;
        waitTicks = 0;
      }
    } else {
      if (state == 3) {
        match.update();
        return;
      }

      // After the stop key, the spinner keeps turning until it lands on frame 0 or 4, holds 25
      // ticks, then serves side 0 if that frame matches the pick (0 with frame 0, 1 with frame 4);
      // for example, pick 1 landing on frame 0 serves side 1.
      if (state == 2) {
        if (waitTicks != 0) {
          --waitTicks;
          if (waitTicks == 0) {
            state = 3;
            if (choice == 0 && spinCount % 5 == 0
                || choice == 1 && spinCount % 5 == 4) {
              match.startServe(0);
            } else {
              match.startServe(1);
            }

            match.setPhase(0);
            return;
          }

          return;
        }

        if (!stopping) {
          ++spinCount;
          return;
        }

        if (spinCount % 5 != 0 && spinCount % 5 != 4) {
          ++spinCount;
        } else {
          waitTicks = 25;
        }
      }

    }
  }

  public final void onKeyReleased(int key) {
    if (state == 3) {
      match.onKeyReleased(key);
    }

  }

  public final void onKeyPressed(int key) {
    if (state == 2) {
      switch (key) {
        case -3:
        case -4:
        case 52:
        case 54:
          // The pick can change only before the stop key; the case then falls through to default's
          // break.
          if (!stopping) {
            if (choice == 0) {
              choice = 1;
            } else {
              choice = 0;
            }
          }
        default:
          break;
        case 53:
        case -5:
          stopping = true;
      }

    } else if (state == 3) {
      // Either soft key sets the value to 2 before leaving, so onExit keeps the match.
      switch (key) {
        case -6:
        case -7:
          data.setValue(2);
          controller.switchScene(5);
          break;
        default:
          match.onKeyPressed(key);
      }
    }

  }

  public final Renderable getRenderable() {
    return this;
  }

  public final void render(Graphics graphics) {
    if (state == 1) {
      match.paintBackground(graphics, images, -12, -52);
      match.paintSideIndicators(graphics, images, -12, -52);
      drawSlide(graphics, images);
    }

    if (state == 2) {
      match.paintBackground(graphics, images, -12, -52);
      match.paintSideIndicators(graphics, images, -12, -52);
      drawCoinToss(graphics, images);
    }

    if (state == 3) {
      match.paint(graphics, images);
    }

  }

  /**
   * The left plate slides in from the left edge with the opponent and the right plate from the
   * right with the player; timer 50 gives leftX -56 and rightX 126. The player's flag is drawn
   * only once its slot is on screen, and the name is right-aligned to rightX + 85.
   */
  private void drawSlide(Graphics graphics, ImageManager images) {
    int visibleWidth = timer;
    if (timer > slideWidth) {
      visibleWidth = slideWidth;
    }

    int leftX = visibleWidth - slideWidth;
    int rightX = 176 - visibleWidth;
    graphics.setClip(leftX, 65, slideWidth, 21);
    graphics.drawImage(images.getImage(22), leftX, 65, 20);
    graphics.setClip(leftX + 1, 68, 17, 14);
    graphics.drawImage(images.getImage(16),
        leftX + 1 - data.getPlayerFlag(data.getOpponentId()) * 17, 68, 20);
    font.drawString(graphics, 21 + leftX, 70, data.getPlayerName(data.getOpponentId()));
    graphics.setClip(rightX, 105, slideWidth, 21);
    graphics.drawImage(images.getImage(22), rightX, 84, 20);
    if (rightX + 89 < 176) {
      graphics.setClip(rightX + 89, 108, 17, 14);
      graphics.drawImage(images.getImage(16), rightX + 89 - data.getPlayerFlag(data.getPlayerId()) * 17, 108, 20);
    }

    font.drawString(graphics, rightX + 85 - font.measureString(data.getPlayerName(data.getPlayerId())), 110,
        data.getPlayerName(data.getPlayerId()));
    graphics.drawImage(images.getImage(37), 72, 90, 20);
  }

  /**
   * The panel is centred, the spinner shows a 40x40 frame of image 25 at (68, 64), and a 27x27
   * marker cut from the same image sits under the left or right option by choice.
   */
  private void drawCoinToss(Graphics graphics, ImageManager images) {
    int x = (176 - images.getImageWidth(24)) / 2;
    int racketX = 10 + x;
    if (choice == 1) {
      racketX = 50 + x;
    }

    graphics.drawImage(images.getImage(24), x, 50, 20);
    graphics.setClip(68, 64, 40, 40);
    graphics.drawImage(images.getImage(25), 68 - spinCount % 5 * 40, 64, 20);
    graphics.setClip(racketX, 116, 27, 27);
    graphics.drawImage(images.getImage(25), racketX - 200, 116, 20);
  }
}
