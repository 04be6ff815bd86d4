package cip.display;

/**
 * A text of an item that is entered or edited, drawn in its style.
 */
public class TextInput extends TextLabel {
    private final TextStyle style;

    public TextInput(Object owner, RootWindow window, Rect rect, String text, int hAlign, int vAlign, TextStyle style,
            NativeFont font) {
        super(owner, window, rect, text, hAlign, vAlign, (style == null) ? Color.TEXT : style.getColor(), font);
        this.style = (style == null) ? TextStyle.DEFAULT : style;
    }

    public TextStyle getTextStyle() {
        return style;
    }
}
