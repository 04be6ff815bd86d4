package cip.core;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Splits a string into tokens separated by any of the given delimiter
 * characters, optionally returning the delimiter runs as tokens too.
 * The tokens are enumerated in order.
 *
 */
public class DelimitedTokenizer implements Enumeration {
	private int position = 0;
	private Vector tokens;

	public DelimitedTokenizer(String input, String delimiters,
			boolean returnDelimiters) {
		tokenize(input, delimiters, returnDelimiters);
	}

	public DelimitedTokenizer(String input, String delimiters) {
		tokenize(input, delimiters, false);
	}

	/* Break input into tokens */
	private void tokenize(String input, String delim, boolean returnDelims) {
		// previous marks the start of the current token and tokStart the start of the current
		// delimiter run; whichever is larger shows which kind of run the scan is in. For example,
		// ",a,,b" with "," gives "a","b", or ",","a",",,","b" when delimiters are returned.
		int previous = -1, tokStart = -1, i;
		tokens = new Vector();
		for (i = 0; i < input.length(); i++) {
			if (delim.indexOf(input.charAt(i)) != -1) {
				// The first delimiter after a token ends that token; further delimiters in the
				// same run add nothing.
				if (tokStart <= previous) {
					tokStart = i;
					if (previous != -1)
						tokens.addElement(input.substring(previous, i));
				}
			} else {
				if (previous <= tokStart) {
					previous = i;
					// A delimiter run is added only when a token follows it, or at the end below.
					if (returnDelims && tokStart != -1)
						tokens.addElement(input.substring(tokStart, i));
				}
			}
		}
		if (tokStart < previous)
			tokens.addElement(input.substring(previous));
		else if (returnDelims & previous < tokStart)
			tokens.addElement(input.substring(tokStart));
	}

	public int countTokens() {
		return tokens.size();
	}

	public boolean hasMoreElements() {
		return position < countTokens();
	}

	public boolean hasMoreTokens() {
		return hasMoreElements();
	}

	public Object nextElement() {
		// Past the last token, elementAt throws ArrayIndexOutOfBoundsException.
		return tokens.elementAt(position++);
	}

	public Object nextToken() {
		return nextElement();
	}
}
