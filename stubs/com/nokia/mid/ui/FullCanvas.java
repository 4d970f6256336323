/*
 * Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves.
 * FullCanvas: a Canvas that fills the whole screen, through MIDP 2.0 full-screen mode.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Commands can still be added here, unlike Nokia's FullCanvas, which throws IllegalStateException.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
