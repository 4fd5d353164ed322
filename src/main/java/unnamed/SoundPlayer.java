package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays tunes through MIDP's media API. Where the phone has no sound device the calls play nothing
 * and isPlaying answers false.
 */
public final class SoundPlayer {
    private final Vector players = new Vector();

    /** Loads a tune; type 0 is MIDI. Returns its id. */
    public int load(InputStream stream, int type) {
        Player player = null;
        try {
            player = Manager.createPlayer(stream, "audio/midi");
            player.realize();
        } catch (Exception e) {
            player = null;
        }
        players.addElement(player);
        return players.size() - 1;
    }

    public void play(int id) {
        Player player = (Player) players.elementAt(id);
        try {
            if (player != null) {
                player.start();
            }
        } catch (Exception e) {
        }
    }

    public void stop(int id) {
        Player player = (Player) players.elementAt(id);
        try {
            if (player != null) {
                player.stop();
                player.setMediaTime(0);
            }
        } catch (Exception e) {
        }
    }

    public boolean isPlaying(int id) {
        Player player = (Player) players.elementAt(id);
        return player != null && player.getState() == Player.STARTED;
    }
}
