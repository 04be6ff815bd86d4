package javax.microedition.midlet;

import cip.midp.midlet.MidletHandler;

/**
 * Each handler calls the MIDlet Impl method whose public counterpart sends it, for example
 * notifyDestroyed calls notifyDestroyedImpl.
 */
class MIDletCallInListener implements MidletHandler {
    final MIDlet midlet;
    MIDletCallInListener(final MIDlet midlet) {
        this.midlet = midlet;
    }
    @Override
    public void notifyDestroyed() {
        midlet.notifyDestroyedImpl();
    }
    @Override
    public void notifyPaused() {
        midlet.notifyPausedImpl();
    }
    @Override
    public void resumeRequest() {
    	midlet.resumeRequestImpl();
    }
    @Override
	public void sendMessage(final String data) {
        midlet.platformRequestImpl(data);
    }
}
