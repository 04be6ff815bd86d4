package cip.go4;

/**
 * The state of a text entry: the text entered so far.
 */
public interface EntryState {
    String getInputText();
}
