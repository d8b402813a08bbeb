/*
 * Drives one automatic tennis player in world coordinates. `update` runs each tick: it advances
 * the serve countdown, starts swings when the shared Ball enters reach boxes, tracks or walks the
 * player, and clamps the position. `draw` projects the position through the TennisScoreboard
 * scaling and blits one frame of sprite strip 7 with a shadow and a serve meter. `setMode` assigns
 * the role: modes 0 and 1 place the player for a serve that is tossed 25 ticks later, and mode 3
 * sets up tracking. A successful hit rewrites the ball's velocity and plan, then `startMove` walks
 * the player for 25 ticks toward a zone derived from the home player's position.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public final class Player {
	// sprite strip frame heights and offsets, indexed by state plus animation frame
	public static final short[] FRAME_HEIGHTS = { 16, 16, 21, 21, 19, 19,
			20, 20, 20, 20, 20, 22, 19, 25, 32, 19, 20, 22 };
	private TennisScoreboard game;
	private Feedback feedback;
	private boolean active;
	private int stepX;
	private int stepY;
	private int worldX;
	private int worldY;
	/**
	 * Pose: 0 stands, 2, 4, 6 and 8 walk, 10 and 12 swing left and right, 14 is the serve swing,
	 * 16 waits to serve and 17 has tossed; draw adds frame 0 or 1 to index the frame tables.
	 */
	private int state;
	private int tick;
	private int animFrame;
	/**
	 * Ticks left in the current walk; direction becomes -1 when it reaches zero.
	 */
	private int moveTimer;
	private boolean moving;
	private int shotType;
	private int delayTimer;
	/**
	 * -1 stands still; 0 to 7 step right, right and +y, +y, left and +y, left, left and -y, -y,
	 * right and -y.
	 */
	private int direction;
	private int mode = 0;
	private int power;
	private int speed;
	private int reach;
	/**
	 * Each entry is the sum of the earlier FRAME_HEIGHTS, so it is the y where that frame starts
	 * in the strip, for example 74 + 19 = 93.
	 */
	public static final short[] FRAME_OFFSETS = { 0, 16, 32, 53, 74, 93, 112, 132,
			152, 172, 192, 212, 234, 253, 278, 310, 329, 349 };

	public Player(TennisScoreboard game, int power, int speed, int reach, Feedback feedback) {
		this.game = game;
		this.feedback = feedback;
		this.direction = 0;
		this.power = power;
		this.speed = speed;
		this.reach = reach;
	}

	public final boolean isActive() {
		return this.active;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * The ball is placed at the player's position with height 40000 and upward velocityZ 10000,
	 * with no horizontal speed.
	 */
	public final void tossBall() {
		Ball ball = this.game.getBall();
		this.state = 17;
		ball.setPosX(this.worldX);
		ball.setPosY(this.worldY);
		ball.setHeight(40000);
		ball.setVelocityX(0);
		ball.setVelocityY(0);
		ball.setVelocityZ(10000);
		ball.setActive(true);
	}

	public final void update() {
		++this.tick;
		Ball ball = this.game.getBall();
		if (this.delayTimer > 0) {
			--this.delayTimer;
			if (this.delayTimer == 0) {
				this.tossBall();
			}
		}

		// In the serving modes, once the tossed ball's vertical speed falls below 30 the serve
		// swing starts, with shot type randomBelow(3) + 1 and steps 2000 by 3000.
		if ((this.mode == 1 || this.mode == 0) && this.state == 17
				&& this.game.getBall().getVelocityZ() < 30) {
			this.state = 14;
			this.shotType = TennisTournament.randomBelow(3) + 1;
			this.stepX = 2000;
			this.stepY = 3000;
		}

		if (this.state == 0 || this.state == 2 || this.state == 4 || this.state == 6 || this.state == 8) {
			// The two 14300 by 16500 boxes sit left and right of worldX, starting 11500 above
			// worldY. Because the bounds are strict, the ball is never in both boxes, and a ball
			// exactly at worldX is in neither.
			if (this.isInside(ball.getPosX(), ball.getPosY(), this.worldX - 14300, this.worldY - 11500, 14300, 16500)) {
				this.shotType = this.chooseShotType();
				this.state = 10;
			}

			if (this.isInside(ball.getPosX(), ball.getPosY(), this.worldX, this.worldY - 11500, 14300, 16500)) {
				this.shotType = this.chooseShotType();
				this.state = 12;
			}
		}

		// Tracking moves only along x, by stepX toward the ball, and snaps to the ball's x when it
		// would overshoot; it runs only while the gap exceeds stepX.
		if (this.moving && this.mode == 3
				&& (this.state == 0 || this.state == 2 || this.state == 4 || this.state == 6 || this.state == 8)
				&& Math.abs(this.worldX - ball.getPosX()) > this.stepX) {
			if (this.worldX < ball.getPosX()) {
				this.worldX += this.stepX;
				this.state = 6;
				if (this.worldX > ball.getPosX()) {
					this.worldX = ball.getPosX();
					this.state = 0;
				}
			} else if (this.worldX > ball.getPosX()) {
				this.worldX -= this.stepX;
				this.state = 8;
				if (this.worldX < ball.getPosX()) {
					this.worldX = ball.getPosX();
					this.state = 0;
				}
			}
		}

		if (this.moveTimer > 0) {
			--this.moveTimer;
			if (this.moveTimer == 0) {
				this.direction = -1;
			}

			// Walking happens only in game phase 1 and only from standing or walking poses, so
			// swings and serves are never moved.
			if (this.game.getPhase() == 1 && (this.state == 0 || this.state == 2 || this.state == 4 || this.state == 6
					|| this.state == 8)) {
				switch (this.direction) {
				case -1:
					this.state = 0;
					break;
				case 0:
					this.worldX += this.stepX;
					this.state = 6;
					break;
				case 1:
					this.worldX += this.stepX;
					this.worldY += this.stepY;
					this.state = 6;
					break;
				case 2:
					this.worldY += this.stepY;
					this.state = 4;
					break;
				case 3:
					this.worldX -= this.stepX;
					this.worldY += this.stepY;
					this.state = 8;
					break;
				case 4:
					this.worldX -= this.stepX;
					this.state = 8;
					break;
				case 5:
					this.worldX -= this.stepX;
					this.worldY -= this.stepY;
					this.state = 8;
					break;
				case 6:
					this.worldY -= this.stepY;
					this.state = 2;
					break;
				case 7:
					this.worldX += this.stepX;
					this.worldY -= this.stepY;
					this.state = 6;
				}
			}
		}

		// A swing lasts 12 ticks with a hit attempt on each. tryHit acts only on ball mode 1 and a
		// hit sets mode 0, so one swing lands at most one hit unless the ball's mode changes back.
		if (this.state == 12 || this.state == 10 || this.state == 14) {
			if (this.animFrame < 12) {
				++this.animFrame;
				this.tryHit();
			} else {
				this.animFrame = 0;
				this.state = 0;
			}
		}

		// After all movement the position is clamped to x 5000 to 146585 and y 0 to 139020.
		if (this.worldX < 5000) {
			this.worldX = 5000;
		}

		if (this.worldX > 146585) {
			this.worldX = 146585;
		}

		if (this.worldY < 0) {
			this.worldY = 0;
		}

		if (this.worldY > 139020) {
			this.worldY = 139020;
		}

	}

	public final void draw(Graphics g, ImageManager assets, int offsetX, int offsetY) {
		if (!this.active) {
			return;
		}

		// The screen position is the scaled world position minus the camera offset; the shadow is
		// drawn around it before screenX is shifted to the sprite's left edge.
		int screenX = TennisScoreboard.scaleX(this.worldX, this.worldY) - offsetX;
		int screenY = TennisScoreboard.scaleY(this.worldX, this.worldY) - offsetY;

		int frame = 0;

		g.setClip(0, 0, 176, 208);

		// translucent shadow under the player
		DirectGraphics dg;
		dg = DirectUtils.getDirectGraphics(g);
		dg.setARGBColor(1996488704);
		g.drawLine(screenX - 4, screenY - 2, screenX + 3, screenY - 2);

		dg.setARGBColor(-1728053248);
		g.drawLine(screenX - 5, screenY - 1, screenX + 4, screenY - 1);

		dg.setARGBColor(-1157627904);
		g.drawLine(screenX - 6, screenY, screenX + 5, screenY);

		dg.setARGBColor(-1728053248);
		g.drawLine(screenX - 4, screenY + 1, screenX + 3, screenY + 1);

		screenX -= assets.getImageWidth(7) / 2;

		// Idle poses alternate frames in a 25-tick cycle, walking poses in 12 ticks, and swings
		// switch to frame 1 after animFrame 6.
		if (this.state == 0) {
			frame = this.tick % 25 > 12 ? 1 : 0;
		}

		if (this.state == 2 || this.state == 4 || this.state == 6 || this.state == 8) {
			frame = this.tick % 12 > 6 ? 1 : 0;
		}

		if (this.state == 12 || this.state == 10 || this.state == 14) {
			frame = this.animFrame > 6 ? 1 : 0;
		}

		// The clip shows one frame and the strip is drawn shifted up by that frame's offset, so
		// the frame's bottom lands on screenY. For state 6, frame 1 uses index 7: height 20,
		// offset 132, so the strip top is at screenY - 152.
		g.setClip(screenX, screenY - FRAME_HEIGHTS[this.state + frame], assets.getImageWidth(7),
				FRAME_HEIGHTS[this.state + frame]);
		g.drawImage(assets.getImage(7), screenX, screenY - FRAME_HEIGHTS[this.state + frame]
				- FRAME_OFFSETS[this.state + frame], 0);
		g.setClip(0, 0, 176, 208);

		// serve power meter
		if (this.state == 17 || this.state == 16) {
			g.setColor(255, 255, 255);
			g.drawRect(screenX + 22, screenY - 36, 4, 17);
			int meter = Math.abs(this.game.getBall().getVelocityZ() / 625);
			dg = DirectUtils.getDirectGraphics(g);
			dg.setARGBColor(-2013265920);
			g.fillRect(screenX + 23, screenY - 35, 3, 16);

			if (this.state == 17) {
				g.setColor(255, 0, 0);
				g.fillRect(screenX + 23, screenY - 35 + meter, 3, 16 - meter);
			}
		}

	}

	/**
	 * Modes 1 and 0 differ only in positionNear versus positionFar; both start waiting pose 16 and
	 * toss after 25 ticks.
	 */
	public final void setMode(int mode) {
		this.mode = mode;
		if (mode == 1) {
			this.state = 16;
			this.positionNear();
			// Speed adds 4% per point; speed 10 gives stepX 1400, and stepY 2800 in mode 3.
			this.stepX = 1000 * (this.speed * 4 + 100) / 100;
			this.delayTimer = 25;
		}

		if (mode == 0) {
			this.state = 16;
			this.positionFar();
			this.stepX = 1000 * (this.speed * 4 + 100) / 100;
			this.delayTimer = 25;
		}

		if (mode == 3) {
			this.state = 0;
			this.stepX = 1000 * (this.speed * 4 + 100) / 100;
			this.stepY = 2000 * (this.speed * 4 + 100) / 100;
		}

	}

	public final int getMode() {
		return this.mode;
	}

	/**
	 * A ball higher than 56000 or arriving in phase 0 is left untouched. Otherwise the new y speed
	 * and shot plan are set, ball mode 0 ends further hit checks, the hit is signalled, tracking
	 * stops and a new walk starts.
	 */
	private void hitBall() {
		Ball ball = this.game.getBall();
		// Power adds 2% per point; power 10 gives hitSpeed 4800.
		int hitSpeed = 4000 * (this.power * 2 + 100) / 100;
		// A ball above 56000 cannot be returned.
		if (ball.getHeight() > 56000) {
			return;
		}

		if (this.game.getPhase() == 0) {
			this.game.setPhase(0);
			return;
		}

		// The height bonus peaks at 28000: a ball at 28000 gives 4000 plus hitSpeed, and heights
		// 14000 and 42000 both give 2000 plus hitSpeed.
		ball.setVelocityY((28000 - Math.abs(28000 - ball.getHeight())) / 7 + hitSpeed);
		ball.planShot(ball.getHeight(), ball.getPosY() - 154020, 28000);
		ball.setMode(0);

		feedback.playHit();

		this.moving = false;
		this.startMove();
	}

	private void tryHit() {
		int ballY;
		int reachX;
		int reachY;
		int ballX;
		Ball ball = this.game.getBall();
		ballX = ball.getPosX();
		ballY = ball.getPosY();
		// Reach widens the swing box by 2% per point: reach 10 gives 15600 by 18000. The box top
		// is worldY - (reachY - 5000), so the box extends 5000 below the player.
		reachX = 13000 * (this.reach * 2 + 100) / 100;
		reachY = 15000 * (this.reach * 2 + 100) / 100;
		if (ball.getMode() == 1) {
			switch (this.state) {
			case 10:
				if (this.isInside(ballX, ballY, this.worldX - reachX, this.worldY - (reachY - 5000), reachX, reachY)) {
					// For the left swing, shot types 1, 2 and 3 give x speeds -500, 500 and 1500;
					// the right swing below shifts each by -1000.
					switch (this.shotType) {
					case 1:
						ball.setVelocityX(-500);
						break;
					case 2:
						ball.setVelocityX(500);
						break;
					case 3:
						ball.setVelocityX(1500);
					}

					this.hitBall();
				}
				break;
			case 12:
				if (this.isInside(ballX, ballY, this.worldX, this.worldY - (reachY - 5000), reachX, reachY)) {
					switch (this.shotType) {
					case 1:
						ball.setVelocityX(-1500);
						break;
					case 2:
						ball.setVelocityX(-500);
						break;
					case 3:
						ball.setVelocityX(500);
					}

					this.hitBall();
				}
				break;
			case 14:
				if (this.isInside(ballX, ballY, this.worldX - 5000, this.worldY - 20000, 10000, 30000)) {
					if (this.mode == 1) {
						switch (this.shotType) {
						case 1:
							ball.setVelocityX(1000);
							break;
						case 2:
							ball.setVelocityX(1300);
							break;
						case 3:
							ball.setVelocityX(1600);
						}
					} else if (this.mode == 0) {
						switch (this.shotType) {
						case 1:
							ball.setVelocityX(-1600);
							break;
						case 2:
							ball.setVelocityX(-1300);
							break;
						case 3:
							ball.setVelocityX(-1000);
						}
					}

					// The serve's y speed is 10000 - 400 * (|velocityZ| / 625): velocityZ 5000
					// gives meter 8 and speed 6800, and a ball at its peak gives 10000.
					ball.setVelocityY(
							-(-10000 + Math.abs(this.game.getBall().getVelocityZ() / 625) * 400));
					ball.planShot(ball.getHeight(), ball.getPosY() - 154020, 28000);
					ball.setMode(0);

					feedback.playHit();

					this.startMove();
				}
			}

		}
	}

	/**
	 * Strict comparisons exclude points lying on the box edges.
	 */
	public final boolean isInside(int pointX, int pointY, int left, int top, int width, int height) {
		return pointX > left && pointX < left + width && pointY > top && pointY < top + height;
	}

	/**
	 * Server side 1 gets a fixed spot; otherwise x is moved randomBelow(7427) left or right of
	 * 49797, chosen by a coin flip.
	 */
	public final void positionNear() {
		if (this.game.getServerSide() == 1) {
			this.worldX = 62080;
			this.worldY = 40170;
		} else {
			this.worldX = 49797;
			this.worldY = 40170;
			int jitter = TennisTournament.randomBelow(7427);
			if (TennisTournament.randomBelow(2) == 1) {
				this.worldX = this.worldX + jitter;
			} else {
				this.worldX = this.worldX - jitter;
			}
		}

	}

	public final void positionFar() {
		if (this.game.getServerSide() == 1) {
			this.worldX = 89505;
			this.worldY = 40170;
		} else {
			this.worldX = 94361;
			this.worldY = 40170;
			int jitter = TennisTournament.randomBelow(7427);
			if (TennisTournament.randomBelow(2) == 1) {
				this.worldX = this.worldX + jitter;
			} else {
				this.worldX = this.worldX - jitter;
			}
		}

	}

	/**
	 * Columns split at x 48368, 75792 and 103217 give 9 to 12, plus 4 past y 213445; for example x
	 * 80000, y 220000 gives 15.
	 */
	public final int getOpponentZone() {
		GameCanvasController opponent = this.game.getHomePlayer();
		int index = 0;
		if (opponent.getPosX() < 48368) {
			index = 9;
		} else if (opponent.getPosX() < 75792) {
			index = 10;
		} else if (opponent.getPosX() < 103217) {
			index = 11;
		} else {
			index = 12;
		}

		if (opponent.getPosY() > 213445) {
			index += 4;
		}

		return index;
	}

	/**
	 * This uses the same column split as getOpponentZone, giving 1 to 4, plus 4 past y 94595.
	 */
	public final int getPlayerZone() {
		int zone = 0;
		if (this.worldX < 48368) {
			zone = 1;
		} else if (this.worldX < 75792) {
			zone = 2;
		} else if (this.worldX < 103217) {
			zone = 3;
		} else {
			zone = 4;
		}

		if (this.worldY > 94595) {
			zone += 4;
		}

		return zone;
	}

	/**
	 * Players in the left column or the far row's two left columns get type 3, the right columns
	 * get type 1, and the middle near columns get type 2.
	 */
	public final int chooseShotType() {
		switch (this.getPlayerZone()) {
		case 1:
			return 3;
		case 2:
		case 3:
			return 2;
		case 4:
			return 1;
		case 5:
			return 3;
		case 6:
			return 3;
		case 7:
		case 8:
			return 1;
		default:
			return 2;
		}
	}

	/**
	 * Opponent columns 1 and 3 map to target column 2 and columns 2 and 4 to column 3; the row is
	 * near (2, 3) for opponents on the near side and far (6, 7) otherwise.
	 */
	public final int getTargetZone() {
		switch (this.getOpponentZone()) {
		case 9:
			return 2;
		case 10:
			return 3;
		case 11:
			return 2;
		case 12:
			return 3;
		case 13:
			return 6;
		case 14:
			return 7;
		case 15:
			return 6;
		case 16:
			return 7;
		default:
			return 2;
		}
	}

	// picks the movement direction from the player's zone towards the target zone
	public final void startMove() {
		int zone = this.getPlayerZone();
		int target = this.getTargetZone();
		int moveUp = 0;
		int moveDown = 0;
		int moveLeft = 0;
		int moveRight = 0;
		// Example: zone 1 with target 6 sets moveDown, then target becomes 2 > 1 sets moveRight,
		// giving direction 1. Diagonals are checked before straight moves.
		if (zone < 5 && target >= 5) {
			moveDown = 1;
		}

		if (zone >= 5 && target < 5) {
			moveUp = 1;
		}

		if (target >= 5) {
			target -= 4;
		}

		if (zone >= 5) {
			zone -= 4;
		}

		if (target > zone) {
			moveRight = 1;
		}

		if (target < zone) {
			moveLeft = 1;
		}

		if (moveRight != 0 && moveUp != 0) {
			this.direction = 7;
		} else if (moveRight != 0 && moveDown != 0) {
			this.direction = 1;
		} else if (moveLeft != 0 && moveUp != 0) {
			this.direction = 5;
		} else if (moveLeft != 0 && moveDown != 0) {
			this.direction = 3;
		} else if (moveDown != 0) {
			this.direction = 2;
		} else if (moveLeft != 0) {
			this.direction = 4;
		} else if (moveUp != 0) {
			this.direction = 6;
		} else if (moveRight != 0) {
			this.direction = 0;
		} else {
			this.direction = -1;
		}

		// Each walk lasts 25 update ticks, after which update stands the player still.
		this.moveTimer = 25;
	}

	public final void setMoving(boolean moving) {
		this.moving = moving;
	}
}
