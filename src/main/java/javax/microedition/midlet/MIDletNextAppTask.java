/*
 * Registers the MIDlet's descriptor label as the default URI with UriRegistry when this timer task
 * runs.
 */
package javax.microedition.midlet;

import cip.push.UriRegistry;

import java.util.TimerTask;

class MIDletNextAppTask extends TimerTask {
	
	final MIDlet midlet;
	MIDletNextAppTask(final MIDlet midlet) {
		this.midlet = midlet;
	}
	
	@Override
	public void run() {
		UriRegistry.registerDefault(midlet.midletInfo.descLabel);
	}
	
}
