package javax.microedition.lcdui;

import cip.midp.midlet.MidletInfo;
import midp.midletsuite.CleanupReference;
import cip.sys.PollTimer;
import cip.sys.ScheduledTask;
import cip.sys.SystemThreadGroup;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;

/**
 * This class provides a scrolling ticker-tape suitable for a short
 * string of text.
 */
public class Ticker {

	private static final int STATE_FLY_IN =0;
	private static final int STATE_LEFT_ALIGN = 1;
	private static final int STATE_SCROLLING = 2;
	/**
	 * State moves FLY_IN, then LEFT_ALIGN, then SCROLLING; setString returns it to FLY_IN.
	 */
	private int state = STATE_FLY_IN;
	// Redraw interval of tickerText
	private static final int TICK_INTERVAL = 150;
	// Ticker waits LEFT_ALIGN_DELAY times before scrolling begins
	private static final int LEFT_ALIGN_DELAY = 20;
	// Number of characters the Ticker moves left when in STATE_FLY_IN
	private static final int FLY_IN_STEP = 8;
	private static final char NULL_CHAR = '\0';
	// The ticker's contents appear in extText
	private String extText;
	// The ticker's visible state appear in text
	private String text;
	// Text with padding or spacer used while scrolling
	private String scrollText;
	// Text currently shown
	private String tickerText;
	// Current scroll position in scrollText
	private int scrollPos = 0;
	// Used to delay ticker scrolling once text has been fully shown
	private int tickCounter = 0;
	// Enable / disable scrolling of the ticker text (disabled when initial '\0' char exists)
	private boolean scrollingEnabled = true;
	// Currently ticking displayable
	private Displayable currentDisplayable;
	// Timer task which generates events every TICK_INTERVAL milliseconds
	private PollTimer scrollTimer;
	// Proxy receiving the timer events
  private ScheduledTask timerProxy;
	// timerListener
  private TimerEvents timerListener;
    
	// Owning midlet
	private MidletInfo  midletInfo;

	private static final String FLY_IN_PAD =
					"                                                                                ";
	private static final String SCROLL_SPACER = "               ";
	private static final int MIN_TICKER_LENGTH = 70;

	// Synchronize on the object state
	private final Object lock = new TickerLock(this);


	/**
	 * Creates a new <code>Ticker</code> object with the 
	 * specified <code>String</code>.
	 * @param str the text
	 * @throws java.lang.NullPointerException - If str is null
	 */
	public Ticker(String str) {
		initialize();
		this.setString(str);
	}

	/**
	 * Initialize the container
	 */
	private void initialize() {
		ThreadGroup grp = Thread.currentThread().getThreadGroup();
		// Reference to current midlet obtained from specialized thread group
		midletInfo = (MidletInfo) ((SystemThreadGroup) grp).getMidlet();
		this.timerListener = new WeakTickerTimerListener(this);
		this.timerProxy = (ScheduledTask) midletInfo.queue.createMessageQueue(
				new TimerMessageSink(this.timerListener), TimerEvents.TIMER_FAMILY);
		// Separate timer for scrolling
		this.scrollTimer = new PollTimer(this.timerProxy, "TickerTimer");
		// Register an unreferenced proxy to clean up this object when
		// the garbage collector has confirmed that it is unused.
    new CleanupReference(this, scrollTimer);
    new CleanupReference(this, midletInfo.queue, timerProxy);
	}

	/**
	 * Sets the scrolling text for this ticker.
	 * @param str the text
	 */
	public void setString(String str) {
		synchronized (lock) {
			if (str == null) {
				throw new NullPointerException(
						"Ticker text String cannot be null.");
			}
			// Entire contents are kept for future reference
			this.extText = str;

			// If `NULL_CHAR` then ticker is frozen/locked and it is rendered static
			if (str.length() > 0 && str.charAt(0) == NULL_CHAR) {
				scrollingEnabled = false;
				str = str.substring(1);
			} else {
				scrollingEnabled = true;
			}

			// Pretty print
			str = str.replace('\n', ' ');
			str = str.replace('\r', ' ');
	
			// Refresh copy
			this.text = str;
			this.tickerText = str;

			// Restart ticker
			updateTimerState();
			if (currentDisplayable != null) {
				currentDisplayable.updateTicker();
			}
			resetScrollState();
		}
	}

