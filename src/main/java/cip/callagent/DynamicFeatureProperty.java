/*
 * Stores one CallAgentTerminal at a numbered slot as a property named
 * "device.callagent.dynamicfeatures.<index>", and writes and reads the terminal's fields together
 * with the slot index. setFeature replaces the terminal and persists the change. The public
 * no-argument constructor leaves the feature null until readAttributes runs.
 */
package cip.callagent;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class DynamicFeatureProperty extends Property {

    private CallAgentTerminal feature;
    private int            index;

    public DynamicFeatureProperty() {
    }

    /**
     * Commits first and then flags a change; setFeature uses the reverse order.
     */
    DynamicFeatureProperty(int index_, CallAgentTerminal feature_) {
        feature = feature_;

        index = index_;
        commit();
        setPropertyChanged();
    }

    public static String getPropertyName(int index) {
        return ("device.callagent.dynamicfeatures." + index);
    }

    public CallAgentTerminal getFeature() {
        return feature;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Writes label, reason, type, state, call state, index and duration. readAttributes must read
     * in the same order.
     */
    public void writeAttributes(DataOutput output) throws IOException {
        output.writeUTF(feature.getLabel());
        output.writeInt(feature.getCallReason());
        output.writeInt(feature.getType());
        output.writeInt(feature.getState());
        output.writeInt(feature.getCallState());
        output.writeInt(index);
        output.writeInt(feature.getCallDuration());
    }

    public void readAttributes(DataInput input) throws IOException {
        String label = input.readUTF();
        int     reason = input.readInt();
        // The value written from getType() is read back here as helpId.
        int     helpId = input.readInt();

        int     state       = input.readInt();
        int     callState   = input.readInt();
        index               = input.readInt();
        int callDuration    = input.readInt();

        // The constructor's argument order differs from the stream order: call state comes second
        // and index third.
        feature = new CallAgentTerminal(label, callState, index, reason, helpId, state, callDuration);
    }

    public int getClassVersion() {
        return 2;
    }

    public void setFeature(CallAgentTerminal tai) {
        feature = tai;
        setPropertyChanged();
        commit();
    }


}
