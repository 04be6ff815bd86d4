/*
 * Adapts a Displayable to CommandDisplay: each of the five calls goes straight to the matching
 * Impl method on the wrapped displayable, with no checks, conversion or state of its own.
 */
package javax.microedition.lcdui;

import cip.midp.ui.CommandDisplay;

class DisplayableProxy implements CommandDisplay {

	final Displayable displayable;

	DisplayableProxy(Displayable displayable) {
		this.displayable = displayable;
	}

	@Override
	public void addCommand(Command command) {
		displayable.addCommandImpl(command);
	}

	@Override
	public void removeCommand(Command command) {
		displayable.removeCommandImpl(command);
	}

	@Override
	public void setCommandListener(CommandListener listener) {
		displayable.setCommandListenerImpl(listener);
	}

	@Override
	public void setTicker(Ticker text) {
		displayable.setTickerImpl(text);
	}

	@Override
	public void setTitle(String text) {
		displayable.setTitleImpl(text);
	}
}
