/*
 * Holds a never-null text and a changed flag, each read and written under the object's lock.
 */
package cip.comp;

/**
 * A text that remembers whether it changed since last shown.
 */
public final class TextModel {
    private String text = "";
    private boolean changed = false;

    public synchronized String getText() {
        return text;
    }

    public synchronized void setText(String text) {
        final String t = (text == null) ? "" : text;
        // Setting an equal text leaves the flag alone, and only clearChanged resets it, so a
        // change stays flagged until then.
        if (!t.equals(this.text)) {
            this.text = t;
            changed = true;
        }
    }

    public synchronized boolean isChanged() {
        return changed;
    }

    public synchronized void clearChanged() {
        changed = false;
    }
}
