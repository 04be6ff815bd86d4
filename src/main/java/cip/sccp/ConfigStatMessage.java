/*
 * Reads fixed-width address and host strings plus port, type and priority ints, then passes them
 * to the sink table value's onNotify when that sink exists.
 */
package cip.sccp;

import java.io.IOException;

class ConfigStatMessage extends SccpMessage {

    protected String ipv4Address;

    protected int port;

    protected String ipv6Address;

    protected String hostName;

    protected int type;

    protected int priority;

    @Override
    void readPayload(SccpInputStream stream) throws IOException {
        ipv4Address = stream.readFixedString(16);
        // An int between the IPv4 address and the port is read and dropped so that the port and
        // later fields are read from their places.
        stream.readInt();
        port = stream.readInt();
        ipv6Address = stream.readFixedString(40);
        hostName = stream.readFixedString(40);
        type = stream.readInt();
        priority = stream.readInt();
    }

    @Override
    final void dispatch() {
        if (this.messageSinkTableValue() != null)
        this.messageSinkTableValue().onNotify(
                ipv4Address, port, type,priority,ipv6Address,hostName);
    }
}
