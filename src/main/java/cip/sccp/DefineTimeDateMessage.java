/*
 * Decodes a time and date payload of nine ints, discarding the third and scaling the last by 1000
 * into a long, for example 30 to 30000. dispatch passes the seven kept values and the scaled value
 * to the message sink only when one is set.
 */
package cip.sccp;

import java.io.IOException;

final class DefineTimeDateMessage extends SccpMessage {
    private int firstValue;
	private int interval;
	private int threshold;
	private int limit;
	private int window;
	private int count;
	private int level;
    private long timeoutMs;

	@Override
	void readPayload(SccpInputStream stream) throws IOException   
    {
        firstValue = stream.readInt();
        interval = stream.readInt();
        stream.readInt();
        threshold = stream.readInt();
        limit = stream.readInt();
        window = stream.readInt();
        count = stream.readInt();
        level = stream.readInt();            
        timeoutMs = stream.readInt();
        // Widened to long before multiplying, so large values do not overflow int.
        timeoutMs = timeoutMs * 1000;
    }

    @Override
    void dispatch()
    {
        if (messageSinkTableValue() != null) {
            messageSinkTableValue().onDateTime(firstValue, interval, threshold, 
                limit, window, count, level, timeoutMs);
        }
    } 
}
