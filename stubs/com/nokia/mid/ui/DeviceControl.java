package com.nokia.mid.ui;

/**
 * Stand-in for the phone's Nokia UI API, which no registry serves. Vibrator and lights are parts
 * of the device, which the host does not have, so these calls do nothing.
 */
public class DeviceControl {
    public static void startVibra(int frequency, long duration) {
    }

    public static void setLights(int light, int level) {
    }
}
