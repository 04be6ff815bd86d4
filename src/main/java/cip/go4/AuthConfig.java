package cip.go4;

/**
 * What a log-in screen asks: the first (user) and third fields editable or shown with their
 * values, and the help ids of the three fields.
 */
public class AuthConfig {
    public boolean firstEditable = true;
    public String firstValue = "";
    public int firstId;
    public int secondId;
    public boolean thirdEditable = false;
    public String thirdValue = "";
    public int thirdId;
}
