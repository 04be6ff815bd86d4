package cip.sccp;

/**
 * At most one implementation is held at a time, set through SccpMessage.setCallEventSink.
 */
interface CallEventSink
{
	public void onCallStarted( int lineId );

	public void onCallUpdated( int lineId, int callId  );

	public void onCallEnded( int callid );

	public void onCallChanged( int oldLine, int newLine );

	public void onCallFailed( int lineId );

	public void onCallMoved( int oldLine, int newLine );

}
