/*
 * Checks the code, help, about and how-to-play screens and the paging TextPager does under them.
 * It reads pager objects and their pageIndex, pageCount and lines fields from a running game, then
 * tests a TextPager directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The code, help, about and how-to-play screens, and the paging under them. */
public class TextsTest {

    static int page(Phone phone, String pager) {
        // Reads the page index of the pager held in the named game field.
        return (Integer) get(phone.get(pager), "pageIndex");
    }

    @Test
    public void codesStepPageShowPicturesAndStepBack() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu(false);
        phone.key(SELECT);
        phone.waitState(13);
        assertEquals(1, get(phone.get("optionPager"), "pageCount"));
        phone.key(SELECT);
        phone.waitState(3);
        assertEquals(0, phone.i("menuIndex"));
        // The code list has 30 entries and wraps from 0 to 29. '6' and RIGHT each step forward,
        // '4' steps back.
        phone.key(LEFT);
        assertEquals("wraps to code 30", 29, phone.i("menuIndex"));
        phone.key('6');
        phone.key(RIGHT);
        assertEquals(1, phone.i("menuIndex"));
        phone.key('4');
        phone.key(SELECT);
        phone.waitState(4);
        assertTrue((Integer) get(phone.get("codePager"), "pageCount") > 1);
        // DOWN and '2' change pages within one code, while RIGHT moves to the next code's text.
        phone.key(DOWN);
        assertEquals(1, page(phone, "codePager"));
        phone.key('2');
        assertEquals(0, page(phone, "codePager"));
        phone.key(RIGHT);
        assertEquals(1, phone.i("menuIndex"));
        assertEquals(String.join("", GameStrings.codeTexts[1]), String.join("", (String[]) get(phone.get("codePager"), "lines")));
        phone.key(LEFT);
        phone.key(SELECT);
        phone.waitState(5);
        assertTrue(Config.pictureCaptions[0].contains("索尼埃"));
        phone.key(RIGHT_SOFT);
        phone.waitState(4);
        phone.key(RIGHT_SOFT);
        phone.waitState(3);
        // Moving the code cursor does not change the menu cursor, which is still 0 after going
        // back.
        phone.key(RIGHT);
        phone.key(RIGHT);
        phone.key(RIGHT_SOFT);
        phone.waitState(2);
        assertEquals("cursor on entry 1, not on the code", 0, phone.i("menuIndex"));
    }

    @Test
    public void helpPagesAndReturnsToHelp() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu(false);
        phone.set("menuIndex", 3);
        phone.key(SELECT);
        phone.waitState(11);
        // DOWN and UP page the help text, and going back restores the menu cursor to entry 3.
        phone.key(DOWN);
        assertEquals(1, page(phone, "helpPager"));
        phone.key(UP);
        assertEquals(0, page(phone, "helpPager"));
        phone.key(RIGHT_SOFT);
        phone.waitState(2);
        assertEquals(3, phone.i("menuIndex"));
    }

    @Test
    public void aboutPagesAndReturnsToAbout() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu(false);
        phone.set("menuIndex", 4);
        phone.key(SELECT);
        phone.waitState(12);
        phone.key('8');
        assertEquals(1, page(phone, "aboutPager"));
        phone.key(RIGHT_SOFT);
        phone.waitState(2);
        assertEquals(4, phone.i("menuIndex"));
    }

    @Test
    public void howToPlayComesBeforeTheLevelAndFitsOnePage() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu(false);
        phone.key(DOWN);
        phone.key(SELECT);
        phone.waitState(14);
        Object pager = phone.get("optionPager");
        assertEquals(1, get(pager, "pageCount"));
        int lines = ((String[]) get(pager, "lines")).length;
        // The one page must end at or above row 304.
        assertTrue("above the soft keys", Config.listTop + lines * GameStrings.fontHeight <= 304);
        phone.key(RIGHT_SOFT);
        phone.waitState(2);
        assertEquals(1, phone.i("menuIndex"));
    }

    @Test
    public void pagerWrapsALongParagraphAndPagesWithinItsBounds() throws Exception {
        Phone.start();
        Font font = TextPager.defaultFont;
        String text = String.join("", GameStrings.helpText);
        // Three lines per page at 200 pixels wide, with an empty line between the text and "end".
        TextPager pager = new TextPager(new String[] {text, "", "end"}, 200, GameStrings.fontHeight, 3, font, false);
        StringBuffer joined = new StringBuffer();
        for (String line : pager.lines) {
            assertTrue(line, font.stringWidth(line) <= 200);
            joined.append(line);
        }
        // The empty string adds no characters; wrapping loses none.
        assertEquals(text + "end", joined.toString());
        // Page count is the line count divided by 3, rounded up; 7 lines give 3 pages.
        assertEquals((pager.lines.length + 2) / 3, pager.pageCount);
        // navigate returns false while it stays within the pages, and true when asked to go past
        // the last one. The index then stays on the last page.
        assertFalse("back from the first page stays", pager.navigate(0, Canvas.UP, (byte) 1));
        assertEquals(0, pager.pageIndex);
        for (int k = 1; k < pager.pageCount; k++) {
            assertFalse(pager.navigate(0, Canvas.DOWN, (byte) 1));
            assertEquals(k, pager.pageIndex);
        }
        assertTrue("forward past the last page", pager.navigate(0, Canvas.DOWN, (byte) 1));
        assertEquals(pager.pageCount - 1, pager.pageIndex);
    }

    @Test
    public void pagerDrawsItsLinesInItsOwnFont() throws Exception {
        Phone.start();
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        TextPager pager = new TextPager(new String[] {"WWWWWW"}, 200, font.getHeight(), 1, font, false);
        pager.setStyle((byte) 1, -1, 0x000000, 0);
        // A mutable image starts white, so any non-white pixel is text.
        Image image = Image.createImage(240, 40);
        pager.drawPage(image.getGraphics(), 0, 0);
        int[] rgb = new int[240 * 40];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 40);
        int right = 0;
        for (int k = 0; k < rgb.length; k++) {
            if ((rgb[k] & 0xFFFFFF) != 0xFFFFFF) {
                // k % 240 is the column of pixel k, and right tracks the largest.
                right = Math.max(right, k % 240);
            }
        }
        assertTrue("right-aligned text reaches the right edge, at " + right, right >= 196 && right < 200);
    }
}
