/*
 * Reads one mode value and forwards it to the message sink as a reset request for this stream.
 */
package cip.sccp;

import java.io.IOException;

final class SetMode extends SccpMessage {
    private int mode;

    @Override
    void readPayload (SccpInputStream in) throws IOException {
      mode = in.readInt();
    }

    @Override
    void dispatch ()     {
      messageSinkValue().onResetRequest (streamId(), mode);
    }

}
