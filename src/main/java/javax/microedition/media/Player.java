/*
 * Declares a media player whose state, read by getState, is one of five int codes, and which
 * exposes media time, duration, looping, listeners and controls.
 */
package javax.microedition.media;

/**
 * Controls the rendering of media: UNREALIZED, REALIZED, PREFETCHED, STARTED and CLOSED.
 */
public interface Player {

	/**
	 * The live states rise in steps of 100 from UNREALIZED to STARTED, while CLOSED is 0.
	 */
	int UNREALIZED = 100;

	int REALIZED = 200;

	int PREFETCHED = 300;

	int STARTED = 400;

	int CLOSED = 0;

	long TIME_UNKNOWN = -1;

	void realize() throws MediaException;

	void prefetch() throws MediaException;

	void start() throws MediaException;

	void stop() throws MediaException;

	void deallocate();

	void close();

	long setMediaTime(long now) throws MediaException;

	long getMediaTime();

	int getState();

	long getDuration();

	String getContentType();

	void setLoopCount(int count);

	void addPlayerListener(PlayerListener playerListener);

	void removePlayerListener(PlayerListener playerListener);

	Control[] getControls();

	Control getControl(String controlType);
}
