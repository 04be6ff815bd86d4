/*
 * Declares the callback a Player's listeners receive: the event is named by one of the string
 * constants below, with an Object of data.
 */
package javax.microedition.media;

/**
 * Receives the events of a Player.
 */
public interface PlayerListener {

	String STARTED = "started";

	String STOPPED = "stopped";

	String END_OF_MEDIA = "endOfMedia";

	String DURATION_UPDATED = "durationUpdated";

	String DEVICE_UNAVAILABLE = "deviceUnavailable";

	String DEVICE_AVAILABLE = "deviceAvailable";

	String VOLUME_CHANGED = "volumeChanged";

	String ERROR = "error";

	String CLOSED = "closed";

	void playerUpdate(Player player, String event, Object eventData);
}
