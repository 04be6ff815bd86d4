package elrovio.xml;

/**
 * The CAPF server of a configuration: the phone's port to it, its name, its IPv6 address and the
 * addressing mode.
 */
public final class CapfInfo {
    public final int phonePort;
    public final String processNodeName;
    public final String ipv6Address;
    public final int addressingMode;

    public CapfInfo(int phonePort, String processNodeName, String ipv6Address, int addressingMode) {
        this.phonePort = phonePort;
        this.processNodeName = processNodeName;
        this.ipv6Address = ipv6Address;
        this.addressingMode = addressingMode;
    }
}
