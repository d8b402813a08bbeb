package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the phone's Nokia UI API, which no registry serves. MIDP Graphics has no alpha, so
 * an ARGB colour sets the Graphics colour from its RGB part.
 */
public class DirectUtils {
    public static DirectGraphics getDirectGraphics(final Graphics graphics) {
        return new DirectGraphics() {
            public void setARGBColor(int argbColor) {
                graphics.setColor(argbColor & 0xFFFFFF);
            }
        };
    }
}
