package util.table;

import java.util.Vector;

/**
 * Utility that provides method for splitting a 
 * String by comma-separated substrings. 
 *
 */
public abstract class CsvSplitter {
	/**
	 * Split string into comma separated substrings
	 * by delimiter comma
	 * 
	 * @param value value to split
	 * @return vector of substrings
	 */
    public static Vector split(String value) {
		Vector returnValue = new Vector(5,5);
		int previousPos = 0, currentPos = 0;
		int length = value.length();
		// An empty string gives an empty vector, but a blank string still gives one empty field.
		if ( length == 0) {
			return returnValue;
		}
		// Each comma ends a field, so "a,,b" gives three entries and a trailing comma adds a final
		// empty one.
		while ((currentPos = value.indexOf(',', previousPos)) != -1) {
			returnValue.addElement(value.substring(previousPos, currentPos).trim());
			previousPos = ++currentPos;
		}
		returnValue.addElement(value.substring(previousPos, length).trim());
		return returnValue;
	}
}
