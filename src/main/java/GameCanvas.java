/*
 * Drives the game: start launches this loop and the GameLoopCanvas on separate threads, and run
 * calls update about every 40 ms. Up to sixteen scenes live in an array indexed by id, and update,
 * render and the key handlers forward to the current one only while the canvas is not paused.
 * Those methods and switchScene are synchronized on this object, so a scene switch never
 * interleaves with a frame or a key event. Assets, options and record-store access are created on
 * first request and then reused.
 */
import javax.microedition.lcdui.Graphics;

public final class GameCanvas implements Runnable {
    /**
     * Target milliseconds per update; run sleeps away whatever part of it update did not use.
     */
    private static int frameDelay = 40;
    private int sceneId;
    /**
     * Slots are indexed by scene id, and only scenes[sceneId] receives updates, rendering and
     * keys.
     */
    private Screen[] scenes;
    private GameLoopCanvas canvas;
    private ImageManager assets;
    private Feedback options;
    private RecordStoreHelper storage;
    /**
     * Running average of update time in milliseconds, moved halfway toward each new sample by run.
     */
    public int frameTime;
    private int frameCount;
    private TennisTournament tournament;
    
    public GameCanvas() {
        this.tournament = new TennisTournament(this);
        this.scenes = new Screen[16];
        this.canvas = new GameLoopCanvas(this);
    }
    
    public final void start() {
        new Thread(this).start();
        new Thread(this.canvas).start();
    }
    
    /**
     * The outgoing scene always gets onExit, and its slot is cleared unless the tournament value
     * is 2. When the value is 3 no new instance is made, so scenes[id] must already hold one or
     * onEnter throws NullPointerException; the same holds for id 15, which has no case. Otherwise
     * a fresh scene replaces slot id.
     */
    public final synchronized void switchScene(int id) {
        if(this.scenes[this.sceneId] != null) {
            this.scenes[this.sceneId].onExit();
            if(this.tournament.getValue() != 2) {
                this.scenes[this.sceneId] = null;
            }
        }
        this.sceneId = id;
        if(this.tournament.getValue() != 3) {
            // Instantiate the requested scene
            switch(id) {
               case 0:
                  this.scenes[0] = new SplashScreen(this, this.tournament);
                  break;
               case 1:
                  this.scenes[1] = new MenuScreen(this, this.tournament);
                  break;
               case 2:
                  this.scenes[2] = new MenuScreen(this, this.tournament);
                  break;
               case 3:
                  this.scenes[3] = new MenuScreen(this, this.tournament);
                  break;
               case 4:
                  this.scenes[4] = new MenuScreen(this, this.tournament);
                  break;
               case 5:
                  this.scenes[5] = new MenuScreen(this, this.tournament);
                  break;
               case 6:
                  this.scenes[6] = new CharacterCreateScreen(this, this.tournament);
                  break;
               case 7:
                  this.scenes[7] = new MenuScreen(this, this.tournament);
                  break;
               case 8:
                  this.scenes[8] = new BracketScreen(this, this.tournament);
                  break;
               case 9:
                  this.scenes[9] = new MatchListScreen(this, this.tournament);
                  break;
               case 10:
                  this.scenes[10] = new HitGameScreen(this, this.tournament);
                  break;
               case 11:
                  this.scenes[11] = new MenuScreen(this, this.tournament);
                  break;
               case 12:
                  this.scenes[12] = new MenuScreen(this, this.tournament);
                  break;
               case 13:
                  this.scenes[13] = new MenuScreen(this, this.tournament);
                  break;
               case 14:
                  this.scenes[14] = new MenuScreen(this, this.tournament);
                  break;
            }
        }
        this.scenes[id].onEnter();
    }
    
    public final synchronized void update() {
        // While paused nothing advances, frameCount included.
        if(this.canvas.isPaused()) {
            return;
        } else {
            ++this.frameCount;
            // Every 75th unpaused update runs flashLights, so calls are at least about 3 seconds
            // apart at the 40 ms delay.
            if(this.frameCount % 75 == 0) {
                this.getOptions().flashLights();
            }
            this.scenes[this.sceneId].update();
        }
    }
    
    public final synchronized void render(Graphics g) {
        if(this.canvas.isPaused()) {
            return;
        } else {
            // A scene may return no renderable, and then nothing is drawn this frame.
            if(this.scenes[this.sceneId].getRenderable() != null) {
                this.scenes[this.sceneId].getRenderable().render(g);
            }
        }
    }
    
    public final synchronized void keyPressed(int keyCode) {
        if(this.canvas.isPaused()) {
            return;
        } else {
            this.scenes[this.sceneId].onKeyPressed(keyCode);
        }
    }
    
    public final synchronized void keyReleased(int keyCode) {
        if(this.canvas.isPaused()) {
            return;
        } else {
            this.scenes[this.sceneId].onKeyReleased(keyCode);
        }
    }
    
    public final void run() {
        while(true) {
            long startMillis = System.currentTimeMillis();
            update();
            long deltaMillis = System.currentTimeMillis() - startMillis;
            // An average of 30 and a 10 ms update give 20.
            this.frameTime = (this.frameTime + (int)deltaMillis) / 2;
            try {
                // Updates of 40 ms or more skip the sleep. Exceptions from sleep are ignored, and
                // the loop never exits.
                if(deltaMillis < frameDelay) {
                    Thread.sleep(frameDelay - deltaMillis);
                }
            } catch (Exception e) {}
        }
    }
    
    public final GameLoopCanvas getCanvas() {
        return this.canvas;
    }
    
    public final ImageManager getAssets() {
        if(this.assets == null) {
            this.assets = new ImageManager();
        }
        
        return this.assets;
    }
    
    public final Feedback getOptions() {
        if(this.options == null) {
            this.options = new Feedback();
            RecordStoreHelper rs = this.getStorage();
            // Record 1 holds the sound flag and record 2 the vibration flag; a first byte of 0
            // means off and any other value on.
            if(rs.recordStoreExists("GameEffect")) {
                byte[] soundBytes = rs.readRecord("GameEffect", 1);
                byte[] vibrBytes = rs.readRecord("GameEffect", 2);
                if(soundBytes[0] == 0) {
                    this.options.setSoundEnabled(false);
                } else {
                    this.options.setSoundEnabled(true);
                }
                if(vibrBytes[0] == 0) {
                    this.options.setVibrationEnabled(false);
                } else {
                    this.options.setVibrationEnabled(true);
                }
            } else {
                // On first run the store is created with sound on and vibration off for later
                // reads, while this Feedback keeps its own defaults.
                rs.createRecordStore("GameEffect");
                rs.addRecord("GameEffect", new byte[]{1});
                rs.addRecord("GameEffect", new byte[]{0});
            }
        }
        
        return this.options;
    }
    
    public final RecordStoreHelper getStorage() {
        if(this.storage == null) {
            this.storage = new RecordStoreHelper();
        }
        
        return this.storage;
    }
    
    public final int getSceneId() {
        return this.sceneId;
    }
}
