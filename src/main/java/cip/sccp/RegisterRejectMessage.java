package cip.sccp;

import cip.props.IntegerProperty;
import cip.props.Property;

import java.io.IOException;

/** A message carrying the Call Agent's protocol version.
 */
final class RegisterRejectMessage extends SccpMessage {

    private String version;

    @Override
    void readPayload(SccpInputStream input)
        throws IOException {

        version = input.readFixedString(32);
    }

    /** Pass the received version to the message sink.
     */
    @Override
    void dispatch() {
        // Revert the configured protocol version to its default.
        ((IntegerProperty)Property.getProperty("device.settings.config.sccpprotocolversion")).getDefaultableIF().revertToDefault();
        messageSinkValue().onRegisterReject(streamId(), version);
    }
}
