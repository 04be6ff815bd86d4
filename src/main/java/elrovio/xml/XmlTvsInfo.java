package elrovio.xml;

/**
 * One TVS server of a configuration: its port, IPv4 and IPv6 names and priority. An unused slot
 * has the lowest priority, so it sorts after the configured servers.
 */
public final class XmlTvsInfo
{
    public final int port;
    public final String ipv4Name;
    public final String ipv6Name;
    public final int priority;

    public XmlTvsInfo()
    {
        this(0, "", "", 0x7FFF);
    }

    public XmlTvsInfo(int port, String ipv4Name, String ipv6Name, int priority)
    {
        this.port = port;
        this.ipv4Name = ipv4Name;
        this.ipv6Name = ipv6Name;
        this.priority = priority;
    }
}
