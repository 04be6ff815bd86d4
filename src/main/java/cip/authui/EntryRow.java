package cip.authui;

import app.AppEvent;
import cip.comp.Feature;

/**
 * A row of an entry list: a label and the feature that edits its value (the feature's
 * data is the {@link KeyedValue}), with the view class that edits it.
 */
public class EntryRow {
    private final String label;
    private final Feature event;
    private final Class viewClass;
    private final Object tag;

    public EntryRow(String label, KeyedValue value, Class viewClass, String data, Object tag, Object initial) {
        this.label = label;
        this.event = new Feature(label, true, 0, value);
        this.viewClass = viewClass;
        this.tag = tag;
        if (initial != null) {
            value.setValue(String.valueOf(initial));
        } else if (data != null) {
            value.setValue(data);
        }
    }

    public String getLabel() {
        return label;
    }

    public AppEvent getEvent() {
        return event;
    }

    public Class getViewClass() {
        return viewClass;
    }

    public Object getTag() {
        return tag;
    }

    public String toString() {
        return label;
    }
}
