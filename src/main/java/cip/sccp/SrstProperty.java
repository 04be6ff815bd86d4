/*
 * Persistent property that holds a list of MessageHeader entries, together with helpers that read
 * and write line and speed dial properties for each index in the property manager. addEntry
 * appends an entry and tracks the largest third argument in maxIndex. writeAttributes and
 * readAttributes serialize the list, and readAttributes rebuilds maxIndex as it reads. The line
 * and speed dial setters update an existing property and commit it, or register a new one when the
 * lookup throws.
 */
package cip.sccp;

import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyFormatException;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public final class SrstProperty extends Property
{
    public void setSpeedDial(int i, String telnumber, String label)
    {
    	String name = SrstSpeedDialProperty.propertyName(i);
    	// Any PropertyException from the lookup, the update or the commit falls through to
    	// creating a fresh property under the same name; if registering that property also fails,
    	// the values are dropped without notice.
    	try {
    		SrstSpeedDialProperty srstSpeedDialProperty =
    		    ((SrstSpeedDialProperty)SystemManager.getPropertyManager().getProperty(name));
    		srstSpeedDialProperty.set(i, telnumber, label);
    		srstSpeedDialProperty.commit();
    	} catch (PropertyException exp)
    		{
    			SrstSpeedDialProperty srstSpeedDialProperty = new SrstSpeedDialProperty(i, telnumber, label);
    			try
    			{
    				SystemManager.getPropertyManager().addProperty(srstSpeedDialProperty, name, true);
    			} catch (PropertyException e)
    			{ return; }
    		}
    }

    public void setLine(int lineindex, String buttontype, String linetype, String telnumber, int buttonset)
    {
    	// Same update-or-create pattern as setSpeedDial; this overload also passes buttonset,
    	// while the other one leaves it out.
    	String name = SrstLineProperty.propertyName(lineindex);
    	try
    	{
    		SrstLineProperty srstlineproperty = (SrstLineProperty)SystemManager.getPropertyManager().getProperty(name);
    		srstlineproperty.set(lineindex, buttontype, linetype, telnumber, buttonset);
    		srstlineproperty.commit();
    	} catch (PropertyException exp)
    		{
    			SrstLineProperty srstlineproperty1 = new SrstLineProperty(lineindex, buttontype, linetype, telnumber, buttonset);
    			try
    			{
    				SystemManager.getPropertyManager().addProperty(srstlineproperty1, name, true);
    			} catch (PropertyException e)
    			{  }
    		}
    }

    public void setLine(int lineindex, String buttontype, String linetype, String telnumber)
    {
    	String name = SrstLineProperty.propertyName(lineindex);
    	try
    	{
    		SrstLineProperty srstlineproperty = (SrstLineProperty)SystemManager.getPropertyManager().getProperty(name);
    		srstlineproperty.set(lineindex, buttontype, linetype, telnumber);
    		srstlineproperty.commit();
    	} catch (PropertyException exp)
    		{
    			SrstLineProperty srstlineproperty1 = new SrstLineProperty(lineindex, buttontype, linetype, telnumber);
    			try
    			{
    				SystemManager.getPropertyManager().addProperty(srstlineproperty1, name, true);
    			} catch (PropertyException e)
    			{ }
    		}
    }

	public SrstProperty() {lineCount = 0; maxIndex = 0;
		entries = new ArrayList(2);}

    public SrstLineProperty getLine(int lineindex)
    {
	 	SrstLineProperty srstlineproperty = null;
	 	try
	 	{
	 		srstlineproperty = (SrstLineProperty)SystemManager.getPropertyManager().getProperty(SrstLineProperty.propertyName(lineindex));
	 	} catch (PropertyException exc0)
	 	{
	 		// The fallback is built with empty strings and is not added to the property manager
	 		// here.
	 		srstlineproperty = new SrstLineProperty();
	 		srstlineproperty.set(lineindex, "", "", "");
	 	}
	 	return srstlineproperty;
    }

    public SrstSpeedDialProperty getSpeedDial(int i)
    {
	 	SrstSpeedDialProperty srstSpeedDialProperty = null;
	 	String s = SrstSpeedDialProperty.propertyName(i);
	 	try
	 	{
	 		srstSpeedDialProperty =
	 		    (SrstSpeedDialProperty)SystemManager.getPropertyManager().getProperty(s);
	 	} catch (PropertyException exc)
	 	{
	 		// As in getLine, the fallback has empty values and is not registered.
	 		srstSpeedDialProperty = new SrstSpeedDialProperty();
	 		srstSpeedDialProperty.set(i, "", "");
	 	}
	 	return srstSpeedDialProperty;
    }

    public void addEntry(int i, int j, int k, Pair[] ai)
    {
    	// maxIndex follows the third argument, not the entry count: adding entries with k = 3 and
    	// then k = 1 leaves maxIndex at 3 and lineCount at 2.
    	if(k > maxIndex)
    		maxIndex = k;
    	MessageHeader messageheader = new MessageHeader(i, j, k, ai);
    	entries.add(messageheader);
    	lineCount++;
    	setPropertyChanged();
    }

	public void reset()
	{
		// Unlike addEntry, reset does not call setPropertyChanged.
		lineCount = 0;
		maxIndex = 0;
		entries = new ArrayList(2);
	}

    public int getMaxIndex()
	{
		return maxIndex;
	}

    public ArrayList getEntries()
	{
		// The field itself is returned, so changes a caller makes to the list alter this property
		// directly.
		return entries;
	}

    @Override
    public void readAttributes(DataInput datainput)
	throws IOException
    {
    	// Layout: an entry count, then for each entry four ints (the three header values and the
    	// pair count), then for each pair an int and one unsigned byte. maxIndex is recomputed
    	// from the third int of each entry.
    	lineCount = datainput.readInt();
    	maxIndex = 0;
    	entries = new ArrayList(lineCount);
    	for(int i = 0; i < lineCount; i++)
    	{
    		int j = datainput.readInt();
    		int k = datainput.readInt();
    		int l = datainput.readInt();
    		int i1 = datainput.readInt();
    		if(l > maxIndex)
    			maxIndex = l;
    		Pair apair[] = new Pair[i1];
    		for(int j1 = 0; j1 < apair.length; j1++)
    		{
    			int k1 = datainput.readInt();
    			int byte0 = datainput.readUnsignedByte();
    			apair[j1] = new Pair(k1, byte0);
    		}

    		MessageHeader messageheader = new MessageHeader(j, k, l, apair);
    		entries.add(messageheader);
    	}

    }

	@Override
	public void writeAttributes(DataOutput dataoutput)
	throws IOException
    {
    	// The count written is entries.size(), which readAttributes reads back as lineCount.
    	dataoutput.writeInt(entries.size());
    	for(int i = 0; i < entries.size(); i++)
    	{
    		MessageHeader messageheader = (MessageHeader)entries.get(i);
    		Pair apair[] = messageheader.payloadBlocks;
    		dataoutput.writeInt(messageheader.messageType);
    		dataoutput.writeInt(messageheader.messageLength);
    		dataoutput.writeInt(messageheader.messageVersion);
    		dataoutput.writeInt(apair.length);
    		for(int j = 0; j < apair.length; j++)
    		{
    			dataoutput.writeInt(apair[j].first);
    			// writeByte keeps only the low 8 bits, so a second value of 300 is read back as
    			// 44.
    			dataoutput.writeByte(apair[j].second);
    		}

    	}

    }

    @Override
    public int getClassVersion()
	{
		return 2;
	}

	@Override
	public void fromString(String s)
    {
    	throw new PropertyFormatException("fromString not supported");
    }

    private int lineCount;
    private int maxIndex;
    private ArrayList entries;
}
