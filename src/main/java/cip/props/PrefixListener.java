package cip.props;

/**
 * A listener the property manager keeps to attach to properties added later: every property
 * whose name begins with prefix gets the listener. Two records are equal when they hold the same
 * listener and prefix, so removing a listener by prefix finds its record.
 */
final class PrefixListener {

	final PropertyManager manager;
	final Object listener;
	final String prefix;

	PrefixListener(PropertyManager manager, IPropertyListener listener, String prefix) {
		this.manager = manager;
		this.listener = listener;
		this.prefix = prefix;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PrefixListener))
			return false;
		PrefixListener other = (PrefixListener) o;
		return listener == other.listener && prefix.equals(other.prefix);
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(listener) * 31 + prefix.hashCode();
	}
}
