package cip.authui;

/**
 * The states of a radio button list row (its feature's state).
 */
public final class RadioState {
    public static final RadioState DESELECTED = new RadioState("DESELECTED", 0);
    public static final RadioState SELECTED = new RadioState("SELECTED", 1);

    private final String name;
    private final int value;

    private RadioState(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return name;
    }
}
