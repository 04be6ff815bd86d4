package cip.mmgr;

import cip.sys.InterfaceCall;
import cip.sys.Message;

/**
 * Carries one call and its outcome. The dispatcher fills result, and the proxy reads it back
 * through the typed getters below.
 */
public final class IMediaManagerPrivate$MediaInterfaceMessage extends Message {

	public final InterfaceCall result = new InterfaceCall();

	public IMediaManagerPrivate$MediaInterfaceMessage(Object sender, short id) {
		super(IMediaManagerPrivate.FAMILY, sender, id);
	}

	IMediaManagerPrivate$MediaInterfaceMessage(
		Object sender,
		short id,
		Object param1,
		Object param2) {
		super(IMediaManagerPrivate.FAMILY, sender, id, param1, param2);
	}

	public void setError(MediaManagerException mde) {
		result.setFailure(mde);
	}

	public void setResult(int value) {
		result.setResult(new Integer(value));
	}

	public int getIntResult() throws MediaManagerException {
		// When waitForResult is false, the stored value is cast to MediaManagerException, as
		// stored by setError.
		if (result.waitForResult()) {
			return ((Integer)result.getResult()).intValue();
		} else {
			throw (MediaManagerException) result.getResult();
		}
	}

	public MediaCapabilities$CapabilityList getCapabilityListResult() throws MediaManagerException {
		if (result.waitForResult()) {
			return (MediaCapabilities$CapabilityList)result.getResult();
		} else {
			throw (MediaManagerException) result.getResult();
		}
	}

	public int[] getIntArrayResult() throws MediaManagerException {
		if (result.waitForResult()) {
			return (int[])result.getResult();
		} else {
			throw (MediaManagerException) result.getResult();
		}
	}
}
