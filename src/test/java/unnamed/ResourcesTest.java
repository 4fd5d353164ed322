/*
 * Walks a started game through its screens by pressing keys, waiting for state numbers and writing
 * fields by name, and checks that each screen is painted. The same pixel-counting approach checks
 * the level bar, result and game over figures by counting pixels of one colour inside a rectangle.
 * Other tests cover the sound flag with its menu label, SpriteFont anchoring, clipping and line
 * layout, and the loaded text table. Each test starts its own Phone, and every step relies on the
 * state the previous one reached, so the order of presses matters.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Every screen with its images, the numbers, the sound switch, fonts and texts. */
public class ResourcesTest {
    /**
     * RGB values without alpha, matched against screen pixels masked the same way by count.
     */
    static final int WHITE = 0xFFFFFF, GOLD = 0xFFCC33;

    /** Paints the screen and checks that it shows more than one colour. */
    static void shows(Phone phone, String screen) {
        int[] rgb = phone.screen();
        int colours = 0;
        // The loop stops at the first pixel that differs from pixel 0, so colours ends as 0 or 1.
        // For {A, A, B, ...} it stops after k = 2 with colours 1, and a screen of one flat colour
        // fails.
        for (int k = 1; k < rgb.length && colours == 0; k++) {
            colours += rgb[k] != rgb[0] ? 1 : 0;
        }
        assertTrue(screen + " is drawn", colours > 0);
    }

    @Test
    public void everyScreenOpensWithItsImages() throws Exception {
        // The test's labels tie state 15 to the sound question, 1 to the cover and 2 to the menu.
        Phone phone = Phone.start();
        shows(phone, "splash");
        phone.waitState(15);
        shows(phone, "sound question");
        phone.key(RIGHT_SOFT);
        phone.waitState(1);
        shows(phone, "cover");
        phone.key(SELECT);
        phone.waitState(2);
        shows(phone, "menu");
        // Each pair is a menu entry and the state it opens; {0, 13} selects entry 0 and waits for
        // state 13.
        int[][] pages = {{0, 13}, {3, 11}, {4, 12}, {1, 14}};
        for (int[] page : pages) {
            phone.set("menuIndex", page[0]);
            phone.key(SELECT);
            phone.waitState(page[1]);
            shows(phone, "page " + page[1]);
            // The last page, state 14, is left open, so the RIGHT_SOFT after the loop is what
            // brings the menu back.
            if (page[1] != 14) {
                phone.key(RIGHT_SOFT);
                phone.waitState(2);
            }
        }
        phone.key(RIGHT_SOFT);
        phone.waitState(2);
        phone.set("menuIndex", 0);
        phone.key(SELECT);
        phone.waitState(13);
        phone.key(SELECT);
        phone.waitState(3);
        shows(phone, "code list");
        phone.key(SELECT);
        phone.waitState(4);
        shows(phone, "code text");
        phone.key(SELECT);
        phone.waitState(5);
        shows(phone, "code picture");
        // The cursor is moved to entry 26 while the picture shows. RIGHT_SOFT steps back to the
        // code text and SELECT opens a picture again, with no wait between the two presses.
        phone.set("menuIndex", 26);
        phone.key(RIGHT_SOFT);
        phone.key(SELECT);
        phone.waitState(5);
        shows(phone, "last code picture");
        // Three backs step from picture to code text, to code list, to the menu.
        phone.key(RIGHT_SOFT);
        phone.key(RIGHT_SOFT);
        phone.key(RIGHT_SOFT);
        phone.waitState(2);
        // Returning from the codes leaves the cursor on entry 0, and UP wraps it to the last
        // entry, which opens state 21.
        phone.key(UP);
        phone.key(SELECT);
        phone.waitState(21);
        shows(phone, "quit question");
        phone.key(RIGHT_SOFT);
        phone.waitState(2);
        phone.set("menuIndex", 1);
        phone.key(SELECT);
        phone.waitState(14);
        phone.key(SELECT);
        phone.waitState(20);
        // count takes colour, x, y, width and height; here more than 1000 pixels of that colour
        // must cover the whole 240 x 320 screen while state 20 shows.
        assertTrue("the loading box", count(phone.screen(), 0xD2640C, 0, 0, 240, 320) > 1000);
        phone.waitState(6);
        shows(phone, "level");
        phone.pause();
        shows(phone, "return question");
    }

