package elrovio.xml;

/**
 * An entry parsed from a config file about associating agents and
 * priorities.
 */
public final class CallAgentEntry {
        
    public final int port, priority, flags;
    
    public final String 
        hostName,
        hostSuffix;
        
    public CallAgentEntry() {
        this(0x7FFF, 0, "", "", 0);
    }
    
    public CallAgentEntry(int pri, int port, String hostName, String sfx, int flags) {
        this.port = port;
        this.flags = flags;
    
        if (pri <= -1) {
            this.priority = 0x7FFF;
        } else {
            this.priority = pri;
        }
    
        this.hostName = hostName;
        this.hostSuffix = sfx;
    }
    
    /**
     * Gets the host name and {@link #port} of this call agent in
     * a user-readable string.
     * 
     * @return the human readable version of this entry.
     */
    @Override
    public String toString() {
        return "XmlCallAgentObject: IPv4-name=["
                + hostName + "" + hostSuffix + "] "
                + "port=" + port + " priority=" + priority;
    }
}
