/*
 * Decodes a button template payload of three header ints (type, entry count, flags) and then one
 * two-byte entry per count, rejecting a negative count. In each entry the first byte stays signed,
 * the second is read unsigned and a raw 18 is stored as 193. dispatch hands the decoded fields to
 * the message sink only when one is set.
 */
package cip.sccp;

import java.io.IOException;
import java.util.ArrayList;

final class ButtonTemplateMessage extends SccpMessage {
	private int type;
	private int entryCount;
    private int flags;
	private Pair[] entries;

	@Override
	void readPayload(SccpInputStream stream) throws IOException 
	{
        type = stream.readInt();
        entryCount = stream.readInt();
        flags = stream.readInt();
        if (entryCount < 0) {
            throw new IOException("Invalid entry count: " + entryCount);
        }
        ArrayList<Pair> list = new ArrayList<Pair>();
        for (int i = 0; i < entryCount; ++i) {
        	byte first = stream.readByte();
        	int second = stream.readByte() & 0xff;
        	if (second == 18) {
				second = 193;
            }
        	list.add(new Pair(first, second));
        }
        entries = list.toArray(new Pair[list.size()]);
    }

    @Override
    void dispatch() 
    {
    	if (messageSinkTableValue() != null) {
    	    messageSinkTableValue().onButtonTemplate(type, flags, entries);
    	}
    }		
}
