/*
 * Holds one shared table of AppEvent arrays. setEntry grows the outer array to length j when it is
 * shorter and then stores the entry at index i. getEntry returns an empty array for an
 * out-of-range index, and clear drops every entry.
 */
package cip.sccp;

import app.AppEvent;

final class ChannelTable
{

	private ChannelTable()
	{
		table = new AppEvent[0][0];
	}

	static ChannelTable getInstance()
	{
		return INSTANCE;
	}

	void setEntry(int i, int j, AppEvent[] entry)
	{
		if(table.length < j)
		{
			AppEvent grown[][] = new AppEvent[j][0];
			if(table.length > 0)
				System.arraycopy(table, 0, grown, 0, table.length);
			table = grown;
		}
		table[i] = entry;
	}

	AppEvent[] getEntry(int i)
	{
		if(i < 0 || i >= table.length)
		return new AppEvent[0];
		else
			return table[i];
	}

	void clear()
	{
		table = new AppEvent[0][0];
	}

	private static final ChannelTable INSTANCE = new ChannelTable();
	private AppEvent table[][];

}
