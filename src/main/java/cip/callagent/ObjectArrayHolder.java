package cip.callagent;

import app.ListenedFeature;
import cip.io.LogFileWriter;
import elrovio.xml.XmlSerializable;

/**
 * Holds a feature array that starts empty rather than null. setItems keeps the given array
 * reference itself.
 */
final class ObjectArrayHolder implements XmlSerializable {
    ListenedFeature[] items = new ListenedFeature[0];

    void setItems(ListenedFeature[] objs) {
        this.items = objs;
    }

    ListenedFeature[] getItems() {
        return this.items;
    }

    void noop() {
    }

    /**
     * Resets to an empty array, never null.
     */
    void clearItems() {
        setItems(new ListenedFeature[0]);
    }

    @Override // elrovio.xml.XmlSerializable
    public void toXml(LogFileWriter out) {
        new DisplayableListenerImpl(this).toXml(out);
    }
}
