import javax.microedition.lcdui.Graphics;

/**
 * Runs a practice drill: places a target, launches the ball from it after a delay, and shows a
 * marker the ball must cross.
 */
public final class Target {
    private int targetX;
    private int targetY;
    private int drawWidth = 13;   // Width of the target sprite
    private int drawHeight = 27;  // Height of the target sprite
    private boolean visible;      // True if the target is visible/shown in the game space, false if not.
    private int timer;            // Timer to add a short delay when the target appears and the ball is spawned.
    private int hitX;		      // X coordinate of the center of the ball hit marker
    private int hitY;		      // Y coordinate of the base of the ball hit marker
    private int hitWidth = 19;    // Width of the ball hit marker
    private int hitHeight = 15;   // Height of the ball hit marker
    private boolean hit;          // True while the ball hit marker is shown.
    private boolean enabled;
    private int side;
    private TennisScoreboard game;
    private int counter;
    
    public Target(TennisScoreboard game) {
        this.game = game;
    }
    
    /**
     * Each call in phase 5 or 6 swaps side, so successive calls alternate. setMode(0) also
     * advances the ball's shot count.
     */
    public final void nextRound() {
        GameCanvasController player = this.game.getHomePlayer();
        Ball ball = this.game.getBall();
        
        switch(this.game.getPhase()) {
        case 5:
            if(this.side == 1) {
                player.setMode(1);
                this.side = 0;
            } else {
                player.setMode(0);
                this.side = 1;
            }
            ball.setMode(0);
            randomizeHit();
            this.hit = true;
            break;
        case 6:
            if(this.side == 1) {
                player.resetPositionLeft();
                player.setMode(3);
                this.side = 0;
            } else {
                player.resetPositionRight();
                player.setMode(3);
                this.side = 1;
            }
            
            ball.setMode(0);
            ball.setActive(false);
            placeTarget();
            randomizeHit();
            this.visible = true;
            this.hit = true;
            // The ball launches on the 25th update call after this.
            this.timer = 25;
            break;
        default:
        }
    }
    
    public final void update() {
        ++this.counter;
        if(this.timer > 0) {
            --this.timer;
            if(this.timer == 0) {
                Ball ball = this.game.getBall();
                int velocityX = TennisTournament.randomBelow(1000);    // Calculate a Random X
                int velocityY = 6000 + TennisTournament.randomBelow(4000);    // Calculate a Random Y
                // Side 1 sends the ball toward smaller X, away from its target on the right.
                if(this.side == 1) {
                    velocityX = -velocityX;
                }
                
                // Initialize the ball
                ball.setVelocityX(velocityX);
                ball.setVelocityY(velocityY);
                ball.setPosX(this.targetX);
                ball.setPosY(this.targetY);
                ball.setHeight(14000);
                // The distance to the 154020 line is negative here; planShot uses only its size.
                // Example: from 35170 with velocityY 8000, 118850 / 8000 gives 14 steps.
                ball.planShot(ball.getHeight(), ball.getPosY() - 154020, 28000);
                ball.setActive(true);
            }
        }
        
        if(this.hit && checkHit()) {
            this.hit = false;
            this.game.setMessage("hit target.", 25);
        }
    }
    
    /**
     * Counts only when the ball reaches or passes hitY moving toward smaller Y, within 10000
     * either side of hitX.
     */
    public final boolean checkHit() {
        Ball ball = this.game.getBall();
        boolean result = false;
        
        // The marker is hit when the ball crosses the marker's row within range of its center.
        
        int posY = ball.getPosY();
        int posX = ball.getPosX();
        int nextY = posY + ball.getVelocityY();
        if(posY >= this.hitY && nextY <= this.hitY && posX > this.hitX - 10000 && posX < this.hitX + 10000) {
            result = true;
            // Scaling is in tenths, so X and Y grow 5000 times and Z 10000 times. X or Y above
            // 42949, or Z above 21474, would overflow int.
            ball.scaleVelocity(50000, -50000, 100000);
        }
        
        return result;
    }
    
    public final void draw(Graphics g, ImageManager imgMgr, int camOffsetX, int camOffsetY) {
        // Draw the target in the game world

        if(this.visible) {
            // The anchor sits 4/5 down the sprite: 27 * 4 / 5 = 21 pixels lie above the point.
            g.setClip(TennisScoreboard.scaleX(this.targetX, this.targetY) - this.drawWidth / 2 - camOffsetX,
                      TennisScoreboard.scaleY(this.targetX, this.targetY) - this.drawHeight * 4 / 5 - camOffsetY,
                      this.drawWidth,
                      this.drawHeight);
            g.drawImage(imgMgr.getImage(21), TennisScoreboard.scaleX(this.targetX, this.targetY) - this.drawWidth / 2 - camOffsetX, TennisScoreboard.scaleY(this.targetX, this.targetY) - this.drawHeight * 4 / 5 - camOffsetY, 0);
        }
        
        // Draw the ball hit marker

        if(this.hit) {
            g.setClip(
                TennisScoreboard.scaleX(this.hitX, this.hitY) - this.hitWidth / 2 - camOffsetX, 
                TennisScoreboard.scaleY(this.hitX, this.hitY) - this.hitHeight - camOffsetY, 
                this.hitWidth, 
                this.hitHeight
            );
            // The marker lies in image 21 right after the target sprite, so shifting by drawWidth
            // shows it through the clip. Its base rests on hitY.
            g.drawImage(
                imgMgr.getImage(21), 
                TennisScoreboard.scaleX(this.hitX, this.hitY) - this.hitWidth / 2 - this.drawWidth - camOffsetX, 
                TennisScoreboard.scaleY(this.hitX, this.hitY) - this.hitHeight - camOffsetY, 
                0
            );
        }
    }

    /**
     * Places the target on the baseline, on the right when side is 1
     * and on the left otherwise.
     */
    private void placeTarget() {
        this.targetY = 35170;
        if(this.side == 1) {
            this.targetX = 103217;
        } else {
            this.targetX = 48368;
        }
    }
    
    /**
     * Side 0 bases hitX at 75792 and side 1 at 34943. This puts the marker in the X half that
     * checkZones accepts for the player mode set with that side.
     */
    private void randomizeHit() {
        if(this.game.getPhase() == 5) {
            this.hitY = 35170;
        } else {
            this.hitY = 90170;
        }
        
        this.hitX = TennisTournament.randomBelow(40850);
        if(this.side == 0) {
            this.hitX += 75792;
        } else {
            this.hitX += 34943;
        }
    }
    
    public final boolean isEnabled() {
        return this.enabled;
    }
    
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
