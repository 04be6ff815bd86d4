/*
 * Keeps a bounded, oldest-first list of CallInfo records for one call-history category, mirrored
 * in a CallLogger store shared by all instances. addCall skips recording when caller ID is
 * suppressed. When the list is full it removes the oldest record from both the list and the store.
 * Readers get records newest-first. Serialization writes a count, an offset of 0 and the records.
 * Reading rotates the list by the stored offset.
 */
package cip.callagent;

import cip.core.CallCollection;
import cip.core.CallCollectionImpl;
import cip.props.BooleanProperty;
import cip.props.InvalidPropertyNameException;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class CallHistoryProperty extends Property {

    /**
     * Assigned only in onReset: 25 for the intercom list and 100 for all others. addCall compares
     * the list size against it.
     */
    private int                     maxEntries;
    private Vector                  history = new Vector(100);
    /**
     * Static, so every history property removes from and clears the same store.
     */
    private static CallLogger           store   = CallHistoryRecorder.getInstance();

    public void onReset() {
        super.onReset();
        if (getName().equals("device.calls.intercom")) {
            maxEntries = 25;
        }
        else {
            maxEntries =   100;
        }
        commit(5 * 60 * 1000L);
    }

    /**
     * Matches by prefix, so "Application:Cisco/MissedCalls/x" maps to "device.calls.missed". Any
     * other name gives null.
     */
    public static String toPropertyName(String resourceName) {

        if (resourceName.startsWith("Application:Cisco/MissedCalls")) {
            return "device.calls.missed";
        }
        else if (resourceName.startsWith("Application:Cisco/PlacedCalls")) {
            return "device.calls.placed";
        }
        else if (resourceName.startsWith("Application:Cisco/ReceivedCalls")) {
            return "device.calls.received";
        }
        else if (resourceName.startsWith("Application:Cisco/IntercomCalls")) {
            return "device.calls.intercom";
        }
        return null;
    }

    /**
     * Returns the registered property or creates, registers and commits a new one. If registration
     * throws, the new but unregistered instance is still returned. An invalid name gives null.
     */
    static CallHistoryProperty getHistoryProperty(String propertyName) {

        CallHistoryProperty property = null;

        try {
            property = (CallHistoryProperty)SystemManager.getPropertyManager().getProperty(propertyName);
        }
        catch (NoSuchPropertyException e) {
            property = new CallHistoryProperty();
            try {
                SystemManager.getPropertyManager().addProperty(property, propertyName, true);
                property.commit();
            }
            catch (PropertyException e2) {
            }
        }
        catch (InvalidPropertyNameException e) {
        }

        return property;
    }


    void addCall(CallInfo call) {

        // When the vendor suppress-caller-ID setting is true, the call is not recorded at all.
        if  (((BooleanProperty)SystemManager.getPropertyManager()
                                            .getProperty("device.settings.config.vendorconfig.suppresscallerid"))
                                            .getValue()) {
            return;
        }

        // Example: with maxEntries 25 and 25 records, record 0 is removed from the store and the
        // list, then the new call is appended, so the size stays 25.
        if (history.size() >= maxEntries) {
            CallInfo    delInfo = (CallInfo)history.elementAt(0);

            store.removeCall(delInfo.id);
            history.removeElementAt(0);
        }

        history.addElement(call);
        setPropertyChanged();
    }

    public void deleteCall(CallInfo call) {
        store.removeCall(call.id);
        removeEntry(call);
    }

    public void removeEntry(CallInfo call) {
        history.removeElement(call);
        setPropertyChanged();
    }

    public CallInfo getCall(int index) {
        // Index 0 is the newest record; with 5 records, index 0 reads element 4. An index out of
        // range throws.
        return (CallInfo)history.get (history.size() - (index + 1));
    }

    public CallInfo getLatestCall() {
        // Throws NoSuchElementException when the history is empty.
        return (CallInfo)history.lastElement();
    }

    public final CallInfo[] getCalls() {
        // Copies from the last element backward, so calls[0] is the newest record.
        CallInfo[] calls = new CallInfo[history.size()];
        for (int i = 0, var = history.size(); var > 0 ; var--) {
            calls[i++] = (CallInfo)history.elementAt(var-1);
        }
        return calls;
    }
    public final CallCollection getUniqueCalls() {

        // Walks from newest to oldest and keeps the first call seen for each key, so each key
        // keeps its newest call; calls with an empty key are left out.
        Hashtable    table = new Hashtable(maxEntries);
        CallCollection calls = new CallCollectionImpl();

        for (int i = 0, var = history.size(); var > 0; var--) {
            CallInfo call  = (CallInfo)history.elementAt(var - 1);
            String          key   = call.getKey();

            i++;

            if (table.containsKey(key) || key.equals("")) {
                continue;
            }
            table.put(key, key);
            calls.add(call);
        }

        return calls;
    }

    public final void clearHistory() {
        // clearCalls is called on the shared store as a whole, not per record id, then the
        // property is flagged as changed and committed.
        store.clearCalls();
        history.removeAllElements();
        setPropertyChanged();
        commit();
    }

    public final int getCount() {
        return history.size();
    }

    public int getClassVersion() {
        return  11;
    }

    /**
     * After reading, the first offset records are rotated to the end; records A B C D with offset
     * 1 become B C D A. getVersion() is passed so each record can be read in the stored format.
     */
    public void readAttributes(DataInput input) throws IOException {
        int readSize  = input.readInt();
        int offset    = input.readInt();

        history.removeAllElements();
        for (int i = 0; i < readSize; i++) {
            CallInfo call = new CallInfo();
            call.readFrom(input, getVersion());
            history.addElement(call);
        }
        for (int i = 0; i < offset; i++) {
            CallInfo call = (CallInfo)history.remove(0);
            history.add(call);
        }
     }


    public void writeAttributes(DataOutput output) throws IOException {
        output.writeInt(history.size());
        // The offset is always written as 0, so a later read keeps the written order.
        output.writeInt(0);
        for (int i = 0; i < history.size(); i++) {
            ((CallInfo)history.elementAt(i)).writeTo(output);
            try {
                // Pauses 50 ms after each record, so 100 records take at least 5 s; an interrupt
                // is ignored and writing continues.
                Thread.sleep(50);
            }
            catch (InterruptedException e) {

            }
        }
    }

    public boolean removeOnVersionMismatch() {

        // Stored versions 6 through 11 are kept; any version outside that range asks for removal.
        if ((getVersion() < 6) || (getVersion() > 11)) {
            return true;
        }
        return false;
    }



    /**
     * Returns 100 for every name, including the intercom list, whose maxEntries is 25.
     */
    public int getCapacity() {
        String name = getName();
        int    size = 100;

        if (name.equals("device.calls.missed") ||
            name.equals("device.calls.received") ||
            name.equals("device.calls.placed")) {
            size = 100;
        }

        return  size;
    }
}
