package com.nokia.mid.sound;

/**
 * Stand-in for the phone's Nokia sound API, which no registry serves. The phone's tone player is
 * part of the device, which the host does not have, so nothing is played.
 */
public class Sound {
    public Sound(byte[] data, int type) {
    }

    public void init(byte[] data, int type) {
    }

    /**
     * loop 0 repeats until stop, any other value plays that many times.
     */
    public void play(int loop) {
    }

    public void stop() {
    }

    public void release() {
    }
}
