/*
 * Keeps the service URL feature of one button as a property keyed by the button index. For
 * example, index 5 gives device.callagent.uri.5. The stream form is the feature's label, id and
 * URI followed by the index.
 */
package cip.callagent;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * device.callagent.uri.(button): the service URL the server gave for a button.
 */
public final class UriProperty extends Property {

    private LineFeature feature;
    private int         index;

    public UriProperty() {
    }

    UriProperty(int index_, LineFeature feature_) {
        feature = feature_;
        index = index_;
        commit();
        setPropertyChanged();
    }

    public static String getPropertyName(int index) {
        return ("device.callagent.uri." + index);
    }

    public LineFeature getFeature() {
        return feature;
    }

    public int getIndex() {
        return index;
    }

    public void writeAttributes(DataOutput output) throws IOException {
        output.writeUTF(feature.getLabel());
        output.writeInt(feature.getId());
        output.writeUTF(feature.getUri());
        output.writeInt(index);
    }

    /**
     * Fields are read in the order writeAttributes writes them, so both sides must change
     * together.
     */
    public void readAttributes(DataInput input) throws IOException {
        String label = input.readUTF();
        int id = input.readInt();
        String uri = input.readUTF();
        index = input.readInt();
        // Facility is not among the written fields, so the stored index is passed in its place.
        // Label, id and uri come back as written, and the listener stays unset.
        feature = new LineFeature(label, id, index, uri);
    }

    public int getClassVersion() {
        return 1;
    }

    public void setFeature(LineFeature f) {
        feature = f;
        setPropertyChanged();
        commit();
    }
}
