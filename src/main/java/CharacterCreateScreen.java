/*
 * Lets the player edit the current player's name, country and three skill ratings, and writes them
 * back to the tournament data. onEnter builds the fonts and copies the stored profile into local
 * fields. Key presses move a row cursor over five rows: the name row takes phone-keypad letter
 * cycling, and the other rows are stepped through decrementField and incrementField. render draws
 * the whole screen each frame from that state. The three ratings share a pool of 8 held partly in
 * points, and nothing is stored until the save soft key.
 */
import javax.microedition.lcdui.Graphics;

public final class CharacterCreateScreen implements Screen, Renderable {
  private GameCanvas controller;
  private TennisTournament data;
  private BitmapFont nameFont;
  private BitmapFont labelFont;
  private ImageManager images;

  /**
   * Frame counter advanced by update and reset to 0 when an animation starts; drives the caret
   * blink and the animation frames.
   */
  private int tick;
  /**
   * Selected row: 0 name, 1 country, 2 power, 3 speed, 4 react; up and down wrap between 0 and 4.
   */
  private int cursorRow;
  /**
   * Fixed eight-slot name buffer, padded with spaces.
   */
  private char[] nameChars;
  private byte countryIndex;
  /**
   * Edit position in nameChars, kept in 0..7 and wrapping at both ends.
   */
  private int cursorCol;
  /**
   * -1 while idle; otherwise the animation picked in update, read by render to choose sprite
   * frames.
   */
  private int animState;
  private byte power;
  private byte speed;
  private byte react;
  /**
   * Unspent rating points; power + speed + react + points stays 8 because every rating change
   * moves one unit to or from here.
   */
  private int points;
  private String saveLabel = "save";
  private String backLabel = "back";

  /**
   * Row k holds the letters for digit key '1'+k, so key 1 gives a space and key 9 cycles w, x, y,
   * z.
   */
  private char[][] keypadLetters = new char[][]{{' '}, {'a', 'b', 'c'},
      {'d', 'e', 'f'}, {'g', 'h', 'i'}, {'j', 'k', 'l'}, {'m', 'n', 'o'},
      {'p', 'q', 'r', 's'}, {'t', 'u', 'v'}, {'w', 'x', 'y', 'z'}};

  public CharacterCreateScreen(GameCanvas owner, TennisTournament tournament) {
    controller = owner;
    data = tournament;
    images = controller.getAssets();
  }

  public final void onEnter() {
    nameFont = new BitmapFont(images.getImage(33), TennisTournament.alphabetWidths,
        (byte) images.getImage(33).getHeight(), TennisTournament.glyphChars);
    labelFont = new BitmapFont(images.getImage(32), TennisTournament.glyphWidthsAlt,
        (byte) images.getImage(32).getHeight(), TennisTournament.alphabet);
    cursorRow = 0;
    cursorCol = 0;
    animState = -1;
    // The stored name must be no longer than eight characters, since the copy loop writes each of
    // its characters into this eight-slot buffer.
    nameChars = "        ".toCharArray();
    char[] chars = data.getPlayerName(data.getPlayerId()).toCharArray();
    for (int idx = 0; idx < chars.length; ++idx) {
      nameChars[idx] = chars[idx];
    }

    countryIndex = data.getPlayerFlag(data.getPlayerId());
    power = data.getPlayerPower(data.getPlayerId());
    speed = data.getPlayerSpeed(data.getPlayerId());
    react = data.getPlayerReact(data.getPlayerId());
    // For example, power 3, speed 2 and react 1 leave 2 points to spend.
    points = 8 - power - speed - react;
  }

  public final void onExit() {
    nameFont = null;
  }

  /**
   * While idle, a new animation starts on a rare random roll and runs for 12 ticks; a roll giving
   * -1 keeps the idle state but still resets tick.
   */
  public final void update() {
    ++tick;
    if (animState == -1) {
      if (TennisTournament.randomBelow(100) > 97) {
        animState = TennisTournament.randomBelow(5) - 1;
        tick = 0;
      }
    } else {
      if (tick >= 12) {
        animState = -1;
      }
    }
  }

  public final void onKeyReleased(int key) {
  }

