/*
 * Holds the feature array of a soft-key list and writes it as XML. Each feature becomes one
 * SoftKey element carrying its position and escaped label.
 */
package cip.callagent;

import app.ListenedFeature;
import cip.io.LogFileWriter;
import elrovio.xml.XmlSerializable;

final class ObjectArrayHolder implements XmlSerializable, FeatureListSink {
    /**
     * Starts as an empty array, not null, so getItems returns an array until setItems is given
     * null.
     */
    ListenedFeature[] items = new ListenedFeature[0];

    void setItems(ListenedFeature[] objs) {
        this.items = objs;
    }

    ListenedFeature[] getItems() {
        return this.items;
    }

    void noop() {
    }

    void clearItems() {
        // Replaces the array with a new empty one rather than clearing the old array.
        setItems(new ListenedFeature[0]);
    }

    @Override // elrovio.xml.XmlSerializable
    public void toXml(LogFileWriter out) {
        // Serialization is handed to a feature-list writer built on this holder.
        new VisibleFeatureListWriter(this).toXml(out);
    }

    /**
     * One SoftKey element: its position and label.
     */
    @Override // cip.callagent.FeatureListSink
    public void writeFeature(app.AppEvent feature, LogFileWriter writer, int index) {
        // The position is written exactly as passed in; the label is escaped so characters such as
        // < or & cannot break the element.
        writer.writeString("<SoftKey><Position>" + index + "</Position><Label>");
        writer.writeString(cip.core.XmlEscaper.escape(feature.getLabel()));
        writer.writeString("</Label></SoftKey>");
    }
}
