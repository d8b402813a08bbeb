/*
 * Plays game sounds and music and drives vibration and the backlight, with one on/off flag for
 * each, so game code can call playHit, playNet, playMusic, vibrate or flashLights without checking
 * settings. Each Sound is built from its static byte array the first time it plays and is then
 * kept in a field. Only the music is ever stopped and released, by stopMusic, which also clears
 * the field so the next playMusic builds it again. Exceptions from sound creation, playback and
 * vibration are caught and dropped, so a failing device call leaves the game running without that
 * effect. Sound starts enabled; vibration and lights start disabled.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

public final class Feedback
{
    /**
     * Gates playHit, playMusic and playNet; stopMusic ignores it.
     */
    private boolean soundEnabled = true;
    private boolean vibrationEnabled = false;
    /**
     * Gates flashLights; starts false.
     */
    private boolean lightsEnabled = false;
    /**
     * Each Sound field stays null until its play method first builds it, and is then reused for
     * every later play.
     */
    private Sound hitSound;
    private Sound musicSound;
    private Sound netSound;
    
    /**
     * Passed unchanged as both the constructor data and the init data for the hit Sound, with type
     * 1.
     */
    private final static byte[] hitSoundData = new byte[]
    {
        (byte)0x02, (byte)0x4a, (byte)0x3a, (byte)0x51, (byte)0xcd, (byte)0xa1, (byte)0xbd, (byte)0xd0, 
        (byte)0x04, (byte)0x00, (byte)0x11, (byte)0x28, (byte)0xcb, (byte)0xa6, (byte)0x68, (byte)0x42, 
        (byte)0x87, (byte)0x28, (byte)0x66, (byte)0x84, (byte)0xa8, (byte)0x00,
    };
    
    /**
     * Data for the looping music Sound, used the same way as the hit data.
     */
    private final static byte[] musicData = new byte[]
    {
        (byte)0x02, (byte)0x4a, (byte)0x3a, (byte)0x40, (byte)0x04, (byte)0x00, (byte)0xc3, (byte)0x1c, 
        (byte)0x54, (byte)0x84, (byte)0x18, (byte)0x83, (byte)0x90, (byte)0x49, (byte)0x58, (byte)0x13, 
        (byte)0x49, (byte)0x76, (byte)0x15, (byte)0x61, (byte)0x36, (byte)0x12, (byte)0x81, (byte)0x38, 
        (byte)0x15, (byte)0x41, (byte)0x94, (byte)0x94, (byte)0x81, (byte)0x58, (byte)0x17, (byte)0x81, 
        (byte)0x58, (byte)0x14, (byte)0x81, (byte)0x28, (byte)0x20, (byte)0xe3, (byte)0x52, (byte)0x71, 
        (byte)0xa5, (byte)0x48, (byte)0x41, (byte)0x88, (byte)0x39, (byte)0x04, (byte)0x95, (byte)0x81, 
        (byte)0x34, (byte)0x97, (byte)0x61, (byte)0x56, (byte)0x13, (byte)0x61, (byte)0x28, (byte)0x13, 
        (byte)0x81, (byte)0x54, (byte)0x19, (byte)0x49, (byte)0x48, (byte)0x15, (byte)0x81, (byte)0x78, 
        (byte)0x15, (byte)0x81, (byte)0x48, (byte)0x12, (byte)0x82, (byte)0x0e, (byte)0x35, (byte)0x27, 
        (byte)0x1a, (byte)0x54, (byte)0x84, (byte)0x18, (byte)0x83, (byte)0x90, (byte)0x49, (byte)0x58, 
        (byte)0x13, (byte)0x49, (byte)0x76, (byte)0x15, (byte)0x61, (byte)0x36, (byte)0x12, (byte)0x81, 
        (byte)0x38, (byte)0x15, (byte)0x41, (byte)0x94, (byte)0x94, (byte)0x81, (byte)0x58, (byte)0x17, 
        (byte)0x81, (byte)0x58, (byte)0x14, (byte)0x81, (byte)0x28, (byte)0x20, (byte)0xe3, (byte)0x52, 
        (byte)0x71, (byte)0xa5, (byte)0x48, (byte)0x41, (byte)0x88, (byte)0x39, (byte)0x04, (byte)0x95, 
        (byte)0x81, (byte)0x34, (byte)0x97, (byte)0x61, (byte)0x56, (byte)0x13, (byte)0x61, (byte)0x28, 
        (byte)0x13, (byte)0x81, (byte)0x54, (byte)0x19, (byte)0x49, (byte)0x48, (byte)0x15, (byte)0x81, 
        (byte)0x78, (byte)0x15, (byte)0x81, (byte)0x48, (byte)0x12, (byte)0x82, (byte)0x0e, (byte)0x35, 
        (byte)0x27, (byte)0x1a, (byte)0x00
    };
    
    /**
     * Data for the net Sound, which playNet builds once and plays once per call.
     */
    private final static byte[] netSoundData = new byte[]
    {
        (byte)0x02, (byte)0x4a, (byte)0x3a, (byte)0x51, (byte)0xcd, (byte)0xa1, (byte)0xbd, (byte)0xd0, 
        (byte)0x04, (byte)0x00, (byte)0x11, (byte)0x28, (byte)0xcb, (byte)0xa6, (byte)0x68, (byte)0x42, 
        (byte)0x87, (byte)0x28, (byte)0x66, (byte)0x84, (byte)0xa8, (byte)0x00,
    };

    /**
     * Does nothing while sound is off. If the constructor throws, the field stays null and the
     * next call tries again. If init throws after the constructor succeeded, the field keeps the
     * object and later calls go straight to play.
     */
    public final void playHit()
    {
        if (soundEnabled)
        {
            try
            {
                if (hitSound == null)
                {
                    hitSound = new Sound(hitSoundData, 1);
                    hitSound.init(hitSoundData, 1);
                }
                // Plays once. playMusic uses play(0) instead, which loops until stopMusic is
                // called.
                hitSound.play(1);
            }
            catch (Exception ex)
            {
            }
        }
    }

    public final void playMusic()
    {
        if (soundEnabled)
        {
            try
            {
                if (musicSound == null)
                {
                    musicSound = new Sound(musicData, 1);
                    musicSound.init(musicData, 1);
                }
                // Loops until stopMusic; calling it again while it plays reuses the same Sound.
                musicSound.play(0);
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Works whether or not the music was ever played. The sound is released, and clearing
     * the field makes the next playMusic build a fresh Sound.
     */
    public final void stopMusic()
    {
        if (musicSound != null)
        {
            // Unlike the play methods, stop and release run outside a try, so any exception they
            // throw reaches the caller.
            musicSound.stop();
            musicSound.release();
        }
        musicSound = null;
    }

    /**
     * Builds and plays the same way as playHit, with its own cached Sound so the two effects are
     * initialised independently.
     */
    public final void playNet()
    {
        if (soundEnabled)
        {
            try
            {
                if (netSound == null)
                {
                    netSound = new Sound(netSoundData, 1);
                    netSound.init(netSoundData, 1);
                }
                netSound.play(1);
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Vibrates at intensity 100 for 200 milliseconds when enabled; errors from the device call are
     * ignored.
     */
    public final void vibrate()
    {
        if (vibrationEnabled)
        {
            try
            {
                DeviceControl.startVibra(100, 200L);
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Sets light 0, the display backlight, to level 100 when lights are enabled.
     */
    public final void flashLights()
    {
        if (lightsEnabled)
        {
            DeviceControl.setLights(0, 100);
        }
    }

    public final boolean getSoundEnabled()
    {
        return soundEnabled;
    }

    /**
     * Turning sound off only stops new effects from starting; music that is already looping keeps
     * playing until stopMusic.
     */
    public final void setSoundEnabled(boolean soundEnabled)
    {
        this.soundEnabled = soundEnabled;
    }

    public final boolean getVibrationEnabled()
    {
        return vibrationEnabled;
    }

    public final void setVibrationEnabled(boolean vibrationEnabled)
    {
        this.vibrationEnabled = vibrationEnabled;
    }
}
