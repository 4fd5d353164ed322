/*
 * Plays a level, draws lines with Phone.claim and reads the game's fields back to check the
 * claimed area, percentages, score, enemy bounces and time bonus. The worked numbers take the
 * field as x 9 to 231 and y 29 to 311, 222 by 282 or 62604 pixels, the bounds the bounce test
 * asserts. Percentages behave as floored totals: 12321 pixels is 19%.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

/** The rules a level rests on, played in a running game. */
public class RulesTest {

    @Test
    public void anLShapedClaimCountsItsArea() throws Exception {
        Phone phone = Phone.start();
        phone.startGame();
        // The path (120, 311) to (120, 200) to (9, 200) closes a 111 x 111 corner.
        phone.claim(new int[] {120, 120, 9}, new int[] {311, 200, 200}, 200, 60);
        assertEquals(111 * 111, phone.i("covered"));
        phone.claim(new int[] {180, 180, 9}, new int[] {311, 150, 150}, 200, 60);
        // the part under the new line less the first claim: 171 x 161 - 111 x 111
        assertEquals(171 * 161, phone.i("covered"));
        // Total percentages 19 and then 43 (27531 / 62604), so the second claim gains 24.
        assertEquals(43 - 19, phone.i("percentGained"));
        // Each claim scores 500 plus 111 times the percent it gained.
        assertEquals(500 + 111 * 19 + 500 + 111 * 24, phone.i("score"));
    }

    @Test
    public void aLineFromTheCornerOfAClaimClaimsTheNextPart() throws Exception {
        Phone phone = Phone.start();
        phone.startGame();
        phone.claim(new int[] {120, 120, 9}, new int[] {311, 200, 200}, 200, 60);
        // This path starts at the first claim's corner (120, 200) and runs up to y 100, so the
        // claimed block becomes x 9 to 120 and y 100 to 311.
        phone.claim(new int[] {120, 120, 9}, new int[] {200, 100, 100}, 200, 60);
        assertEquals(111 * 211, phone.i("covered"));
        int[] screen = phone.screen();
        // Pixel (60, 150), at index y * 240 + x, lies in the new strip and must show the picture.
        assertEquals(PlayTest.PICTURE, screen[150 * 240 + 60] & 0xFFFFFF);
    }

    @Test
    public void enemiesBounceOffEachWall() throws Exception {
        Phone phone = Phone.start();
        phone.startGame();
        // x, y and direction towards the wall, then the direction away from it
        int[][] cases = {{12, 150, 0, 1}, {12, 150, 3, 2}, {228, 150, 1, 0}, {228, 150, 2, 3},
                         {120, 32, 0, 3}, {120, 32, 1, 2}, {120, 308, 3, 0}, {120, 308, 2, 1}};
        Object enemy = phone.enemy(0);
        for (int[] c : cases) {
            // The enemy is moved only while paused, then one resume and pause lets it take its
            // bounce step.
            phone.pause();
            set(enemy, "x", c[0]);
            set(enemy, "y", c[1]);
            set(enemy, "dir", c[2]);
            phone.key(RIGHT_SOFT);
            phone.pause();
            // Side walls swap directions 0 and 1 and directions 3 and 2; top and bottom swap 0 and
            // 3 and swap 1 and 2.
            assertEquals("from " + c[0] + "," + c[1] + " heading " + c[2], c[3], get(enemy, "dir"));
            int x = (Integer) get(enemy, "x");
            int y = (Integer) get(enemy, "y");
            assertTrue(x > 9 && x < 231 && y > 29 && y < 311);
            phone.key(RIGHT_SOFT);
        }
    }

    @Test
    public void aFastClearEarnsTheTimeBonusAndASlowOneNone() throws Exception {
        Phone phone = Phone.start();
        phone.startGame();
        phone.claim(new int[] {231, 9}, new int[] {200, 200}, 120, 40);
        phone.claim(new int[] {231, 9}, new int[] {120, 120}, 120, 40);
        int before = phone.i("score");
        phone.claim(new int[] {231, 9}, new int[] {75, 75}, 120, 40);
        phone.waitState(7);
        // elapsed is in milliseconds, and integer division drops the fraction of a second.
        int seconds = (int) (long) (Long) phone.get("elapsed") / 1000;
        assertTrue(seconds < 15);
        // The bonus is (30 - seconds) * 250; 10 s gives 5000.
        assertEquals((30 - seconds) * 250, phone.i("timeBonus"));
        // The last line raises the total from 67% (191 / 282) to 83% (236 / 282), a gain of 16.
        assertEquals(before + 500 + 111 * 16 + phone.i("timeBonus"), phone.i("score"));
        phone.key(LEFT_SOFT);
        phone.waitState(6);
        phone.pause();
        // Moving startMark 40 s back puts the clear past 30 s, where the bonus must be 0, not
        // negative.
        phone.set("startMark", (Long) phone.get("now") - 40000);
        phone.key(RIGHT_SOFT);
        phone.claim(new int[] {231, 9}, new int[] {200, 200}, 120, 40, 130, 40);
        phone.claim(new int[] {231, 9}, new int[] {120, 120}, 120, 40, 130, 40);
        phone.claim(new int[] {231, 9}, new int[] {75, 75}, 120, 40, 130, 40);
        phone.waitState(7);
        assertEquals(0, phone.i("timeBonus"));
    }
}