	/**
	 * Gets the scrolling text of the ticker.
	 * @return the text
	 */
	public String getString() {
		synchronized (lock) {
			return this.extText;
		}
	}

	/**
	 * Set the `Ticker` to the `Displayable`.
	 */
	void setCurrentDisplayable(final Displayable current) {
		synchronized (lock) {
			this.currentDisplayable = current;
			updateTimerState();
		}
	}
	
	/**
	 * Reset the scrolling state
	 */
	private void resetScrollState() {
		state = STATE_FLY_IN;
		// Start position tickertext
		scrollPos = 0;
		scrollText = FLY_IN_PAD + text;
	}

	/**
	 * Recompute timer state.  Update the poller with the new settings.  The
	 * timer is started or stopped depending on the supplied condition
	 */
	private void updateTimerState() {
		// Ticks run only while the ticker is on a displayable and scrolling is enabled.
		if (currentDisplayable != null && scrollingEnabled) {
			// Start timer
			this.scrollTimer.start(TICK_INTERVAL, 0);
		} else {
			// Stop timer
			this.scrollTimer.cancel();
		}
	}

	final void timerFired() {
		synchronized (lock) {
			if (state == STATE_FLY_IN) {
				if (scrollText == null) {
					scrollText = FLY_IN_PAD + text;
					scrollPos = 0;
				} else {
					// Scroll towards left
					scrollPos += FLY_IN_STEP;
					// Each tick moves FLY_IN_STEP characters, so the fly-in takes
					// FLY_IN_PAD.length() / 8 ticks, rounded up, of TICK_INTERVAL ms each.
					if (scrollPos >= FLY_IN_PAD.length()) {
						// Text is left aligned, wait before scrolling starts
						state = STATE_LEFT_ALIGN;
						scrollText = text + SCROLL_SPACER;

						// Pad short texts to a minimum length
						if (text.length() < MIN_TICKER_LENGTH) {
							int paddingCount = MIN_TICKER_LENGTH - text.length();
							for (int j = 0; j < paddingCount; j++) {
								scrollText += " ";
							}
						}

						// Rest of left-aligned ticker text
						tickerText = scrollText;
						scrollPos = 0;
						tickCounter = 0;
					} else {
						// Remaining part of the padded text
						tickerText = scrollText.substring(scrollPos);
					}
				}
			} else if (state == STATE_LEFT_ALIGN) {
				// Delay the start of scrolling
				tickCounter++;
				// Scrolling starts on the 21st tick, about 3150 ms after the text is left aligned.
				if (tickCounter > LEFT_ALIGN_DELAY) {
					// Delay over
					state = STATE_SCROLLING;
				}
				// No changes or repaint when in waiting state
				return;
			} else if (state == STATE_SCROLLING) {
				scrollPos++;
				if (scrollPos >= scrollText.length()) {
					scrollPos = 0;
				}
				// Rotates scrollText so the text wraps round through the spacer; scrollPos returns
				// to 0 at the end.
				tickerText = scrollText.substring(scrollPos) + scrollText.substring(0, scrollPos);
			}
			if (currentDisplayable != null) {
				currentDisplayable.updateTicker();
			}
		}
	}

	/**
	 * Returns text to be displayed
	 */
	String getTickerText() {
		// Reads tickerText without the lock. Only trailing ' ' characters are removed; text of
		// nothing but spaces yields "".
		String tmpStr = tickerText;
		while (tmpStr.length() > 0 && tmpStr.lastIndexOf(" ") == tmpStr.length()-1) {
			tmpStr = tmpStr.substring(0, tmpStr.length() - 1);
		}
		return tmpStr;
	}
}
