/*
 * A Ticker synchronizes on one of these; it holds that ticker.
 */
package javax.microedition.lcdui;

class TickerLock {

	final Ticker ticker;

	TickerLock(Ticker ticker) {
		this.ticker = ticker;
	}
}
