/*
 * Turns jar resources into bytes and bytes into strings. load, and AssetLoader.loadData, drain a
 * stream through readAll. split decodes such bytes as UTF-8 and cuts them at '\n' into a fixed
 * number of strings.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads the language file: UTF-8, one string a line. */
public final class SpritePack {

    public static byte[] load(String path) {
        return readAll(SpritePack.class.getResourceAsStream(path));
    }

    static byte[] readAll(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            try {
                // Copies in 1024-byte chunks until read reports the end of the stream. The inner
                // finally closes the stream even when a read throws, and the outer catch turns any
                // IOException into an unchecked one.
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        return out.toByteArray();
    }

    /** Splits the bytes into count strings, one a line. */
    public static String[] split(byte[] data, int count) {
        String text;
        try {
            text = new String(data, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e.toString());
        }
        String[] strings = new String[count];
        int start = 0;
        for (int i = 0; i < count; i++) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            // Once the text runs out, start passes its length and end falls back to the length, so
            // min keeps substring in range and each remaining slot gets an empty string; "a\nb"
            // with count 3 gives "a", "b", "".
            strings[i] = text.substring(Math.min(start, end), end);
            start = end + 1;
        }
        return strings;
    }

    /** Returns text with every from replaced by to. */
    public static String replace(String text, String from, String to) {
        StringBuffer result = new StringBuffer();
        int start = 0;
        for (int at = text.indexOf(from); at >= 0; at = text.indexOf(from, start)) {
            result.append(text.substring(start, at)).append(to);
            start = at + from.length();
        }
        return result.append(text.substring(start)).toString();
    }
}
