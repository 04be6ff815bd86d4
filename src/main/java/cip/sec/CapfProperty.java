/*
 * Keeps the device's CAPF server settings (address or hostname per family, port, mode and pending
 * operation), persists them and pushes them to the native security library. applyCapfSettings
 * stores new values and works out whether they differ from the entry native already holds.
 * resolveAndSendCapf later resolves hostnames, clears and rewrites the native configuration,
 * reloads the native entry into capfInfo and, depending on capfOperation and the caller's
 * operation, starts a CAPF session through the LSC certificate property. The getters prefer a
 * loaded native entry over the local fields.
 */
package cip.sec;

import cip.io.NetUtil;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.props.Property;
import cip.setg.StatusProperty;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class CapfProperty extends Property
{
	private String ipv4Address;
	private String ipv6Address;

	private int port;
	private int mode;

	/** CAPF operation to be performed after modifying CAPF info */
	private int capfOperation;

	private int lastCapfError;

	private CapfInfoObject capfInfo;

	/** flag indicating that the secd needs to be updated with new values */
	private boolean updateNeeded;

	public CapfProperty()
	{
		updateNeeded = true;
		ipv4Address = "";
		ipv6Address = "";
		// These defaults match what resetCapf applies: empty addresses, port 0, operation 0 and
		// mode 2.
		mode = 2;
		port = 0;
		capfOperation = 0;
	}

	@Override
	public void dispose()
	{
		capfInfo = null;
	}

	public void resetCapf()
	{
		// Unlike setCapfAddresses, which only marks the property changed, this also calls commit
		// after applying the defaults.
		applyCapfSettings("", "", 0, 0, 2);
		commit();
	}

	public void setCapfAddresses(String ipv4Address, String ipv6Address, int port)
	{
	    // Any pending operation is cleared to 0 and mode is forced to 2, whatever was set before.
	    applyCapfSettings(ipv4Address, ipv6Address, port, 0, 2);
	    setPropertyChanged();
	}

	public void applyCapfSettings(String ipv4Address,String ipv6Address, int port, int capfOperation, int mode)
	{
	    this.ipv4Address = ipv4Address;
	    this.ipv6Address = ipv6Address;
	    this.port = port;
		updateNeeded = true;
		SecurityLogger.logger.debug(this.getClass().getName(),"?","CAPF IPv4 :"+this.ipv4Address+"CAPF IPv6 :"+this.ipv6Address+"CAPF Mode :"+mode+"CAPF Port :"+this.port);
        boolean capfInfoExist = false;
        // Scans native slots 0 to 2 and keeps the last valid entry of the leading run. The first
        // null or invalid slot stops the scan, so an invalid slot 0 means nothing is found even if
        // slot 1 is valid.
        for(int i = 0 ; i< 3; i++){
            CapfInfoObject capfInfo = getCapfInfo(i);
            if( capfInfo != null && capfInfo.isValid()){
                this.capfInfo = capfInfo;
                capfInfoExist = true;
            }else
                break;
        }
		// The check compares against the previous mode, which is why this.mode is assigned only
		// after it. Only when a native entry exists and all four values match is updateNeeded
		// cleared.
		if( capfInfoExist && this.capfInfo.getIPv4Address().equals(this.ipv4Address)
		        && this.capfInfo.getIPv6Address().equals(this.ipv6Address)
		        && (this.capfInfo.getPort() == this.port) && this.mode == mode)
		{
			SecurityLogger.logger.debug(this.getClass().getName(),"?","No update of the capf info needed");
			updateNeeded = false;
		}
		this.mode = mode;
		// Only operations 1 to 4 are kept; anything else, for example 7 or -1, is stored as 0.
		if (capfOperation == 1 || capfOperation == 2 ||
				capfOperation == 3 || capfOperation == 4)
		    this.capfOperation = capfOperation;
		else
		    this.capfOperation = 0;

		setPropertyChanged();

	}

	public void resolveAndSendCapf(int operation)
	{
	    String tmpString;
	    boolean capfInfoExist = false;
	    boolean bipv4notresolved = false;
	    boolean bipv6notresolved = false;

	    // clear Capf configuration
	    lastCapfError = NativeSecurity.clearCapf();

	    // resolve IPv4 address (always!)
	    tmpString = NetUtil.getIPv4Address(ipv4Address, true);
	    if (tmpString.equals("") || tmpString.equals("0.0.0.0"))
	    {
	        SecurityLogger.logger.error(this.getClass().getName(),"?","Failed to resolve Capf Ipv4 Address with hostname " + ipv4Address);
	        bipv4notresolved = true;
	    }
	    else {    // save resolved result
			SecurityLogger.logger.debug(this.getClass().getName(),"?","Resolve Capf Ipv4 Address to " + tmpString + "from hostname " + ipv4Address );
	        ipv4Address = tmpString;
	    }

	    // resolve IPv6 address (always!)
	    tmpString = NetUtil.getIPv6Address(ipv6Address, true);
	    // IPv6 follows the same rule, with :: as the unresolved value.
	    if (tmpString.equals("") || tmpString.equals("::"))
	    {
	        SecurityLogger.logger.error(this.getClass().getName(),"?","Failed to resolve Capf Ipv6 Address with hostname " + ipv6Address);
	        bipv6notresolved = true;
	    }
	    else { // save resolved result
			SecurityLogger.logger.debug(this.getClass().getName(),"?","Resolve Capf Ipv6 Address to " + tmpString + "from hostname " + ipv6Address );
	        ipv6Address = tmpString;
	    }
	    SecurityLogger.logger.debug(this.getClass().getName(),"?","CAPF IPv4 :"+ipv4Address+"CAPF IPv6 :"+ipv6Address+"CAPF Mode :"+mode+"CAPF Port :"+port);

	    // Nothing is sent, and the native configuration stays cleared, only when both families
	    // fail. One resolved family is enough to reach setCapf.
	    if (bipv4notresolved && bipv6notresolved)
	    {
			SecurityLogger.logger.error(this.getClass().getName(),"?",LocalizedStrings.getString(782));
			return;
		}
		NativeSecurity.setCapf(ipv4Address, ipv6Address, mode, port);

	    // Reloads what native now holds, using the same leading-run scan as applyCapfSettings. If
	    // no entry is valid, capfInfo becomes null so the getters fall back to the local fields.
	    for(int i = 0 ; i< 3; i++){
	        CapfInfoObject capfInfo = getCapfInfo(i);
	        if( capfInfo != null && capfInfo.isValid()){
	            this.capfInfo = capfInfo;
	            capfInfoExist = true;
	        }else
	            break;
	    }
	    if(!capfInfoExist)
	        this.capfInfo = null;
		setPropertyChanged();
		// Operation 0 continues only when the caller's operation is 3 or 4; with any other caller
		// operation it falls into case 1 and returns. Operation 1 always returns here, and 2 to 4
		// continue.
		switch (this.capfOperation)
		{
			case 0:
			    if( operation == 4 || operation == 3)
			        break;
			    // fall through
			case 1:
	            if (SecurityLogger.isLoggable(LogLevel.INFO))
	                SecurityLogger.logger.info(this.getClass().getName(),"?","Don't start CAPF automatically!");
	            return;
			default:
				break;
		}
		// Even when a session is wanted, a missing native entry posts a status message and stops.
		if (!capfInfoExist)
		{
			StatusProperty statusProp = ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages"));
			statusProp.addMessage(LocalizedStrings.getString(782));
	        if (SecurityLogger.isLoggable(LogLevel.INFO))
	            SecurityLogger.logger.info(this.getClass().getName(),"?",LocalizedStrings.getString(782));
			return;
		}
		// Any running native session is cancelled first. The new session uses the stored operation
		// as the certificate type and passes no explicit address.
		NativeSecurity.cancelCapf();
		CertificateProperty prop = (CertificateProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.lscinstalled");
		prop.startCapfSession(this.capfOperation, null, operation);
	}

	@Override
	public void readAttributes(DataInput in) throws IOException
	{
		// Field order must match writeAttributes exactly: operation, IPv4, IPv6, port, mode.
		capfOperation = in.readInt();
		ipv4Address = in.readUTF();
		ipv6Address = in.readUTF();
		port = in.readInt();
		mode = in.readInt();
	}

	@Override
	public void writeAttributes(DataOutput out) throws IOException
	{
		out.writeInt(capfOperation);
		// writeUTF throws on null, so both address fields must be non-null here; the constructor
		// starts them as empty strings.
		out.writeUTF(ipv4Address);
		out.writeUTF(ipv6Address);
		out.writeInt(port);
		out.writeInt(mode);
	}

	@Override
	public int getClassVersion()
	{ return 2; }

	public CapfInfoObject getCapfInfo(int which)
	{ return (CapfInfoObject)NativeSecurity.getCapf(which); }

	public String getIPv4Address()
	{
		// A loaded native entry wins over the locally stored value; otherwise a null field reads
		// as an empty string.
		if( capfInfo == null)
			return ( (ipv4Address == null) ? "" : ipv4Address );
		else
			return capfInfo.getIPv4Address();
	}

	public String getIPv6Address()
	{
		if( capfInfo == null)
			return ( (ipv6Address == null) ? "" : ipv6Address );
		else
			return capfInfo.getIPv6Address();
	}

	public int getPort()
	{
		if( capfInfo == null)
			return port;
		else
			return capfInfo.getPort();
	}

	@Override
	public String toString()
	{
		if (getIPv4Address().equals("")) {
			return "";
		} else {
			return getIPv4Address() + ":" + getPort();
		}
	}
}
