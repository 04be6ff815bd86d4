package cip.sccp;

import cip.push.PushMessage;

/**
 * Class containing handler information.
 * 
 */
final class HandlerHolder extends PushMessage {

	/** Handler. */
	private SccpConnection handler;

	/**
	 * Creates an instance of <code>HandlerHolder</code>.
	 * @param id	the ID.
	 * @param h		the handler.
	 */
	public HandlerHolder(int id, SccpConnection h) {
		// Carries an SCCP connection with the id passed to PushMessage.
		super(id);
		handler = h;
	}

	/**
	 * Returns the handler.
	 * @return  the handler.
	 */
	public SccpConnection getHandler() {
		return handler;
	}
}
