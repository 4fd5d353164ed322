/*
 * Plays the game in the emulator through Phone and checks its fields and screen pixels. Each test
 * starts a fresh game and walks into level 1. It often pauses to place enemies, items or a path by
 * reflection, resumes with the right soft key, and then waits for or asserts the outcome. The
 * colour constants are compared with the low 24 bits of screen pixels by Phone.count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

/** A level played from the keys. */
public class PlayTest {
    static final int LIFE = 0xE6283C, PICTURE = 0x966E3C, SHIELD = 0x50C8FF;

    @Test
    public void startingAGameOpensLevelOne() throws Exception {
        Phone phone = Phone.start();
        phone.startGame();
        assertEquals(1, phone.i("level"));
        assertEquals(3, phone.i("lives"));
        assertEquals(1, phone.i("enemyCount"));
        assertEquals(0, phone.i("score"));
        assertEquals(0, phone.i("covered"));
        Thread.sleep(200);
        // Each life icon should put 12 * 11 pixels of LIFE colour in the top 29 rows, so three
        // lives give 396; the sleep lets a frame be drawn first.
        assertEquals("three lives on the top bar", 3 * 12 * 11, count(phone.screen(), LIFE, 0, 0, 240, 29));
    }

    @Test
    public void holdingAKeyRunsAlongTheWallAndReleasingStops() throws Exception {
        Phone phone = Phone.start();
        phone.startGame();
        phone.hold(LEFT, 500);
        int x = phone.i("penX");
        // Holding left for half a second moves the pen along the bottom wall at y 311, left of 100
        // but not past the left wall at x 9.
        assertTrue(x < 100 && x >= 9);
        assertEquals(311, phone.i("penY"));
        Thread.sleep(300);
        assertEquals("stopped on release", x, phone.i("penX"));
        // The digit '6' reaches the game as its own character, and holding it must move the pen
        // back to the right.
        phone.hold('6', 300);
        assertTrue(phone.i("penX") > x);
    }

    @Test
    public void shieldBlocksStartingALine() throws Exception {
        Phone phone = Phone.start();
        phone.startGame();
        phone.pause();
        set(phone.enemy(0), "x", 215);
        set(phone.enemy(0), "y", 45);
        set(phone.enemy(0), "dir", 1);
        // The enemy is parked at (215, 45), far from the pen on the bottom wall, before play
        // resumes.
        phone.key(RIGHT_SOFT);
        // Resuming leaves the shield up, drawn in the box from (100, 280); while it is up, UP
        // starts no line and the pen stays at y 311.
        assertTrue((Boolean) phone.get("pathPaused"));
        assertTrue(count(phone.screen(), SHIELD, 100, 280, 40, 40) > 0);
        phone.key(UP);
        Thread.sleep(200);
        assertEquals(0, phone.i("pathLen"));
        assertEquals(311, phone.i("penY"));
        // Key '5' lowers the shield, after which UP starts a line and the pen leaves the wall.
        phone.key('5');
        assertFalse((Boolean) phone.get("pathPaused"));
        assertEquals(0, count(phone.screen(), SHIELD, 100, 280, 40, 40));
        phone.key(UP);
        Thread.sleep(200);
        assertTrue((Boolean) phone.get("drawing"));
        assertTrue(phone.i("penY") < 311);
    }

    @Test
    public void drawingALineToTheWallClaimsTheSmallerPart() throws Exception {
        Phone phone = Phone.start();
        phone.startGame();
        phone.pause();
        set(phone.enemy(0), "x", 215);
        set(phone.enemy(0), "y", 45);
        set(phone.enemy(0), "dir", 1);
        phone.key(RIGHT_SOFT);
        phone.key(SELECT);
        phone.key(UP);
        Thread.sleep(400);
        phone.key(DOWN);
        // DOWN reverses the current upward direction and adds no corner, while LEFT adds the
        // second one.
        assertEquals("a reverse turn is ignored", 1, phone.i("pathLen"));
        phone.key(LEFT);
        assertEquals("a turn draws a corner", 2, phone.i("pathLen"));
        waitUntil("the line reaches the wall", () -> (Boolean) phone.get("atStart"));
        int cornerY = ((int[]) phone.get("pathY"))[1];
        assertEquals(9, phone.i("penX"));
        assertEquals(cornerY, phone.i("penY"));
        // The claim should be 111 wide, from the wall at x 9 to the line's upright leg, and 311 -
        // cornerY tall; a corner at y 211 gives 11100.
        int claimed = 111 * (311 - cornerY);
        assertEquals(claimed, phone.i("covered"));
        // 62604 is the field's area, 222 * 282 for x 9 to 231 and y 29 to 311. 11100 covered is
        // 17%, so the score is 500 + 111 * 17 = 2387.
        int percent = claimed * 100 / 62604;
        assertEquals(500 + 111 * percent, phone.i("score"));
        assertEquals("+" + percent + "%", phone.get("percentText"));
        int[] screen = phone.screen();
        // Samples the middle row of the claim at x 60.
        assertEquals("the picture shows in the claim", PICTURE, screen[(cornerY + 311) / 2 * 240 + 60] & 0xFFFFFF);
        int textY = phone.i("textY");
        Thread.sleep(300);
        assertTrue("the percentage floats up", phone.i("textY") < textY);
    }

