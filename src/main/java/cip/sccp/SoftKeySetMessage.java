/*
 * Decodes a soft key set payload of three header ints (type, count, version), rejecting a negative
 * count, and then per entry a 16-byte array and a 16-short array, 48 bytes each, wrapped in a
 * TrimmedPair. dispatch passes type, version and entries to the message sink only when one is set.
 */
package cip.sccp;

import java.io.IOException;
import java.util.ArrayList;

final class SoftKeySetMessage extends SccpMessage {
	private int type;
	private int count;
    private int version;
    private TrimmedPair[] entries;

	@Override
	void readPayload(SccpInputStream stream) throws IOException {
        type = stream.readInt();
        count = stream.readInt(); 
        version = stream.readInt(); 
        if (count < 0) {
            throw new IOException("Invalid entry count: " + count);
        }
        ArrayList<TrimmedPair> list = new ArrayList<TrimmedPair>();
        for (int i = 0; i < count; ++i) {
            byte[] username = stream.readByteArray(16);
            short[] url = stream.readShortArray(16);
            list.add(new TrimmedPair(username, url));
        }
        entries = list.toArray(new TrimmedPair[list.size()]);
    }

    @Override
    void dispatch() {
    	if (messageSinkTableValue() != null) {
            messageSinkTableValue().onTrimmedList(type, version, entries);
    	}
    }		
}
