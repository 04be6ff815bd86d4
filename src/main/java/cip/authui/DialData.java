package cip.authui;

/**
 * The data an edit dial field is filled with: the number to dial.
 */
public class DialData {
    private final String number;

    public DialData(String number) {
        this.number = (number == null) ? "" : number;
    }

    public String getNumber() {
        return number;
    }

    public String toString() {
        return number;
    }
}