    @Test
    public void aLineWithFiftyTurnsIsClosed() throws Exception {
        Phone phone = Phone.start();
        phone.startGame();
        phone.pause();
        set(phone.enemy(0), "state", 1);
        set(phone.enemy(0), "stateUntil", (Long) phone.get("now") + 60000);
        phone.key(RIGHT_SOFT);
        phone.key(SELECT);
        // up, left, up, right, ... : each turn is taken once the pen has left the last corner
        for (int turn = 0; turn < 51; turn++) {
            int key = turn % 2 == 0 ? UP : turn % 4 == 1 ? LEFT : RIGHT;
            phone.display().keyPressed(key);
            phone.display().keyReleased(key);
            int corners = turn + 1;
            // Waits until the corner is recorded and the pen has moved off it, so the next key is
            // a new turn rather than one more at the same point.
            waitUntil("turn " + corners, () -> phone.i("pathLen") == corners
                    && (phone.i("penX") != ((int[]) phone.get("pathX"))[corners - 1]
                        || phone.i("penY") != ((int[]) phone.get("pathY"))[corners - 1]));
        }
        // A last LEFT heads for the left wall; the line must close with no life lost.
        phone.key(LEFT);
        waitUntil("the line reaches the wall", () -> (Boolean) phone.get("atStart"));
        assertEquals(3, phone.i("lives"));
        assertEquals(9, phone.i("penX"));
        assertTrue(phone.i("covered") > 0);
    }

    @Test
    public void anEnemyLeftInTheClaimIsCaught() throws Exception {
        Phone phone = Phone.start();
        phone.startGame();
        // The line runs up from (120, 311) to (120, 200) and across to the left wall, cutting off
        // a 111 x 111 square that holds the enemy at (60, 260).
        phone.claim(new int[] {120, 120, 9}, new int[] {311, 200, 200}, 60, 260);
        Object enemy = phone.enemy(0);
        assertEquals(1, phone.get(enemy, "state"));
        // 12321 of 62604 is 19%, so the score is 500 + 111 * 19, plus 5000 for the caught enemy.
        assertEquals(500 + 111 * 19 + 5000, phone.i("score"));
        int dir = (Integer) get(enemy, "dir");
        // While stunned the enemy spins by changing dir, then moves to state 2 and is finally
        // marked dead.
        waitUntil("it spins", () -> (Integer) get(enemy, "dir") != dir);
        waitUntil("it dies", () -> (Integer) get(enemy, "state") == 2);
        waitUntil("it is gone", () -> (Boolean) get(enemy, "dead"));
    }

