/*
 * Drives one player. Each update moves the player, starts a swing when the shared Ball is within
 * reach, tests the hit and clamps the position. draw shows a shadow mark, a frame from sprite
 * sheet 7 and a serve gauge. Modes 0 and 1 are serves: setMode places the player, reset tosses the
 * ball 25 updates later, and the swing starts once the ball's spin drops below 30. Mode 3 is the
 * rally. The state number drives this logic and also indexes the frame tables. After each hit,
 * chooseDirection sets a walk toward a zone derived from the near player's position.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class PlayerSprite
{
    /**
     * Height in pixels of each frame in sprite sheet 7, indexed by state plus frame (0 or 1).
     * States 0 to 14 own two entries each, and states 16 and 17 one each.
     */
    public static final short[] frameHeights = { 
        16, 16, 21, 21, 19, 19, 20, 20, 20, 20, 
        20, 22, 19, 25, 32, 19, 20, 22 
    };
    /**
     * Top row of each frame in the sheet. Each entry is the sum of the heights before it, as 32 +
     * 21 = 53 for index 3, so frames are stacked with no gaps and the last one ends at row 349 +
     * 22 = 371.
     */
    public static final short[] frameOffsets = { 
        0, 16, 32, 53, 74, 93, 112, 132, 152, 172, 
        192, 212, 234, 253, 278, 310, 329, 349 
    };
    private TennisMatchScreen game;
    private SoundManager sound;
    private boolean visible;
    /**
     * X distance per update when walking; swingStep is the Y distance. Serves use 2000 and 3000,
     * and mode 3 scales both by powerSkill.
     */
    private int moveStep;
    private int swingStep;
    private int posX;
    private int posY;
    private int lastShot;
    private int prevShot;
    private int state;
    private int tick;
    private int animFrame;
    /**
     * Updates left in the walk that chooseDirection starts after a hit.
     */
    private int shotTimer;
    private boolean autoMove;
    private int shotType;
    /**
     * Updates until reset tosses the ball in a serve mode; zero means no toss is pending.
     */
    private int waitTimer;
    /**
     * Walk direction code from chooseDirection, or -1 to stand.
     */
    private int direction;
    private int mode;
    private int speedSkill;
    private int powerSkill;
    private int accuracySkill;
    
    public PlayerSprite(final TennisMatchScreen game, final int speedSkill, final int powerSkill, final int accuracySkill, final SoundManager sound) {
        this.lastShot = -1;
        this.prevShot = -1;
        this.mode = 0;
        this.game = game;
        this.sound = sound;
        this.direction = 0;
        this.speedSkill = speedSkill;
        this.powerSkill = powerSkill;
        this.accuracySkill = accuracySkill;
    }
    
    public boolean isVisible() {
        return this.visible;
    }
    
    public void setVisible(final boolean visible) {
        this.visible = visible;
    }
    
    /**
     * State 17 shows the serve gauge. The ball appears at the player's position at height 40000,
     * with no velocity and spin 10000, which the gauge shows as an empty red bar.
     */
    public void reset() {
        final Ball ball = this.game.getBall();
        this.state = 17;
        ball.setPosX(this.posX);
        ball.setPosY(this.posY);
        ball.setHeight(40000);
        ball.setVelocityX(0);
        ball.setVelocityY(0);
        ball.setSpin(10000);
        ball.setVisible(true);
    }
    
    public void update() {
        ++this.tick;
        final Ball ball = this.game.getBall();
        final int reachWidth = 14300;
        final int reachHeight = 16500;
        // The timer only counts while positive, so reset runs once, on the update that takes it
        // from 1 to 0.
        if (this.waitTimer > 0 && --this.waitTimer == 0) {
            this.reset();
        }
        // In a serve mode, once the tossed ball's spin drops below 30 the serve swing starts.
        // shotType becomes randomInt(3) + 1, which checkHit later turns into the sideways speed.
        if ((this.mode == 1 || this.mode == 0) && this.state == 17 && this.game.getBall().getSpin() < 30) {
            this.state = 14;
            this.shotType = Tournament.randomInt(3) + 1;
            this.moveStep = 2000;
            this.swingStep = 3000;
        }
        // Any standing or walking state can start a swing. The reach box spans 14300 to the left
        // (state 10) or to the right (state 12) of posX, and from 11500 above to 5000 below posY.
        // inRect is strict, so a ball exactly at posX triggers neither.
        if (this.state == 0 || this.state == 2 || this.state == 4 || this.state == 6 || this.state == 8) {
            if (this.inRect(ball.getPosX(), ball.getPosY(), this.posX - reachWidth, this.posY - (reachHeight - 5000), reachWidth, reachHeight)) {
                this.shotType = this.getRallyShot();
                this.state = 10;
            }
            if (this.inRect(ball.getPosX(), ball.getPosY(), this.posX, this.posY - (reachHeight - 5000), reachWidth, reachHeight)) {
                this.shotType = this.getRallyShot();
                this.state = 12;
            }
        }
        // Rally auto-follow: while the ball is more than one moveStep away in X, the player steps
        // toward it and takes a walking state. Y is not followed.
        if (this.autoMove && this.mode == 3 && (this.state == 0 || this.state == 2 || this.state == 4 || this.state == 6 || this.state == 8)) {
            if (Math.abs(this.posX - ball.getPosX()) > this.moveStep) {
                if (this.posX < ball.getPosX()) {
                    this.posX += this.moveStep;
                    this.state = 6;
                    if (this.posX > ball.getPosX()) {
                        this.posX = ball.getPosX();
                        this.state = 0;
                    }
                }
                else if (this.posX > ball.getPosX()) {
                    this.posX -= this.moveStep;
                    this.state = 8;
                    if (this.posX < ball.getPosX()) {
                        this.posX = ball.getPosX();
                        this.state = 0;
                    }
                }
            }
        }
        // Post-hit walk: a shotTimer of 25 gives 24 updates of stepping by direction. On the
        // update it reaches 0, direction becomes -1 and the switch sets state 0. Steps happen only
        // in game state 1 while not swinging, but the timer runs down regardless.
        if (this.shotTimer > 0) {
            --this.shotTimer;
            if (this.shotTimer == 0) {
                this.direction = -1;
            }
            if (this.game.getState() == 1 && (this.state == 0 || this.state == 2 || this.state == 4 || this.state == 6 || this.state == 8)) {
                // Codes 0 and 4 move in +X and -X, 2 and 6 move in +Y and -Y, and the odd codes
                // move diagonally. X steps use moveStep and Y steps use swingStep. Diagonals take
                // walking state 6 or 8 by their X sign, while pure Y moves take state 4 for +Y and
                // 2 for -Y.
                switch (this.direction) {
                    case -1: {
                        this.state = 0;
                        break;
                    }
                    case 0: {
                        this.posX += this.moveStep;
                        this.state = 6;
                        break;
                    }
                    case 6: {
                        this.posY -= this.swingStep;
                        this.state = 2;
                        break;
                    }
                    case 2: {
                        this.posY += this.swingStep;
                        this.state = 4;
                        break;
                    }
                    case 4: {
                        this.posX -= this.moveStep;
                        this.state = 8;
                        break;
                    }
                    case 7: {
                        this.posX += this.moveStep;
                        this.posY -= this.swingStep;
                        this.state = 6;
                        break;
                    }
                    case 1: {
                        this.posX += this.moveStep;
                        this.posY += this.swingStep;
                        this.state = 6;
                        break;
                    }
                    case 3: {
                        this.posX -= this.moveStep;
                        this.posY += this.swingStep;
                        this.state = 8;
                        break;
                    }
                    case 5: {
                        this.posX -= this.moveStep;
                        this.posY -= this.swingStep;
                        this.state = 8;
                        break;
                    }
                }
            }
        }
        // A swing lasts 13 updates: animFrame counts from 1 to 12 with a hit test each time, and
        // the next update returns to state 0. A hit sets the ball's side to 0, which keeps later
        // tests in the same swing from hitting again.
        if (this.state == 12 || this.state == 10 || this.state == 14) {
            if (this.animFrame < 12) {
                ++this.animFrame;
                this.checkHit();
            }
            else {
                this.animFrame = 0;
                this.state = 0;
            }
        }
        // Keeps the player inside X 5000 to 146585 and Y 0 to 139020, after every kind of move.
        if (this.posX < 5000) {
            this.posX = 5000;
        }
        if (this.posX > 146585) {
            this.posX = 146585;
        }
        if (this.posY < 0) {
            this.posY = 0;
        }
        if (this.posY > 139020) {
            this.posY = 139020;
        }
    }
    
    public void draw(final Graphics graphics, final ImageManager imageManager, final int offsetX, final int offsetY) {
        if (!this.visible) {
            return;
        }
        // offsetX and offsetY are the view offset. The projected point is the sprite's bottom
        // centre.
        final int screenX = TennisMatchScreen.projectX(this.posX, this.posY) - offsetX;
        final int screenY = TennisMatchScreen.projectY(this.posX, this.posY) - offsetY;
        int frame = 0;
        graphics.setClip(0, 0, 128, 128);
        final DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        directGraphics.setARGBColor(1996488704);
        graphics.drawLine(screenX - 4, screenY - 2, screenX + 3, screenY - 2);
        directGraphics.setARGBColor(-1728053248);
        graphics.drawLine(screenX - 5, screenY - 1, screenX + 4, screenY - 1);
        directGraphics.setARGBColor(-1157627904);
        graphics.drawLine(screenX - 6, screenY, screenX + 5, screenY);
        directGraphics.setARGBColor(-1728053248);
        graphics.drawLine(screenX - 4, screenY + 1, screenX + 3, screenY + 1);
        // drawX centres the sheet's width on that point. frame below picks the frame within the
        // state's pair.
        final int drawX = screenX - imageManager.getImageWidth(7) / 2;
        // Standing shows frame 0 for 13 updates and frame 1 for 12 in each 25. Walking shows them
        // for 7 and 5 in each 12. A swing changes frame once animFrame passes 6. States 16 and 17
        // keep frame 0.
        if (this.state == 0) {
            if (this.tick % 25 > 12) {
                frame = 1;
            }
            else {
                frame = 0;
            }
        }
        if (this.state == 2 || this.state == 4 || this.state == 6 || this.state == 8) {
            if (this.tick % 12 > 6) {
                frame = 1;
            }
            else {
                frame = 0;
            }
        }
        if (this.state == 12 || this.state == 10 || this.state == 14) {
            if (this.animFrame > 6) {
                frame = 1;
            }
            else {
                frame = 0;
            }
        }
        // Clip to the frame's band and shift the sheet up by its offset so only that frame shows.
        // For example, index 3 clips 21 px above screenY and draws the sheet at screenY - 21 - 53.
        graphics.setClip(drawX, screenY - PlayerSprite.frameHeights[this.state + frame], imageManager.getImageWidth(7), PlayerSprite.frameHeights[this.state + frame]);
        // Anchor 0 is treated as TOP | LEFT.
        graphics.drawImage(imageManager.getImage(7), drawX, screenY - PlayerSprite.frameHeights[this.state + frame] - PlayerSprite.frameOffsets[this.state + frame], 0);
        graphics.setClip(0, 0, 128, 128);
        // Serve gauge, shown while waiting and after the toss: a 17 px tall outline with a 3 by 16
        // px translucent fill, and in state 17 a red bar rising from the bottom. abs is spin /
        // 625, so spin 10000 gives abs 16 and no red, spin 5000 gives 8 px of red, and spin under
        // 625 gives a full bar.
        if (this.state == 17 || this.state == 16) {
            graphics.setColor(255, 255, 255);
            graphics.drawRect(drawX + 22, screenY - 36, 4, 17);
            final int abs = Math.abs(this.game.getBall().getSpin() / 625);
            DirectUtils.getDirectGraphics(graphics).setARGBColor(-2013265920);
            graphics.fillRect(drawX + 23, screenY - 35, 3, 16);
            if (this.state == 17) {
                graphics.setColor(255, 0, 0);
                graphics.fillRect(drawX + 23, screenY - 35 + abs, 3, 16 - abs);
            }
        }
    }
    
    /**
     * Modes 1 and 0 both start a serve wait in state 16, with moveStep 2000 and a 25-update timer;
     * they differ only in where the player is placed. Mode 3 starts the rally standing and scales
     * both steps by powerSkill, so powerSkill 5 gives moveStep 1200 and swingStep 2400. Any other
     * mode only stores the value.
     */
    public void setMode(final int mode) {
        this.mode = mode;
        if (mode == 1) {
            this.state = 16;
            this.placeAtBaseline();
            this.moveStep = 2000;
            this.waitTimer = 25;
        }
        if (mode == 0) {
            this.state = 16;
            this.placeAtFarBaseline();
            this.moveStep = 2000;
            this.waitTimer = 25;
        }
        if (mode == 3) {
            this.state = 0;
            this.moveStep = 1000 * (this.powerSkill * 4 + 100) / 100;
            this.swingStep = 2000 * (this.powerSkill * 4 + 100) / 100;
        }
    }
    
    public int getMode() {
        return this.mode;
    }
    
    /**
     * Returns the ball after checkHit has found it in reach; the caller sets the X velocity first.
     * A ball above height 56000 is missed, and in game state 0 the shot goes to onFaultShot(0)
     * with the ball untouched. Otherwise the Y velocity peaks for a ball at height 28000. With
     * speedSkill 0, hitSpeed is 4000, so height 28000 gives 28000 / 7 + 4000 = 8000, and height
     * 14000 or 42000 gives 6000.
     */
    private void hitBall() {
        final Ball ball = this.game.getBall();
        final int hitSpeed = 4000 * (this.speedSkill * 2 + 100) / 100;
        if (ball.getHeight() > 56000) {
            return;
        }
        if (this.game.getState() == 0) {
            this.game.onFaultShot(0);
            return;
        }
        ball.setVelocityY((28000 - Math.abs(28000 - ball.getHeight())) / 7 + hitSpeed);
        ball.computeSpin(ball.getHeight(), ball.getPosY() - 154020, 28000);
        // Side 0 marks the ball as returned, so checkHit ignores it. autoMove is cleared so that
        // the walk from chooseDirection takes over.
        ball.setSide(0);
        this.sound.playSelectSound();
        this.autoMove = false;
        this.chooseDirection();
    }
    
    /**
     * Runs once per swing update and acts only when the ball's side is 1. If the ball is inside
     * the box for the current swing, the method sets its X velocity from shotType and returns it.
     * The rally boxes grow with accuracySkill: accuracySkill 10 gives reachX 15600 and reachY
     * 18000. Each box runs from reachY - 5000 above posY to 5000 below it.
     */
    private void checkHit() {
        final Ball ball = this.game.getBall();
        final int ballX = ball.getPosX();
        final int ballY = ball.getPosY();
        final int reachX = 13000 * (this.accuracySkill * 2 + 100) / 100;
        final int reachY = 15000 * (this.accuracySkill * 2 + 100) / 100;
        if (ball.getSide() == 1) {
            switch (this.state) {
                case 12: {
                    if (this.inRect(ballX, ballY, this.posX, this.posY - (reachY - 5000), reachX, reachY)) {
                        // Right-hand swing: shotType 1 to 3 gives X velocity -1500, -500 or 500.
                        // The left-hand swing below shifts each value by +1000.
                        switch (this.shotType) {
                            case 1: {
                                ball.setVelocityX(-1500);
                                break;
                            }
                            case 2: {
                                ball.setVelocityX(-500);
                                break;
                            }
                            case 3: {
                                ball.setVelocityX(500);
                                break;
                            }
                        }
                        this.hitBall();
                        break;
                    }
                    break;
                }
                case 10: {
                    if (this.inRect(ballX, ballY, this.posX - reachX, this.posY - (reachY - 5000), reachX, reachY)) {
                        switch (this.shotType) {
                            case 1: {
                                ball.setVelocityX(-500);
                                break;
                            }
                            case 2: {
                                ball.setVelocityX(500);
                                break;
                            }
                            case 3: {
                                ball.setVelocityX(1500);
                                break;
                            }
                        }
                        this.hitBall();
                        break;
                    }
                    break;
                }
                case 14: {
                    // The serve box is fixed: 5000 either side of posX, and from 20000 above to
                    // 10000 below posY. Mode 1 serves with positive X velocity and mode 0 with
                    // negative.
                    if (this.inRect(ballX, ballY, this.posX - 5000, this.posY - 20000, 10000, 30000)) {
                        if (this.mode == 1) {
                            switch (this.shotType) {
                                case 1: {
                                    ball.setVelocityX(1000);
                                    break;
                                }
                                case 2: {
                                    ball.setVelocityX(1500);
                                    break;
                                }
                                case 3: {
                                    ball.setVelocityX(2000);
                                    break;
                                }
                            }
                        }
                        else if (this.mode == 0) {
                            switch (this.shotType) {
                                case 1: {
                                    ball.setVelocityX(-2000);
                                    break;
                                }
                                case 2: {
                                    ball.setVelocityX(-1500);
                                    break;
                                }
                                case 3: {
                                    ball.setVelocityX(-1000);
                                    break;
                                }
                            }
                        }
                        // Serve Y velocity is 10000 - abs(spin / 625) * 400, so spin under 625
                        // gives 10000 and spin 10000 gives 3600. Unlike hitBall, no height limit
                        // or fault check applies.
                        ball.setVelocityY(-(-10000 + Math.abs(this.game.getBall().getSpin() / 625) * 400));
                        ball.computeSpin(ball.getHeight(), ball.getPosY() - 154020, 28000);
                        ball.setSide(0);
                        this.sound.playSelectSound();
                        this.chooseDirection();
                        break;
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * True only for points strictly inside; a point on any edge counts as outside.
     */
    public boolean inRect(final int pointX, final int pointY, final int left, final int top, final int width, final int height) {
        if (pointX > left && pointX < left + width && pointY > top && pointY < top + height) {
            return true;
        }
        return false;
    }
    
    /**
     * Both placements put the player at Y 40170. With getServingSide 1 the X value is fixed.
     * Otherwise X starts from a centre, and randomInt(7427) is added to it or subtracted from it
     * depending on randomInt(2).
     */
    public void placeAtBaseline() {
        if (this.game.getServingSide() == 1) {
            this.posX = 62080;
            this.posY = 40170;
        }
        else {
            this.posX = 49797;
            this.posY = 40170;
            final int randomInt = Tournament.randomInt(7427);
            if (Tournament.randomInt(2) == 1) {
                this.posX += randomInt;
            }
            else {
                this.posX -= randomInt;
            }
        }
    }
    
    /**
     * Same rule as placeAtBaseline, with X fixed at 89505 or centred on 94361 plus or minus the
     * random offset.
     */
    public void placeAtFarBaseline() {
        if (this.game.getServingSide() == 1) {
            this.posX = 89505;
            this.posY = 40170;
        }
        else {
            this.posX = 94361;
            this.posY = 40170;
            final int randomInt = Tournament.randomInt(7427);
            if (Tournament.randomInt(2) == 1) {
                this.posX += randomInt;
            }
            else {
                this.posX -= randomInt;
            }
        }
    }
    
    /**
     * Splits the near player's X into four columns at 48368, 75792 and 103217, giving 9 to 12, and
     * adds 4 when its Y is past 213445. The result is therefore always 9 to 16, and the -1 start
     * is always overwritten.
     */
    public int getCourtSection() {
        int section = -1;
        final Rider nearPlayer = this.game.getNearPlayer();
        if (nearPlayer.getX() < 48368) {
            section = 9;
        }
        else if (nearPlayer.getX() < 75792) {
            section = 10;
        }
        else if (nearPlayer.getX() < 103217) {
            section = 11;
        }
        else {
            section = 12;
        }
        if (nearPlayer.getY() > 213445) {
            section += 4;
        }
        return section;
    }
    
    /**
     * Uses the same column split as getCourtSection, but on this player's own position: zones 1 to
     * 4, or 5 to 8 when posY is past 94595.
     */
    public int getPosZone() {
        int zone = -1;
        if (this.posX < 48368) {
            zone = 1;
        }
        else if (this.posX < 75792) {
            zone = 2;
        }
        else if (this.posX < 103217) {
            zone = 3;
        }
        else {
            zone = 4;
        }
        if (this.posY > 94595) {
            zone += 4;
        }
        return zone;
    }
    
    /**
     * Picks shotType from the player's own zone; for example, zone 1 gives 3 and zone 4 gives 1.
     * Together with the swing-side tables in checkHit, this sets the X velocity of the return.
     */
    public int getRallyShot() {
        switch (this.getPosZone()) {
            case 1: {
                return 3;
            }
            case 2: {
                return 2;
            }
            case 3: {
                return 2;
            }
            case 4: {
                return 1;
            }
            case 5: {
                return 3;
            }
            case 6: {
                return 3;
            }
            case 7: {
                return 1;
            }
            case 8: {
                return 1;
            }
            default: {
                return 2;
            }
        }
    }
    
    /**
     * Maps the near player's section to a target zone for the walk, always 2, 3, 6 or 7. Sections
     * 9 and 11 give column 2, sections 10 and 12 give column 3, and sections 13 to 16 give the
     * same columns in the second row.
     */
    public int getHitZone() {
        switch (this.getCourtSection()) {
            case 9: {
                return 2;
            }
            case 10: {
                return 3;
            }
            case 11: {
                return 2;
            }
            case 12: {
                return 3;
            }
            case 13: {
                return 6;
            }
            case 14: {
                return 7;
            }
            case 15: {
                return 6;
            }
            case 16: {
                return 7;
            }
            default: {
                return 2;
            }
        }
    }
    
    /**
     * Sets the direction the player walks after a hit, toward the target zone. moveDown and moveUp
     * mark a row change (+Y and -Y), and moveRight and moveLeft a higher or lower column (+X and
     * -X). For example, zone 1 aiming at 3 gives direction 0, and the same zone gives -1, meaning
     * no move.
     */
    public void chooseDirection() {
        final int posZone = this.getPosZone();
        int hitZone = this.getHitZone();
        int moveDown = 0;
        int moveUp = 0;
        int moveLeft = 0;
        int moveRight = 0;
        // A row change is needed only when the two zones lie in different rows of four.
        if (posZone < 5 && hitZone >= 5) {
            moveDown = 1;
        }
        if (posZone >= 5 && hitZone < 5) {
            moveUp = 1;
        }
        if (hitZone >= 5) {
            hitZone -= 4;
        }
        // Both zones are reduced to columns 1 to 4 before comparing. For example, zone 6 aiming at
        // 3 sets moveUp and moveRight, which gives direction 7.
        final int posColumn = (posZone >= 5) ? (posZone - 4) : posZone;
        if (hitZone > posColumn) {
            moveRight = 1;
        }
        if (hitZone < posColumn) {
            moveLeft = 1;
        }
        // Diagonals are tested first, so a combined move wins over a single one.
        if (moveRight != 0 && moveUp != 0) {
            this.direction = 7;
        }
        else if (moveRight != 0 && moveDown != 0) {
            this.direction = 1;
        }
        else if (moveLeft != 0 && moveUp != 0) {
            this.direction = 5;
        }
        else if (moveLeft != 0 && moveDown != 0) {
            this.direction = 3;
        }
        else if (moveDown != 0) {
            this.direction = 2;
        }
        else if (moveLeft != 0) {
            this.direction = 4;
        }
        else if (moveUp != 0) {
            this.direction = 6;
        }
        else if (moveRight != 0) {
            this.direction = 0;
        }
        else {
            this.direction = -1;
        }
        // Restarting the timer lets a new hit replace any walk still in progress.
        this.shotTimer = 25;
    }
    
    /**
     * Enables following the ball in X during mode 3; hitBall turns it off again.
     */
    public void setAutoMove(final boolean autoMove) {
        this.autoMove = autoMove;
    }
}
