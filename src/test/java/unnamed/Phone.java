package unnamed;

import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/**
 * Starts the built game from its JAD in MicroEmulator (headless, 240x320 device) and plays it
 * through the display's key and pointer entry points, as the emulator does. The game's classes
 * come from the emulator's class loader, so its fields are read and set by name.
 */
final class Phone {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    private static Phone last;
    final MIDlet midlet;
    final Object game;

    private Phone(MIDlet midlet) {
        this.midlet = midlet;
        this.game = Display.getDisplay(midlet).getCurrent();
    }

    /**
     * The first game of a JVM starts with the emulator; each later one ends the game before it,
     * which brings back the emulator's launcher, and is started from there as a player does. Now
     * and then the emulator, started again in one JVM, loses a screen change: then the game is
     * ended and started once more.
     */
    static Phone start() throws Exception {
        for (int attempt = 1; attempt <= 3; attempt++) {
            Launcher launcher = null;
            if (last != null) {
                end(last.game);
                last = null;
                launcher = launcher();
            }
            if (launcher == null) {
                new Thread(() -> Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml",
                        "--rms", "memory", "file://" + System.getProperty("game.jad")})).start();
            } else {
                launcher.commandAction((Command) field(Launcher.class, "CMD_LAUNCH").get(null),
                        (List) field(Launcher.class, "menuList").get(launcher));
            }
            long until = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < until) {
                MIDlet midlet = liveGame();
                if (midlet != null && Display.getDisplay(midlet).getCurrent() != null) {
                    last = new Phone(midlet);
                    return last;
                }
                Thread.sleep(20);
            }
            if (liveGame() != null) {
                end(field(liveGame().getClass(), "game").get(liveGame()));
            }
        }
        throw new AssertionError("the game is not shown");
    }

    /** Ends a game's loop, after which its MIDlet ends itself. */
    private static void end(Object game) throws Exception {
        field(game.getClass(), "running").set(game, false);
        waitUntil("the game has ended", () -> liveGame() == null);
    }

    /** The emulator's launcher once it is back, or null. */
    private static Launcher launcher() throws Exception {
        long until = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < until) {
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet instanceof Launcher && field(Launcher.class, "menuList").get(midlet) != null) {
                return (Launcher) midlet;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static java.lang.reflect.Field field(Class<?> type, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static MIDlet liveGame() throws ReflectiveOperationException {
        java.lang.reflect.Field contexts = field(MIDletBridge.class, "midletContexts");
        for (Object midlet : ((java.util.Map<?, ?>) contexts.get(null)).keySet().toArray()) {
            if (midlet != null && midlet.getClass().getName().equals("com.sseeds.davinci.GameMIDlet")) {
                return (MIDlet) midlet;
            }
        }
        return null;
    }

    DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** A key held for a few frames, as a thumb presses it. */
    void key(int keyCode) throws InterruptedException {
        DisplayAccess display = display();
        display.keyPressed(keyCode);
        Thread.sleep(120);
        display.keyReleased(keyCode);
        Thread.sleep(120);
    }

    void hold(int keyCode, int millis) throws InterruptedException {
        display().keyPressed(keyCode);
        Thread.sleep(millis);
        display().keyReleased(keyCode);
        Thread.sleep(120);
    }

    void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        Thread.sleep(120);
        display().pointerReleased(x, y);
        Thread.sleep(120);
    }

    static Object get(Object o, String name) {
        try {
            return o.getClass().getField(name).get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object o, String name, Object value) {
        try {
            o.getClass().getField(name).set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    Object get(String name) {
        return get(game, name);
    }

    int i(String name) {
        return ((Number) get(name)).intValue();
    }

    void set(String name, Object value) {
        set(game, name, value);
    }

    Object enemy(int index) {
        return ((Object[]) get("enemies"))[index];
    }

    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
            Thread.sleep(20);
        }
    }

    private static boolean holds(Callable<Boolean> condition) {
        try {
            return condition.call();
        } catch (Exception e) {
            return false;
        }
    }

    void waitState(int state) throws Exception {
        waitUntil("state " + state + " (now " + i("state") + ")", () -> i("state") == state);
    }

    /** Through the splash, the sound question (answered yes or no) and the cover to the main menu. */
    void toMenu(boolean sound) throws Exception {
        waitState(15);
        key(sound ? LEFT_SOFT : RIGHT_SOFT);
        waitState(1);
        key(SELECT);
        waitState(2);
    }

    /** From the main menu's entry 2 through the how-to-play text into level 1. */
    void startGame() throws Exception {
        toMenu(false);
        key(DOWN);
        key(SELECT);
        waitState(14);
        key(LEFT_SOFT);
        waitState(6);
    }

    void pause() throws Exception {
        key(RIGHT_SOFT);
        waitState(16);
    }

    /**
     * Lays a line through the given points while the game is paused, the last point on the wall
     * where the player stands, and resumes: the game closes the line on its next frame. The enemies
     * are put at (x, y) pairs of enemyAt first, if given.
     */
    void claim(int[] xs, int[] ys, int... enemyAt) throws Exception {
        pause();
        for (int k = 0; k + 1 < enemyAt.length; k += 2) {
            set(enemy(k / 2), "x", enemyAt[k]);
            set(enemy(k / 2), "y", enemyAt[k + 1]);
        }
        int n = xs.length - 1;
        for (int k = 0; k < n; k++) {
            ((int[]) get("pathX"))[k] = xs[k];
            ((int[]) get("pathY"))[k] = ys[k];
        }
        set("pathLen", n);
        set("penX", xs[n]);
        set("penY", ys[n]);
        set("atStart", false);
        set("pathPaused", false);
        set("drawing", true);
        key(RIGHT_SOFT);
        waitUntil("the line is closed", () -> i("state") != 6 || (Boolean) get("atStart"));
    }

    /** What the phone's screen shows now, as RGB values. */
    int[] screen() {
        Image image = Image.createImage(240, 320);
        display().paint(image.getGraphics());
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        return rgb;
    }

    /** Counts the pixels of the colour in the box. */
    static int count(int[] rgb, int colour, int x, int y, int w, int h) {
        int n = 0;
        for (int j = y; j < y + h; j++) {
            for (int k = x; k < x + w; k++) {
                if ((rgb[j * 240 + k] & 0xFFFFFF) == colour) {
                    n++;
                }
            }
        }
        return n;
    }
}
