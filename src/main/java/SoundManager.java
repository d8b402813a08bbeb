/*
 * Plays three fixed tones through the Nokia Sound class and drives vibration and lights through
 * DeviceControl, each gated by its own enable flag. Each Sound object is built from its static
 * byte array on first play and kept for reuse; stopBgm is the only method that releases one.
 * Exceptions from playback and vibration are caught and ignored, so they do not reach the menu
 * code that calls these methods.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

public class SoundManager {
    /**
     * All three flags start enabled. GameMenu toggles sound and vibration and saves them when
     * leaving settings.
     */
    private boolean soundEnabled = true;
    private boolean vibrationEnabled = true;
    private boolean lightsEnabled = true;

    /**
     * Created lazily on first play and reused after that; null until then.
     */
    private Sound selectSound, bgmSound, cancelSound;

    /**
     * Static tone data, passed unchanged to Sound with format code 1.
     */
    private static final byte[] selectTone = { 2, 74, 58, (byte) 128, 64, 1, 18, (byte) 204, (byte) 168, (byte) 131, 16, 57, 2, 49, 43, 0, 0 };
    private static final byte[] bgmTune = { (byte) 2, (byte) 74, (byte) 58, (byte) 64, (byte) 4, (byte) 0, (byte) 195, (byte) 28, (byte) 84, (byte) 132, (byte) 24, (byte) 131, (byte) 144, (byte) 73, (byte) 88, (byte) 19, (byte) 73, (byte) 118, (byte) 21, (byte) 97, (byte) 54, (byte) 18, (byte) 129, (byte) 56, (byte) 21, (byte) 65, (byte) 148, (byte) 148, (byte) 129, (byte) 88, (byte) 23, (byte) 129, (byte) 88, (byte) 20, (byte) 129, (byte) 40, (byte) 32, (byte) 227, (byte) 82, (byte) 113, (byte) 165, (byte) 72, (byte) 65, (byte) 136, (byte) 57, (byte) 4, (byte) 149, (byte) 129, (byte) 52, (byte) 151, (byte) 97, (byte) 86, (byte) 19, (byte) 97, (byte) 40, (byte) 19, (byte) 129, (byte) 84, (byte) 25, (byte) 73, (byte) 72, (byte) 21, (byte) 129, (byte) 120, (byte) 21, (byte) 129, (byte) 72, (byte) 18, (byte) 130, (byte) 14, (byte) 53, (byte) 39, (byte) 26, (byte) 84, (byte) 132, (byte) 24, (byte) 131, (byte) 144, (byte) 73, (byte) 88, (byte) 19, (byte) 73, (byte) 118, (byte) 21, (byte) 97, (byte) 54, (byte) 18, (byte) 129, (byte) 56, (byte) 21, (byte) 65, (byte) 148, (byte) 148, (byte) 129, (byte) 88, (byte) 23, (byte) 129, (byte) 88, (byte) 20, (byte) 129, (byte) 40, (byte) 32, (byte) 227, (byte) 82, (byte) 113, (byte) 165, (byte) 72, (byte) 65, (byte) 136, (byte) 57, (byte) 4, (byte) 149, (byte) 129, (byte) 52, (byte) 151, (byte) 97, (byte) 86, (byte) 19, (byte) 97, (byte) 40, (byte) 19, (byte) 129, (byte) 84, (byte) 25, (byte) 73, (byte) 72, (byte) 21, (byte) 129, (byte) 120, (byte) 21, (byte) 129, (byte) 72, (byte) 18, (byte) 130, (byte) 14, (byte) 53, (byte) 39, (byte) 26, (byte) 0 };
    private static final byte[] cancelTone = { 2, 74, 58, (byte) 128, 64, 1, 18, (byte) 204, (byte) 168, (byte) 130, 16, 57, 2, 49, 43, 0, 0 };

    public void playSelectSound() {
        // While sound is off, playback is skipped entirely and no Sound object is created.
        if (soundEnabled) {
            try {
                if (selectSound == null) {
                    selectSound = new Sound(selectTone, 1);
                    selectSound.init(selectTone, 1);
                }
                // play(1) plays the tone once.
                selectSound.play(1);
            } catch (Exception e) { }
        }
    }

    public void playBgm() {
        if (soundEnabled) {
            try {
                if (bgmSound == null) {
                    bgmSound = new Sound(bgmTune, 1);
                    bgmSound.init(bgmTune, 1);
                }
                // Loop count 0 makes the Sound API repeat the tune until stopBgm stops it.
                bgmSound.play(0);
            } catch (Exception e) { }
        }
    }

    /**
     * Works when no music was started. The instance is released and dropped, so the next playBgm
     * rebuilds it.
     */
    public void stopBgm() {
        if (bgmSound != null) {
            bgmSound.stop();
            bgmSound.release();
        }
        bgmSound = null;
    }

    public void playCancelSound() {
        if (soundEnabled) {
            try {
                if (cancelSound == null) {
                    cancelSound = new Sound(cancelTone, 1);
                    cancelSound.init(cancelTone, 1);
                }
                cancelSound.play(1);
            } catch (Exception e) { }
        }
    }

    public void vibrate() {
        if (vibrationEnabled) {
            try {
                // Vibrates at frequency 100 for 200 ms; any exception is ignored.
                DeviceControl.startVibra(100, 200L);
            } catch (Exception e) { }
        }
    }

    public void flashLights() {
        if (lightsEnabled) {
            // Sets light 0 to level 100. No try block surrounds this call, so its exceptions reach
            // the caller.
            DeviceControl.setLights(0, 100);
        }
    }

    /**
     * GameMenu reads this to label the settings rows and to choose the byte saved for each flag.
     */
    public boolean isSoundOn() { return soundEnabled; }
    public void setSoundOn(boolean soundEnabled) { this.soundEnabled = soundEnabled; }

    public boolean isVibrationOn() { return vibrationEnabled; }
    public void setVibrationOn(boolean vibrationEnabled) { this.vibrationEnabled = vibrationEnabled; }
}
