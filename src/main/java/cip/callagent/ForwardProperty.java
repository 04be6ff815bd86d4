/*
 * Holds up to three call-forward targets for a line index as a persisted property named
 * "device.callagent.forward.<index>". Each setter compares against the current value and flags a
 * change and commits only when the value differs. getForwardProperty returns the registered
 * instance for an index, creating and registering one if it is absent.
 */
package cip.callagent;

import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ForwardProperty extends Property {

    /**
     * Defaults to 1 with the no-argument constructor; readAttributes overwrites it.
     */
    private int index;

    /**
     * All three targets start as empty strings, so the setters' equals checks run on non-null
     * values until a setter stores something else.
     */
    private String target = "";
    private String secondaryTarget = "";
    private String tertiaryTarget = "";

    public ForwardProperty(int index_) {
        index = index_;
    }

    public ForwardProperty() {
        index = 1;
    }

    /**
     * Reads the index and the three targets in the order writeAttributes writes them.
     */
    public void readAttributes(DataInput input) throws IOException {

        index             = input.readInt();
        target            = input.readUTF();
        secondaryTarget   = input.readUTF();
        tertiaryTarget    = input.readUTF();

    }

    public void writeAttributes(DataOutput output) throws IOException {

        output.writeInt(index);
        output.writeUTF(target);
        output.writeUTF(secondaryTarget);
        output.writeUTF(tertiaryTarget);
    }

    public int getClassVersion() {
        return 2;
    }

    public String getTarget() {
        return  target;
    }

    /**
     * Setting the same target again causes no change flag and no commit.
     */
    public void setTarget(String target_) {
        if (!target.equals(target_)) {
            target =  target_;
            setPropertyChanged();
            commit();
        }
    }

    public void setSecondaryTarget (String target) {
        if (!secondaryTarget.equals(target)) {
            secondaryTarget =  target;
            setPropertyChanged();
            commit();
        }
    }

    public void setTertiaryTarget (String target) {
        if (!tertiaryTarget.equals(target)) {
            tertiaryTarget =  target;
            setPropertyChanged();
            commit();
        }
    }

    /**
     * Always commits and flags a change, even when all targets were already empty; here the commit
     * comes before the flag.
     */
    public void clearTargets() {
        target = "";
        secondaryTarget = "";
        tertiaryTarget = "";
        commit();
        setPropertyChanged();
    }

    public static String getPropertyName(int index) {
        return ("device.callagent.forward." + index);
    }

    /**
     * If the property is absent, a new one is built and registered. If registration throws, that
     * unregistered instance is returned. Any other PropertyException from the lookup returns null.
     */
    static ForwardProperty getForwardProperty(int index) {

        ForwardProperty property = null;

        try {
            property = (ForwardProperty)SystemManager.getPropertyManager().getProperty(getPropertyName(index));
        }
        catch (NoSuchPropertyException e) {
            try {
                new AgentLineTask("", null, index);
                property = new ForwardProperty(index);
                SystemManager.getPropertyManager().addProperty(property, getPropertyName(index),true);
            }
            catch (PropertyException e2) {
            }
        }
        catch (PropertyException e) {
        }

        return property;
    }

}
