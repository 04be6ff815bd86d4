package cip.authui;

/**
 * The kind of a screen, by name ("Authentication", ...).
 */
public final class ScreenCategory {
    private final String name;

    public ScreenCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
