package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/** Loads images, bytes and streams from the jar root. Names are given without a leading slash. */
public final class AssetLoader {

    public InputStream openResource(String name) {
        InputStream in = getClass().getResourceAsStream("/" + name);
        if (in == null) {
            throw new RuntimeException("missing resource " + name);
        }
        return in;
    }

    public Image loadImage(String name) {
        try {
            return Image.createImage(openResource(name));
        } catch (IOException e) {
            throw new RuntimeException("bad image " + name);
        }
    }

    public byte[] loadData(String name) {
        return SpritePack.readAll(openResource(name));
    }
}