  public final void onKeyPressed(int key) {
    // on the name row the digit keys cycle through the letters printed on them
    if (cursorRow == 0) {
      // Key -8 is handled as the 1 key, so it writes a space into the current slot.
      if (key == -8) {
        key = 49;
      }

      // Digits '1'..'9' are consumed here on the name row, so on that row only the negative
      // navigation codes reach the switch below.
      if (key >= 49 && key <= 57) {
        key -= 49;

        // If the slot already holds a letter of this key, advance to the next one, wrapping
        // (pressing 2 on 'c' gives 'a'); any other character is replaced with the key's first
        // letter.
        for (int charIndex = 0; charIndex < keypadLetters[key].length; ++charIndex) {
          if (nameChars[cursorCol] == keypadLetters[key][charIndex]) {
            if (charIndex < keypadLetters[key].length - 1) {
              nameChars[cursorCol] = keypadLetters[key][charIndex + 1];
            } else {
              nameChars[cursorCol] = keypadLetters[key][0];
            }

            return;
          }
        }

        nameChars[cursorCol] = keypadLetters[key][0];
        return;
      }
    }

    // -1/'2' and -2/'8' move the row with wraparound, -5/'5' is ignored, and -3/'4' and -4/'6'
    // step the selected field.
    switch (key) {
      case -1:
      case 50:
        if (cursorRow > 0) {
          --cursorRow;
          return;
        } else {
          cursorRow = 4;
          return;
        }
      case -2:
      case 56:
        if (cursorRow < 4) {
          ++cursorRow;
          return;
        } else {
          cursorRow = 0;
          return;
        }
      case -5:
      case 53:
        return;
      case -3:
      case 52:
        decrementField();
        return;
      case -4:
      case 54:
        incrementField();
        return;
      case -7: // back
        controller.getOptions().playNet();
        controller.switchScene(1);
        break;
      case -6: // save
        controller.getOptions().playNet();
        // Only trailing spaces are trimmed, so inner spaces stay; an all-space name saves as the
        // empty string.
        String name = "";
        for (int end = nameChars.length - 1; end >= 0; --end) {
          if (nameChars[end] != ' ') {
            name = new String(nameChars, 0, end + 1);
            break;
          }
        }

        // All five fields are written for the current player before saveProfile, then scene 1 is
        // shown.
        data.setPlayerName(data.getPlayerId(), name);
        data.setPlayerFlag(data.getPlayerId(), countryIndex);
        data.setPlayerPower(data.getPlayerId(), power);
        data.setPlayerSpeed(data.getPlayerId(), speed);
        data.setPlayerReact(data.getPlayerId(), react);
        data.saveProfile();
        controller.switchScene(1);
        break;
      default:
        break;
    }
  }

  /**
   * Row 0 moves the cursor left with wrap from 0 to 7, row 1 wraps to the last country, and the
   * ratings drop only while above 0, refunding a point each.
   */
  public final void decrementField() {
    switch (cursorRow) {
      case 0:
        if (cursorCol > 0) {
          --cursorCol;
        } else {
          cursorCol = 7;
        }
        break;
      case 1:
        if (countryIndex > 0) {
          --countryIndex;
        } else {
          countryIndex = (byte) (TennisTournament.countryNames.length - 1);
        }
        break;
      case 2:
        if (power > 0) {
          --power;
          ++points;
        }
        break;
      case 3:
        if (speed > 0) {
          --speed;
          ++points;
        }
        break;
      case 4:
        if (react > 0) {
          --react;
          ++points;
        }
        break;
      default:
        break;
    }
  }

  /**
   * A rating rises only while below 5 and a point remains; with points at 0 the press does
   * nothing, while rows 0 and 1 wrap forward.
   */
  public final void incrementField() {
    switch (cursorRow) {
      case 0:
        if (cursorCol < 7) {
          ++cursorCol;
        } else {
          cursorCol = 0;
        }
        break;
      case 1:
        if (countryIndex < TennisTournament.countryNames.length - 1) {
          ++countryIndex;
        } else {
          countryIndex = 0;
        }
        break;
      case 2:
        if (power < 5 && points > 0) {
          ++power;
          --points;
        }
        break;
      case 3:
        if (speed < 5 && points > 0) {
          ++speed;
          --points;
        }
        break;
      case 4:
        if (react < 5 && points > 0) {
          ++react;
          --points;
        }
        break;
      default:
        break;
    }
  }

  public final Renderable getRenderable() {
    return this;
  }

