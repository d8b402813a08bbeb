/*
 * Drives the player's figure. Key presses set a direction or start a toss or swing, each update
 * moves the figure and advances the swing, performSwing tests the shared Ball against a hit box
 * and sets its velocity, and render draws the sprite, shadow and serve meter. Positions are court
 * units, projected to pixels by TennisScoreboard.scaleX and scaleY. setMode must run first, since
 * it picks the starting state, places a serving figure and computes the step sizes, which are zero
 * until then. Each hit plays a sound through Feedback and sets the away player moving.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public final class GameCanvasController
{
    // 0 and 1: serving from either side, 3: free movement with ground strokes
    private int mode;
    /**
     * Supplies the shared Ball, the match phase and the away player that every hit touches.
     */
    private TennisScoreboard game;
    private Feedback feedback;
    /**
     * Stat points. Power adds 2% per point to shot speed; speed and reach each add 4% per point,
     * to step size and to hit box size.
     */
    private int power;
    private int speed;
    private int reach;
    /**
     * Per-update step sizes. setMode sets them from speed, and they are overwritten with 2000 and
     * 3000 when a serve swing starts.
     */
    private int speedX;
    private int speedY;
    /**
     * Court coordinates. y grows with the down keys, and update clamps x to 5000..146585 and y to
     * 169020..308040.
     */
    private int posX;
    private int posY;
    // -1: none, 0..7: clockwise starting at right
    private int direction;
    // 0 standing, 2/4/6/8 walking, 10/12 ground strokes, 14 serve swing, 16 ready to serve, 17 ball tossed
    private int state;
    /**
     * 1, 2 or 3, set by the *, 0/5/fire and # keys; each swing maps it to a horizontal ball speed.
     */
    private int swingType;
    /**
     * Counts updates, including the extra ones run by key presses, and paces the idle and walking
     * animation.
     */
    private int tick;
    /**
     * Swing progress: 0 when no swing runs, then 1..12 while a swing state is active.
     */
    private int frame;
    /**
     * When false, render draws nothing, though update still moves the figure.
     */
    private boolean visible;
    /**
     * Pixel height of each sprite frame in image 5, indexed by state plus a frame offset of 0 or
     * 1.
     */
    public static final int[] frameHeights = new int[]
    {
        20, 20, 22, 22, 22, 22, 21, 21, 21, 21, 22, 27, 20, 21, 32, 19, 21, 26
    };
    /**
     * Top row of each frame in image 5. Each entry is the sum of the heights before it; for
     * example, frame 7 starts at 149 = 128 + 21.
     */
    public static final int[] frameOffsets = new int[]
    {
        0, 20, 40, 62, 84, 106, 128, 149, 170, 191, 212, 234, 261, 281, 302, 334, 353, 374
    };

    /**
     * Position starts at 0,0 and the step sizes at zero; setMode and a reset method must run
     * before the figure moves as intended.
     */
    public GameCanvasController(TennisScoreboard game, int power, int speed, int reach, Feedback feedback)
    {
        this.mode = 0;
        this.visible = false;
        this.game = game;
        this.feedback = feedback;
        direction = -1;
        this.power = power;
        this.speed = speed;
        this.reach = reach;
    }

    /**
     * Runs one game step in a fixed order: serving-side movement and the missed-toss check, then
     * free walking, then swing animation, and last the court clamp. Because the clamp comes last,
     * no movement branch can leave the figure outside the clamp range.
     */
    public final void update()
    {
        ++tick;
        if (mode == 1 || mode == 0)
        {
            // While ready to serve in mode 1, left and right slide the figure inside 39943..70793.
            // The bound is tested before the step is added, so the figure can overshoot by one
            // step: posX 70000 with speedX 1200 ends at 71200.
            if (state == 16 && mode == 1)
            {
                switch (direction)
                {
                    case 0:
                        if (posX < 70793)
                        {
                            posX += speedX;
                        }
                        break;
                    case 4:
                        if (posX > 39943)
                        {
                            posX -= speedX;
                        }
                        break;
                }
            }
            // Mode 0 uses the band 80793..111643 the same way.
            if (state == 16 && mode == 0)
            {
                switch (direction)
                {
                    case 0:
                        if (posX < 111643)
                        {
                            posX += speedX;
                        }
                        break;
                    case 4:
                        if (posX > 80793)
                        {
                            posX -= speedX;
                        }
                        break;
                }
            }
            // A tossed ball that falls back to the toss height of 40000 without being hit ends the
            // toss. The figure returns to ready and the ball is deactivated, so the player can
            // toss again.
            if (state == 17
                    && game.getBall().getHeight() <= 40000
                    && game.getBall().getVelocityZ() < 0)
            {
                state = 16;
                game.getBall().setActive(false);
            }
        }

        // Walking runs only in the idle and walking states, so serving and swing states ignore the
        // direction. Diagonals move a full step on both axes. The direction picks the walking
        // frame: 6 for rightward moves, 8 for leftward, 4 for growing y and 2 for shrinking y.
        if (state == 0 || state == 2
                || state == 4 || state == 6 || state == 8)
        {
            switch (direction)
            {
                case -1:
                    state = 0;
                    break;
                case 0:
                    posX += speedX;
                    state = 6;
                    break;
                case 1:
                    posX += speedX;
                    posY += speedY;
                    state = 6;
                    break;
                case 2:
                    posY += speedY;
                    state = 4;
                    break;
                case 3:
                    posX -= speedX;
                    posY += speedY;
                    state = 8;
                    break;
                case 4:
                    posX -= speedX;
                    state = 8;
                    break;
                case 5:
                    posX -= speedX;
                    posY -= speedY;
                    state = 8;
                    break;
                case 6:
                    posY -= speedY;
                    state = 2;
                    break;
                case 7:
                    posX += speedX;
                    posY -= speedY;
                    state = 6;
                    break;
            }
        }
        // Each swing calls performSwing on 12 consecutive updates. On the 13th update the frame
        // resets and the figure goes idle, including after a serve, so later moves use the walking
        // block.
        switch (state)
        {
            case 10:
            case 12:
            case 14:
                if (frame < 12)
                {
                    ++frame;
                    performSwing();
                    break;
                }
                frame = 0;
                state = 0;
                break;
        }
        // Clamping comes after every movement above, so it bounds the figure in every mode.
        if (posX < 5000)
        {
            posX = 5000;
        }
        if (posX > 146585)
        {
            posX = 146585;
        }
        if (posY < 169020)
        {
            posY = 169020;
        }
        if (posY > 308040)
        {
            posY = 308040;
        }
    }

    /**
     * Any release stops movement, even if another direction key is still held.
     */
    public final void onKeyReleased(int keyCode)
    {
        direction = -1;
    }

    /**
     * Digit keys map to the eight directions as laid out on a phone keypad, negative codes -1..-4
     * repeat up, down, left and right, and -5 is fire. update runs once after every press, so each
     * press also advances one step.
     */
    public final void onKeyPressed(int keyCode)
    {
        switch (keyCode)
        {
            case 49:
                direction = 5;
                break;
            case 51:
                direction = 7;
                break;
            case 52:
            case -3:
                direction = 4;
                break;
            case 54:
            case -4:
                direction = 0;
                break;
            case 55:
                direction = 3;
                break;
            case 56:
            case -2:
                direction = 2;
                break;
            case 57:
                direction = 1;
                break;
            case 42:
                swingType = 1;
                handleFire();
                break;
            case 48:
            case 53:
            case -5:
                swingType = 2;
                handleFire();
                break;
            case 35:
                swingType = 3;
                handleFire();
                break;
            case 50:
            case -1:
                direction = 6;
                break;
            default:
                break;
        }
        update();
    }

    public final void render(Graphics graphics, ImageManager images, int offsetX, int offsetY)
    {
        if (!visible)
        {
            return;
        }
        int screenX = TennisScoreboard.scaleX(posX, posY - 500) - offsetX;
        int screenY = TennisScoreboard.scaleY(posX, posY - 500) - offsetY;
        int frameOffset = 0;
        graphics.setClip(0, 0, 176, 208);
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        directGraphics.setARGBColor(1996488704);
        graphics.drawLine(screenX - 4, screenY - 2, screenX + 3, screenY - 2);
        directGraphics.setARGBColor(-1728053248);
        graphics.drawLine(screenX - 5, screenY - 1, screenX + 4, screenY - 1);
        directGraphics.setARGBColor(-1157627904);
        graphics.drawLine(screenX - 6, screenY, screenX + 5, screenY);
        directGraphics.setARGBColor(-1728053248);
        graphics.drawLine(screenX - 4, screenY + 1, screenX + 3, screenY + 1);
        int drawX = screenX - images.getImageWidth(5) / 2;
        // Frame offset 1 picks the second pose: idle uses it for 12 of every 25 ticks, walking for
        // ticks 7..11 of every 12, and swings from frame 7 on. States 16 and 17 keep offset 0.
        switch (state)
        {
            case 0:
                if (tick % 25 > 12)
                {
                    frameOffset = 1;
                }
                else
                {
                    frameOffset = 0;
                }
                break;
            case 2:
            case 4:
            case 6:
            case 8:
                if (tick % 12 > 6)
                {
                    frameOffset = 1;
                }
                else
                {
                    frameOffset = 0;
                }
                break;
            case 10:
            case 12:
            case 14:
                if (frame > 6)
                {
                    frameOffset = 1;
                }
                else
                {
                    frameOffset = 0;
                }
                break;
        }
        // Clipping to one frame's rectangle and shifting the image up by that frame's top row
        // shows only that frame. For state 6 with offset 1, height 21 and top 149 put the image
        // 170 px above screenY.
        graphics.setClip(drawX, screenY - frameHeights[state + frameOffset],
                          images.getImageWidth(5), frameHeights[state + frameOffset]);
        graphics.drawImage(images.getImage(5), drawX, screenY - frameHeights[state + frameOffset] - frameOffsets[state + frameOffset], 0);
        // Restores the full-screen clip so the meter drawn below is not cut to the sprite's
        // rectangle.
        graphics.setClip(0, 0, 176, 208);
        if (state == 17 || state == 16)
        {
            graphics.setColor(255, 255, 255);
            graphics.drawRect(drawX + 22, screenY - 36, 4, 17);
            // The meter reads |vz| / 625. A fresh toss at vz 10000 gives 16 and an empty red
            // fill; at vz 0 the fill is the full 16 px.
            int meter = Math.abs(game.getBall().getVelocityZ() / 625);
            directGraphics = DirectUtils.getDirectGraphics(graphics);
            directGraphics.setARGBColor(-2013265920);
            // The dark background fills the 16 px inner area; in state 16 only this shows.
            graphics.fillRect(drawX + 23, screenY - 35, 3, 16);
            if (state == 17)
            {
                graphics.setColor(255, 0, 0);
                graphics.fillRect(drawX + 23, screenY - 35 + meter, 3, 16 - meter);
            }
        }
    }

    /**
     * In serving modes, fire first tosses the ball (16 to 17), and a second press during the toss
     * starts the serve swing. In mode 3, a swing starts only when none is running (frame 0): state
     * 12 when the ball is level with or right of the figure, otherwise state 10.
     */
    private void handleFire()
    {
        if (mode == 1 || mode == 0)
        {
            if (state == 17)
            {
                state = 14;
                // These step sizes replace the ones from setMode and stay until setMode runs
                // again; the serve swing itself does not move the figure.
                speedX = 2000;
                speedY = 3000;
                return;
            }
            if (state == 16)
            {
                startBallFlight();
            }
        }
        if (mode == 3 && frame == 0)
        {
            if (posX <= game.getBall().getPosX())
            {
                state = 12;
                return;
            }
            state = 10;
        }
    }

    /**
     * Places the ball at the figure's position at height 40000 with only an upward speed of 10000;
     * the missed-toss check and the serve meter both read this speed.
     */
    private void startBallFlight()
    {
        Ball ball = game.getBall();
        state = 17;
        ball.setPosX(posX);
        ball.setPosY(posY);
        ball.setHeight(40000);
        ball.setVelocityX(0);
        ball.setVelocityY(0);
        ball.setVelocityZ(10000);
        ball.setActive(true);
    }

    private void hitBall()
    {
        Ball ball = game.getBall();
        // Shot speed grows 2% per power point; for example, power 5 gives 4000 * 110 / 100 = 4400.
        int velocity = 4000 * (power * 2 + 100) / 100;
        // Balls above height 56000 are out of reach, so the swing misses.
        if (ball.getHeight() > 56000)
        {
            return;
        }
        // In phase 0 the contact calls onDoubleFault(0) and leaves the ball untouched.
        if (game.getPhase() == 0)
        {
            game.onDoubleFault(0);
            return;
        }
        // Adds up to 4000 for contact near height 28000, falling to 0 at heights 0 and 56000. With
        // power 5, contact at 28000 gives vy -(4400 + 4000) = -8400, and contact at 14000 gives
        // -6400.
        ball.setVelocityY(-(velocity + (28000 - Math.abs(28000 - ball.getHeight())) / 7));
        ball.planShot(ball.getHeight(), ball.getPosY() - 154020, 28000);
        ball.setMode(1);
        feedback.playHit();
        game.getAwayPlayer().setMoving(true);
    }

    private void performSwing()
    {
        Ball ball = game.getBall();
        int ballX = ball.getPosX();
        int ballY = ball.getPosY();
        // Reach grows 4% per point. For example, reach 5 gives a 15600 wide by 18000 high box
        // that ends 5000 below posY.
        int hitWidth = 13000 * (reach * 4 + 100) / 100;
        int hitHeight = 15000 * (reach * 4 + 100) / 100;
        // Only a ball in mode 0 can be struck. A completed hit sets mode 1, so the remaining
        // frames of the swing do nothing.
        if (ball.getMode() == 0)
        {
            switch (state)
            {
                // State 10 reaches to the left, with the box spanning posX - hitWidth to posX. The
                // swing types send the ball sideways at -500, 500 or 1500.
                case 10:
                    if (isInRange(ballX, ballY, posX - hitWidth, posY - (hitHeight - 5000), hitWidth, hitHeight))
                    {
                        switch (swingType)
                        {
                            case 1:
                                ball.setVelocityX(-500);
                                break;
                            case 2:
                                ball.setVelocityX(500);
                                break;
                            case 3:
                                ball.setVelocityX(1500);
                                break;
                        }
                        hitBall();
                    }
                    break;
                // State 12 mirrors it to the right of posX, with the speeds shifted to -1500, -500
                // and 500.
                case 12:
                    if (isInRange(ballX, ballY, posX, posY - (hitHeight - 5000), hitWidth, hitHeight))
                    {
                        switch (swingType)
                        {
                            case 1:
                                ball.setVelocityX(-1500);
                                break;
                            case 2:
                                ball.setVelocityX(-500);
                                break;
                            case 3:
                                ball.setVelocityX(500);
                                break;
                        }
                        hitBall();
                    }
                    break;
                // The serve box is a fixed 10000 wide, centred on posX, and runs from 20000 above
                // posY to 10000 below; it does not grow with reach. A serve skips hitBall, so it
                // has no height limit, no phase check and no power bonus.
                case 14:
                    if (isInRange(ballX, ballY, posX - 5000, posY - 20000, 10000, 30000))
                    {
                        // Mode 1 gives speeds 1000, 1500 and 2000 for swing types 1, 2 and 3; mode
                        // 0 gives -2000, -1500 and -1000.
                        if (mode == 1)
                        {
                            switch (swingType)
                            {
                                case 1:
                                    ball.setVelocityX(1000);
                                    break;
                                case 2:
                                    ball.setVelocityX(1500);
                                    break;
                                case 3:
                                    ball.setVelocityX(2000);
                                    break;
                            }
                        }
                        else if (mode == 0)
                        {
                            switch (swingType)
                            {
                                case 1:
                                    ball.setVelocityX(-2000);
                                    break;
                                case 2:
                                    ball.setVelocityX(-1500);
                                    break;
                                case 3:
                                    ball.setVelocityX(-1000);
                                    break;
                            }
                        }
                        // Hitting at the top of the toss (vz 0) gives vy -10000. At |vz| 5000,
                        // the meter is 8 and vy is -9200.
                        ball.setVelocityY(-10000 + Math.abs(game.getBall().getVelocityZ()/625)*100);
                        ball.planShot(ball.getHeight(), ball.getPosY() - 154020, 28000);
                        ball.setMode(1);
                        feedback.playHit();
                        game.getAwayPlayer().setMoving(true);
                    }
                    break;
            }
        }
    }

    /**
     * Strict comparisons leave the box's edges out, so a ball exactly on an edge is out of range.
     */
    private boolean isInRange(int x, int y, int left, int top, int width, int height)
    {
        if (x > left && x < left + width && y > top && y < top + height)
        {
            return true;
        }
        return false;
    }

    /**
     * Other mode values only store the field. Modes 0 and 1 set only speedX and leave speedY at
     * whatever it last was; mode 3 keeps the current position.
     */
    public final void setMode(int mode)
    {
        this.mode = mode;
        if (mode == 1)
        {
            state = 16;
            // 62080 lies inside mode 1's serving band of 39943..70793, and the right reset of
            // 89505 lies inside mode 0's band of 80793..111643.
            resetPositionLeft();
            // Speed adds 4% per point. For example, speed 5 gives 1000 * 120 / 100 = 1200, and in
            // mode 3 speedY is 2400.
            speedX = 1000 * (speed * 4 + 100) / 100;
            frame = 0;
        }
        if (mode == 0)
        {
            state = 16;
            resetPositionRight();
            speedX = 1000 * (speed * 4 + 100) / 100;
            frame = 0;
        }
        if (mode == 3)
        {
            state = 0;
            speedX = 1000 * (speed * 4 + 100) / 100;
            speedY = 2000 * (speed * 4 + 100) / 100;
            frame = 0;
        }
    }

    public final int getMode()
    {
        return mode;
    }

    public final boolean getVisible()
    {
        return visible;
    }

    public final void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public final int getPosX()
    {
        return posX;
    }

    public final int getPosY()
    {
        return posY;
    }

    public final void resetPositionLeft()
    {
        posX = 62080;
        posY = 277870;
    }

    public final void resetPositionRight()
    {
        posX = 89505;
        posY = 277870;
    }
}
