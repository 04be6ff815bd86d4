/*
 * Describes one phone line: its labels, type, number, four flags and a LineStatus. It is persisted
 * as a property named by line type. The full constructor creates the ForwardProperty and
 * MessageProperty for the line's index if they are absent, and adds a listener to the forward
 * property. dispose removes that listener. writeAttributes appends the line's MessageProperty
 * record after its own fields, and readAttributes consumes it in the same order.
 */
package cip.callagent;

import cip.props.IPropertyListener;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class LineProperty extends Property {

    /**
     * Package-visible. It selects the ForwardProperty and MessageProperty for this line.
     */
    int           index;
    /**
     * Used as the property-name suffix and as the slot number in the line-info XML.
     */
    private int           lineType;
    private int           lineNumber;
    private String        label;
    private String        displayName;
    private String        description;
    private boolean       enabled;
    private boolean       muted;
    private boolean       privacyEnabled;
    private boolean       hidden;

    private LineStatus lineStatus;
    /**
     * The same listener instance is added in the constructor and removed in dispose.
     */
    private final IPropertyListener forwardListener = new ForwardPropertyListener(this);


    public LineProperty() {
    }

    LineProperty(int lineType,
                 int index,
                 String label,
                 String displayName,
                 String description_,
                 boolean enabled,
                 boolean muted,
                 boolean privacyEnabled,
                 boolean hidden,
                 LineStatus lineStatus) {

        this.label          = label;
        this.index          = index;
        this.displayName  = displayName;
        this.description  = description_;
        this.lineType       = lineType;
        this.enabled        = enabled;
        this.muted          = muted;
        this.privacyEnabled = privacyEnabled;
        this.hidden         = hidden;
        this.lineType       = lineType;
        this.lineStatus     = lineStatus;
        // Copied from lineStatus, so a null LineStatus makes construction throw.
        lineNumber          = lineStatus.getLineNumber();

        ForwardProperty p = ForwardProperty.getForwardProperty(index);
        p.addListener(forwardListener);

        // Called for its side effect: the MessageProperty for this index is created and registered
        // if absent; the return value is not used.
        getMessages();
        // Commits only after the forward listener and message property are in place.
        commit();
    }

    /**
     * Clears lineStatus and then removes the listener from the ForwardProperty found by the same
     * index.
     */
    protected void dispose() {
        super.dispose();
        lineStatus = null;
        ForwardProperty p = ForwardProperty.getForwardProperty(index);
        p.removeListener(forwardListener);
    }

    public static String getPropertyName(int lineType) {
        return ("device.callagent.lines." + lineType);
    }

    public int getIndex () {
        return index;
    }

    public String    getDisplayName() {
        return displayName;
    }

    /**
     * Only a different label flags the change and updates the LineStatus label; the current label
     * must be non-null.
     */
    void setLabel(String label_) {
        if (!label.equals(label_)) {
            label = label_;
            notifyChanged();
            lineStatus.setLabel(label);
        }
    }

    public String    getDescription() {
        return description;
    }

    /**
     * Goes through getMessageProperty each time, so it may create the message property.
     */
    public AgentLineTask   getMessages() {
        return MessageProperty.getMessageProperty(index).getMessage();
    }

    public LineStatus getStatus() {
        return lineStatus;
    }

    public int  getLineType() {
        return lineType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isPrivacyEnabled() {
        return privacyEnabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Stream layout: three UTF strings, three ints and four booleans, then the message record of
     * line id and state.
     */
    public void writeAttributes(DataOutput output) throws IOException {

        output.writeUTF(label);
        output.writeUTF(displayName);
        output.writeUTF(description);
        output.writeInt(index);
        output.writeInt(lineType);
        output.writeInt(lineNumber);
        output.writeBoolean(enabled);
        output.writeBoolean(muted);
        output.writeBoolean(privacyEnabled);
        output.writeBoolean(hidden);
        MessageProperty.getMessageProperty(index).writeAttributes(output);
    }

    public void  readAttributes(DataInput input) throws IOException {

        label               =  input.readUTF();
        displayName         =  input.readUTF();
        description         =  input.readUTF();
        index               =  input.readInt();
        lineType            =  input.readInt();
        lineNumber          =  input.readInt();
        enabled             =  input.readBoolean();
        muted               =  input.readBoolean();
        privacyEnabled      =  input.readBoolean();
        hidden              =  input.readBoolean();
        // The LineStatus is rebuilt from the stored fields with null and false for two arguments,
        // and no forward listener is added on this path.
        lineStatus          = new LineStatus(label,
                                             index,
                                             lineType,
                                             displayName,
                                             description,
                                             null,
                                             false,
                                             lineNumber);

        // Reads the message record that writeAttributes appended; it must follow the ten fields
        // above.
        MessageProperty.getMessageProperty(index).readAttributes(input);

    }

    public int getClassVersion() {
        return  7;
    }
}
