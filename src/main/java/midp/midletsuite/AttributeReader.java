package midp.midletsuite;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import util.table.StringMap;

/**
 * Parses [extended] attribute streams. For each attribute (or key/value pair)
 * a valid streams contains one line with the format <br>
 * [key]: [value] <br>
 * such as <br>
 * MIDlet-Version: 1.0 <br>
 * Whitespace around the value is trimmed. Empty lines are ignored. Key / value
 * pairs are parsed from top to bottom.
 */
public class AttributeReader extends StringMap {
	/**
	 * local buffer for holding attributes
	 */
	protected char[] buffer = null;

	/**
	 * parses key/value pairs synchronised and until EOF of the input stream.
	 * 
	 * @param stream
	 *            input stream
	 * @param encoding
	 *            encoding to be used if it is other than UTF8, (null for UTF8)
	 * @throws InstallException
	 *             if the stream contains malformed key or values
	 */
	public synchronized void parse (InputStream stream, String encoding) throws InstallException {
		// Reads until EOF, with Integer.MAX_VALUE as the line limit. Holds this object's lock for
		// the whole parse, which the three-argument overload does not take itself.
		parse(stream, encoding, Integer.MAX_VALUE);
	}

	/**
	 * parses a specified number of lines or until EOF.
	 * 
	 * @param stream
	 *            input stream
	 * @param encoding
	 *            String with the encoding ( null for UTF-8)
	 * @param maxLines
	 *            maximum number of lined that should be parsed.
	 * @throws InstallException
	 *             if the stream contains malformed key or values
	 */
	public void parse (InputStream stream, String encoding, int maxLines) throws InstallException {
		// A bad line does not stop parsing. Only the most recently found InstallException is
		// thrown, after the reader is closed, so every valid line is stored by then. maxLines
		// counts empty and rejected lines too.
		Reader reader = null;
		String line;
		InstallException ex = null;
		String key;
		String value;
		try {
			try {
				if (encoding == null) {
					reader = new InputStreamReader(stream, "UTF-8");
				}
				else {
					reader = new InputStreamReader(stream, encoding);
				}
				// Each parse gets a fresh 512-char buffer, which readLine grows in 128-char steps.
				buffer = new char[512]; // initial buffer.

				for (int i = 0; i < maxLines; i++) {
					line = readLine(reader);
					if (null == line) {
						break;
					}
					if (line.length() == 0) {
						continue;
					}
					// Only the first ':' splits the line, so a value may contain colons. The key
					// is not trimmed, so "Key : v" yields a key ending in a space, which
					// isValidKey rejects.
					int pos = line.indexOf(":");
					if (pos == -1) {
						ex = new InstallException(
								"Invalid attribute key", line);
						continue;
					}
					key = line.substring(0, pos);
					if (key == null || key.length() == 0) {
						ex = new InstallException(
								"Invalid attribute key", line);
						continue;
					}
					if (!isValidKey(key)) {
						ex = new InstallException(
								"Invalid attribute key", line);
						continue;
					}

					// trim() drops leading and trailing characters up to U+0020, so tabs and CRs
					// at the ends are removed before validation.
					value = line.substring(pos + 1, line.length()).trim();

					if (value == null) {
						ex = new InstallException(
								"Invalid attribute value", key);
						continue;
					}

					if (!isValidValue(value)) {
						ex = new InstallException(
								"Invalid attribute value", key);
						continue;
					}

					storeAttribute(key, value);
				}
			}
			finally {
				// A failed close is only logged, so it never replaces the parse result.
				try {
					if (null != reader) {
						reader.close();
					}
				} catch (Throwable t) {
					Log.diagnostics.exception(t);
				}
			}
			// This is reached only when reading finished without an exception; otherwise the
			// buffer stays referenced.
			buffer = null;
			if (ex != null) {
				throw ex;
			}
		} catch (Throwable t) {
			// Passes IOException and other checked exceptions on unchanged, without declaring
			// them.
			throw sneakyThrow(t);
		}
	}

	/**
	 * parses key/value pairs synchronised and until EOF of the input stream
	 * 
	 * @param stream
	 *            input stream
	 * @throws InstallException
	 *             if the stream contains malformed key or values
	 */
	public synchronized void parse (InputStream stream) throws InstallException {
		parse(stream, null);
	}

	/**
	 * stores a single attribute, called for each valid line while the stream
	 * is parsed.
	 * 
	 * @param key
	 *            attribute key
	 * @param value
	 *            attribute value
	 */
	protected void storeAttribute (String key, String value) {
		exchange(key, value);
	}

	/**
	 * reads a preformatted line from the stream. The stream is read until
	 * <LF> or <EOF> is found. No leading spaces are removed; only <CR> and
	 * SUB (26) characters are skipped.
	 * 
	 * @param stream
	 *            the stream to be read from
	 * @return line
	 * @throws IOException
	 */
	protected String readLine (Reader stream) throws IOException {

		int pos = 0;
		int c;
		int length = 0;
		// A line ends at LF. CR and SUB are dropped anywhere in the line. A last line without LF
		// is still returned; null comes only at EOF with nothing collected.
		c = stream.read();
		for (int i = buffer.length; c != -1 && c != '\n'; length = c, c = stream.read()) {
			if (c != '\r' && c != 26) {
				// i counts the free slots left. On overflow the buffer grows to pos + 128: the
				// 513th char of a 512 buffer gives 640 chars and i = 127 free after the write.
				if (--i < 0) {
					char[] t = new char[pos + 128];
					i = t.length - pos - 1;
					System.arraycopy(buffer, 0, t, 0, pos);
					buffer = t;
				}
				buffer[pos++] = (char) c;
			}
		}
		if ((c == -1) && (pos <= 0)) {
			return null;
		}
		return new String(buffer, 0, pos);
	}

	/**
	 * checks if a character input string contains any of the invalid character
	 * ([]{}()<>@,;'"/?= space, tab or control characters) and returns false if
	 * the input key is invalid.
	 * 
	 * @param key
	 *            the attribute key
	 * @return true if the key is valid, false if not
	 */
	protected boolean isValidKey (String key) {
		// Non-ASCII characters pass; only controls, DEL, space, tab and the listed separators
		// fail.
		char[] chars = key.toCharArray();
		int i = chars.length;
		while (i-- > 0) {
			char c = chars[i];
			if (c <= 31 || c == 127 || c == '(' || c == ')' || c == '<'
					|| c == '>' || c == '@' || c == ',' || c == ';'
					|| c == '\'' || c == '"' || c == '/' || c == '['
					|| c == ']' || c == '?' || c == '=' || c == '{'
					|| c == '}' || c == ' ' || c == '\t') {
				return false;
			}
		}
		return true;
	}

	/**
	 * checks if a character input string contains control characters (except
	 * tab) and returns false if the input value is invalid.
	 * 
	 * @param value
	 *            the attribute value
	 * @return true if the value is valid, false if not
	 */
	protected boolean isValidValue (String value) {
		char[] chars = value.toCharArray();
		int i = chars.length;
		while (i-- > 0) {
			char c = chars[i];
			// Tab is the only control character allowed.
			if ((c <= 31 || c == 127) && c != '\t') {
				return false;
			}
		}
		return true;
	}

	/**
	 * rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T {
		// The cast is unchecked and erased, so the throwable leaves here unchanged. The return
		// type lets callers write throw sneakyThrow(t).
		throw (T) thrown;
	}
}