    @Test
    public void numbersShowOnTheBarAndTheResultAndGameOverScreens() throws Exception {
        Phone phone = Phone.start();
        phone.startGame();
        phone.pause();
        // Lives are written during the pause so the bar shows the value the "X 5" check looks for.
        phone.set("lives", 5);
        phone.key(RIGHT_SOFT);
        // The arrays are the x and y of each path point: a line at y 200 from x 231 to x 9. Below
        // it lie 222 x 111 pixels of the 222 x 282 field, 111 / 282 = 39%, the "+39%" looked for
        // below.
        phone.claim(new int[] {231, 9}, new int[] {200, 200}, 120, 40);
        int[] level = phone.screen();
        assertTrue("score", count(level, WHITE, 150, 20, 85, 10) > 10);
        assertTrue("X 5", count(level, WHITE, 26, 9, 40, 10) > 10);
        assertTrue("bar percentage", count(level, WHITE, 96, 5, 47, 10) > 10);
        // The popup is drawn at textX, textY, so the box is placed around that point rather than
        // at a fixed spot.
        int x = phone.i("textX");
        int y = phone.i("textY");
        assertTrue("+39%", count(level, WHITE, x, y - 5, 40, 20) > 10);
        // Lines at y 120 and y 75 cover enough to end the level and reach the result screen, state
        // 7.
        phone.claim(new int[] {231, 9}, new int[] {120, 120}, 120, 40);
        phone.claim(new int[] {231, 9}, new int[] {75, 75}, 120, 40);
        phone.waitState(7);
        int[] result = phone.screen();
        // Four figure rows and the total are each checked for gold pixels in a 12-pixel-high band.
        for (int row : new int[] {89, 127, 165, 203}) {
            assertTrue("figure at " + row, count(result, GOLD, 160, row, 70, 12) > 10);
        }
        assertTrue("total", count(result, GOLD, 115, 241, 125, 12) > 10);
        phone.key('5');
        phone.waitState(6);
        phone.pause();
        // Lives, phase and penY are forced before resuming, so the next update ends the game in
        // state 10.
        phone.set("lives", 0);
        phone.set("phase", 2);
        phone.set("penY", -20);
        phone.key(RIGHT_SOFT);
        phone.waitState(10);
        assertTrue("total score", count(phone.screen(), GOLD, 115, 241, 125, 12) > 10);
    }