    @Test
    public void anEnemyOnTheLineCostsALifeAndTheLastEndsTheGame() throws Exception {
        Phone phone = Phone.start();
        phone.startGame();
        phone.pause();
        ((int[]) phone.get("pathX"))[0] = 120;
        ((int[]) phone.get("pathY"))[0] = 311;
        phone.set("pathLen", 1);
        phone.set("penX", 120);
        phone.set("penY", 200);
        phone.set("atStart", false);
        phone.set("pathPaused", false);
        // A path is laid by hand, with one corner at (120, 311) and the pen at (120, 200); the
        // enemy at (125, 250) is 5 pixels from the upright line.
        phone.set("drawing", true);
        set(phone.enemy(0), "x", 125);
        set(phone.enemy(0), "y", 250);
        phone.key(RIGHT_SOFT);
        waitUntil("the life is lost", () -> phone.i("lives") == 2);
        // Phase 1 follows the hit, phase 2 is the rising angel, and phase 0 puts the pen back on
        // the line's first corner.
        assertEquals(1, phone.i("phase"));
        waitUntil("the angel rises", () -> phone.i("phase") == 2);
        waitUntil("the player is back at the start of the line", () -> phone.i("phase") == 0);
        assertEquals(120, phone.i("penX"));
        assertEquals(311, phone.i("penY"));
        // One life icon fewer is 264 pixels.
        assertEquals(2 * 12 * 11, count(phone.screen(), LIFE, 0, 0, 240, 29));
        phone.pause();
        phone.set("lives", 1);
        phone.set("pathLen", 1);
        phone.set("penY", 200);
        phone.set("atStart", false);
        phone.set("drawing", true);
        set(phone.enemy(0), "x", 125);
        set(phone.enemy(0), "y", 250);
        phone.key(RIGHT_SOFT);
        // With one life left the same hit leads to state 10, where LEFT_SOFT returns to the main
        // menu, state 2.
        phone.waitState(10);
        assertEquals(0, phone.i("lives"));
        phone.key(LEFT_SOFT);
        phone.waitState(2);
    }

    @Test
    public void anItemAppearsAndEnclosingItGivesALifeOrStunsAnEnemy() throws Exception {
        Phone phone = Phone.start();
        phone.startGame();
        long start = System.currentTimeMillis();
        while (!(Boolean) phone.get("itemShown")) {
            assertTrue("an item within 22 s", System.currentTimeMillis() - start < 22000);
            Thread.sleep(50);
        }
        // The item is expected after more than 18 and under 22 seconds, strictly inside the
        // field's walls.
        assertTrue(System.currentTimeMillis() - start > 18000);
        int x = phone.i("itemX");
        int y = phone.i("itemY");
        assertTrue(x > 9 && x < 231 && y > 29 && y < 311);
        phone.pause();
        phone.set("itemX", 60);
        phone.set("itemY", 260);
        phone.set("itemType", 0);
        phone.key(RIGHT_SOFT);
        // An item of type 0 moved into the claimed square adds a life, while the enemy waits
        // outside at (200, 60).
        phone.claim(new int[] {120, 120, 9}, new int[] {311, 200, 200}, 200, 60);
        assertEquals(4, phone.i("lives"));
        assertFalse((Boolean) phone.get("itemShown"));
        phone.pause();
        phone.set("itemShown", true);
        phone.set("itemX", 200);
        phone.set("itemY", 280);
        phone.set("itemType", 1);
        phone.key(RIGHT_SOFT);
        // This cut closes the corner from (231, 250) to (180, 311), which holds a type 1 item at
        // (200, 280). The enemy at (120, 60) is outside it yet ends stunned.
        phone.claim(new int[] {231, 180, 180}, new int[] {250, 250, 311}, 120, 60);
        assertEquals(1, get(phone.enemy(0), "state"));
    }

    @Test
    public void claimingEightyPercentClearsTheLevel() throws Exception {
        Phone phone = Phone.start();
        phone.startGame();
        phone.claim(new int[] {231, 9}, new int[] {200, 200}, 120, 250);
        // The first cut, across the full width at y 200, holds the enemy, which must be gone
        // before the later cuts.
        waitUntil("the caught enemy is gone", () -> (Boolean) get(phone.enemy(0), "dead"));
        phone.claim(new int[] {231, 9}, new int[] {120, 120});
        assertEquals(6, phone.i("state"));
        // Claims of 222 * 111 below y 200, then 222 * 80 from 120 to 200 and 222 * 45 from 75 to
        // 120, the smaller side each time, total 52392 of 62604, which is 83% and ends the level
        // in state 7.
        phone.claim(new int[] {231, 9}, new int[] {75, 75});
        phone.waitState(7);
        assertEquals(83, phone.i("covered") * 100 / phone.i("totalArea"));
        assertEquals(0, phone.game.getClass().getMethod("aliveEnemyCount").invoke(phone.game));
        // Key '5' on the cleared screen opens level 2 with two enemies and nothing covered.
        phone.key('5');
        phone.waitState(6);
        assertEquals(2, phone.i("level"));
        assertEquals(2, phone.i("enemyCount"));
        assertEquals(0, phone.i("covered"));
    }
}
