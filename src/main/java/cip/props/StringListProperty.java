package cip.props;

import cip.core.DelimitedTokenizer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * StringList supports list driven objects editing.
 * 
 */
public class StringListProperty extends Property {

	/**
	 * Default object version.
	 */
	public static final int VERSION = 1;
	// The list values.
	protected String[] values;

	/**
	 * Constructor that sets the initial list values.
	 *
	 * @param values Values to store in list box.
	 */
	public StringListProperty(String[] values) {
		// null becomes an empty array. A non-null array is kept by reference, so later changes by
		// the caller show through.
		this.values = (values != null ? values : new String[0]);
	}

	/**
	 * Default constructor. List values must be set via setValue()
	 */
	public StringListProperty() {
		values = new String[0];
	}

	/**
	 * Set the list of values for the drop-down list. This method is used
	 * to completely replace the current list that may already have been
	 * set by a constructor. Note that if the reference values is null,
	 * the list is set to an empty array.
	 *
	 * @param values Values to store in list box.
	 */
	public void setValue(String[] values) {
		this.values = (values != null ? values : new String[0]);
		setPropertyChanged();
	}

	/**
	 * Change the value of an existing specific entry of the list box.
	 *
	 * @param i Index of the entry to be updated.
	 * @param value String to be stored at the selected position.
	 */
	public void setValue(int i, String value) {
		// Only replaces existing slots; an index outside 0..length-1 throws and the list never
		// grows.
		values[i] = value;
		setPropertyChanged();
	}

	/**
	 * Return the list of values.
	 */
	public String[] getValue() {
		// Returns the internal array, not a copy.
		return(values);
	}

	/**
	 * Retrieve a string at the given offset in the list of values.
	 * @param index Index of the value to be returned.
	 * @return String stored at the given index
	 */
	public String getValue(int index) {
		return values[index];
	}

	/**
	 * Format: an int count followed by that many UTF strings, the same order writeAttributes uses.
	 * A negative count throws. This path does not mark the property as changed.
	 */
	public void readAttributes(DataInput dis) throws IOException {
		int n = dis.readInt();
		String values[] = new String[n];
		for(int i=0;i<n;i++) {
			values[i] = dis.readUTF();
		}
		this.values = values;
	}

	public void writeAttributes(DataOutput dos) throws IOException {
		String v[] = values;
		int n = values.length;
		dos.writeInt(n);
		for(int i=0;i<n;i++) {
			dos.writeUTF(getValue(i));
		}
	}
	/**
	 * This method returns the class version.
	 */
	public int getClassVersion() {
		return(VERSION);
	}

	/**
	 * It has been overridden due to special parsing requirements.
	 */
	public String toString() {
		// Joins with ',', for example {"a","b"} gives "a,b" and an empty list gives "". fromString
		// splits on the same delimiter.
		StringBuffer sb = new StringBuffer();
		int n = values.length;
		int i = 0;
		if(n > 0) {
			sb.append(getValue(i++));
			for(; i < n; i++) {
				sb.append(',');
				sb.append(getValue(i));
			}
		}
		return sb.toString();
	}
	/**
	 * It has been overridden due to special parsing requirements.
	 */
	public void fromString(String s) {
		// The whole list is replaced through setValue, which marks the property as changed.
		DelimitedTokenizer st = new DelimitedTokenizer(s, ",");
		int n = st.countTokens();
		String l[] = new String[n];
		for(int i=0; i < n; i++) {
			l[i] = (String)st.nextToken();
		}
		setValue(l);
	}

}
