package cip.mmgr;

import cip.sys.InterfaceCall;
import cip.sys.Message;

/**
 * Holds one streaming call: up to six params in the base message, the rest in the fields below,
 * and the call outcome in result.
 */
public final class IMediaManagerStreaming$MediaInterfaceMessage extends Message {

	public final InterfaceCall result = new InterfaceCall();

	IMediaManagerStreaming$MediaInterfaceMessage(
		Object sender,
		short id,
		Object param1) {
		super(IMediaManagerStreaming.FAMILY, sender, id, param1);
	}

	IMediaManagerStreaming$MediaInterfaceMessage(
		Object sender,
		short id,
		Object param1,
		Object param2) {
		super(IMediaManagerStreaming.FAMILY, sender, id, param1, param2);
	}

	IMediaManagerStreaming$MediaInterfaceMessage(
		Object sender,
		short id,
		Object param1,
		Object param2,
		Object param3) {
		super(IMediaManagerStreaming.FAMILY, sender, id, param1, param2, param3);
	}

	IMediaManagerStreaming$MediaInterfaceMessage(
		Object sender,
		short id,
		Object param1,
		Object param2,
		Object param3,
		Object param4) {
		super(IMediaManagerStreaming.FAMILY, sender, id, param1, param2, param3, param4);
	}

	// parameters beyond the sixth, carried outside the base message
	Object ioStream, ports, rtpPort, rtcpPort, codecId, payloadType, sendKey, receiveKey, packetTime,
		    	mixingMode, mixingParty;


	/**
	 * Used for seven-argument calls. The seventh goes to ioStream, which id 5 reads as packetTime
	 * and id 7 reads as startRecv.
	 */
	IMediaManagerStreaming$MediaInterfaceMessage(Object sender, short id, Object p1, Object p2, Object p3, Object p4, Object p5,Object p6,Object p7){

		super(IMediaManagerStreaming.FAMILY, sender, id, p1, p2, p3, p4, p5, p6);
		this.ioStream = p7;
	}

	IMediaManagerStreaming$MediaInterfaceMessage(
		Object sender,
		short id,
		Object param1,
		Object param2,
		Object param3,
		Object param4,
		Object param5,
		Object param6,
		Object param7,
		Object param8,
		Object param9,
		Object param10,
		Object param11,
		Object param12,
		Object param13,
		Object param14,
		Object param15,
		Object param16,
		Object param17)
	{

		// Params seven to seventeen are stored in field order. The dispatcher reads them by
		// position, so reordering them breaks ids 1 and 3.
		super(IMediaManagerStreaming.FAMILY, sender, id, param1, param2, param3, param4, param5, param6);
		this.ioStream = param7;
		this.ports = param8;
        this.rtpPort = param9;
		this.rtcpPort = param10;
		this.codecId = param11;
		this.payloadType = param12;
		this.sendKey = param13;
		this.receiveKey = param14;
		this.packetTime = param15;
		this.mixingMode = param16;
		this.mixingParty = param17;
	}

	public void setError(MediaManagerException mde) {
		result.setFailure(mde);
	}

	public void setResult(int value) {
		result.setResult(new Integer(value));
	}

	public void setResult(Object source) {
		result.setResult(source);
	}

	public Object getResult( ) throws MediaManagerException {
		if (result.waitForResult()) {
			return result.getResult();
		} else {
			throw (MediaManagerException) result.getResult();
		}
	}

	public short getShortResult( ) throws MediaManagerException {
		if (result.waitForResult()) {
			// The reply is stored as an Integer, and shortValue keeps only the low 16 bits. A
			// value that came from a short therefore comes back unchanged, for example -3.
			return ((Integer)result.getResult()).shortValue();
		} else {
			throw (MediaManagerException) result.getResult();
		}
	}
}
