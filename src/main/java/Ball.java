/*
 * Simulates a ball in integer court units, with posX and posY on the ground plane and height above
 * it, and judges where it lands for the TennisScoreboard it was built with. Each step() tests the
 * net crossing, applies drag and a constant pull to Z, then moves and clamps against the floor and
 * court limits, and every clamp reflects velocity and calls recordBounce. recordBounce keeps the
 * first two contact points and, depending on the scoreboard's phase, hands off to checkZones,
 * checkNetSide or resolveOutcome, which report faults, outs, aces and ins back to the scoreboard.
 * setMode starts a shot, setActive resets contacts for a fresh ball, and planShot picks a Z
 * velocity once X and Y velocity are set.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public final class Ball {
    /**
     * Per-tick deltas in the same integer units as posX, posY and height; move adds each of them
     * once per step.
     */
    private int velocityX;
    private int velocityY;
    private int velocityZ;
    private int posX;
    private int posY;
    private int height;
    private int[] shadowX = new int[2];
    private int[] shadowY = new int[2];
    private int[] historyX = new int[2];
    private int[] historyY = new int[2];
    /**
     * storedContacts counts the filled entries of historyX and historyY (0 to 2), while
     * contactCount counts every contact since setActive, wall hits included.
     */
    private int storedContacts;
    private int contactCount;
    private int shotCount;
    /**
     * Side selector read by checkNetSide and resolveOutcome; 0 and 1 are the only values they
     * test.
     */
    private int mode;
    /**
     * draw returns early while this is false, but step never checks it, so the physics keeps
     * running.
     */
    private boolean active = false;
    private TennisScoreboard game;

    public Ball(TennisScoreboard game) {
        this.game = game;
    }

    /**
     * Damping depends on the scoreboard's mode, in tenths, before Z is reversed. In mode 1 a
     * velocity of (1000, 2000, -3000) becomes (900, 1800, -2400) and leaves the floor with Z 2400;
     * a mode outside 0 to 3 only reverses Z.
     */
    private void bounceOffFloor() {
        switch (game.getMode()) {
            case 0:
                scaleVelocity(6, 6, 7);
                break;
            case 1:
                scaleVelocity(9, 9, 8);
                break;
            case 2:
                scaleVelocity(9, 9, 6);
                break;
            case 3:
                scaleVelocity(6, 6, 7);
                break;
            default:
                break;
        }
        velocityZ = -velocityZ;
    }
    
    /**
     * Only the first two contacts since setMode or setActive are stored; later ones just advance
     * contactCount. The else-if chain runs at most one check per contact.
     */
    private void recordBounce() {
        contactCount++;
        if(storedContacts == 0) {
            historyX[0] = posX;
            historyY[0] = posY;
            storedContacts++;
        } else if(storedContacts == 1) {
            historyX[1] = posX;
            historyY[1] = posY;
            storedContacts++;
        }
        // Phase 0 judges the first contact against the service boxes, phase 1 judges it against
        // the court halves, and in phase 1 the second contact settles the point.
        if (storedContacts == 1 && game.getPhase() == 1) {
            checkNetSide();
        } else if (storedContacts == 1 && game.getPhase() == 0) {
            checkZones();
        } else if (storedContacts == 2 && game.getPhase() == 1) {
            resolveOutcome();
        } else if (contactCount == 5 && game.getPhase() == 5) {
            game.setPhase(5);
        } else if (contactCount == 5 && game.getPhase() == 6) {
            game.setPhase(6);
        }
    }
    
    /**
     * Judges the first stored contact. Each player mode picks one X half, and home and away use Y
     * ranges on opposite sides of 154020. All bounds are exclusive, so a contact exactly on a line
     * is a double fault. The four tests are independent, so both players may report.
     */
    private void checkZones() {
        if (game.getHomePlayer().getMode() == 0) {
            if (historyX[0] > 34943 && historyX[0] < 75792 && historyY[0] > 90170 && historyY[0] < 154020) {
                game.setPhase(1);
            } else {
                game.onDoubleFault(0);
            }
        }

        if (game.getHomePlayer().getMode() == 1) {
            if (historyX[0] > 75792 && historyX[0] < 116643 && historyY[0] > 90170 && historyY[0] < 154020) {
                game.setPhase(1);
            } else {
                game.onDoubleFault(0);
            }
        }

        if (game.getAwayPlayer().getMode() == 0) {
            if (historyX[0] > 34943 && historyX[0] < 75792 && historyY[0] > 154020 && historyY[0] < 272870) {
                game.setPhase(1);
            } else {
                game.onDoubleFault(1);
            }
        }

        if (game.getAwayPlayer().getMode() == 1) {
            if (historyX[0] > 75792 && historyX[0] < 116643 && historyY[0] > 154020 && historyY[0] < 272870) {
                game.setPhase(1);
            } else {
                game.onDoubleFault(1);
            }
        }
    }
    
    /**
     * Runs on the first stored contact, so posX and posY are that contact. With mode 1 a landing
     * must lie in X 34943 to 116643 and Y 35170 to 154020, inclusive unlike checkZones; past
     * 154020 is a fault, outside the X range or below 35170 is out. Mode 0 mirrors this on the
     * other half and reports player 1.
     */
    private void checkNetSide() {
        if (mode == 1) {
            if (posX < 34943 || posX > 116643 || posY < 35170) {
                game.onOut(0);
            } else if (posY > 154020) {
                game.onFault(0);
            }
        } else if (mode == 0) {
            if (posX < 34943 || posX > 116643 || posY > 272870) {
                game.onOut(1);
            } else if (posY < 154020) {
                game.onFault(1);
            }
        }
    }
    
    /**
     * resetCounter sets shotCount to -2 and each setMode adds 1, so an ace means setMode ran at
     * most once since the reset. One call reaches -1, an ace; a second reaches 0, in.
     */
    private void resolveOutcome() {
        if (this.getMode() == 0) {
            if (shotCount < 0) {
                game.onAce(0);
            } else {
                game.onIn(0);
            }
        } else if (shotCount < 0) {
            game.onAce(1);
        } else {
            game.onIn(1);
        }
    }

    /**
     * Scales each component in tenths with integer division, which truncates toward zero:
     * velocityX 333 with xScale 5 becomes 166. A negative scale also reverses that component.
     */
    public final void scaleVelocity(int xScale, int yScale, int zScale) {
        velocityX = velocityX * xScale / 10;
        velocityY = velocityY * yScale / 10;
        velocityZ = velocityZ * zScale / 10;
    }

    /**
     * The net test uses the velocity from before drag, and drag changes only Z before move applies
     * all three components.
     */
    public final void step() {
        checkNetCross();
        velocityZ = applyDrag(velocityZ);
        move();
    }

    private void checkNetCross() {
        // Reverses Y when this tick's path touches or crosses Y 154020 while height is under
        // 28000. X and Z are left as they are, so no speed is lost on the rebound.
        int nextY = posY + velocityY;
        if ((posY <= 154020 && nextY >= 154020 || posY >= 154020 && nextY <= 154020) && height < 28000) {
            scaleVelocity(1, -1, 1);
        }
    }

    private int applyDrag(int velocity) {
        // Subtracts a fifth of the magnitude plus 200 in every case, so it slows a rise and speeds
        // a fall: 1000 becomes 600, and -1000 becomes -1400.
        return velocity - Math.abs(velocity * 2 / 10) - 200;
    }

    private void move() {
        posX += velocityX;
        posY += velocityY;
        height += velocityZ;
        // The floor contact clamps height to 0 first, so the bounce and the recorded contact both
        // use the ground position.
        if (height <= 0) {
            height = 0;
            bounceOffFloor();
            recordBounce();
        }
        // Each wall clamp reflects the matching axis, halves X and Y speed and counts as a
        // contact. When one step passes several limits, several contacts are recorded, floor
        // first.
        if (posX < 0) {
            posX = 0;
            velocityX = -velocityX;
            scaleVelocity(5, 5, 10);
            recordBounce();
        }
        if (posX > 151585) {
            posX = 151585;
            velocityX = -velocityX;
            scaleVelocity(5, 5, 10);
            recordBounce();
        }
        if (posY < 0) {
            posY = 0;
            velocityY = -velocityY;
            scaleVelocity(5, 5, 10);
            recordBounce();
        }
        if (posY > 308040) {
            posY = 308040;
            velocityY = -velocityY;
            scaleVelocity(5, 5, 10);
            recordBounce();
        }
    }

    public final void draw(Graphics graphics, ImageManager images, int camOffsetX, int camOffsetY) {
        if (!active) {
            return;
        }
        // The -2 centres the 4-pixel cross-shaped mark on the projected ground position.
        int ballScreenX = TennisScoreboard.scaleX(posX, posY) - camOffsetX - 2;
        int ballScreenY = TennisScoreboard.scaleY(posX, posY) - camOffsetY - 2;

        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        directGraphics.setARGBColor(1996488704);
        graphics.fillRect(ballScreenX + 1, ballScreenY, 2, 4);
        graphics.fillRect(ballScreenX, ballScreenY + 1, 4, 2);

        // Image 2 is drawn beneath the sprite whenever posY is below 154020, and again on top if
        // height is also under 28000, the same height checkNetCross uses.
        if (posY < 154020) {
            graphics.drawImage(images.getImage(2), 28 - camOffsetX, 44 - camOffsetY, 0);
        }
        // The two previous sprite positions are drawn first through 4x4 clips, each showing a
        // different 4-pixel column of image 3, and then the trail shifts by one. It advances once
        // per draw, not once per step.
        graphics.setClip(shadowX[1], shadowY[1], 4, 4);
        graphics.drawImage(images.getImage(3), shadowX[1] - 4, shadowY[1], 0);
        graphics.setClip(shadowX[0], shadowY[0], 4, 4);
        graphics.drawImage(images.getImage(3), shadowX[0] - 8, shadowY[0], 0);
        shadowX[1] = shadowX[0];
        shadowY[1] = shadowY[0];
        shadowX[0] = TennisScoreboard.scaleX(posX, posY - height) - camOffsetX - images.getImageHeight(3) / 2;
        shadowY[0] = TennisScoreboard.scaleY(posX, posY - height) - camOffsetY - images.getImageHeight(3) / 2;

        // The current sprite sits at the projection of posY - height. When draw returns, the clip
        // is left on this box or on whatever paintSideIndicators sets.
        graphics.setClip(TennisScoreboard.scaleX(posX, posY - height) - camOffsetX - images.getImageHeight(3) / 2,
                TennisScoreboard.scaleY(posX, posY - height) - camOffsetY - images.getImageHeight(3) / 2,
                4, 4);
        graphics.drawImage(images.getImage(3),
                TennisScoreboard.scaleX(posX, posY - height) - camOffsetX - images.getImageHeight(3) / 2,
                TennisScoreboard.scaleY(posX, posY - height) - camOffsetY - images.getImageHeight(3) / 2,
                0);
        if (posY < 154020 && height < 28000) {
            graphics.drawImage(images.getImage(2), 28 - camOffsetX, 44 - camOffsetY, 0);
        }
        if (posY < 154020) {
            game.paintSideIndicators(graphics, images, camOffsetX, camOffsetY);
        }
    }
    
    /**
     * Searches up from -2000 in steps of 500 for the first Z velocity whose simulated height
     * exceeds limit + 1000 after the ticks needed to cover distance. The remaining fall must also
     * last long enough to travel over 39616 in Y. The result is capped at 10000, and a candidate
     * at the cap ends the search, so a Y velocity of 0 gives 10000. steps is at least 1, and only
     * the size of distance matters.
     */
    public final void planShot(int startPos, int distance, int limit) {
        int steps = 0;
        int candidate = -2000;
        if (velocityY != 0) {
            // Estimated ticks to cover the distance, so velocityY must be set before the call, as
            // Target.update does. With velocityY 5000 and distance -100000 this gives 20.
            steps = Math.abs(distance / velocityY);
        }
        if (steps == 0) {
            steps = 1;
        }

        while (true) {
            int vel = candidate;
            int pos = startPos;
            // Rise phase: simulate steps ticks from startPos, stopping early if the height drops
            // below 0.
            for (int s = 0; s < steps; s++) {
                vel = applyDrag(vel);
                pos += vel;
                if (pos < 0) break;
            }
            
            if (pos > limit + 1000) {
                int count = 0;
                // Fall phase: count ticks until the height drops below 0. With velocityY 5000, a
                // count of 8 gives 40000, over 39616, so the candidate is kept; a count of 7 gives
                // 35000 and the search moves on.
                while (true) {
                    vel = applyDrag(vel);
                    pos += vel;
                    if (pos < 0) {
                        if (Math.abs(count * velocityY) > 39616 || candidate >= 10000) {
                            if (candidate > 10000) candidate = 10000;
                            velocityZ = candidate;
                            return;
                        }
                        break;
                    }
                    count++;
                }
            }
            // A candidate that fails either test is raised by 500.
            candidate += 500;
        }
    }

    public final int getPosX() {
        return posX;
    }

    public final int getPosY() {
        return posY;
    }

    public final int getHeight() {
        return height;
    }

    public final int getVelocityY() {
        return velocityY;
    }
    
    public final int getVelocityZ() {
        return velocityZ;
    }

    public final void setVelocityX(int x) {
        velocityX = x;
    }

    public final void setVelocityY(int y) {
        velocityY = y;
    }
    
    public final void setVelocityZ(int z) {
        velocityZ = z;
    }

    public final void setPosX(int x) {
        posX = x;
    }

    public final void setPosY(int y) {
        posY = y;
    }

    public final void setHeight(int h) {
        height = h;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Starts a new shot: the next two contacts are recorded afresh and shotCount moves toward
     * the ace test.
     */
    public final void setMode(int newMode) {
        storedContacts = 0;
        shotCount++;
        mode = newMode;
    }

    public final boolean isActive() {
        return active;
    }

    /**
     * Parking the trail at -100000 keeps old positions off screen. shotCount is left unchanged.
     */
    public final void setActive(boolean active) {
        this.active = active;
        contactCount = 0;
        storedContacts = 0;
        shadowX[1] = -100000;
        shadowY[1] = -100000;
        shadowX[0] = -100000;
        shadowY[0] = -100000;
    }

    public final void resetCounter() {
        shotCount = -2;
    }
}
