package midp.midletsuite;

/**
 * Reads the MIDP security policy file: "key: value" lines, where a line starting with a space
 * continues the previous one (as in a manifest). Unlike a descriptor the file repeats keys
 * ("domain", "alias", "allow", "blanket(session)", ...) and their order matters, so every line is
 * kept in file order and read back by index.
 */
public class PolicyFileReader extends ManifestReader {

	/**
	 * Keeps every entry, repeated keys included.
	 */
	@Override
	protected void storeAttribute (String key, String value) {
		put(key, value);
	}

	/**
	 * Policy keys may carry a level in parentheses, as in "blanket(session)".
	 */
	@Override
	protected boolean isValidKey (String key) {
		return super.isValidKey(key.replace('(', '-').replace(')', '-'));
	}

	public String getKey (int i) {
		return keyAt(i);
	}

	public String getValue (int i) {
		return valueAt(i);
	}
}
