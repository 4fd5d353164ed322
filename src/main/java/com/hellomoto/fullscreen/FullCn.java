package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's glue to MIDP's Canvas: paints through pai_m and hands key and pointer events on.
 */
public abstract class FullCn extends Canvas {

    public abstract void pai_m(Graphics g);

    public abstract void KEYPRESSED(int keyCode);

    public abstract void KEYRELEASED(int keyCode);

    /** A pointer press at (x, y). */
    public abstract void lkui(int x, int y);

    /** A pointer release at (x, y). */
    public abstract void iuyt(int x, int y);

    public final void repai_m() {
        repaint();
    }

    protected final void paint(Graphics g) {
        pai_m(g);
    }

    protected final void keyPressed(int keyCode) {
        KEYPRESSED(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        KEYRELEASED(keyCode);
    }

    protected final void pointerPressed(int x, int y) {
        lkui(x, y);
    }

    protected final void pointerReleased(int x, int y) {
        iuyt(x, y);
    }
}
