package cip.midp.push;

import cip.core.Signal;

/**
 * Base abstract class for all connection handling Threads.
 * Subclasses implement the actual handling of different Connection types.
 */
public abstract class ConnectionThread extends Thread {
	protected final ConnectionEntry entry;
	protected final Signal stopCondition;
	protected final String filter;
	
	/**
	 * The thread must signal condition when it exits, because ConnectionEntry.deactivate waits on
	 * it.
	 */
	public ConnectionThread(String threadName, ConnectionEntry entry, Signal condition, String filter) {
		super(threadName);
		this.entry = entry;
		this.stopCondition = condition;
		this.filter = filter;
	}
}
