package util.table;

import java.util.Vector;

/*
 * Small string-to-string table backed by two parallel vectors,
 * one for the keys and one for the values.
 *
 * put() appends without checking for an existing key, while
 * exchange() replaces the value of an existing key.
 */
public class StringMap {
	
	/** Initial capacity of the key and value vectors */
	private static int INITIAL_CAPACITY = 10;
	
	/** Keys in the table */
	private Vector keys = null;
	/** Values in the table */
	private Vector values = null;

	public StringMap() {
		keys = new Vector(INITIAL_CAPACITY);
		values = new Vector(INITIAL_CAPACITY);
	}
	
	/**
	 * Add a value to this table, associating with given key.
	 * 
	 * @param key key to associate the value to
	 * @param value value to add
	 */
	public synchronized void put(String key, String value) { 
		// Keys and values are added in step so one index always pairs them. A repeated key gets a
		// second entry, and get() never reaches it because indexOf finds the first match.
		keys.addElement(key);
		values.addElement(value);
    }
	/**
	 * Replace old value associated with given key
	 * 
	 * @param key key to associate the value to
	 * @param value value to add
	 * 
	 * @return old value associated with given key if exists, or null
	 */
	public synchronized String exchange(String key, String value) {
		String returnValue = null;
    	// indexOf compares with equals, so the first entry with an equal key is the one replaced.
    	int pos = keys.indexOf(key);
    	if (pos == -1) { 
    		keys.addElement(key);
    		values.addElement(value);
    	} else {
    		returnValue = (String)values.elementAt(pos);
    		values.setElementAt(value,pos);
    	}
		return returnValue;
	}
	
	/**
	 * Get value associated with key
	 * 
	 * @param key key to get the value for
	 * 
	 * @return current value associated with given key if exists, or null
	 */
    public synchronized String get(String key) {
    	// Only get() refuses a null key; put() and exchange() accept one.
    	if (key == null) {
    	    throw new NullPointerException();
    	}
    	String returnValue = null;
    	int pos = keys.indexOf(key);
    	if (pos > -1) {
    		returnValue = (String)values.elementAt(pos);
    	}
    	return returnValue;
    }
    /**
     * Get current value which corresponds to given index
     * 
     * @return current value at the given index
     */
    public String valueAt(int i) {
     	// Valid indexes run from 0 to size()-1; elementAt throws ArrayIndexOutOfBoundsException
     	// outside that range.
     	return (String)values.elementAt(i);
    }
    /**
     * Get current key which corresponds to given index
     * 
     * @return current key at the given index
     */
    public String keyAt(int i) {
     	return (String)keys.elementAt(i);
    }
    /**
     * Get current store size
     * 
     * @return number of entries in the table
     */
    public int size() {
     	return keys.size();   	
    }
}
