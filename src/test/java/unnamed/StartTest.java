/*
 * Checks the start sequence, menu wrapping, quitting, pausing or hiding a level, and corner taps
 * on a started Phone, by sending keys or taps and reading fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** The start, the menu, quitting, pausing and touch. */
public class StartTest {

    @Test
    public void splashThenSoundQuestionThenCoverThenMenu() throws Exception {
        Phone phone = Phone.start();
        assertEquals(0, phone.i("state"));
        // The splash must still be up 1.5 s after start.
        Thread.sleep(1500);
        assertEquals("still the splash after 1.5 s", 0, phone.i("state"));
        phone.waitState(15);
        assertEquals("1.0.0", phone.midlet.getAppProperty("MIDlet-Version"));
        // SELECT answers the sound question with yes, and a key on the cover then opens the
        // six-entry menu.
        phone.key(SELECT);
        phone.waitState(1);
        assertTrue((Boolean) phone.get("soundOn"));
        phone.key('7');
        phone.waitState(2);
        assertEquals(6, phone.i("menuCount"));
    }

    @Test
    public void menuCursorWrapsAroundBothWays() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu(false);
        assertEquals(0, phone.i("menuIndex"));
        // UP from 0 wraps to 5, and DOWN wraps back to 0. '8' and RIGHT each move down one, to 2.
        // LEFT and '4' each move up one, back to 0, and '2' wraps to 5.
        phone.key(UP);
        assertEquals(5, phone.i("menuIndex"));
        phone.key(DOWN);
        phone.key('8');
        phone.key(RIGHT);
        assertEquals(2, phone.i("menuIndex"));
        phone.key(LEFT);
        phone.key('4');
        phone.key('2');
        assertEquals(5, phone.i("menuIndex"));
    }

    @Test
    public void quitAsksThenEndsTheMidlet() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu(false);
        phone.key(UP);
        phone.key(SELECT);
        phone.waitState(21);
        // Declining returns to the menu with the cursor still on the last entry, so SELECT asks
        // again.
        phone.key(RIGHT_SOFT);
        phone.waitState(2);
        phone.key(SELECT);
        phone.waitState(21);
        assertTrue((Boolean) get(phone.midlet, "running"));
        // Confirming ends the MIDlet: its context goes away and running becomes false.
        phone.key(LEFT_SOFT);
        waitUntil("the MIDlet is destroyed", () -> MIDletBridge.getMIDletContext(phone.midlet) == null);
        assertFalse((Boolean) get(phone.midlet, "running"));
    }

    @Test
    public void pauseResumesTheLevelOrReturnsToMenu() throws Exception {
        Phone phone = Phone.start();
        phone.startGame();
        // Holding LEFT for 400 ms moves the pen, giving a position to compare after resuming.
        phone.hold(LEFT, 400);
        int x = phone.i("penX");
        phone.pause();
        phone.key(RIGHT_SOFT);
        phone.waitState(6);
        assertEquals("the level goes on where it was", x, phone.i("penX"));
        Display display = Display.getDisplay(phone.midlet);
        // Hiding the canvas during a level opens state 16.
        display.setCurrent(new Form("call"));
        phone.waitState(16);
        display.setCurrent((javax.microedition.lcdui.Displayable) phone.game);
        MIDletAccess access = MIDletBridge.getMIDletAccess(phone.midlet);
        // A platform pause and start must leave the same game object current.
        access.pauseApp();
        access.startApp();
        waitUntil("the same game is shown again, not a second one", () -> display.getCurrent() == phone.game);
        phone.key(LEFT_SOFT);
        phone.waitState(2);
    }

    @Test
    public void cornerTapsActAsSoftKeys() throws Exception {
        Phone phone = Phone.start();
        phone.waitState(15);
        // The bottom-right corner acts as the right soft key and declines sound.
        phone.tap(230, 315);
        phone.waitState(1);
        assertFalse("right corner answers no", (Boolean) phone.get("soundOn"));
        phone.tap(5, 315);
        phone.waitState(2);
        // The wait lets any repeated press show; the state must stay 2 and the cursor 0.
        Thread.sleep(300);
        assertEquals("one tap is one press", 2, phone.i("state"));
        assertEquals(0, phone.i("menuIndex"));
    }
}
