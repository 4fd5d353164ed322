package com.sseeds.davinci;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.PolygonGame;

/**
 * Starts the one PolygonGame, runs its loop on a thread of its own and ends itself when the player
 * quits.
 */
public final class GameMIDlet extends MIDlet implements Runnable {
    /** True while the game runs; the quit confirm sets it false. */
    public boolean running;
    private PolygonGame game;

    protected void startApp() {
        if (game == null) {
            running = true;
            game = new PolygonGame(this);
            new Thread(this).start();
        }
        Display.getDisplay(this).setCurrent(game);
    }

    public void run() {
        game.gameLoop();
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        running = false;
    }
}