  /**
   * Draw order matters: background, labels, row highlight, name and caret, country strip, rating
   * pips, points, animated character, then soft keys.
   */
  public final void render(Graphics graphics) {
    graphics.setClip(0, 0, 176, 208);
    graphics.drawImage(images.getImage(14), 0, 0, 20);
    labelFont.drawString(graphics, 8, 30, "name:");
    labelFont.drawString(graphics, 18, 58, "country:");
    labelFont.drawString(graphics, 29, 136, "power:");
    labelFont.drawString(graphics, 32, 154, "speed:");
    labelFont.drawString(graphics, 34, 171, "react:");
    labelFont.drawString(graphics, 28, 116, "points:");
    switch (cursorRow) {
      case 0:
        drawFrame(graphics, 53, 28);
        break;
      case 1:
        graphics.drawImage(images.getImage(34), 53, 84, 20);
        break;
      case 2:
        drawSelectBox(graphics, 83, 135);
        break;
      case 3:
        drawSelectBox(graphics, 83, 153);
        break;
      case 4:
        drawSelectBox(graphics, 83, 170);
        break;
    }

    nameFont.drawChars(graphics, 57, 30, nameChars);
    if (cursorRow == 0) {
      // The caret spans the glyph under cursorCol; its x is the width of the text before it, so it
      // follows variable-width glyphs.
      int caretX = 57 + nameFont.measureRange(nameChars, 0, cursorCol);
      int caretWidth = nameFont.measureRange(nameChars, cursorCol, cursorCol + 1);
      // The yellow fill shows on 12 of every 25 ticks, giving a blink; the underline below is
      // always drawn.
      if (tick % 25 > 12) {
        graphics.setColor(255, 238, 85);
        graphics.fillRect(caretX, 30, caretWidth, 9);
      }

      graphics.setColor(0, 0, 0);
      graphics.drawLine(caretX, 39, caretX + caretWidth, 39);
    }

    nameFont.drawString(graphics, 18, 74, TennisTournament.countryNames[countryIndex]);
    // Neighbouring country indices wrap around the list; with N countries and index 0, farLeft
    // becomes N-2 and left N-1.
    int farLeft = countryIndex - 2;
    if (farLeft < 0) {
      farLeft += TennisTournament.countryNames.length;
    }

    int left = countryIndex - 1;
    if (left < 0) {
      left = TennisTournament.countryNames.length - 1;
    }

    int right = countryIndex + 1;
    if (right > TennisTournament.countryNames.length - 1) {
      right -= TennisTournament.countryNames.length;
    }

    int farRight = countryIndex + 2;
    if (farRight > TennisTournament.countryNames.length - 1) {
      farRight -= TennisTournament.countryNames.length;
    }

    // Image 16 holds the flags side by side, 17 px apart; each 17x14 clip window shows one flag by
    // shifting the image left by index*17.
    graphics.setClip(14, 88, 17, 14);
    graphics.drawImage(images.getImage(16), 14 - farLeft * 17, 88, 20);
    graphics.setClip(35, 88, 17, 14);
    graphics.drawImage(images.getImage(16), 35 - left * 17, 88, 20);
    graphics.setClip(56, 88, 17, 14);
    graphics.drawImage(images.getImage(16), 56 - countryIndex * 17, 88, 20);
    graphics.setClip(77, 88, 17, 14);
    graphics.drawImage(images.getImage(16), 77 - right * 17, 88, 20);
    graphics.setClip(97, 88, 17, 14);
    graphics.drawImage(images.getImage(16), 97 - farRight * 17, 88, 20);

    int slot;
    // Image 17 holds 8 px cells: filled slots show the first cell and empty slots shift the image
    // so its second cell shows.
    for (slot = 0; slot < 5; ++slot) {
      graphics.setClip(85 + slot * 8, 136, 8, 8);
      if (slot < power) {
        graphics.drawImage(images.getImage(17), 85 + slot * 8, 136, 20);
      } else {
        graphics.drawImage(images.getImage(17),
            85 + slot * 8 - 8, 136, 20);
      }
    }

    for (slot = 0; slot < 5; ++slot) {
      graphics.setClip(85 + slot * 8, 154, 8, 8);
      if (slot < speed) {
        graphics.drawImage(images.getImage(17), 85 + slot * 8, 154, 20);
      } else {
        graphics.drawImage(images.getImage(17),
            85 + slot * 8 - 8, 154, 20);
      }
    }

    for (slot = 0; slot < 5; ++slot) {
      graphics.setClip(85 + slot * 8, 171, 8, 8);
      if (slot < react) {
        graphics.drawImage(images.getImage(17), 85 + slot * 8, 171, 20);
      } else {
        graphics.drawImage(images.getImage(17),
            85 + slot * 8 - 8, 171, 20);
      }
    }

    // Remaining points are drawn as filled pips on the row at y 116.
    for (slot = 0; slot < points; ++slot) {
      graphics.setClip(85 + slot * 8, 116, 8, 8);
      graphics.drawImage(images.getImage(17), 85 + slot * 8, 116, 20);
    }

    // Idle alternates frames 0 and 1 over a 25-tick cycle; animations 0 and 1 use frames 10/11 and
    // 12/13, and 2 and 3 both use 6/7, switching halfway through each 12-tick cycle.
    int frameIndex = 0;
    if (animState == -1) {
      frameIndex = 0;
      if (tick % 25 > 12) {
        ++frameIndex;
      }
    }

    if (animState == 0) {
      frameIndex = 10;
      if (tick % 12 > 6) {
        ++frameIndex;
      }
    }

    if (animState == 1) {
      frameIndex = 12;
      if (tick % 12 > 6) {
        ++frameIndex;
      }
    }

    if (animState == 2) {
      frameIndex = 6;
      if (tick % 12 > 6) {
        ++frameIndex;
      }
    }

    if (animState == 3) {
      frameIndex = 6;
      if (tick % 12 > 6) {
        ++frameIndex;
      }
    }

    // The clip window is one frame of image 5, centred on x 156 with its bottom at y 96; the image
    // is raised by frameOffsets so the chosen frame falls inside the window.
    graphics.setClip(156 - images.getImageWidth(5) / 2,
        96 - GameCanvasController.frameHeights[frameIndex], images.getImageWidth(5),
        GameCanvasController.frameHeights[frameIndex]);
    graphics.drawImage(images.getImage(5), 156 - images.getImageWidth(5) / 2,
        96 - GameCanvasController.frameHeights[frameIndex] - GameCanvasController.frameOffsets[frameIndex],
        0);
    // The clip is reset to the full 176x208 screen, otherwise the soft keys would be cut to the
    // sprite window.
    graphics.setClip(0, 0, 176, 208);
    drawSoftKeys(graphics);
  }

