package unnamed;

/** An enemy roaming the field. */
public final class Enemy {
    public int x;
    public int y;
    /** 0 to 3, the four diagonals. */
    public int dir;
    /** 0 roaming, 1 stunned and spinning, 2 dying. */
    public int state;
    public long stateUntil;
    public boolean dead;

    public Enemy(int x, int y, int dir, int state) {
        this.x = x;
        this.y = y;
        this.dir = dir;
        this.state = state;
    }
}
