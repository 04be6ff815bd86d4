package cip.display;

import app.InputMode;

/**
 * A label for secret text: each character is shown as '*', except the one being typed with
 * the keypad (the last key queued), which shows until the next.
 */
public class MaskedTextLabel extends TextLabel {
    private InputMode pendingKey = null;

    public MaskedTextLabel(Object owner, RootWindow window, Rect rect, String text, int hAlign, int vAlign,
            Color color, NativeFont font, Drawable background) {
        super(owner, window, rect, text, hAlign, vAlign, color, font);
        setBackground(background);
    }

    /** Forgets the key being typed. */
    public void reset() {
        pendingKey = null;
    }

    /** A key was typed and applied: no character is pending. */
    public void sendKey(InputMode key) {
        pendingKey = null;
    }

    /** A key is being typed: its character shows until the next key. */
    public void queueKey(InputMode key) {
        pendingKey = key;
    }

    public InputMode getPendingKey() {
        return pendingKey;
    }

    @Override
    public void setText(String text) {
        final String t = (text == null) ? "" : text;
        final StringBuffer masked = new StringBuffer();
        for (int i = 0; i < t.length(); i++) {
            final boolean last = i == t.length() - 1;
            masked.append((last && pendingKey != null) ? t.charAt(i) : '*');
        }
        super.setText(masked.toString());
    }
}
