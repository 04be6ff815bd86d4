package app;

import cip.logger.LogLevel;

import java.util.Vector;

/**
 * The focus handler of the application manager: a thread that carries out the posted
 * focus change requests one after the other. While an application is being lowered it
 * waits (at most {@link #YIELD_TIMEOUT} ms) until that application yields or keeps the focus.
 */
final class FocusHandler implements Runnable {
	/** How long a focus change waits for the lowered application to yield. */
	static final long YIELD_TIMEOUT = 5000L;

	private final ApplicationManager manager;
	private final Vector requests = new Vector();
	private final Thread thread;
	private volatile ApplicationRequest currentRequest = null;
	private volatile boolean running = true;

	FocusHandler(ApplicationManager manager) {
		this.manager = manager;
		thread = new Thread(this, "AppFocusHandler");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Queues a focus change request.
	 */
	void post(ApplicationRequest request) {
		synchronized (requests) {
			requests.addElement(request);
			requests.notifyAll();
		}
	}

	/**
	 * The request being carried out, or <code>null</code>.
	 */
	ApplicationRequest getCurrentRequest() {
		return currentRequest;
	}

	/**
	 * Stops the thread; requests still queued are dropped.
	 */
	void shutDown() {
		running = false;
		synchronized (requests) {
			requests.removeAllElements();
			requests.notifyAll();
		}
	}

	@Override
	public void run() {
		while (running) {
			ApplicationRequest request = null;
			synchronized (requests) {
				while (running && requests.isEmpty()) {
					try {
						requests.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (!running) {
					return;
				}
				request = (ApplicationRequest)requests.firstElement();
				requests.removeElementAt(0);
			}
			currentRequest = request;
			try {
				manager.switchFocus(request.getSource(), request.getTarget(), request.getIndex(), request.getAction());
				// switchFocus creates the result when it asked an application to give up focus;
				// wait until that application yields or keeps the focus.
				if (request.getResult() != null) {
					request.getResult().waitFor(YIELD_TIMEOUT);
				}
			} catch (RuntimeException e) {
				if (AppLog.isLoggable(LogLevel.ERROR)) {
					AppLog.logger.exception(e);
				}
			}
			currentRequest = null;
		}
	}
}
