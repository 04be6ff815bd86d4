/*
 * Reads the second version of a configuration status payload into inherited fields, in the order
 * they arrive on the stream.
 */
package cip.sccp;

final class ConfigStatV2Message extends ConfigStatMessage {

    @Override
    void readPayload (SccpInputStream in) throws java.io.IOException {
        ipv4Address = in.readFixedString (16);
        // One int sits between the IPv4 string and the port, and it is read only to move the
        // stream forward.
        in.readInt(); // skipped
        port = in.readInt();
        type = in.readInt();
        priority = in.readInt();
        hostName = in.readZeroTerminatedString();
        ipv6Address = in.readZeroTerminatedString();
    }
}