  /**
   * Draws an 80x13 bevel around the name field, light on the top and left and orange on the bottom
   * and right.
   */
  private void drawFrame(Graphics graphics, int x, int y) {
    graphics.setColor(255, 255, 255);
    graphics.drawLine(1 + x, 1 + y, 78 + x, 1 + y);
    graphics.drawLine(1 + x, 1 + y, 1 + x, 11 + y);
    graphics.setColor(255, 121, 80);
    graphics.drawLine(1 + x, 12 + y, 78 + x, 12 + y);
    graphics.drawLine(79 + x, 1 + y, 79 + x, 12 + y);
  }

  /**
   * Draws a 44x10 box with cut corners around a rating's pip row; the one-pixel lines fill in the
   * corner steps.
   */
  private void drawSelectBox(Graphics graphics, int x, int y) {
    graphics.setColor(255, 36, 2);
    graphics.drawLine(2 + x, 0 + y, 41 + x, 0 + y);
    graphics.drawLine(2 + x, 9 + y, 41 + x, 9 + y);
    graphics.drawLine(0 + x, 2 + y, 0 + x, 7 + y);
    graphics.drawLine(43 + x, 2 + y, 43 + x, 7 + y);
    graphics.drawLine(1 + x, 1 + y, 1 + x, 1 + y);
    graphics.drawLine(1 + x, 8 + y, 1 + x, 8 + y);
    graphics.drawLine(42 + x, 1 + y, 42 + x, 1 + y);
    graphics.drawLine(42 + x, 8 + y, 42 + x, 8 + y);
  }

  /**
   * "save" sits at the left edge and "back" is right-aligned to x 173, each with a separator drawn
   * on its inner side; a label measuring zero width is skipped.
   */
  private void drawSoftKeys(Graphics graphics) {
    int saveWidth = labelFont.measureString(saveLabel);
    int backWidth = labelFont.measureString(backLabel);
    if (saveWidth != 0) {
      labelFont.drawString(graphics, 3, 195, saveLabel);
      graphics.setColor(0, 0, 0);
      graphics.fillRect(saveWidth + 5, 192, 1, 15);
      graphics.setColor(155, 171, 179);
      graphics.fillRect(saveWidth + 6, 192, 1, 15);
    }

    if (backWidth != 0) {
      labelFont.drawString(graphics, 173 - backWidth, 195, backLabel);
      graphics.setColor(255, 255, 255);
      graphics.fillRect(171 - backWidth, 192, 1, 15);
      graphics.setColor(0, 0, 0);
      graphics.fillRect(170 - backWidth, 192, 1, 15);
      graphics.setColor(155, 171, 179);
      graphics.fillRect(169 - backWidth, 192, 1, 15);
    }
  }

}
