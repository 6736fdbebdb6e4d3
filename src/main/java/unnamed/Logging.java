package unnamed;

/**
 * Logging singleton; the widgets touch it before each DebugLog call.
 */
public final class Logging {
    public static final Logging instance = new Logging();

    private Logging() {
    }
}
