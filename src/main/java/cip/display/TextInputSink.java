package cip.display;

import cip.core.EnumValue;
import cip.comp.ViewHost;

/**
 * A view host that takes typed characters and key presses, and can commit its text buffer.
 */
public interface TextInputSink extends ViewHost {

    public void typeChar(char character);

    public void commit();

    public void pressKey(char key);

    public EnumValue getTextBuffer();

    public boolean isEditing();

    /** A character typed on the keyboard: typed into the text. */
    public default void keyTyped(char character) {
        typeChar(character);
    }

    /** Deletes the character before the cursor; nothing by default. */
    public default void backspace() {
    }

    /** Types the string; its characters one by one by default. */
    public default void typeString(String str) {
        for (int i = 0; i < str.length(); i++) {
            typeChar(str.charAt(i));
        }
    }

    /** The text entered. */
    public default String getText() {
        return "";
    }

    /** The text as entered, without formatting. */
    public default String getRawText() {
        return getText();
    }
}
