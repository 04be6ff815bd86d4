package midp.midletsuite;

/**
 * Holds the supported MIDP versions.
 */
public final class MidpVersions {

    /**
     * A list of versions of MIDP supported by this implementation.
     */
    public static final String[] supportedVersions = {
        "MIDP-2.0"
    };

    /**
     * Holds only constants, so no instance is ever created.
     */
    private MidpVersions() {
    }
}
