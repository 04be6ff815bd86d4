package cip.sccp;

/**
 * At most one implementation is held at a time, set through SccpMessage.setSrstRequestSink.
 */
interface SrstRequestSink
{
	public void onServerReq( int index );

	public void onButtonTemplateReq( int index, int limit  );

	public void onForwardStatReq( int index );

	public void onLineStatReq( int index, int lineIndex );

	public void onKeepAlive( int index );

	public void onSpeedDialStatReq( int index, int speedDialIndex );

}
