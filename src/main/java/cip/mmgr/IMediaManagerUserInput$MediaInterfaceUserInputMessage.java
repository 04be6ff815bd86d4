package cip.mmgr;

import cip.sys.InterfaceCall;
import cip.sys.Message;

/**
 * One DTMF call with zero, two or three params, and the outcome in result for the proxy to read
 * back.
 */
public final class IMediaManagerUserInput$MediaInterfaceUserInputMessage extends Message {

    public final InterfaceCall result = new InterfaceCall();

    public IMediaManagerUserInput$MediaInterfaceUserInputMessage(Object sender, short id) {
        super(IMediaManagerUserInput.FAMILY, sender, id);
    }

    public IMediaManagerUserInput$MediaInterfaceUserInputMessage(
        Object sender,
        short id,
        Object param1,
        Object param2) {
        super(IMediaManagerUserInput.FAMILY, sender, id, param1, param2);
    }

    public IMediaManagerUserInput$MediaInterfaceUserInputMessage(
        Object sender,
        short id,
        Object param1,
        Object param2,
        Object param3) {
        super(IMediaManagerUserInput.FAMILY, sender, id, param1, param2, param3);
    }

    public void setError(MediaManagerException mde) {
        result.setFailure(mde);
    }

    public void setResult(int value) {
        result.setResult(new Integer(value));
    }

    public int getResult() throws MediaManagerException {
        if (result.waitForResult()) {
            // Every reply in this family is an int stored by setResult(int). When waitForResult is
            // false, the stored value is cast to MediaManagerException, as set by setError.
            return ((Integer)result.getResult()).intValue();
        } else {
            throw (MediaManagerException) result.getResult();
        }
    }
}
