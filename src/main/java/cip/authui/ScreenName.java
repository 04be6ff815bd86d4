package cip.authui;

/**
 * The name of a kind of screen ("CallHistoryDetails", ...).
 */
public final class ScreenName {
    private final String name;

    public ScreenName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
