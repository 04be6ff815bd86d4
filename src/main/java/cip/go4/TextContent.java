package cip.go4;

import app.InputMode;

/**
 * Text being entered on a screen: characters typed, text appended, deleted, keys for the
 * input mode, and the text so far.
 */
public interface TextContent {
    void onChar(char ch);

    void appendText(String text);

    void backspace();

    /** The text entered, with the pending character. */
    String getText();

    /** The text entered so far. */
    String getBuffer();

    void sendKey(InputMode key);

    void queueKey(InputMode key);

    boolean isReadOnly();
}
