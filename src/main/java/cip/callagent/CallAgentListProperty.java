/*
 * Keeps an ordered list of CallAgentAddress entries as a property and answers queries that scan
 * the list for valid entries by status and address type. addEntry appends an entry whose index is
 * its position in the list. When the address type is 3 it also raises an incident alarm, posts a
 * status message and may write a log line. addEntry and clearEntries both flag the property as
 * changed. readAttributes and writeAttributes have empty bodies, so they read and write nothing
 * for this list.
 */
package cip.callagent;

import cip.logger.AlarmQueue;
import cip.logger.LogLevel;
import cip.l10n.LocalizedStrings;
import cip.props.Property;
import cip.setg.StatusProperty;
import cip.sys.SystemManager;
import cip.trace.IncidentAlarm;

import java.io.DataInput;
import java.io.DataOutput;
import java.util.Vector;

public final class CallAgentListProperty extends Property {

    /**
     * Holds CallAgentAddress objects. Each entry's index matches its position as long as the list
     * is changed only through addEntry and clearEntries.
     */
    private Vector entries = new Vector();

    /**
     * The index passed to the new entry is the list size before the append, so the first entry
     * gets 0 and the third gets 2.
     */
    public void addEntry(String dn, String label, String host, int port, int security, int addrType, boolean isPrimary) {
        entries.addElement(new CallAgentAddress(this, entries.size(), dn, label, host, port, security, addrType, 0,
            isPrimary));
        if (addrType == 3) {
            AlarmQueue.enqueue(new IncidentAlarm(34, label, 1));
            // The cast assumes the status-messages property exists and is a StatusProperty.
            StatusProperty statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty(
                "device.settings.status.messages");

            // The same localized text and label are used for the status message and for the INFO
            // log line.
            statusProperty.addMessage(LocalizedStrings.getString(755) + " : " + label);
            if (CallAgentLog.isLogEnabled(LogLevel.INFO)) {
                CallAgentLog.logger.log(getClass().getName(), "?", LocalizedStrings.getString(755) + " : " + label);
            }
        }

        // Runs for every added entry, whether or not the type-3 branch ran.
        setPropertyChanged();
    }

    public int getEntryCount() {
        return entries.size();
    }

    /**
     * Counts only entries whose isValid() is true; three entries with one invalid give 2.
     */
    public int getActiveCount() {
        int result = 0;

        for (int loop = 0; loop < entries.size(); ++loop) {
            CallAgentAddress addr = (CallAgentAddress)entries.elementAt(loop);

            if (addr.isValid()) {
                ++result;
            }
        }
        return result;
    }

    /**
     * Returns null for an index at or past the end; a negative index is not checked and makes
     * elementAt throw.
     */
    public CallAgentAddress getEntry(int index) {
        return (index >= entries.size()) ? null : (CallAgentAddress)entries.elementAt(index);
    }

    /**
     * Returns the lowest-indexed entry that has status 2, is valid and has address type 0, or null
     * if none does.
     */
    public final CallAgentAddress findIdleEntry() {
        CallAgentAddress result = null;

        for (int loop = 0; loop < entries.size(); ++loop) {
            CallAgentAddress addr = (CallAgentAddress)entries.elementAt(loop);
            if ((addr.status == 2) && addr.isValid()) {
                if (addr.getAddressType() == 0) {
                    result = addr;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Ignores status. result is reset to null at the end of each iteration that does not match, so
     * a loop that finishes without a break returns null. The break skips that reset, so a match is
     * returned.
     */
    public final CallAgentAddress findAvailableEntry() {
        CallAgentAddress result = null;

        for (int loop = 0; loop < entries.size(); ++loop) {
            result = (CallAgentAddress)entries.elementAt(loop);
            if (result.isValid()) {
                if (result.getAddressType() == 0) {
                    break;
                }
            }
            result = null;
        }
        return result;
    }

    /**
     * True only if some valid entry has status 2 and address type 2; it stops at the first such
     * entry.
     */
    public final boolean hasEstablishedEntry() {
        boolean result = false;

        for (int loop = 0; loop < entries.size(); ++loop) {
            CallAgentAddress addr = (CallAgentAddress)entries.elementAt(loop);

            if (addr.status != 2) {
                continue;
            }
            if (addr.isValid()) {
                int type = addr.getAddressType();

                if (type == 2) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * After this call the next addEntry numbers its entry from 0 again.
     */
    public void clearEntries() {
        entries.removeAllElements();
        setPropertyChanged();
    }

    public int getClassVersion() {
        return 2;
    }

    /**
     * The body is empty, so no entries are restored from the stream here.
     */
    public final void readAttributes(DataInput dataInput) {
    }


    public final void writeAttributes(DataOutput dataOutput) {
    }

    /**
     * Output starts with a newline, and each entry is followed by a newline and a space.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("\n");
        for (int loop = 0; loop < getEntryCount(); ++loop) {
            CallAgentAddress addr = getEntry(loop);
            sb.append(addr.toString());
            sb.append("\n ");
        }
        return sb.toString();
    }

}
