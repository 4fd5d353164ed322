/*
 * Breaks text into lines that fit a pixel width, groups them into pages, steps through the pages
 * on key input and draws the current page in an outlined, plain or bobbing style. The constructor
 * wraps each input string with wrapText and then paginate sets pageCount, so navigate and drawPage
 * rely on lines and pageCount being built first. In unwrapped mode none of that happens, and both
 * methods return early. Static helpers draw outlined, plain or centered paragraph text with
 * defaultFont, and the bobbing style shares one static waveTick across every caller.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPager {
  /**
   * Wrapped lines in display order; stays null when unwrapped is true, because the constructor
   * returns before building it.
   */
  public String[] lines;
  public int textColor = 0xFFFFFF;
  public int outlineColor;
  public int style;
  public byte align;
  public int linesPerPage;
  public int lineHeight;
  public int width;
  public Font font;
  /**
   * Zero-based index of the page shown; paginate resets it to 0.
   */
  public int pageIndex;
  public int pageCount;
  public int originX;
  public int originY;
  /**
   * Counts only the drawPage calls that get past the unwrapped check.
   */
  public int drawCount;
  public boolean unwrapped = false;
  /**
   * Used by the static helpers and by the public drawStyledString overload.
   */
  public static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  // Animation step for the wavy text style
  private static int waveTick = 0;

  /**
   * setMetrics runs first so wrapText sees this.font and width; unwrapped skips wrapping, leaving
   * lines null and pageCount 0.
   */
  public TextPager(String[] str, int width, int lineHeight, int linesPerPage, Font font, boolean unwrapped) {
    setMetrics(width, lineHeight, linesPerPage, font);
    this.unwrapped = unwrapped;
    if (unwrapped) {
      return;
    }
    Vector vector = new Vector();
    for (int i = 0; i < str.length; i++) {
      // Empty strings are kept as blank lines, since wrapText would return no pieces for them.
      if (str[i].length() == 0) {
        vector.addElement(str[i]);
      } else {
        String[] wrapped = wrapText(str[i], width, this.font);
        for (String piece : wrapped) {
          vector.addElement(piece);
        }
      }
    }
    this.lines = new String[vector.size()];
    vector.copyInto(this.lines);
    paginate();
  }

  private void setMetrics(int width, int lineHeight, int linesPerPage, Font font) {
    this.width = width;
    this.lineHeight = lineHeight;
    this.linesPerPage = linesPerPage;
    this.font = font;
  }

  private void paginate() {
    // Rounds up: 7 lines at 3 per page gives 2, then the remainder bumps it to 3; a linesPerPage
    // of 0 makes the division throw ArithmeticException.
    this.pageCount = this.lines.length / this.linesPerPage;
    if (this.lines.length % this.linesPerPage != 0) {
      this.pageCount++;
    }
    this.pageIndex = 0;
  }

  /**
   * Outline color comes before text color here, the reverse of the field order.
   */
  public final void setStyle(byte align, int outlineColor, int textColor, int style) {
    this.align = align;
    this.textColor = textColor;
    this.outlineColor = outlineColor;
    this.style = style;
  }

  /**
   * Handles a key press; returns true when paging forward past the last page.
   */
  public final boolean navigate(int keyCode, int gameAction, byte inputMode) {
    if (this.unwrapped) {
      return false;
    }
    if (inputMode == 0) {
      // Mode 0 only moves forward, on FIRE or on any of the three raw key codes; with zero pages
      // the index check fails at once, so true is returned on the first press.
      if (gameAction != Canvas.FIRE && keyCode != -7 && keyCode != -5 && keyCode != -6) {
        return false;
      }
      if (this.pageIndex < this.pageCount - 1) {
        this.pageIndex++;
        return false;
      }
      return true;
    }
    if (inputMode != 1) {
      return false;
    }
    // Mode 1 goes back on Canvas.UP and forward on Canvas.DOWN; only forward past the last
    // page returns true.
    switch (gameAction) {
      case Canvas.UP:
        if (this.pageIndex <= 0) {
          return false;
        }
        this.pageIndex--;
        return false;
      case Canvas.DOWN:
        if (this.pageIndex < this.pageCount - 1) {
          this.pageIndex++;
          return false;
        }
        return true;
      default:
        return false;
    }
  }

  public final void drawPage(Graphics g, int originX, int originY) {
    this.originX = originX;
    this.originY = originY;
    if (this.unwrapped) {
      return;
    }
    this.drawCount++;
    if (this.lines == null) {
      return;
    }
    g.setFont(this.font);
    for (int i = 0; i < this.linesPerPage; i++) {
      int x;
      // On the last page, slots past the end of the array are skipped and left blank.
      int lineIndex = (this.linesPerPage * this.pageIndex) + i;
      if (lineIndex < this.lines.length) {
        // Align 1 right-aligns within width, 3 centers, and anything else is left; a width of 100
        // and a 40-pixel line give originX + 60 when right-aligned and originX + 30 when centered.
        switch (this.align) {
          case 1:
            x = this.originX + (this.width - this.font.stringWidth(this.lines[lineIndex]));
            break;
          case 3:
            x = this.originX + ((this.width - this.font.stringWidth(this.lines[lineIndex])) >> 1);
            break;
          default:
            x = this.originX;
            break;
        }
        drawStyledString(g, this.lines[lineIndex], x, this.originY + (this.lineHeight * i), this.textColor, this.outlineColor, this.style, this.font);
      }
    }
  }

  private static String[] wrapText(String str, int maxWidth, Font font) {
    int length = str.length();
    int lineStart = 0;
    int breakAt = 0;
    int lineEnd = 0;
    int lastSpace = 0;
    Vector vector = new Vector();
    // Each step measures the text from lineStart through pos. Once that reaches maxWidth, the line
    // ends at the last space if one lies after lineStart, otherwise just before pos. The final
    // character is never measured and always closes the line, so the last piece may exceed
    // maxWidth. An empty string yields an empty array.
    for (int pos = 0; pos < length; pos++) {
      boolean lineDone = false;
      boolean hardBreak = false;
      char ch = str.charAt(pos);
      if (pos != length - 1) {
        if (ch == ' ') {
          lastSpace = pos;
        }
        if (font.substringWidth(str, lineStart, (pos - lineStart) + 1) >= maxWidth) {
          if (ch != ' ') {
            if (lastSpace <= lineStart) {
              // No space to break at: cut the word before the current character
              breakAt = pos;
              lineEnd = breakAt;
              hardBreak = true;
            } else {
              // The space stays on the current line, and the characters after it carry to the next
              // line, which starts at lastSpace + 1.
              breakAt = lastSpace;
              lineEnd = breakAt + 1;
            }
          } else {
            // A space at the overflow point ends the line and stays on it as trailing whitespace.
            breakAt = pos;
            lineEnd = breakAt + 1;
          }
          lineDone = true;
        }
      } else {
        breakAt = pos;
        lineEnd = breakAt + 1;
        lineDone = true;
      }
      if (lineDone) {
        String substring = str.substring(lineStart, lineEnd);
        if (hardBreak) {
          substring = new StringBuffer().append(substring).append("").toString();
        }
        vector.addElement(substring);
        // On a hard break lineEnd equals pos, so the overflowing character starts the next line.
        lineStart = lineEnd;
      }
    }
    String[] result = new String[vector.size()];
    vector.copyInto(result);
    return result;
  }

  /**
   * Draws centered text, breaking lines at '\n' or after 30 characters; '&' restarts the character count.
   */
  public static void drawParagraph(Graphics g, String str, int canvasWidth, int yStart, int textColor, int textOutlineColor) {
    g.setFont(defaultFont);
    String line = "";
    int count = 0;
    int row = 0;
    // count rises for every character, including '\n' and '&', which are never appended. A row is
    // flushed at 30, at '\n', or on the final character, and each row sits 10 pixels below yStart
    // plus row times the font height.
    for (int index = 0; index < str.length(); index++) {
      if (str.charAt(index) != '\n' && str.charAt(index) != '&') {
        line = new StringBuffer().append(line).append(str.charAt(index)).toString();
      }
      count++;
      if ((count >= 30 || str.charAt(index) == '\n') || index >= str.length() - 1) {
        drawCenteredLine(g, line, canvasWidth, yStart + (row * defaultFont.getHeight()) + 10, textColor, textOutlineColor);
        row++;
        count = 0;
        line = "";
      }
      // This runs after any flush, so '&' restarts the 30-character count without a visible break.
      if (str.charAt(index) == '&') {
        count = 0;
      }
    }
  }

  /**
   * A canvas 176 pixels wide and a 60-pixel string give x = 58; the clip starts one pixel earlier
   * and is 2 pixels wider and taller, so the outline fits.
   */
  private static void drawCenteredLine(Graphics g, String str, int canvasWidth, int yStart, int textColor, int textOutlineColor) {
    g.setColor(textColor);
    g.setFont(defaultFont);
    // The clip stays set to this line's box and its outline after return, so later drawing must reset it.
    g.setClip((canvasWidth - defaultFont.stringWidth(str)) / 2 - 1, yStart - 1, defaultFont.stringWidth(str) + 2, defaultFont.getHeight() + 2);
    drawOutlinedString(g, str, (canvasWidth - defaultFont.stringWidth(str)) / 2, yStart, textColor, textOutlineColor);
  }

  public static void drawOutlinedString(Graphics g, String str, int xStart, int yStart, int textColor, int textOutlineColor) {
    drawOutlinedString(g, str, xStart, yStart, textColor, textOutlineColor, defaultFont);
  }

  private static void drawOutlinedString(Graphics g, String str, int xStart, int yStart, int textColor, int textOutlineColor, Font font) {
    g.setFont(font);
    // A negative outline color skips the outline. Otherwise the string is stamped at the eight
    // surrounding one-pixel offsets, and then the text color is drawn on top. Anchor 0 is treated
    // as TOP|LEFT by MIDP.
    if (textOutlineColor >= 0) {
      g.setColor(textOutlineColor);
      g.drawString(str, xStart - 1, yStart - 1, 0);
      g.drawString(str, xStart, yStart - 1, 0);
      g.drawString(str, xStart + 1, yStart - 1, 0);
      g.drawString(str, xStart - 1, yStart, 0);
      g.drawString(str, xStart + 1, yStart, 0);
      g.drawString(str, xStart - 1, yStart + 1, 0);
      g.drawString(str, xStart, yStart + 1, 0);
      g.drawString(str, xStart + 1, yStart + 1, 0);
    }
    g.setColor(textColor);
    g.drawString(str, xStart, yStart, 0);
  }

  /**
   * Draws in whatever font is already set on g.
   */
  private static void drawPlainString(Graphics g, String str, int xStart, int yStart, int textColor) {
    g.setColor(textColor);
    g.drawString(str, xStart, yStart, 0);
  }

  /**
   * Style 0 draws outlined text, style 1 plain text, any other style draws
   * character by character with a per-frame vertical offset.
   */
  public static void drawStyledString(Graphics g, String str, int xStart, int yStart, int textColor, int textOutlineColor, int style) {
    // drawPage uses the private overload instead, so its own font is kept.
    drawStyledString(g, str, xStart, yStart, textColor, textOutlineColor, style, defaultFont);
  }

  private static void drawStyledString(Graphics g, String str, int xStart, int yStart, int textColor, int textOutlineColor, int style, Font font) {
    g.setFont(font);
    if (style == 0) {
      drawOutlinedString(g, str, xStart, yStart, textColor, textOutlineColor, font);
      return;
    }
    if (style == 1) {
      drawPlainString(g, str, xStart, yStart, textColor);
      return;
    }
    // Every entry in a phase's array is equal, so the whole string shifts together: phase 0 lifts
    // it 4 pixels and phase 3 lifts it 1.
    int[] offsetsPhase0 = {-4, -4, -4, -4};
    int[] offsetsPhase1 = {-3, -3, -3, -3};
    int[] offsetsPhase2 = {-2, -2, -2, -2};
    int[] offsetsPhase3 = {-1, -1, -1, -1};
    int[] offsetsPhase4 = {0, 0, 0, 0};
    // waveTick is static and advances once per wavy call, so several wavy strings drawn in one
    // frame each get a different phase.
    switch (waveTick % 4) {
      case 0:
        for (int i = 0; i < str.length(); i++) {
          // Each character's x is the width of the text before it, measured in the font drawn with.
          drawPlainString(g, str.substring(i, i + 1), xStart + font.substringWidth(str, 0, i), yStart + offsetsPhase0[i & 3], textColor);
        }
        break;
      case 1:
        for (int i = 0; i < str.length(); i++) {
          drawPlainString(g, str.substring(i, i + 1), xStart + font.substringWidth(str, 0, i), yStart + offsetsPhase1[i & 3], textColor);
        }
        break;
      case 2:
        for (int i = 0; i < str.length(); i++) {
          drawPlainString(g, str.substring(i, i + 1), xStart + font.substringWidth(str, 0, i), yStart + offsetsPhase2[i & 3], textColor);
        }
        break;
      case 3:
        for (int i = 0; i < str.length(); i++) {
          drawPlainString(g, str.substring(i, i + 1), xStart + font.substringWidth(str, 0, i), yStart + offsetsPhase3[i & 3], textColor);
        }
        break;
      case 4:
        for (int i = 0; i < str.length(); i++) {
          drawPlainString(g, str.substring(i, i + 1), xStart + font.substringWidth(str, 0, i), yStart + offsetsPhase4[i & 3], textColor);
        }
        break;
      default:
        return;
    }
    waveTick++;
  }
}
