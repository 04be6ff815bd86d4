package cip.callagent;

/**
 * What a dial feature (a line key) dials: its dial string.
 */
public final class DialInfo {
    private final String dialString;

    public DialInfo(String dialString) {
        this.dialString = (dialString == null) ? "" : dialString;
    }

    public String getDialString() {
        return dialString;
    }

    public String toString() {
        return dialString;
    }
}
