package cip.mmgr;

import cip.sys.InterfaceCall;
import cip.sys.Message;

/**
 * One media manager call. result carries the reply, or the failure, back to the caller.
 */
public final class IMediaManager$MediaInterfaceMessage
	extends Message
{
	public final InterfaceCall result = new InterfaceCall();

	public IMediaManager$MediaInterfaceMessage(Object sender, short messageID) {
		super(IMediaManager.FAMILY, sender, messageID);
	}

	IMediaManager$MediaInterfaceMessage(Object sender, short messageID, Object param) {
		super(IMediaManager.FAMILY, sender, messageID, param);
	}

	IMediaManager$MediaInterfaceMessage(Object sender, short messageID, Object param1, Object param2) {
        super(IMediaManager.FAMILY, sender, messageID, param1, param2);
	}

	public void setError(MediaManagerException me) {result.setFailure(me);}
	public void setIntResult(int value) {result.setResult(new Integer(value));}
	public void setStringResult(String value) {result.setResult(value);}
    public void setResult(Object value) {result.setResult(value);}

    /**
     * If waitForResult returns false, the stored value is the failure from setError and it is
     * rethrown.
     */
    public Object getResult() throws MediaManagerException{
        if(result.waitForResult())
            return (result.getResult());
        else
            throw (MediaManagerException) result.getResult();
    }

    /**
     * Same as getResult, but casts the success value to VolumeState, as set by message 8.
     */
    public VolumeState getVolumeStateResult() throws MediaManagerException{
        if(result.waitForResult())
            return (VolumeState) result.getResult();
        else
            throw (MediaManagerException) result.getResult();
    }
}
