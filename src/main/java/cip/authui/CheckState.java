package cip.authui;

/**
 * The states of a check box list row (its feature's state).
 */
public final class CheckState {
    public static final CheckState UNCHECKED = new CheckState("UNCHECKED", 0);
    public static final CheckState CHECKED = new CheckState("CHECKED", 1);

    private final String name;
    private final int value;

    private CheckState(String name, int value) {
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
