package cip.display;

/**
 * The cursor of an entry field: its position in the text, moved as characters are typed
 * (0), deleted (2) or the cursor goes right (3) or left (4).
 */
public final class TextCursor {
    /** The text the cursor is in. */
    public interface Text {
        String getCursorText();
    }

    /** The longest dial string, and the longest when it is a '+' (URI) dial string. */
    public static final int MAX_LENGTH = 32;
    public static final int PLUS_MAX_LENGTH = 255;

    public int position = 0;
    private final Object owner;
    private int firstVisible = 0;
    private int visibleLength = 24;

    public TextCursor(Object owner) {
        this.owner = owner;
    }

    private String text() {
        return (owner instanceof Text) ? ((Text) owner).getCursorText() : "";
    }

    /** Moves the cursor: 0 after a character typed, 2 after one deleted, 3 right, 4 left. */
    public void update(int op) {
        final int length = text().length();
        switch (op) {
            case 0:
            case 3:
                position = Math.min(position + 1, Math.max(length, position + 1));
                break;
            case 2:
            case 4:
                position = Math.max(0, position - 1);
                break;
            default:
                break;
        }
        if (position < firstVisible) {
            firstVisible = position;
        } else if (position > firstVisible + visibleLength) {
            firstVisible = position - visibleLength;
        }
    }

    /** Moves the cursor as {@link #update(int)} does. */
    public void move(int op) {
        update(op);
    }

    /** Back to the start of the text. */
    public void reset() {
        position = 0;
        firstVisible = 0;
    }

    /** Where the cursor is shown: after the character being typed, if there is one. */
    public int positionFor(char pending) {
        return (pending != 0) ? position + 1 : position;
    }

    public void setVisibleLength(int length) {
        visibleLength = Math.max(1, length);
    }

    public boolean canScrollLeft() {
        return firstVisible > 0;
    }

    public boolean canScrollRight() {
        return text().length() > firstVisible + visibleLength;
    }

    /**
     * The text as shown: masked when secure, with the pending character and (when focused)
     * the cursor mark at the cursor position.
     */
    public String format(boolean focused, boolean secure, char pending) {
        final String t = text();
        final StringBuffer b = new StringBuffer();
        for (int i = 0; i < t.length(); i++) {
            if (focused && i == position) {
                if (pending != '\0') {
                    b.append(pending);
                }
                b.append('_');
            }
            b.append(secure ? '*' : t.charAt(i));
        }
        if (focused && position >= t.length()) {
            if (pending != '\0') {
                b.append(pending);
            }
            b.append('_');
        }
        final String s = b.toString();
        return (firstVisible > 0 && firstVisible < s.length()) ? s.substring(firstVisible) : s;
    }
}
