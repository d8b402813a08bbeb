import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Rider
{
	/**
	 * Indexed by state + frame. The even state constants each own two rows, and MOVING and RIDER
	 * own one row each, so a new state needs entries in both arrays.
	 */
	public final static int[] frameHeights = {20,20,22,22,22,22,21,21,21,21,22,27,20,21,32,19,21,26};
	/**
	 * Running totals of frameHeights, giving the top row of each frame in a vertical sprite strip.
	 * For example, index 3 starts at 40 = 20 + 20.
	 */
	public final static int[] frameOffsets = {0,20,40,62,84,106,128,149,170,191,212,234,261,281,302,334,353,374};

	// state
	public static final int
		BACK = 0,
		BACKRINGS = 2,
		BACKLEFT = 4,
		LEFT = 6,
		LEFTFRONT = 8,
		RIGHTFRONT = 10,
		RIGHT = 12,
		RIGHTBACKRINGS = 14,
		MOVING = 16,
		RIDER = 17;

	// .direction
	public static final int
		DIR_IDLE = -1,
		DIR_RIGHT = 0,
		DIR_DOWNRIGHT = 1,
		DIR_DOWN = 2,
		DIR_DOWNLEFT = 3,
		DIR_LEFT = 4,
		DIR_UPLEFT = 5,
		DIR_UP = 6,
		DIR_UPRIGHT = 7;

	/**
	 * These values serve as both choice values and mode values.
	 */
	public static final int
		join = 1,
		noJoyHandling = 3;

	private static final int
		POS_01 = 20000,
		POS_08 = 89505,
		MAX_X  = 146585,
		POS_A  = 169020,
		POS_E  = 277870,
		POS_G  = 308040;

	private int mode;

	private TennisMatchScreen game;
	private SoundManager hud;

	private int jumpLevel, speedLevel, catchLevel;
	private int stepX, stepY;			  // Movement per key press, set by mode
	private int posX, posY;
	private int direction, state, choice;
	private int tick;
	private int stateTimer;
	private boolean visible;


	public Rider(TennisMatchScreen tp, int aptitudeJump, int aptitudeSpeed, int aptitudeCatch, SoundManager hud)
	{
		visible = false;
		game = tp;
		this.hud = hud;
		direction = DIR_IDLE;
		jumpLevel = aptitudeJump;
		speedLevel = aptitudeSpeed;
		catchLevel = aptitudeCatch;
	}


	/**
	 *	This method runs every frame to update the position / state
	 *	of the rider if any keys were pressed since the last frame.
	 *
	 *	If no keys were pressed the rider will continue on in the same
	 *	state/direction that they were in the last frame.
	 */
	public void update()
	{
		tick++;

		// Throttle boundaries (modes 0 and 1)
		if(mode == 1 || mode == 0)
		{
			if(state == MOVING && mode == 1){
				switch(direction)
				{
					case DIR_RIGHT:
						// Stepping happens only while inside the window, so the rider can end up
						// to one stepX past the bound. Mode 1 uses 39943..70793 and mode 0 uses
						// 80793..111643.
						if(posX < 70793)  posX += stepX;	break;
					case DIR_LEFT:
						if(posX > 39943)  posX -= stepX;	break;
				}
			}
			if(state == MOVING && mode == 0)
			{
				switch(direction)
				{
					case DIR_RIGHT:
						if(posX < 111643)  posX += stepX;	break;
					case DIR_LEFT:
						if(posX > 80793)  posX -= stepX;	break;
				}
			}
			// A toss that falls back to launch height without being hit cancels the serve and
			// hides the ball.
			if(state == RIDER && game.getBall().getHeight() <= 40000 && game.getBall().getSpin() < 0)
			{
				state = MOVING;
				game.getBall().setVisible(false);
			}
		}

		// Sets how far the rider moves and what they face based on direction
		if (state == BACK || state == BACKRINGS || state == BACKLEFT || state == LEFT || state == LEFTFRONT)
		{

			switch(direction)
			{
				// Standing still
				case DIR_IDLE:
					state = BACK; break;

				case DIR_RIGHT:
					posX += stepX; state = LEFT; break;
				case DIR_DOWNRIGHT:
					posX += stepX; posY += stepY; state = LEFT; break;
				case DIR_DOWN:
					posY += stepY; state = BACKLEFT; break;
				case DIR_DOWNLEFT:
					posX -= stepX; posY += stepY; state = LEFTFRONT; break;
				case DIR_LEFT:
					posX -= stepX; state = LEFTFRONT; break;
				case DIR_UPLEFT:
					posX -= stepX; posY -= stepY; state = LEFTFRONT; break;
				case DIR_UP:
					posY -= stepY; state = BACKRINGS; break;
				case DIR_UPRIGHT:
					posX += stepX; posY -= stepY; state = LEFT; break;
			}
		}

		// While a swing lasts, check for a hit; afterwards return to standing
		if (state == RIGHT || state == RIGHTFRONT || state == RIGHTBACKRINGS)
		{
			// A swing lasts 12 updates and can connect on any of them. paint switches to the
			// second frame after 6.
			if (stateTimer < 12)
			{
				stateTimer++;
				checkHit();
			}
			else
			{
				stateTimer = 0;
				state = BACK;
			}
		}

		// Edge boundaries
		if (posX < POS_01 - 15000) posX = POS_01 - 15000;
		if (posX > MAX_X) posX = MAX_X;
		if (posY < POS_A) posY = POS_A;
		if (posY > POS_G) posY = POS_G;
	}


	/**
	 *	This method is called to 'reset' the direction the player is moving in
	 *	after a key is released.
	 *
	 *	@param keyCode the code that was just released
	 */
	public void resetDirection(int keyCode)
	{
		// Any released key stops movement, even if another direction key is still held.
		direction = DIR_IDLE;
	}


	/**
	 *	This method is called to handle the key presses, which called from
	 *	the main application class when a key press occurs.
	 *
	 *	@param keyCode the code that was just pressed
	 */
	public void handleKey(int keyCode)
	{
		switch(keyCode)
		{
			// Each negative code triggers the same action as the numeric key listed with it.
			case -5:
			case Canvas.KEY_NUM0:
			case Canvas.KEY_NUM5:
								  choice = 2; checkAction(); break;
			case -4:
			case Canvas.KEY_NUM6: direction = DIR_RIGHT; 		break;
			case -3:
			case Canvas.KEY_NUM4: direction = DIR_LEFT; 		break;
			case -2:
			case Canvas.KEY_NUM8: direction = DIR_DOWN; 		break;
			case -1:
			case Canvas.KEY_NUM2: direction = DIR_UP; 		break;
			case Canvas.KEY_POUND: 
								  choice = noJoyHandling; checkAction(); break;
			case Canvas.KEY_STAR: 
								  choice = join; checkAction(); break;
			case Canvas.KEY_NUM1: direction = DIR_UPLEFT; 		break;
			case Canvas.KEY_NUM3: direction = DIR_UPRIGHT; 		break;
			case Canvas.KEY_NUM7: direction = DIR_DOWNLEFT; 		break;
			case Canvas.KEY_NUM9: direction = DIR_DOWNRIGHT; 		break;
		}

		// A press takes effect at once instead of waiting for the next frame.
		update();
	}


	/**
	 *	This method is called when the rider image needs to be drawn.
	 *
	 *	@param gfx the graphics instance that can be used for drawing
	 *	@param imgr the image manager holding the rider sprite strip
	 *  @param left the x offset for the camera
	 *	@param top the y offset for the camera
	 */
	public void paint(Graphics gfx, ImageManager imgr, int left, int top)
	{
		if(!visible)
			return;

		int paintX = TennisMatchScreen.projectX(posX, posY-500) - left;
		int paintY = TennisMatchScreen.projectY(posX, posY-500) - top;
		int frame = 0;

		gfx.setClip(0,0,128,128);

		DirectGraphics dg = DirectUtils.getDirectGraphics(gfx);
		dg.setARGBColor(0x77000000);
		// The translucent shadow is drawn before the sprite so the sprite covers it.
		gfx.drawLine(paintX-4,  paintY-2, paintX+3,  paintY-2);
		dg.setARGBColor(0x99000000);
		gfx.drawLine(paintX-5,  paintY-1, paintX+4,  paintY-1);
		dg.setARGBColor(0xBB000000);
		gfx.drawLine(paintX-6,  paintY,	 paintX+5,  paintY);
		dg.setARGBColor(0x99000000);
		gfx.drawLine(paintX-4, paintY+1, paintX+3, paintY+1);

		int frameOffset = paintX-imgr.getImageWidth(5)/2;
		switch (state)
		{
			case BACK:  frame = tick % 25 > 12 ? 1 : 0; break;
			case BACKRINGS:
			case BACKLEFT:
			case LEFT:
			case LEFTFRONT:  frame = tick % 12 > 6 ? 1 : 0;	break;
			case RIGHTFRONT:
			case RIGHT:
			case RIGHTBACKRINGS: frame = stateTimer > 6 ? 1 : 0; 		break;
		}

		// Draw the current animation frame from the sprite strip
		gfx.setClip(frameOffset, paintY-frameHeights[state + frame], imgr.getImageWidth(5), frameHeights[state + frame]);
		// Shifting the strip up by the frame's offset puts that frame's bottom edge on paintY. The
		// clip above keeps the neighbouring frames hidden.
		gfx.drawImage(imgr.getImage(5), frameOffset, paintY - frameHeights[state + frame] - frameOffsets[state + frame], 0);
		gfx.setClip(0,0,128,128);

		// Draw Power indicator
		if(state == RIDER || state == MOVING)
		{
			gfx.setColor(255,255,255);
			gfx.drawRect(frameOffset+22, paintY-36, 4, 17);
			// Spin 10000 gives meter 16, which leaves the red bar empty. Spin 5000 gives 8, which
			// fills 8 of the 16 pixels.
			int meter = Math.abs(game.getBall().getSpin() / 625);
			DirectUtils.getDirectGraphics(gfx).setARGBColor(0x88000000);
			gfx.fillRect(frameOffset+23, paintY-35, 3, 16);
			if(state == RIDER)
			{
				gfx.setColor(255,0,0);
				gfx.fillRect(frameOffset+23, paintY-35+meter, 3, 16-meter);
			}
		}
	}


	/**
	 *	Sets the current 'state' of the player when an action key is pressed:
	 *  starts or completes the serve in modes 0 and 1, or starts a swing in mode 3.
	 */
	private void checkAction()
	{
		if(mode == 1 || mode == 0)
		{
			if(state == RIDER)
			{
				state = RIGHTBACKRINGS;
				stepX = 2000;
				stepY = 3000;
				return;
			}
			if(state == MOVING)
				launch();
		}

		// A new swing starts only when none is running. It goes to the side of the rider where the
		// ball is.
		if(mode == noJoyHandling && stateTimer == 0)
		{
			if (posX <= game.getBall().getPosX())
				state = RIGHT;
			else
				state = RIGHTFRONT;
		}
	}


	private void launch()
	{
		Ball ball = game.getBall();
		state = RIDER;
		ball.setPosX(posX);
		ball.setPosY(posY);
		ball.setHeight(40000);
		ball.setVelocityX(0);
		ball.setVelocityY(0);
		ball.setSpin(10000);
		ball.setVisible(true);
	}


	/**
	 * 	Sets the 'velocityY' of the ball depending on the height the ball
	 * 	is at when the rider hits it.
	 *  This method is called when the rider is in the correct position (aka hits the ball)
	 */
	private void bounceOff()
	{
		Ball ball = game.getBall();
		// Multiplying before dividing keeps the percentage from truncating to zero. For example,
		// jumpLevel 5 gives 4400.
		int boost = (4000*(jumpLevel*2+100)/100);

		// Balls higher than 56000 cannot be returned.
		if (ball.getHeight() > 56000) return;

		if(game.getState() == 0)
		{
			game.onFaultShot(0);
			return;
		}

		// The return is strongest at height 28000 and falls off linearly toward 0 and 56000. For
		// example, height 21000 with boost 4400 gives -(3000 + 4400) = -7400.
		ball.setVelocityY(-((28000 - Math.abs(28000 - ball.getHeight())) / 7 + boost));
		ball.computeSpin(ball.getHeight(), ball.getPosY() - 154020, 28000);
		ball.setSide(1);
		hud.playSelectSound();

		game.getFarPlayer().setAutoMove(true);
	}


	/**
	 *	Checks if the rider hit the ball when they tried to attack.
	 */
	private void checkHit()
	{
		Ball ball = game.getBall();
		int hitX = ball.getPosX();
		int hitY = ball.getPosY();
		// For example, catchLevel 5 widens the hit window to 15600.
		int hitXBase = (13000*(catchLevel*4+100)/100);
		int hitYBase = (15000*(catchLevel*4+100)/100);

		if(ball.getSide() == 0)
		{
			switch(state)
			{
				case RIGHTFRONT:
					// RIGHTFRONT reaches to the left of posX, while RIGHT reaches to the right.
					if(inRect(hitX, hitY, posX - hitXBase, posY - (hitYBase - 5000), hitXBase, hitYBase))
					{
						switch(choice)
						{
							case 1: ball.setVelocityX(-500);								break;
							case 2: ball.setVelocityX(500);									break;
							case 3: ball.setVelocityX(1500);								break;
						}
						bounceOff();
					}
					break;

				case RIGHT:
					if(inRect(hitX, hitY, posX, posY - (hitYBase - 5000), hitXBase, hitYBase))
					{
						switch(choice)
						{
							case 1: ball.setVelocityX(-1500); 								break;
							case 2: ball.setVelocityX(-500);								break;
							case 3: ball.setVelocityX(500); 								break;
						}
						bounceOff();
					}
					break;

				case RIGHTBACKRINGS:
					if(inRect(hitX, hitY, posX - 5000, posY - 20000, 10000, 30000))
					{
						if(mode == 1)
							switch(choice)
							{
								case 1: ball.setVelocityX(1000);						break;
								case 2: ball.setVelocityX(1500); 						break;
								case 3: ball.setVelocityX(2000); 						break;
							}
						else if(mode == 0)
							switch(choice)
							{
								case 1: ball.setVelocityX(-2000); break;
								case 2: ball.setVelocityX(-1500); break;
								case 3: ball.setVelocityX(-1000); break;
							}

						// The serve speed ranges from -10000 to -8400 as the meter goes from 0 to
						// 16.
						ball.setVelocityY(-10000 + (Math.abs(game.getBall().getSpin() / 625) * 100));
						ball.computeSpin(ball.getHeight(), ball.getPosY() - 154020, 28000);
						ball.setSide(1);
						hud.playSelectSound();

						game.getFarPlayer().setAutoMove(true);
					}
					break;
			}
		}
	}


	/**
	 *	Helper method for checkHit() to determine if the ball
	 *  is in the 'prime area' to hit it back over the net
	 */
	private boolean inRect(int x, int y, int rX, int rY, int w, int h)
	{
		return (x > rX && x < (rX + w) && y > rY && y < (rY + h));
	}


	// Accessors and Mutators
	/**
	 *	Set the mode manually, this is used when the player needs
	 *	to be set into the starting position.
	 */
	public void setMode(int m)
	{
		mode = m;

		// Modes 0 and 1 leave stepY unchanged, because MOVING only moves along X.
		if(m == 1)
		{
			state = MOVING;
			setupModeOne();
			stepX = 1000;
			stateTimer = 0;
		}
		if(m == 0)
		{
			state = MOVING;
			setupModeZero();
			stepX = 1000;
			stateTimer = 0;
		}
		if(m == noJoyHandling)
		{
			state = BACK;
			// For example, speedLevel 5 gives stepX 1200 and stepY 2400.
			stepX = 1000 * (speedLevel*4+100)/100;
			stepY = 2000 * (speedLevel*4+100)/100;
			stateTimer = 0;
		}
	}

	public int getMode()
	{
		return mode;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean v)
	{
		visible = v;
	}

	public int getX()
	{
		return posX;
	}

	public int getY()
	{
		return posY;
	}

	public void setupModeOne()
	{
		posX = 62080;
		posY = POS_E;
	}

	public void setupModeZero()
	{
		posX = POS_08;
		posY = POS_E;
	}
}
