// Stand-in, not the handset maker's class: no registry serves com.nokia.mid.ui.FullCanvas, so this
// plain MIDP Canvas takes the whole screen, with only the constructor that TileScreen calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Commands are accepted here, unlike the real FullCanvas, which throws IllegalStateException.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
