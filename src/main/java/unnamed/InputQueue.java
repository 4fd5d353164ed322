package unnamed;

/**
 * Key presses and releases queued by the event thread and drained by the game thread. Soft keys,
 * select and the arrows become actions 0 to 6; number keys stay the characters '0' to '9'.
 */
public final class InputQueue {
    public volatile boolean hasEvents;
    /** Set by next(): 0 for a press, 1 for a release. */
    public int kind;
    private final char[] actions = new char[64];
    private final int[] kinds = new int[64];
    private int head;
    private int count;

    public void press(int keyCode) {
        add(keyCode, 0);
    }

    public void release(int keyCode) {
        add(keyCode, 1);
    }

    private synchronized void add(int keyCode, int eventKind) {
        char action;
        switch (keyCode) {
            case -6: action = 0; break;
            case -7: action = 1; break;
            case -5: action = 2; break;
            case -3: action = 3; break;
            case -4: action = 4; break;
            case -1: action = 5; break;
            case -2: action = 6; break;
            default:
                if (keyCode < '0' || keyCode > '9') {
                    return;
                }
                action = (char) keyCode;
        }
        if (count == actions.length) {
            return;
        }
        int tail = (head + count) % actions.length;
        actions[tail] = action;
        kinds[tail] = eventKind;
        count++;
        hasEvents = true;
    }

    /** Returns the oldest event's action and sets kind to its kind. */
    public synchronized char next() {
        char action = actions[head];
        kind = kinds[head];
        head = (head + 1) % actions.length;
        count--;
        hasEvents = count > 0;
        return action;
    }

    public synchronized void clear() {
        count = 0;
        hasEvents = false;
    }
}
