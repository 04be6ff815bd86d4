package midp.midletsuite;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Parses manifest attribute streams. <CR>, <LF> and <CR><LF> end a line;
 * a line break followed by a space continues the current line.
 */
public class ManifestReader extends AttributeReader {
	/**
	 * This holds the character read ahead of the current line
	 * (-2 if there is none), so that it is not lost when a line
	 * break is not followed by a continuation space.
	 */ 
	protected int pushedBack = -2;
	
	/**
	 * @see AttributeReader#parse(InputStream, String, int)
	 */
	@Override
	public void parse (InputStream stream, String encoding, int maxLines) throws InstallException {
		// -2 marks "no lookahead", since -1 is EOF. Resetting keeps a character left over from an
		// earlier stream out of the first line.
		this.pushedBack = -2;
		super.parse(stream, encoding, maxLines);
	}
	
	/**
	 * Reads from the stream until a new line
	 * 
	 * @param stream
	 *            the stream to be read from
	 * @return line the line read from the stream
	 * @throws IOException
	 *             if IO error occurs
	 */
	@Override
	protected String readLine (Reader stream) throws IOException {
		int pos = 0;
		int c;
		int last = 0;
		int i = buffer.length;
		// The character that ended the previous line is used first.
		if (this.pushedBack != -2) {
			c = this.pushedBack;
			this.pushedBack = -2;
		}
		else {
			c = stream.read();
		}
		// A break is LF, CR or CRLF. The line ends on the first character after it that is not a
		// space, and that character is pushed back. One space after a break is dropped and the
		// line continues, so "A: xy\r\n z" gives "A: xyz".
		while (c != -1) {
			if (last == '\n') {
				if (c == ' ') {
					last = c;
					c = stream.read();
					continue;
				}
				this.pushedBack = c;
				break;
			} 
			else if (last == '\r') {
				if (c == ' ') {
					last = c;
					c = stream.read();
					continue;
				}
				if (c != '\n') {
					this.pushedBack = c;
					break;
				}
			}
			// After a continuation space, further spaces are kept.
			if (c != '\r' && c != '\n' && c != 26) {
				if (--i < 0) {
					char[] t = new char[pos + 128];
					i = t.length - pos - 1;
					System.arraycopy(buffer, 0, t, 0, pos);
					buffer = t;
				}
				buffer[pos++] = (char) c;
			}
			last = c;
			c = stream.read();
		}
		// A break followed directly by a non-space yields an empty string, which parse skips.
		if (c == -1 && pos <= 0) {
			return null;
		}
		return new String(buffer, 0, pos);
	}

	/**
	 * a key may only contain letters, digits and, after the first
	 * character, '-' and '_'.
	 */
	@Override
	protected boolean isValidKey (String key) {
		// An empty key passes here; parse rejects it earlier.
		char[] chars = key.toCharArray();
		int i = 0;
		for(int size = chars.length; i < size; i++) {
			char c = chars[i];
			if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'
					|| (i > 0 && (c == '-' || c == '_'))) {
				continue;
			}
			return false;
		}
		return true;
	}

	/**
	 * a value may contain any character except NUL.
	 */
	@Override
	protected boolean isValidValue (String value) {
		char[] chars = value.toCharArray();
		for(char c : chars) {
			if (c == 0) {
				return false;
			}
		}
		return true;
	}
}
