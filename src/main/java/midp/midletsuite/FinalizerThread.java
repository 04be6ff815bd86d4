/*
 * Disposes each CleanupReference the garbage collector enqueues, blocking on the shared reference
 * queue until one arrives. onStop sets a volatile flag, then interrupts the thread to wake that
 * blocking wait so the outer loop can see the flag and exit. A failure in one dispose is logged,
 * and the loop carries on.
 */
package midp.midletsuite;

import cip.logger.LogLevel;
import cip.sys.SystemThread;

/**
 * Thread that disposes the cleanup references enqueued by the garbage collector.
 */
final class FinalizerThread extends SystemThread {

	private volatile boolean shutdownRequested;

	FinalizerThread () {
		super(null, "FinalizeObjectThread");
		this.shutdownRequested = false;
	}

	@Override
	protected void onStop () {
		if (Log.isLoggable(LogLevel.DEBUG)) {
			Log.diagnostics.debug(getClass().getName(), "provokeShutDown",
					"Shuttingdown FinalizeObjectThread");
		}
		// The flag is set before the interrupt so the woken loop already sees it.
		shutdownRequested = true;
		interrupt();
	}

	/**
	 * Execute if the thread is started
	 */
	@Override
	public void execute () {
		if (Log.isLoggable(LogLevel.DEBUG)) {
			Log.diagnostics
					.debug(getClass().getName(), "onRun",
							"FinalizeObjectThread STARTED");
		}
		while (!shutdownRequested) {
			try {
				for (;;) {
					((CleanupReference) CleanupReference
							.getReferenceQueue().remove()
							).dispose();
				}
			} catch (InterruptedException e) {
				Log.diagnostics
						.info(getClass().getName(), "onRun",
								"FinalizeObjectThread INTERRUPTED");
				// Clears the interrupt status so the next wait does not throw again at once.
				interrupted();
				continue;
			} catch (Throwable e) {
				Log.diagnostics.exception(e);
			}
		}

		if (Log.isLoggable(LogLevel.DEBUG)) {
			Log.diagnostics.debug(getClass().getName(), "onRun",
					"FinalizeObjectThread STOPPED");
		}
	}
}
