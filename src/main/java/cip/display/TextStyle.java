package cip.display;

/**
 * How an input text is drawn: its colour and the colour of its cursor.
 */
public final class TextStyle {
    public static final TextStyle DEFAULT = new TextStyle(Color.TEXT, Color.HIGHLIGHT);

    private final Color color;
    private final Color cursorColor;

    public TextStyle(Color color, Color cursorColor) {
        this.color = color;
        this.cursorColor = cursorColor;
    }

    public Color getColor() {
        return color;
    }

    public Color getCursorColor() {
        return cursorColor;
    }
}
