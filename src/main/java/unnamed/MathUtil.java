package unnamed;

/** Integer trigonometry. */
public final class MathUtil {
    /** The sine of an angle in degrees, times 10000. */
    public static int sin(int angle) {
        return (int) (Math.sin(Math.toRadians(angle)) * 10000);
    }
}
