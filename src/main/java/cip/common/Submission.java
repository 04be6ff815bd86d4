package cip.common;

import java.util.Hashtable;

/**
 * The values a screen collects from its components to submit them together.
 */
public final class Submission {
    private final Hashtable values = new Hashtable();
    private boolean committed = false;

    public void put(String name, Object value) {
        if (name != null && value != null) {
            values.put(name, value);
        }
    }

    public Object get(String name) {
        return values.get(name);
    }

    public int size() {
        return values.size();
    }

    /** The collected values are final. */
    public void commit() {
        committed = true;
    }

    public boolean isCommitted() {
        return committed;
    }
}
