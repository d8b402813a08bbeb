package com.nokia.mid.ui;

/**
 * Stand-in for the phone's Nokia UI API, which no registry serves: the drawing calls the game makes
 * beyond MIDP Graphics.
 */
public interface DirectGraphics {
    /**
     * Sets the colour for the following drawing as 0xAARRGGBB.
     */
    void setARGBColor(int argbColor);
}
