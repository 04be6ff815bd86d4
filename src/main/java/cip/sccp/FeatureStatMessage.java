/*
 * Reads a status record and forwards it to the message sink table, if one is set, after splitting
 * portInfo into its upper and lower 16 bits.
 */
package cip.sccp;

class FeatureStatMessage extends SccpMessage {

    protected int channelId;
    protected int portInfo;
    protected String text; // 40 chars
    protected int code;

    @Override
    void readPayload (SccpInputStream in) throws java.io.IOException {
        channelId = in.readInt();
        portInfo = in.readInt();
        text = in.readFixedString(40);
        code = in.readInt(); // send to sink
    }

    @Override
    final void dispatch() {
        // dispatch to channel sink
    	if (messageSinkTableValue() != null) {
    		// A portInfo of 0x00030005 gives 3 from the signed shift and 5 from the mask. A
    		// negative portInfo gives a negative upper half.
    		messageSinkTableValue().onStatus(channelId, portInfo >> 16, portInfo & 0x0000FFFF, text, code);
    	}
    }
}
