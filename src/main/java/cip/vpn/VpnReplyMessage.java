/*
 * Message that also carries one reply value in its InterfaceCall. The receiving side stores the
 * result with an add method, and the sender reads it back with the read method of the same type:
 * addInt with readInt, addString with readString, addRecord with readRecord, addNotification with
 * readNotification. The four constructors forward zero to three parameters to Message.
 */
package cip.vpn;

import cip.sys.ComponentFamily;
import cip.sys.InterfaceCall;
import cip.sys.Message;
import cip.sys.QueueEmptyException;

public final class VpnReplyMessage extends Message {
    /**
     * One result slot per message; every add method writes it through setResult.
     */
    public final InterfaceCall queue = new InterfaceCall();
    
    public VpnReplyMessage(ComponentFamily family, Object handler, short code, Object param1) {
        super(family, handler, code, param1);
    }

    public VpnReplyMessage(ComponentFamily family, Object handler, short code, Object param1, Object param2) {
        super(family, handler, code, param1, param2);
    }

    public VpnReplyMessage(ComponentFamily family, Object handler, short code, Object param1, Object param2,
            Object param3) {
        super(family, handler, code, param1, param2, param3);
    }

    public VpnReplyMessage(ComponentFamily f, Object handler, short code) {
        super(f, handler, code);
    }

    public void addInt(int result) {
        queue.setResult(new Integer(result));
    }

    public void addString(String result) {
        queue.setResult(result);
    }

    public void addRecord(VpnData result) {
        queue.setResult(result);
    }

    public void addNotification(VpnStatus result) {
        queue.setResult(result);
    }    

    /**
     * Returns the stored value only when waitForResult reports true. Otherwise, or on
     * QueueEmptyException, it returns null. A stored value of another type throws
     * ClassCastException.
     */
    public String readString() {
        try {
            if (!queue.waitForResult()) return null;
            return (String) queue.getResult();
        } catch (QueueEmptyException e) {
        }
        return null;
    }

    public VpnData readRecord() {
        try {
            if (!queue.waitForResult()) return null;
            return (VpnData) queue.getResult();
        } catch (QueueEmptyException e) {
        }
        return null;
    }

    public VpnStatus readNotification() {
        try {
            if (!queue.waitForResult()) return null;
            return (VpnStatus) queue.getResult();
        } catch (QueueEmptyException e) {
        }
        return null;
    }

    /**
     * Falls back to -1 instead of null when no result is available. The stored Integer is unboxed,
     * so a result of any other type throws ClassCastException.
     */
    public int readInt() {
        try {
            if (!queue.waitForResult()) return -1;
            return (Integer) queue.getResult();
        } catch (QueueEmptyException e) {
        }
        return -1;
    }

}
