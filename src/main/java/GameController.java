/*
 * Runs the game loop and routes every frame, draw call and input event to the one active scene.
 * start launches a thread whose run loop calls tick roughly every frameDelay milliseconds. tick,
 * render, handleKey, handlePointer and setScene all lock the controller, so a scene switch never
 * interleaves with a frame or an input event. The canvas, image, sound and record-store helpers
 * are created lazily on first request and then shared. Sound settings are loaded from, or first
 * seeded into, the "GameEffect" record store.
 */
import javax.microedition.lcdui.Graphics;

public class GameController implements Runnable {

	/**
	 * Target length of one loop iteration in milliseconds; run sleeps whatever the tick left over,
	 * so 40 allows at most about 25 ticks per second.
	 */
	private static int frameDelay = 40;
	private int sceneIndex;
	/**
	 * Indexed by scene id (0 to 14); only the slot at sceneIndex receives ticks, draws and input.
	 */
	private Screen[] scenes;
	private GameCanvas state;
	private ImageManager sprites;
	private SoundManager options;
	private RecordStoreHelper records;
	/**
	 * Smoothed tick duration in milliseconds, updated by run after every tick.
	 */
	public int frameTimeAvg;
	private int frameCount;
	private Tournament tournament = new Tournament(this);
	
	public GameController() {
		this.scenes = new Screen[15];
	}
	
	public void start() {
		new Thread(this).start();
	}
	
	/**
	 * Calls onExit on the outgoing scene, builds a fresh scene for the new id, then calls onEnter
	 * on it. Ids 0 to 6 and 8 to 14 have constructors below.
	 */
	public synchronized void setScene(int id) {
		if (this.scenes[this.sceneIndex] != null) {
			this.scenes[this.sceneIndex].onExit();
			// When the tournament mode is 2, the outgoing scene object stays in its slot instead
			// of being dropped.
			if (this.tournament.getMode() != 2) this.scenes[this.sceneIndex] = null;
		}
		this.sceneIndex = id;
		// When the tournament mode is 3, no new scene is constructed, so onEnter runs on whatever
		// object already occupies the slot.
		if (this.tournament.getMode() != 3) {
			switch(id) {
			case 0:
				this.scenes[0] = new SplashScreen(this, this.tournament);
				break;
			case 1:
				this.scenes[1] = new GameMenu(this, this.tournament);
				break;
			case 2:
				this.scenes[2] = new GameMenu(this, this.tournament);
				break;
			case 3:
				this.scenes[3] = new GameMenu(this, this.tournament);
				break;
			case 4:
				this.scenes[4] = new GameMenu(this, this.tournament);
				break;
			case 5:
				this.scenes[5] = new GameMenu(this, this.tournament);
				break;
			case 6:
				this.scenes[6] = new PlayerEditor(this, this.tournament);
				break;
			case 8:
				this.scenes[8] = new MatchScreen(this, this.tournament);
				break;
			case 9:
				this.scenes[9] = new PairMatchScreen(this, this.tournament);
				break;
			case 10:
				this.scenes[10] = new OpponentSelectScreen(this, this.tournament);
				break;
			case 11:
				this.scenes[11] = new GameMenu(this, this.tournament);
				break;
			case 12:
				this.scenes[12] = new GameMenu(this, this.tournament);
				break;
			case 13:
				this.scenes[13] = new GameMenu(this, this.tournament);
				break;
			case 14:
				this.scenes[14] = new GameMenu(this, this.tournament);
				break;
			}
		}
		// sceneIndex is already updated here, so a scene that calls back into the controller from
		// onEnter sees the new id.
		this.scenes[id].onEnter();
	}
	
	public synchronized void tick() {
		// While the canvas reports paused, frameCount does not advance and the scene is not
		// ticked.
		if (getState().isPaused()) return;
		this.frameCount++;
		// Counts only unpaused ticks. At the 40 ms frame delay, 75 ticks are about 3 seconds
		// between flashLights calls.
		if (frameCount % 75 == 0) getOptions().flashLights();
		this.scenes[this.sceneIndex].tick();
	}
	
	public synchronized void render(Graphics g) {
		if (this.scenes[this.sceneIndex].asDrawable() != null)
			this.scenes[this.sceneIndex].asDrawable().render(g);
	}

	public synchronized void handleKey(int k) {
		this.scenes[this.sceneIndex].onKeyReleased(k);
		
	}

	public synchronized void handlePointer(int k) {
		this.scenes[this.sceneIndex].onKeyPressed(k);
	}
	
	/**
	 * Never returns. An interrupted sleep is ignored and the loop carries on.
	 */
	public void run() {
		while (true) {
			long startTime = System.currentTimeMillis();
			tick();
			long tickTime = System.currentTimeMillis() - startTime;
			// Each new sample carries half the weight. For example, an average of 20 and a tick of
			// 10 ms give (20 + 10) / 2 = 15.
			this.frameTimeAvg = (this.frameTimeAvg + (int) tickTime) / 2;
			try {
			    // A 15 ms tick sleeps 25 ms. A tick of 40 ms or longer runs the next tick at once
			    // without sleeping.
			    if (tickTime < frameDelay)
			    	Thread.sleep(frameDelay - (int) tickTime);
			} catch (Exception ex) {}
		}
	}

	public GameCanvas getState() {
		if (this.state == null) this.state = new GameCanvas(this);
		return this.state;
	}

	public ImageManager getSprites() {
		if (this.sprites == null) this.sprites = new ImageManager();
		return this.sprites;
	}

	/**
	 * On first use, record 1 of "GameEffect" sets sound and record 2 sets vibration. A first byte
	 * of 0 means off and any other value means on.
	 */
	public SoundManager getOptions() {
		if (this.options == null) {
			this.options = new SoundManager();
			RecordStoreHelper rms = getRecords();
			if (rms.storeExists("GameEffect")) {
				byte[] music = rms.readRecord("GameEffect", 1);
				byte[] vibration = rms.readRecord("GameEffect", 2);
				if (music[0] == 0) this.options.setSoundOn(false);
				else this.options.setSoundOn(true);
				if (vibration[0] == 0) this.options.setVibrationOn(false);
				else this.options.setVibrationOn(true);
			} else {
				// On first run, two records holding 1 are seeded, but setSoundOn and
				// setVibrationOn are not called, so the new SoundManager keeps its constructor
				// settings for this session.
				rms.createStore("GameEffect");
				rms.addRecord("GameEffect", new byte[]{1});
				rms.addRecord("GameEffect", new byte[]{1});
			}
		}
		return this.options;
	}

	public RecordStoreHelper getRecords() {
		if (this.records == null) this.records = new RecordStoreHelper();
		return this.records;
	}

	public int getSceneIndex() {
		return this.sceneIndex;
	}
}
