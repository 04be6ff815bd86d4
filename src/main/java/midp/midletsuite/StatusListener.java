package midp.midletsuite;

/**
 * A marker listener interface.
 */
public interface StatusListener {
}
