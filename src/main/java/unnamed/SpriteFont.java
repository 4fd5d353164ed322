package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font read from an .ssf file: the glyph height and the RGB colour, then for each glyph its
 * character (2 bytes), its width (1 byte, the gap to the next glyph included) and its pixel rows,
 * (width + 7) / 8 bytes a row, the leftmost pixel in the top bit. Characters without a glyph are
 * skipped.
 */
public final class SpriteFont {
    public int height;
    private final Hashtable glyphs = new Hashtable();

    public SpriteFont(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            height = in.readUnsignedByte();
            int colour = 0xFF000000 | in.readUnsignedByte() << 16 | in.readUnsignedByte() << 8 | in.readUnsignedByte();
            while (in.available() > 0) {
                char c = in.readChar();
                int width = in.readUnsignedByte();
                int[] pixels = new int[width * height];
                for (int row = 0; row < height; row++) {
                    byte[] bits = new byte[(width + 7) / 8];
                    in.readFully(bits);
                    for (int col = 0; col < width; col++) {
                        if ((bits[col >> 3] & 0x80 >> (col & 7)) != 0) {
                            pixels[row * width + col] = colour;
                        }
                    }
                }
                glyphs.put(new Character(c), Image.createRGBImage(pixels, width, height, true));
            }
        } catch (IOException e) {
            throw new RuntimeException("bad font");
        }
    }

    private int charWidth(char c) {
        Image glyph = (Image) glyphs.get(new Character(c));
        return glyph == null ? 0 : glyph.getWidth();
    }

    public int charsWidth(char[] chars) {
        int width = 0;
        for (int i = 0; i < chars.length; i++) {
            width += charWidth(chars[i]);
        }
        return width;
    }

    /**
     * Draws the text with a Graphics anchor: TOP, VCENTER or BOTTOM with LEFT, HCENTER or RIGHT.
     * Each glyph is drawn clipped to its own cell, whatever the clip was; the clip is left there.
     */
    public void drawChars(Graphics g, char[] chars, int x, int y, int anchor) {
        draw(g, chars, x, y, 0, 0, anchor, false);
    }

    /** Draws the text placed by the anchor inside the box, clipped to it. */
    public void drawCharsClipped(Graphics g, char[] chars, int x, int y, int width, int height, int anchor) {
        draw(g, chars, x, y, width, height, anchor, true);
    }

    /** Places the text in the box (x, y, width, height) by the anchor; an empty box is a point. */
    private void draw(Graphics g, char[] chars, int x, int y, int width, int height, int anchor, boolean clip) {
        int left = x + share(anchor, Graphics.HCENTER, Graphics.RIGHT, width - charsWidth(chars));
        int top = y + share(anchor, Graphics.VCENTER, Graphics.BOTTOM | Graphics.BASELINE, height - this.height);
        for (int i = 0; i < chars.length; i++) {
            Image glyph = (Image) glyphs.get(new Character(chars[i]));
            if (glyph != null) {
                g.setClip(left, top, glyph.getWidth(), this.height);
                if (clip) {
                    g.clipRect(x, y, width, height);
                }
                g.drawImage(glyph, left, top, Graphics.TOP | Graphics.LEFT);
                left += glyph.getWidth();
            }
        }
    }

    /** The part of the spare room that goes before the text: none, half or all of it. */
    private static int share(int anchor, int centre, int end, int spare) {
        if ((anchor & centre) != 0) {
            return spare / 2;
        }
        return (anchor & end) != 0 ? spare : 0;
    }

    /** Breaks the text into lines no wider than width, and at '\n'; each line holds its characters. */
    public short[][] layoutText(char[] chars, int width) {
        Vector lines = new Vector();
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i <= chars.length; i++) {
            int w = i < chars.length ? charWidth(chars[i]) : 0;
            boolean end = i == chars.length || chars[i] == '\n';
            if (end || (lineWidth + w > width && i > start)) {
                short[] line = new short[i - start];
                for (int k = 0; k < line.length; k++) {
                    line[k] = (short) chars[start + k];
                }
                lines.addElement(line);
                start = end ? i + 1 : i;
                lineWidth = 0;
            }
            if (!end) {
                lineWidth += w;
            }
        }
        short[][] result = new short[lines.size()][];
        lines.copyInto(result);
        return result;
    }
}
