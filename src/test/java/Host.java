import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMidlet once in MicroEmulator, headless with in-memory record stores, and drives the
 * game's own GameCanvas objects with key, update and render calls, as its canvas and update
 * thread do.
 */
public final class Host {
    private static Displayable shown;
    private static Graphics screen;

    /**
     * Starts GameMidlet (again after a test has quit it) and takes it past the splash and the
     * title with keys on its canvas, so that its threads leave the record stores alone.
     */
    public static synchronized void start() throws Exception {
        if (shown == null || MIDletBridge.getMIDletContext().isLauncher()) {
            Headless.main(new String[] { "--appclassloader", "system", "GameMidlet" });
            screen = Image.createImage(176, 208).getGraphics();
            shown = null;
            for (int i = 0; i < 250 && !(shown instanceof GameLoopCanvas); i++) {
                Thread.sleep(20);
                shown = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
            }
            for (int i = 0; i < 250 && ((GameCanvas) get(shown, "controller")).getSceneId() != 1; i++) {
                ((GameLoopCanvas) shown).keyPressed(49);
                ((GameLoopCanvas) shown).keyReleased(49);
                Thread.sleep(20);
            }
        }
    }

    /** What GameMidlet put on the display when it started. */
    public static Displayable shown() {
        return shown;
    }

    /** Empties the record stores, as on a first run. */
    public static void reset() throws Exception {
        start();
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            RecordStore.deleteRecordStore(names[i]);
        }
    }

    /** A new game on empty record stores, on the main menu. */
    public static GameCanvas fresh() throws Exception {
        reset();
        return menu();
    }

    /** A new game on the stores as they are, past the splash and the title, on the main menu. */
    public static GameCanvas menu() throws Exception {
        start();
        GameCanvas game = new GameCanvas();
        game.switchScene(0);
        press(game, 49);
        press(game, 49);
        return game;
    }

    public static void press(GameCanvas game, int key) {
        game.getCanvas().keyPressed(key);
        game.getCanvas().keyReleased(key);
    }

    public static void press(GameCanvas game, int key, int times) {
        for (int i = 0; i < times; i++) {
            press(game, key);
        }
    }

    /** Moves the menu's bar down by rows and selects with fire. */
    public static void choose(GameCanvas game, int rows) {
        press(game, -2, rows);
        press(game, -5);
    }

    public static void tick(GameCanvas game, int frames) {
        for (int i = 0; i < frames; i++) {
            game.update();
            game.render(screen);
        }
    }

    /** From the coin toss on: fire stops the spin, and the match starts 25 frames later. */
    public static TennisScoreboard startMatch(GameCanvas game) throws Exception {
        tick(game, 60);
        press(game, -5);
        tick(game, 40);
        return (TennisScoreboard) get(scene(game, 10), "match");
    }

    public static Object scene(GameCanvas game, int id) throws Exception {
        return ((Object[]) get(game, "scenes"))[id];
    }

    public static TennisTournament tournament(GameCanvas game) throws Exception {
        return (TennisTournament) get(game, "tournament");
    }

    public static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static int getInt(Object owner, String name) throws Exception {
        return ((Integer) get(owner, name)).intValue();
    }

    public static byte[] record(String store, int id) throws Exception {
        RecordStore records = RecordStore.openRecordStore(store, false);
        byte[] data = records.getRecord(id);
        records.closeRecordStore();
        return data;
    }
}