    @Test
    public void soundSwitchAndHidingStopAndResumeTheTune() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu(true);
        assertTrue((Boolean) phone.get("soundOn"));
        String[] labels = (String[]) phone.get("menuLabels");
        phone.set("menuIndex", 2);
        phone.key(SELECT);
        assertFalse((Boolean) phone.get("soundOn"));
        assertNotEquals(labels[2], ((String[]) phone.get("menuLabels"))[2]);
        phone.key(SELECT);
        assertTrue((Boolean) phone.get("soundOn"));
        assertEquals(labels[2], ((String[]) phone.get("menuLabels"))[2]);
        Display display = Display.getDisplay(phone.midlet);
        // Showing another Displayable hides the canvas; soundOn must drop to false and come back
        // once the game is current again.
        display.setCurrent(new Form("call"));
        waitUntil("the tune stops", () -> !(Boolean) phone.get("soundOn"));
        display.setCurrent((javax.microedition.lcdui.Displayable) phone.game);
        waitUntil("the tune resumes", () -> (Boolean) phone.get("soundOn"));
    }

    static Image blank() {
        // A mutable image drawn with the default black colour, so only glyph pixels come out
        // white.
        Image image = Image.createImage(240, 320);
        image.getGraphics().fillRect(0, 0, 240, 320);
        return image;
    }

    @Test
    public void spriteFontPlacesBreaksAndClipsText() throws Exception {
        Phone.start();
        InputStream in = getClass().getResourceAsStream("/fontMenu.ssf");
        SpriteFont font = new SpriteFont(SpritePack.readAll(in));
        char[] text = "12%".toCharArray();
        int w = font.charsWidth(text);
        // The width is additive: "1" plus "2%" measures the same as "12%".
        assertEquals(w, font.charsWidth("1".toCharArray()) + font.charsWidth("2%".toCharArray()));
        int h = font.height;
        // Each row gives an anchor and the top-left of the w x h box where the text must land when
        // drawn at (100, 100). BOTTOM|RIGHT, for example, puts it at (100 - w, 100 - h).
        int[][] anchors = {{Graphics.TOP | Graphics.LEFT, 100, 100}, {Graphics.BOTTOM | Graphics.RIGHT, 100 - w, 100 - h},
                           {Graphics.TOP | Graphics.HCENTER, 100 - w / 2, 100}, {Graphics.TOP | Graphics.RIGHT, 100 - w, 100}};
        for (int[] a : anchors) {
            Image image = blank();
            font.drawChars(image.getGraphics(), text, 100, 100, a[0]);
            int[] rgb = new int[240 * 320];
            image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
            int inside = count(rgb, WHITE, a[1], a[2], w, h);
            assertTrue("anchor " + a[0], inside > 10);
            // The white count inside the box must equal the count on the whole image, so no pixel
            // falls outside it.
            assertEquals("anchor " + a[0], inside, count(rgb, WHITE, 0, 0, 240, 320));
        }
        Image image = blank();
        Graphics g = image.getGraphics();
        // The clip box is half the text width. All white must fall in the left half, and some must
        // remain.
        font.drawCharsClipped(g, text, 100, 100, w / 2, 40, Graphics.TOP | Graphics.LEFT);
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        assertEquals("clipped to the box", count(rgb, WHITE, 100, 100, w / 2, h), count(rgb, WHITE, 0, 0, 240, 320));
        assertTrue(count(rgb, WHITE, 100, 100, w / 2, h) > 0);

        SpriteFont textFont = new SpriteFont(SpritePack.readAll(getClass().getResourceAsStream("/fontText.ssf")));
        String paragraph = GameStrings.helpText[4] + "\n" + GameStrings.helpText[7];
        // layoutText returns each line as a short array of character codes, breaking to fit a
        // width of 200.
        short[][] lines = textFont.layoutText(paragraph.toCharArray(), 200);
        StringBuffer joined = new StringBuffer();
        boolean breakAtNewline = false;
        for (int k = 0; k < lines.length; k++) {
            char[] line = new char[lines[k].length];
            for (int c = 0; c < line.length; c++) {
                line[c] = (char) lines[k][c];
            }
            assertTrue(textFont.charsWidth(line) <= 200);
            // Each line must be wider than 5 pixels per character after the first, which a run of
            // zero-width characters would fail.
            assertTrue("every character has a glyph", textFont.charsWidth(line) > (line.length - 1) * 5);
            // This becomes true when a line starts exactly where helpText[4] ends, proving the
            // newline forced a break there.
            breakAtNewline |= joined.length() == GameStrings.helpText[4].length();
            joined.append(line);
        }
        assertTrue(lines.length > 3);
        assertTrue(breakAtNewline);
        // Joining the lines gives back the paragraph less its newline, so layout drops and
        // reorders no other character.
        assertEquals(paragraph.replace("\n", ""), joined.toString());
    }

    @Test
    public void languageFileHasItsEntriesAndTheAboutTextIsFilledIn() throws Exception {
        Phone phone = Phone.start();
        phone.waitState(15);
        String[] texts = (String[]) phone.get("texts");
        // The table must hold 95 entries, and the fixed entries below must be at their positions.
        assertEquals(95, texts.length);
        assertEquals("密码简介", texts[1]);
        assertEquals("退出游戏", texts[67]);
        assertEquals("关闭", texts[85]);
        // Entry 80 must contain both markers and no '$' left unfilled.
        assertTrue(texts[80].contains("LQNS63002") && texts[80].contains("1.0.0") && !texts[80].contains("$"));
        assertArrayEquals(new String[] {texts[91], texts[92]}, new String[] {
            ((String[]) phone.get("picTitles"))[14], ((String[]) phone.get("picTitles"))[19]});
        // Entries 34 to 63 hold the 30 code texts, each equal to its GameStrings parts joined.
        for (int k = 0; k < 30; k++) {
            assertEquals(String.join("", GameStrings.codeTexts[k]), texts[34 + k]);
        }
    }
}
