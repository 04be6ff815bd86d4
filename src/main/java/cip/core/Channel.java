package cip.core;

import cip.sys.ConfigSubsystem;

/**
 * Communication channel between runtime components
 *
 * <br>
 *
 *
 */
public interface Channel {

	/**
	 * Get subsystem reading from this queue
	 * 
	 * @return next subsystem
	 */
	public ConfigSubsystem getNext();

	/**
	 * Return queue size
	 * 
	 * @return Current queue size
	 */
	public int size();

	/**
	 * Return queue items
	 * 
	 * @return All queue items
	 */
	public Object[] drain();

	/**
	 * Close channel. No operations are allowed after this method invocation.
	 */
	public void close();

	/**
	 * Is this channel closed?
	 * 
	 * @return True if this channel is closed
	 */
	public boolean isClosed();
}
