/*
 * Collects CTL and ITL entries in two static lists, so every instance shares the same entries. The
 * set methods append, dispose empties both lists, and the getters index into them. Out-of-range
 * lookups return a placeholder entry instead of failing.
 */
package cip.sec;

import cip.logger.LogLevel;

import java.util.Vector;

/**
 * Holds the CTL and ITL entries.
 */
public class CtlInfoObject
{
	// Vectors that will contain the CTL and ITL entries
	private static Vector ctlItems = new Vector();
	private static Vector itlItems = new Vector();

	public void setCtlItem(int index, int type, int role, int certified, String name)
	{
	    // Only role, name and certified are stored, and certified is true only when it equals 1.
	    // Each call appends, so repeated calls create duplicate entries.
	    ctlItems.addElement(new CtlEntry(this, role, name, (certified == 1)));
	}

	public void setItlItem(int index, int type, int role, int certified, String name)
	{
	    itlItems.addElement(new CtlEntry(this, role, name, (certified == 1)));
	}

	/** Safe to call repeatedly */
	public void dispose()
	{
		// Because the lists are static, this empties them for every instance, not just this one.
		ctlItems.removeAllElements();
		itlItems.removeAllElements();
	}

	public String toStringCtl()
	{
	    // With no entries, only the header is returned.
	    StringBuffer buff = new StringBuffer("\nCtlInfo:\n");
	    for (int i = 0; i < getCtlCount(); i++)
	    {
	        buff.append(getCtlItem(i) + "\n");
	    }
	    return buff.toString();
	}

	public String toStringItl()
	{
	    StringBuffer buff = new StringBuffer("\nItlInfo:\n");
	    for (int i = 0; i < getItlCount(); i++)
	    {
	        buff.append(getItlItem(i) + "\n");
	    }
	    return buff.toString();
	}

	int getCtlCount()
	{
		return ctlItems.size();
	}

	int getItlCount()
	{
		return itlItems.size();
	}

	CtlEntry getCtlItem(int index)
	{
	    CtlEntry item;
	    // An index at or past the end yields a placeholder with role -1, an empty name and not
	    // certified. The index must be non-negative, since elementAt throws for negative values.
	    if (index < ctlItems.size()){
	        item = (CtlEntry)ctlItems.elementAt(index);
	    }else{
	        if (SecurityLogger.isLoggable(LogLevel.INFO))
	            SecurityLogger.logger.info(this.getClass().getName(),"?","Trying to get a CTL item that doesn't exist.");
	        return new CtlEntry(this, -1, "", false);
	    }
	    return item;
	}

	CtlEntry getItlItem(int index)
	{
	    CtlEntry item;
	    // ITL lookups use the same placeholder and index rules as CTL lookups.
	    if (index < itlItems.size()){
	        item = (CtlEntry)itlItems.elementAt(index);
	    }else{
	       if (SecurityLogger.isLoggable(LogLevel.INFO))
	            SecurityLogger.logger.info(this.getClass().getName(),"?","Trying to get an ITL item that doesn't exist.");
	        return new CtlEntry(this, -1, "", false);
	    }
	    return item;
	}

}
