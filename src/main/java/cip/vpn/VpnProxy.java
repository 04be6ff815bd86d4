/*
 * Turns each VpnService call into a request message for the VPN component family, and returns the
 * answer read back from that same message. Calls that return a value build a VpnReplyMessage, pass
 * it to the sink, then read an int, string, notification or statistics record from it. The reply
 * must therefore already be available once sinkMessage returns. onNotificationMessage and
 * controlTunnel send a plain Message and read nothing back. Arguments travel as boxed objects in
 * the order given.
 */
package cip.vpn;

import cip.sys.ComponentFamily;
import cip.sys.MessageSource;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Client side of VpnService. Each call becomes a message tagged with an opcode and is handed to the
 * sink. Opcodes must stay distinct, because the receiving side dispatches on them alone.
 */
public final class VpnProxy 
	extends MessageSource 
	implements VpnService {

	/**
	 * Captured once so every request built here is addressed to the same FAMILY component family.
	 */
	private final ComponentFamily target = FAMILY;

	public VpnProxy(MessageSink sink) {
		super(sink);
	}

	
	@Override
	public int saveConfiguration() {

		// Opcode 2 carries no arguments; the integer result is read back from this same message
		// object.
		VpnReplyMessage message =  new VpnReplyMessage(
			target,
			this,
			(short) 2);
		
		getSink().sinkMessage(message);
		
		// Reading happens only after sinkMessage returns, so the reply must already be stored in
		// the message by then.
		return message.readInt();
		
	}

	
	@Override
	public String getUserId() {
		VpnReplyMessage message =  new VpnReplyMessage(
			target,
			this,
			(short) 3);
		
		getSink().sinkMessage(message);
		
		return message.readString();
	}

	
	@Override
	public String getPassword() {

		VpnReplyMessage message =  new VpnReplyMessage(
			target,
			this,
			(short) 4);
		
		getSink().sinkMessage(message);
		
		return message.readString();
	}
	
	
	@Override
	public String getCipher() {

		VpnReplyMessage message =  new VpnReplyMessage(
			target,
			this,
			(short) 33);
		
		getSink().sinkMessage(message);
		
		return message.readString();
	}
	

	@Override
	public int getMode() {

		VpnReplyMessage message =  new VpnReplyMessage(
			target,
			this,
			(short) 5);
		
		getSink().sinkMessage(message);
		
		return message.readInt();
	}


	
	@Override
	public VpnStatus getNotification() {

		VpnReplyMessage message =  new VpnReplyMessage(
			target,
			this,
			(short) 6);
		
		getSink().sinkMessage(message);
		
		// The reply is decoded as a VpnStatus holding tunnel state, error code, address, retry
		// count and result.
		return message.readNotification();
	}


	@Override
	public String getUrl() {

		VpnReplyMessage message =  new VpnReplyMessage(
			target,
			this,
			(short) 7);
		
		getSink().sinkMessage(message);
		
		return message.readString();
	}

	
	@Override
	public VpnData getStatistics() {

		VpnReplyMessage message =  new VpnReplyMessage(
			target,
			this,
			(short) 8);
		
		getSink().sinkMessage(message);
		
		// Statistics come back as a VpnData record decoded from the reply.
		return message.readRecord();
	}

	
	@Override
	public int registerNotification(
		short protocol, 
		int ipAddress, 
		int cookie) {

		// Protocol, address and cookie are boxed and sent in that order after opcode 9; the
		// receiver must read them in the same order.
		VpnReplyMessage message =  new VpnReplyMessage(
			target,
			this,
			(short) 9,
			new Short(protocol),
			new Integer(ipAddress),
			new Integer(cookie));

		getSink().sinkMessage(message);

		return message.readInt();
	}
	
	
	@Override
	public int controlClientTunnel(int timerId) {

		VpnReplyMessage message =  new VpnReplyMessage(
			target,
			this,
			(short) 16,
			new Integer(timerId));

		getSink().sinkMessage(message);

		return message.readInt();

	}

	
	@Override
	public int setUserId(String id) {

		VpnReplyMessage message =  new VpnReplyMessage(
			target,
			this,
			(short) 17,
			id);

		getSink().sinkMessage(message);

		return message.readInt();
	}

	
	@Override
	public int setPassword(String id, String password) {

		// Both the id and the password travel in one request, id first.
		VpnReplyMessage message =  new VpnReplyMessage(
			target,
			this,
			(short) 18,
			id, 
			password);

		getSink().sinkMessage(message);

		return message.readInt();
	}

	
	@Override
	public int setMode(int sslType) {

		VpnReplyMessage message =  new VpnReplyMessage(
			target,
			this,
			(short) 19,
			new Integer(sslType));

		getSink().sinkMessage(message);

		return message.readInt();
	}
	
	@Override
	public int setUrl(String url) {

		VpnReplyMessage message =  new VpnReplyMessage(
			target,
			this,
			(short) 20,
			url);

		getSink().sinkMessage(message);

		return message.readInt();
	}


	@Override
	public int autoDetect(String certEnrollmentUrl) {

		VpnReplyMessage message =  new VpnReplyMessage(
			target,
			this,
			(short) 25,
			certEnrollmentUrl);

		getSink().sinkMessage(message);

		return message.readInt();
	}
	
	
	@Override
	public int setKeyFilePath(String filePath) {

		VpnReplyMessage message =  new VpnReplyMessage(
			target,
			this,
			(short) 32,
			filePath);

		getSink().sinkMessage(message);

		return message.readInt();
	}


	@Override
	public int setCertFilePath(String filePath) {

		VpnReplyMessage message =  new VpnReplyMessage(
			target,
			this,
			(short) 21,
			filePath);

		getSink().sinkMessage(message);

		return message.readInt();
	}



	@Override
	public void onNotificationMessage(int method) {

		// A plain Message is used here because nothing is read back; the call ends once
		// sinkMessage returns.
		Message message =  new Message (
			target,
			this,
			(short) 1,
			new Integer(method));

		getSink().sinkMessage(message);
	}

	
	
	@Override
	public void establishTunnel() {

		// Built as a reply message like the queries, yet no reply is read, so callers get no
		// result from this request.
		VpnReplyMessage message =  new VpnReplyMessage(
			target,
			this,
			(short) 22);
		
		getSink().sinkMessage(message);
	}

	
	@Override
	public void controlTunnel(int state) {

		// Works like onNotificationMessage: the tunnel state goes out as a boxed Integer and
		// nothing comes back.
		Message message =  new Message (
			target,
			this,
			(short) 23,
			new Integer(state));

		getSink().sinkMessage(message);
	}

	
	@Override
	public int resetStatistics() {

		VpnReplyMessage message =  new VpnReplyMessage(
			target,
			this,
			(short) 24);
		
		getSink().sinkMessage(message);
		
		return message.readInt();
		
	}
	
	
	@Override
	public void validateFeatureEnabled() {

		// Same shape as establishTunnel: a reply-capable message with opcode 34 whose answer is
		// never read.
		VpnReplyMessage message =  new VpnReplyMessage(
			target,
			this,
			(short) 34);
		
		getSink().sinkMessage(message);		
	}


	@Override
	public int getState() {

		VpnReplyMessage message =  new VpnReplyMessage(
			target,
			this,
			(short) 35);
		
		getSink().sinkMessage(message);

		return message.readInt();
	}

}
