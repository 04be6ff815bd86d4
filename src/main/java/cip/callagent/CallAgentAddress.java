/*
 * Holds one call-agent address entry: a name, IPv4 and IPv6 strings, a port, a type, a security
 * code and a validity flag, all fixed at construction, plus a status that can change. setStatus
 * marks the owning list property as changed, so anything watching that list sees the update. The
 * text getters turn the integer codes into labels, and toString joins every field into one line
 * for logs.
 */
package cip.callagent;

import cip.l10n.LocalizedStrings;

public final class CallAgentAddress {
    private final String ipv4Address;
    private final String ipv6Address;
    private final String name;
    private final int port;
    private final int addressType;
    private final int security;
    /**
     * Package-private and not final: a direct write here skips the owner notification that
     * setStatus sends.
     */
    int status;
    private final boolean valid;
    private final int index;
    final CallAgentListProperty owner;

    /**
     * The owner must not be null, because setStatus calls it whenever the status changes.
     */
    CallAgentAddress(CallAgentListProperty owner, int index2, String name2, String ipv4, String ipv6, int port2, int type, int security2, int status2, boolean valid2) {
        this.owner = owner;
        this.name = name2;
        this.ipv4Address = ipv4;
        this.ipv6Address = ipv6;
        this.port = port2;
        this.addressType = type;
        this.security = security2;
        this.status = status2;
        this.valid = valid2;
        this.index = index2;
    }

    public void setStatus(int newStatus) {
        // Only a real change notifies the owner, so setting the same value twice fires a single
        // notification at most.
        if (this.status != newStatus) {
            this.status = newStatus;
            this.owner.setPropertyChanged();
        }
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Status 0 gives a single space rather than empty text. Codes 1 to 3 give their own localized
     * strings, and any other code, such as -1 or 4, gives one shared fallback string.
     */
    public String getStatusText() {
        String str = "";
        switch (this.status) {
            case 0:
                str = " ";
                break;
            case 1:
                str = LocalizedStrings.getString(416);
                break;
            case 2:
                str = LocalizedStrings.getString(415);
                break;
            case 3:
                str = LocalizedStrings.getString(417);
                break;
            default:
                str = LocalizedStrings.getString(879);
                break;
        }
        return str;
    }

    public int getSecurity() {
        return this.security;
    }

    public String getSecurityText() {
        // Any code outside 0 to 3 keeps this UNKNOWN default.
        String str = "UNKNOWN";
        switch (this.security) {
            case 0:
                str = "NON_SECURE";
                break;
            case 1:
                str = "AUTHENTICATED";
                break;
            case 2:
                str = "ENCRYPTED";
                break;
            case 3:
                str = "NOT_IN_CTL";
                break;
        }
        return str;
    }

    public int getAddressType() {
        return this.addressType;
    }

    public String getAddressTypeText() {
        // A code outside 0 to 2 gives an empty string, not UNKNOWN as getSecurityText does.
        String str = "";
        switch (this.addressType) {
            case 0:
                str = "CMGR";
                break;
            case 1:
                str = "TFTP";
                break;
            case 2:
                str = "SRST";
                break;
        }
        return str;
    }

    public int getPort() {
        return this.port;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns the same value as getIpv4.
     */
    public String getIpv4Address() {
        return getIpv4();
    }

    public String getIpv4() {
        return this.ipv4Address;
    }

    public String getIpv6() {
        return this.ipv6Address;
    }

    public boolean isValid() {
        return this.valid;
    }

    @Override // java.lang.Object
    public String toString() {
        // Both addresses are bracketed so that empty or null values stay visible; for example, a
        // null IPv6 prints as "IPv6 Address= [null]".
        StringBuffer b = new StringBuffer();
        b.append(" Name=");
        b.append(getName());
        b.append(" IPv4 Address= [");
        b.append(getIpv4());
        b.append("] IPv6 Address= [");
        b.append(getIpv6());
        b.append("] Port=");
        b.append(getPort());
        b.append(" Status=");
        b.append(getStatusText());
        b.append(" Security=");
        b.append(getSecurityText());
        b.append(" Type=");
        b.append(getAddressTypeText());
        b.append(" Valid=");
        b.append(isValid());
        return b.toString();
    }
}
