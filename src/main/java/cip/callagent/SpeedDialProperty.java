/*
 * Keeps the speed dial feature of one button as a property keyed by the button index. For example,
 * index 3 gives the key device.callagent.speeddials.3. The stream form is the feature's label, id
 * and name followed by the index. Reading builds a new AppEntryFeature from those fields.
 */
package cip.callagent;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * device.callagent.speeddials.(button): the speed dial the server gave for a button.
 */
public final class SpeedDialProperty extends Property {

    private AppEntryFeature feature;
    private int            index;

    public SpeedDialProperty() {
    }

    SpeedDialProperty(int index_, AppEntryFeature feature_) {
        feature = feature_;
        index = index_;
        commit();
        setPropertyChanged();
    }

    public static String getPropertyName(int index) {
        return ("device.callagent.speeddials." + index);
    }

    public AppEntryFeature getFeature() {
        return feature;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The feature must be set before writing. One made with the no-argument constructor and never
     * read or set has a null feature here.
     */
    public void writeAttributes(DataOutput output) throws IOException {
        output.writeUTF(feature.getLabel());
        output.writeInt(feature.getId());
        output.writeUTF(feature.getName());
        output.writeInt(index);
    }

    /**
     * Fields are read in the order writeAttributes writes them: label, id, name, index. Changing
     * one side without the other misreads every stored entry.
     */
    public void readAttributes(DataInput input) throws IOException {
        String number = input.readUTF();
        int id = input.readInt();
        String name = input.readUTF();
        index = input.readInt();
        feature = new AppEntryFeature(number, id, index, name);
    }

    public int getClassVersion() {
        return 1;
    }

    public void setFeature(AppEntryFeature f) {
        feature = f;
        setPropertyChanged();
        commit();
    }
}
