/*
 * Stores a line's message count as the state of an AgentLineTask, as a property named
 * "device.callagent.messages.<index>". getMessageProperty returns the registered instance for an
 * index, creating one with a fresh task if it is absent. Serialization writes the task's line id
 * and state, and reading rebuilds the task from them.
 */
package cip.callagent;

import cip.l10n.LocalizedStrings;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class MessageProperty extends Property {

    /**
     * The task's state value serves as the message count in getCount, setCount and serialization.
     */
    private AgentLineTask  task;

    MessageProperty(AgentLineTask task_) {
        task = task_;
        setPropertyChanged();
    }

    public static String getPropertyName(int index) {
        return "device.callagent.messages." + index;
    }

    public AgentLineTask getMessage() {
        return task;
    }

    public final int getCount() {
        return task.getState();
    }

    /**
     * A count of 0 or less picks string 584; any positive count picks 583.
     */
    public final String getStatusLabel() {
    	return (    (getCount() > 0) ? LocalizedStrings.getString(583)
                                                 : LocalizedStrings.getString(584));
    }

    public String toString() {
        return String.valueOf(getCount());
    }

    /**
     * Flags a change but does not commit.
     */
    public void setCount(int count) {
        task.setStateValue(count);
        setPropertyChanged();
    }

    /**
     * Registration uses the two-argument addProperty. If it throws, the unregistered new instance
     * is returned; any other PropertyException from the lookup returns null.
     */
    static MessageProperty getMessageProperty(int index) {

        MessageProperty property = null;

        try {
            property = (MessageProperty)SystemManager.getPropertyManager().getProperty(getPropertyName(index));
        }
        catch (NoSuchPropertyException e) {
            try {
                AgentLineTask task = new AgentLineTask("", null, index);
                property = new  MessageProperty(task);
                SystemManager.getPropertyManager().addProperty(property, getPropertyName(index));
            }
            catch (PropertyException e2) {
            }
        }
        catch (PropertyException e) {
        }
        return property;
    }

    public void writeAttributes(DataOutput output) throws IOException {

        output.writeInt(task.getLineId());
        output.writeInt(task.getState());
    }

    /**
     * Replaces the task with a new one built from the stored line id and then sets its state to
     * the stored count.
     */
    public void  readAttributes(DataInput input) throws IOException {

        int index   = input.readInt();
        task = new AgentLineTask("",  null, index);
        task.setStateValue(input.readInt());
    }

    public int getClassVersion() {
        return  2;
    }
}
