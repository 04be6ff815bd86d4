/*
 * Mediates the device's network settings pages. It decides which network properties may be edited
 * or are handled here, checks single values and whole pages, and turns committed pages into
 * addressing-mode changes and DHCP requests. Most checks read a property's staged provisional
 * value when one exists and its committed value otherwise, so answers follow what the user has
 * just entered. validatePage must run before commitPage for the same page, because it records the
 * change flags that commitPage reads, such as the release changes and the staged domain name. A
 * subclass supplies the abstract hooks for any property or page not handled here, and activate and
 * loadProperties set up the state the other methods rely on.
 */
package cip.setg;

import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.props.ValidatorIF;
import cip.sec.CapfProperty;
import cip.sys.SystemManager;
import cip.vpn.VpnStateProperty;

/**
 * Implements ValidatorIF through isValid. Subclasses implement the ten abstract hooks at the end,
 * which answer for every property name or page that the fixed lists here do not match.
 */
abstract class NetworkSettingsMediator implements ValidatorIF 
{

    /**
     * Changed only through setInMediation. When true, validatePage commits the unstaged static
     * address fields again alongside any staged change to them.
     */
    private boolean inMediation = false;
    /**
     * Cached by loadProperties. Both call fields stay null until then, and isCallInProgress
     * dereferences them without a check.
     */
    private cip.props.IntegerProperty callCount;
    private cip.props.BooleanProperty callPreservationActive;
    /**
     * Set to true by activate. While it is false, eraseSettings returns its own message for the
     * pages it handles; once true, those pages fall through to buildEraseMessage.
     */
    boolean mediatorActive = false;
    /**
     * Looked up once in the constructor. It is used only to erase the CTL, from validatePage when
     * a TFTP address changes and from eraseSettings.
     */
    private cip.sec.SecurityService ctlManager;

    /**
     * Recomputed by each IPv6 validatePage. A staged value equal to the committed one leaves its
     * flag false and is reverted. commitPage reads ipv6ReleaseChanged to skip its DHCP request
     * when the release setting was just toggled.
     */
    boolean ipv6DhcpChanged = false;
    boolean ipv6ReleaseChanged = false;
    boolean ipv6TftpChanged = false;
    
    /**
     * IPv4 counterparts of the flags above, set by an IPv4 validatePage. ipv4ReleaseChanged is
     * read by commitPage in the same way.
     */
    boolean ipv4DhcpChanged = false;
    boolean ipv4ReleaseChanged = false;
    boolean ipv4TftpChanged = false;
    
    /**
     * domainNameStaged is set by validatePage for pages other than the two configuration pages and
     * read by commitPage. Both configuration pages rewrite the two TFTP flags, so those flags hold
     * the result of whichever page was validated last.
     */
    boolean domainNameStaged = false;
    boolean tftpAddress1Changed = false;
    boolean tftpAddress2Changed = false;

    protected NetworkSettingsMediator() 
    {
		// The registry lookup runs once, at construction, and the resulting service is kept for
		// the object's lifetime.
		this.ctlManager = (cip.sec.SecurityService)cip.sys.SystemManager.getRegisteredInterface(cip.sec.SecurityService.class).getInterface(cip.sec.SecurityService.class);
    }

    final void loadProperties()
    {
		// Call this before isEditable, isPageAccessible or isCallInProgress, because they read
		// these two cached properties without a null check.
		this.callCount = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callcount");
		this.callPreservationActive = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
    }

    final void onInit() 
    {
    }

    /**
     * Answers whether the UI may edit a property. Every flag it uses is first resolved to its
     * effective value, so editability follows a toggle the user has staged but not yet committed.
     * A call in progress blocks every property, including names left to isSettingEditable.
     */
    final boolean isEditable(String propertyName)
    {
		if (isCallInProgress())
		{
			return false;
		}
		else
		{
			boolean vpnConnected = isVpnConnected();
			
			// Each of the four flags below is read the same way: the staged value wins when
			// present. For example, if DHCP is committed on but the user has just staged it off,
			// the static IPv4 fields become editable at once.
			BooleanProperty atftp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.alternatetftp");
			boolean alternateTftpSelected;
			if (atftp.getProvisionalIF().hasProvisionalValue())
			    alternateTftpSelected = ((Boolean)atftp.getProvisionalIF().getProvisionalValue()).booleanValue();
			else
			    alternateTftpSelected = atftp.getValue();
			
			BooleanProperty dhcpEnabled = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpenabled");
			boolean ipv4DhcpEnabled;
			if (dhcpEnabled.getProvisionalIF().hasProvisionalValue())
			    ipv4DhcpEnabled = ((Boolean)dhcpEnabled.getProvisionalIF().getProvisionalValue()).booleanValue();
			else
			    ipv4DhcpEnabled = dhcpEnabled.getValue();
			
			BooleanProperty i_v6alternateTftp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6alternatetftp");
			boolean ipv6AlternateTftpSelected;
			if(i_v6alternateTftp.getProvisionalIF().hasProvisionalValue())
			    ipv6AlternateTftpSelected = ((Boolean)i_v6alternateTftp.getProvisionalIF().getProvisionalValue()).booleanValue();
			else
			    ipv6AlternateTftpSelected = i_v6alternateTftp.getValue();
			
			BooleanProperty i_v6DhcpEnabled = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dhcpenabled");
			boolean i_v6DhcpEnabled1;
			if (i_v6DhcpEnabled.getProvisionalIF().hasProvisionalValue())
			    i_v6DhcpEnabled1 = ((Boolean)i_v6DhcpEnabled.getProvisionalIF().getProvisionalValue()).booleanValue();
			else
			    i_v6DhcpEnabled1 = i_v6DhcpEnabled.getValue();
			
			if (propertyName.equals("device.settings.network.domainname")) 
			{			    
			    int ipAddressingMode = ((IPAddressingModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode")).getValue();
			    
			    // The addressing mode decides which DHCP flags matter. Mode 0 looks only at IPv4
			    // DHCP, mode 1 only at IPv6 DHCP, and mode 2 needs both off; any other mode value
			    // makes the domain name read-only. A connected VPN also blocks it. Example: mode 2
			    // with IPv4 DHCP off and IPv6 DHCP on gives false.
			    if (((ipAddressingMode == 0 && !ipv4DhcpEnabled) || (ipAddressingMode == 1 && !i_v6DhcpEnabled1) || (ipAddressingMode == 2 && !ipv4DhcpEnabled && !i_v6DhcpEnabled1)) && !vpnConnected)
					return true;
				else 
					return false;
			} 
			else if (propertyName.equals("device.settings.network.hostipaddress")) 
			{
				// The static IPv4 fields (address, mask, five gateways, five DNS servers) share
				// one rule: editable only while IPv4 DHCP is effectively off and no VPN is
				// connected.
				if (!ipv4DhcpEnabled && !vpnConnected) 
					return true;
				else 
					return false;
			} 
			else if (propertyName.equals("device.settings.network.subnetmask")) 
			{
				if (!ipv4DhcpEnabled && !vpnConnected) 
					return true;
				else 
					return false;
			} 
			else if (propertyName.equals("device.settings.network.tftpaddress1")) 
			{
			    // The TFTP servers are locked only while IPv4 DHCP is on and alternate TFTP is
			    // off. Unlike the static fields, a connected VPN does not lock them.
			    if (ipv4DhcpEnabled && !alternateTftpSelected) 
					return false;
				else 
					return true;
			} 
			else if (propertyName.equals("device.settings.network.tftpaddress2")) 
			{
			    if (ipv4DhcpEnabled && !alternateTftpSelected) 
					return false;
				else 
					return true;
			} 
			else if (propertyName.equals("device.settings.network.defaultgateway1")) 
			{
				if (!ipv4DhcpEnabled && !vpnConnected) 
					return true;
				else 
					return false;
			} 
			else if (propertyName.equals("device.settings.network.defaultgateway2")) 
			{
				if (!ipv4DhcpEnabled && !vpnConnected) 
					return true;
				else
					return false;  
			} 
			else if (propertyName.equals("device.settings.network.defaultgateway3")) 
			{
				if(!ipv4DhcpEnabled && !vpnConnected)
					return true;
				else
					return false;  
			} 
			else if (propertyName.equals("device.settings.network.defaultgateway4")) 
			{
				if(!ipv4DhcpEnabled && !vpnConnected)
					return true;
				else
					return false;  
			} 
			else if (propertyName.equals("device.settings.network.defaultgateway5")) 
			{
				if(!ipv4DhcpEnabled && !vpnConnected)
					return true;
				else
					return false;  
			} 
			else if (propertyName.equals("device.settings.network.dnsserver1")) 
			{
				if (!ipv4DhcpEnabled && !vpnConnected) 
					return true;
				else 
					return false;
			} 
			else if (propertyName.equals("device.settings.network.dnsserver2")) 
			{
				if (!ipv4DhcpEnabled && !vpnConnected) 
					return true;
				else 
					return false;
			} 
			else if (propertyName.equals("device.settings.network.dnsserver3")) 
			{
				if (!ipv4DhcpEnabled && !vpnConnected) 
					return true;
				else 
					return false;
			} 
			else if (propertyName.equals("device.settings.network.dnsserver4")) 
			{
				if (!ipv4DhcpEnabled && !vpnConnected) 
					return true;
				else 
					return false;
			} 
			else if (propertyName.equals("device.settings.network.dnsserver5")) 
			{
				if (!ipv4DhcpEnabled && !vpnConnected) 
					return true;
				else 
					return false;
			} 
			else if (propertyName.equals("device.settings.network.opvlan")) 
			{
				// The operational VLAN is never editable here, while the admin VLAN always is,
				// subject only to the call check above.
				return false;
			} 
			else if (propertyName.equals("device.settings.network.adminvlan")) 
			{
				return true;
			} 
			else if (propertyName.equals("device.settings.network.pcvlan")) 
			{
			    // The PC VLAN is editable only while the effective admin VLAN is in 0..4094. When
			    // the admin VLAN leaves that range, onPropertyChanged forces the PC VLAN to 4095,
			    // and this rule then keeps it locked at that value.
			    IntegerProperty adminVlanProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.adminvlan");

				int adminVlan;
				if (!adminVlanProperty.getProvisionalIF().hasProvisionalValue())
				    adminVlan = adminVlanProperty.getValue();
				else
				    adminVlan = ((Integer)adminVlanProperty.getProvisionalIF().getProvisionalValue()).intValue();
					
			    if (adminVlan >= 0 && adminVlan <= 4094)
					return true;
			    else
					return false;
			} 
			else if (propertyName.equals("device.settings.network.dhcpenabled")) 
			{
			    if(!vpnConnected) 
					return true;
				else 
					return false;
			} 
			else if (propertyName.equals("device.settings.network.dhcpaddressreleased")) 
			{
			    int ipAddressingMode = ((IPAddressingModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode")).getValue();
			    
				// Releasing the IPv4 DHCP address is offered only when IPv4 DHCP is on, the
				// addressing mode is not 1 and no VPN is connected.
				if(ipv4DhcpEnabled && ipAddressingMode != 1 && !vpnConnected)
					return true;
				else 
					return false;
			}
			else if (propertyName.equals("device.settings.network.alternatetftp")) 
			{
			    if(ipv4DhcpEnabled)
					return true;
				else
					return false;  		
			} 
			else if (propertyName.equals("device.settings.network.swportconfig")) 
			{
				// Uses the static Property lookup rather than the property manager. The switch
				// port is editable only while the vendor remote config value is committed as 0.
				int swPortConfig = ((IntegerProperty)Property.getProperty("device.settings.config.vendorconfig.swremoteconfig")).getValue();
				if(swPortConfig == 0)
					return true;
				else
					return false;
			} 
			else if (propertyName.equals("device.settings.network.pcportconfig")) 
			{
				BooleanProperty pcPortConfig = (BooleanProperty)BooleanProperty.getProperty("device.settings.config.pcportdisabled2");
				boolean portValue = pcPortConfig.getValue();
				// portValue is inverted, so the PC port is editable only when pcportdisabled2 is
				// false and the vendor PC remote config is 0. Both are committed values; staged
				// values are not consulted.
				portValue = portValue ? false:true;

				IntegerProperty pcRemoteConfig = (IntegerProperty)Property.getProperty("device.settings.config.vendorconfig.pcremoteconfig");
				int portConfig = pcRemoteConfig.getValue();

				if(portValue && (portConfig == 0))
					return true;
				else    
					return false;  
			} 
			else if (propertyName.equals("device.settings.config.vendorconfig.speakerenable")) 
			{
				return true; 
			} 
			else if (propertyName.equals("device.settings.config.vendorconfig.headsetenable")) 
			{
				return true; 
			} 
			else if (propertyName.equals("device.settings.security.ctlhash")) 
			{
				BooleanProperty heCTLInstalled = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinstalled");
				// The CTL hash is editable exactly when the CTL-installed flag is committed true.
				return heCTLInstalled.getValue();
			}
			else if (propertyName.equals("device.settings.security.lscinstalled")) 
			{
				CapfProperty lsc = (CapfProperty)SystemManager.getPropertyManager().getProperty("device.settings.capf");
				// Counts as editable when the capf property reports a non-empty IPv6 or IPv4
				// address; two empty strings give false. isManagedSetting applies the same test.
				if(lsc.getIPv6Address().equals("") && lsc.getIPv4Address().equals(""))
					return false;
				else
					return true;
			} 
			else if (propertyName.equals("device.settings.network.ipv6dhcpenabled")) 
			{
				return true;  
			} 
			else if (propertyName.equals("device.settings.network.ipv6hostipaddress")) 
			{
			    // The static IPv6 fields (address, prefix length, two DNS servers) are editable
			    // only while IPv6 DHCP is effectively off. The VPN state is not checked for them,
			    // and the IPv6 default gateway is never editable here.
			    if (!i_v6DhcpEnabled1 )
					return true;
				else
					return false;
			} 
			else if (propertyName.equals("device.settings.network.ipv6prefixlength")) 
			{
			    if (!i_v6DhcpEnabled1 )
					return true;
				else
					return false;
			} 
			else if (propertyName.equals("device.settings.network.ipv6defaultgateway1")) 
			{
				return false;				
			} 
			else if (propertyName.equals("device.settings.network.ipv6dnsserver1")) 
			{
				if (!i_v6DhcpEnabled1 )
					return true;
				else
					return false;
			} 
			else if (propertyName.equals("device.settings.network.ipv6dnsserver2")) 
			{
				if (!i_v6DhcpEnabled1 )
					return true;
				else
					return false;
			} 
			else if (propertyName.equals("device.settings.network.ipv6dhcpaddressreleased")) 
			{
			    int ipAddressingMode = ((IPAddressingModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode")).getValue();
			    
				// The IPv6 release toggle needs IPv6 DHCP on and an addressing mode other than 0,
				// mirroring the IPv4 rule that excludes mode 1. VPN state is not checked.
				if(i_v6DhcpEnabled1 && ipAddressingMode != 0 )
					return true;
				else
					return false;
			}
			else if (propertyName.equals("device.settings.network.ipv6alternatetftp")) 
			{
			    if(i_v6DhcpEnabled1)
					return true;
				else
					return false;  		
			} 
			else if (propertyName.equals("device.settings.network.ipv6tftpaddress1")) 
			{
			    // Same locking rule as the IPv4 TFTP servers, using the IPv6 DHCP and IPv6
			    // alternate TFTP flags.
			    if (i_v6DhcpEnabled1 && !ipv6AlternateTftpSelected ) 
					return false;
				else
					return true;
			} 
			else if (propertyName.equals("device.settings.network.ipv6tftpaddress2")) 
			{
			    if (i_v6DhcpEnabled1 && !ipv6AlternateTftpSelected ) 
					return false;
				else 
					return true;
			}
			else if( cip.cfg.FeatureFlags.hasVpnClient()
				  && propertyName.equals("device.settings.security.vpn.mode")) 
			{
				// The VPN mode is matched only on devices with a VPN client; without one, the name
				// falls through to isSettingEditable.
				return true;
			} 
			else
			{
				// Names not matched above go to the subclass, so adding a name to a list here
				// overrides the subclass answer for it.
				return this.isSettingEditable( propertyName );
			}
		}
	}

    /**
     * Answers whether this class takes charge of a property. The listed network names get a fixed
     * answer without looking at call, VPN or DHCP state. The IPv6 default gateway is listed but
     * answers false, and the lscinstalled entry uses the same capf address test as isEditable.
     */
    final boolean isManagedSetting( String propertyName )
    {
		if (propertyName.equals("device.settings.network.domainname")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.hostipaddress")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.subnetmask")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.tftpaddress1")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.tftpaddress2")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.defaultgateway1")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.defaultgateway2")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.defaultgateway3")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.defaultgateway4")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.defaultgateway5")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.dnsserver1")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.dnsserver2")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.dnsserver3")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.dnsserver4")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.dnsserver5")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.adminvlan")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.pcvlan")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.dhcpenabled")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.dhcpaddressreleased")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.alternatetftp")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.swportconfig")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.pcportconfig")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.viewingangle"))
		{
			return true; 
		} 
		else if (propertyName.equals("device.settings.security.lscinstalled")) 
		{
			CapfProperty lsc = (CapfProperty)SystemManager.getPropertyManager().getProperty("device.settings.capf");
			if(lsc.getIPv6Address().equals("") && lsc.getIPv4Address().equals(""))
				return false;
			else
				return true;
		} 
		else if (propertyName.equals("device.settings.network.ipv6dhcpenabled")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.ipv6hostipaddress")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.ipv6prefixlength")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.ipv6defaultgateway1")) 
		{
			return false;				
		} 
		else if (propertyName.equals("device.settings.network.ipv6dnsserver1")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.ipv6dnsserver2")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.ipv6dhcpaddressreleased")) 
		{
			return true;
		}
		else if (propertyName.equals("device.settings.network.ipv6alternatetftp")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.ipv6tftpaddress1")) 
		{
			return true;
		} 
		else if (propertyName.equals("device.settings.network.ipv6tftpaddress2")) 
		{
			return true;
		}
		else if( cip.cfg.FeatureFlags.hasVpnClient()
			 && propertyName.equals("device.settings.security.vpn.mode")) 
		{
		    return true;
		} 
		else
	    {
			return this.isSettingManaged( propertyName );
	    }
	  }
	
   final boolean isCallInProgress()
   {
	// A call counts as in progress when call preservation is active or the call count is above
	// zero. A count of 0 or less with preservation off gives false. Both are committed values from
	// the properties cached by loadProperties.
	if( this.callPreservationActive.getValue() )
	{
	    return true;
	}
	else if( this.callCount.getValue() > 0 )
	{
	    return true;
	}
	else return false;
    }

    final void onPropertyChanged( Property changedProperty )
    {
	if( changedProperty.getName().equals("device.settings.network.adminvlan") )
	{
	    // The new admin VLAN is read from the changed property's provisional value, so this relies
	    // on the value still being staged when the method is called. Example: admin VLAN staged as
	    // 4095 stages PC VLAN 4095; a value of 100 leaves the PC VLAN alone.
	    Integer newAdminVlanValue = (Integer)changedProperty.getProvisionalIF().getProvisionalValue();

	    // an admin VLAN outside 0..4094 forces the PC VLAN to 4095
	    if( newAdminVlanValue.intValue() < 0 || newAdminVlanValue.intValue() > 4094 )
	    {
		IntegerProperty pcvlanProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.pcvlan");
		// The forced PC VLAN is only staged and marked changed here, not committed.
		pcvlanProperty.getProvisionalIF().setProvisionalValue( new Integer( 4095 ) );
		pcvlanProperty.setPropertyChanged();
	    }
	}

	// Every change, including the admin VLAN case, then goes to the subclass hook, after any PC
	// VLAN adjustment above.
	this.applyProperty( changedProperty );
    }

    void setInMediation(boolean _inMediation)
    {
	// Set by the caller to turn validatePage's re-commit of the static address fields on or off.
	this.inMediation = _inMediation;
    }

    boolean isInMediation()
    {
	return this.inMediation;
    }

    /**
     * Reverts only the one field each page owns here, and only if it is staged: alternate TFTP for
     * either configuration page, PC VLAN for Network. Other staged values are left to afterRevert.
     * An unknown page returns at once without calling afterRevert.
     */
    void revertPage( String pageName )
    {
	if( pageName.equals("IPv4 Configuration") )
	{
		BooleanProperty alternateTFTP_Property = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.alternatetftp");
		if(alternateTFTP_Property.getProvisionalIF().hasProvisionalValue())
		    alternateTFTP_Property.getProvisionalIF().revertProvisionalValue();
	}		
	else if(pageName.equals("IPv6 Configuration"))
	{
		BooleanProperty alternateTFTP_Property = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6alternatetftp");
		if(alternateTFTP_Property.getProvisionalIF().hasProvisionalValue())
		    alternateTFTP_Property.getProvisionalIF().revertProvisionalValue();
	}
	else if( pageName.equals("Network") )
	{
		IntegerProperty pcVlan = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.pcvlan");
		if(pcVlan.getProvisionalIF().hasProvisionalValue())
		    pcVlan.getProvisionalIF().revertProvisionalValue();
	}
	else
	{
		return;
	}

	this.afterRevert( pageName );
    }

    final void commitPage( String pageName )
    {
	// Derives 0/1 values for IPv4 and IPv6 DHCP enabled and released, each from the staged value
	// if present and from the committed one otherwise. It then picks a DHCP request for the page.
	// Every branch that sends a request calls switchToStatic first. afterCommit runs for every
	// page, whether or not a request was sent.
	BooleanProperty dhcp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpenabled");
	int dhcpServer = 0;
	BooleanProperty i_v6dhcp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dhcpenabled");
	int i_v6dhcpServer = 0;
	if(dhcp.getProvisionalIF().hasProvisionalValue())
	    dhcpServer = ((Boolean)dhcp.getProvisionalIF().getProvisionalValue()).booleanValue()?1:0;
	else
	    dhcpServer = dhcp.getValue()?1:0;
	
	BooleanProperty dhcpRelease = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpaddressreleased");
	int dhcpReleaseInt = 0;
	if (dhcpRelease.getProvisionalIF().hasProvisionalValue()){
		dhcpReleaseInt = ((Boolean)dhcpRelease.getProvisionalIF().getProvisionalValue()).booleanValue()?1:0;
	}
	else{
		dhcpReleaseInt = dhcpRelease.getValue() == true? 1:0;
	}
	
	if(i_v6dhcp.getProvisionalIF().hasProvisionalValue())
	    i_v6dhcpServer = ((Boolean)i_v6dhcp.getProvisionalIF().getProvisionalValue()).booleanValue()?1:0;
	else
	    i_v6dhcpServer = i_v6dhcp.getValue()?1:0;
	
	BooleanProperty i_v6dhcpRelease = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dhcpaddressreleased");
	int i_v6dhcpReleaseInt = 0;
	if (i_v6dhcpRelease.getProvisionalIF().hasProvisionalValue()) {
		i_v6dhcpReleaseInt = ((Boolean)i_v6dhcpRelease.getProvisionalIF().getProvisionalValue()).booleanValue()?1:0;
	}
	else{
		i_v6dhcpReleaseInt = i_v6dhcpRelease.getValue() == true? 1:0;
	}
	
	if( pageName.equals("IPv4 Configuration") )
	{
	    // With IPv4 DHCP off, the request depends only on the IPv6 flag. For example, IPv4 0 with
	    // IPv6 1 sends V6_ENABLED_V4_DISABLED.
	    if(dhcpServer == 0) //dhcp is disabled here
	    {
			switchToStatic();
			if(i_v6dhcpServer == 0) //both stacks have DHCP disabled
			{
			    ((cip.sys.ModuleControl) SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class).getInterface(cip.sys.ModuleControl.class)).dhcpRequest(cip.sys.DhcpOption.V4_V6_DISABLED);
			}
			else //ipv6 dhcp is enabled
			{
			    ((cip.sys.ModuleControl) SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class).getInterface(cip.sys.ModuleControl.class)).dhcpRequest(cip.sys.DhcpOption.V6_ENABLED_V4_DISABLED);
			}
	    }
	    else if(dhcpReleaseInt != 1 && !ipv4ReleaseChanged) //ipv4 dhcp enabled and its address is not released
	    {
			// Reached when IPv4 DHCP is on, its address is not released, and the last IPv4
			// validatePage saw no release change. If the release flag is set or was just toggled,
			// no request is sent at all.
			switchToStatic();
			if(i_v6dhcpServer == 1)
			{
			    ((cip.sys.ModuleControl) SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class).getInterface(cip.sys.ModuleControl.class)).dhcpRequest(cip.sys.DhcpOption.V4_V6_ENABLED);
			}
			else
			{
			    ((cip.sys.ModuleControl) SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class).getInterface(cip.sys.ModuleControl.class)).dhcpRequest(cip.sys.DhcpOption.V4_ENABLED_V6_DISABLED);
			}
	    }
	}
	else if(pageName.equals("IPv6 Configuration"))
	{
	    // Mirror of the IPv4 branch with the stacks swapped. ipv6ReleaseChanged comes from the
	    // last IPv6 validatePage.
	    if(i_v6dhcpServer == 0) //ipv6 DHCP is not enabled.
	    {
			switchToStatic();
			if(dhcpServer == 0)
			    ((cip.sys.ModuleControl) SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class).getInterface(cip.sys.ModuleControl.class)).dhcpRequest(cip.sys.DhcpOption.V4_V6_DISABLED);
			else
			    ((cip.sys.ModuleControl) SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class).getInterface(cip.sys.ModuleControl.class)).dhcpRequest(cip.sys.DhcpOption.V4_ENABLED_V6_DISABLED);
	    }
	    else if (i_v6dhcpReleaseInt != 1 && !ipv6ReleaseChanged) //ipv6 DHCP enabled & ipv6 DHCP is not released
	    {
			switchToStatic();
			if (dhcpServer == 1)
			{
			    ((cip.sys.ModuleControl) SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class).getInterface(cip.sys.ModuleControl.class)).dhcpRequest(cip.sys.DhcpOption.V4_V6_ENABLED);
			}
			else  //ipv4 DHCP is not enabled and ipv6 DHCP is enabled
			{
			    ((cip.sys.ModuleControl) SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class).getInterface(cip.sys.ModuleControl.class)).dhcpRequest(cip.sys.DhcpOption.V6_ENABLED_V4_DISABLED);
			}
	    }
	}
	else 
	{
	    // Pages other than the two configuration pages send a request only when validatePage
	    // recorded a staged domain name. Only three of the four DHCP combinations have a branch:
	    // with both IPv4 and IPv6 DHCP on, the mode still switches but no request is sent.
	    if (domainNameStaged) // domain name property has a provisional value
	    {
			switchToStatic();
			
			if( i_v6dhcpServer== 1 & dhcpServer == 0)
			{
			    ((cip.sys.ModuleControl) SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class).getInterface(cip.sys.ModuleControl.class)).dhcpRequest(cip.sys.DhcpOption.V6_ENABLED_V4_DISABLED);
			}
			else if(i_v6dhcpServer == 0 && dhcpServer == 1)
			{
			    ((cip.sys.ModuleControl) SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class).getInterface(cip.sys.ModuleControl.class)).dhcpRequest(cip.sys.DhcpOption.V4_ENABLED_V6_DISABLED);
			}
			else if(i_v6dhcpServer == 0 && dhcpServer == 0)
			{
			    ((cip.sys.ModuleControl) SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class).getInterface(cip.sys.ModuleControl.class)).dhcpRequest(cip.sys.DhcpOption.V4_V6_DISABLED);
			} 
	    }
	}
	this.afterCommit( pageName );
    }

	/**
	 * Stages addressing mode 2 and commits it at once, without waiting for the page commit.
	 * commitPage and eraseSettings both call it before acting.
	 */
	private void switchToStatic()
	{
	IPAddressingModeProperty ipAddressingModeProperty = (IPAddressingModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
	ipAddressingModeProperty.getProvisionalIF().setProvisionalValue(new Integer(2));
	ipAddressingModeProperty.getProvisionalIF().commitProvisionalValue();
	}

    @Override
    public final boolean isValid( cip.props.Property p, java.lang.Object value )
    {
        // Checks one proposed value by property name and sets a localized error text on the
        // property before returning false. Unlisted names fall through to validateSetting. The
        // value is cast to String or Integer by name, so a value of the wrong type for a listed
        // name throws ClassCastException.
        String pname = p.getName();
	String strVal=""; 
				
	if( pname.equals("device.settings.network.hostname") )
	{
	    return true;
	}
	else if( pname.equals("device.settings.network.domainname") )
	{
	    return true;
	}
	else if( pname.equals("device.settings.network.hostipaddress") ) 
	{
	    strVal=(String)value;
			
	    // A host address of 0 is accepted only while the IPv4 DHCP address is effectively marked
	    // released. Any other address must parse (not -1), be nonzero, and be neither multicast
	    // nor reserved. The int returned by parseIPv4Address widens to long here, so -1 stays -1L.
	    long networkIPAddress = cip.io.NetUtil.parseIPv4Address(strVal);
	    BooleanProperty releasedProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpaddressreleased");
	    boolean dhcpDisabled;
	    if (releasedProp.getProvisionalIF().hasProvisionalValue())
	        dhcpDisabled = ((Boolean)releasedProp.getProvisionalIF().getProvisionalValue()).booleanValue();
	    else
	        dhcpDisabled = releasedProp.getValue();
	    
	    if ((networkIPAddress == 0) && dhcpDisabled) 
	    {
		return true;
	    }
	    else if (networkIPAddress != 0 && networkIPAddress != -1L && !cip.io.NetUtil.isMulticastOrReserved(strVal))
	    {
		return true; 
	    }
	    else
	    { 
		p.setValidateError( cip.l10n.LocalizedStrings.getString(419) );
		return false;
	    }
	}
	else if( pname.equals("device.settings.network.subnetmask") ) 
	{
	    boolean mask_valid=true;
	    strVal=(String)value;
		
	    // Blank or null masks are rejected before parsing, with the same error text 418 as every
	    // other mask failure below.
	    if ((strVal == null) || (strVal.trim().equals("")))
	    {
		p.setValidateError( cip.l10n.LocalizedStrings.getString(418) );
		return  false;								  
	    }
	    else 
	    {
		if(!strVal.startsWith("255"))  //every accepted subnet mask starts with 255
		    {
			p.setValidateError( cip.l10n.LocalizedStrings.getString(418) );
			return false;								  
		    }
				
		int networkIPAddress = cip.io.NetUtil.parseIPv4Address(strVal);
				
		if(networkIPAddress == -1)
		    {
				p.setValidateError( cip.l10n.LocalizedStrings.getString(418) );
				mask_valid =false;
		    }
		    
		if(mask_valid)
		    {
				//to check consecutive number of bits
				int tempnetworkIP = ~networkIPAddress + 1; 
				// Adds one to the inverted mask and tests for a power of two, which holds only
				// when the mask's one bits run unbroken from the top bit. Example: 0xFFFFFF00
				// inverts to 0xFF, plus one is 0x100, and 0x100 & 0xFF is 0, so it passes.
				// 0xFF00FF00 inverts to 0x00FF00FF, plus one is 0x00FF0100, and ANDing it with
				// 0x00FF00FF leaves 0x00FF0000, so it fails.
				if ((tempnetworkIP & (tempnetworkIP-1)) != 0)
			    {
					p.setValidateError( cip.l10n.LocalizedStrings.getString(418) );
					mask_valid =false;
			    }
		    }
			
		return mask_valid; 
	    }
	}
	else if( pname.equals("device.settings.network.tftpaddress1") ) 
	{	    
	    long networkIP = cip.io.NetUtil.parseIPv4Address( (String)value );
	    BooleanProperty releasedProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpaddressreleased");
	    boolean dhcpDisabled;
	    if (releasedProp.getProvisionalIF().hasProvisionalValue())
	        dhcpDisabled = ((Boolean)releasedProp.getProvisionalIF().getProvisionalValue()).booleanValue();
	    else
	        dhcpDisabled = releasedProp.getValue();
	    
	    // TFTP server 1 follows the host address rule: 0 passes only while the IPv4 DHCP address
	    // is released.
	    if ((networkIP == 0) && dhcpDisabled) 
	    {
		return true;
	    }
	    else if(networkIP != 0 && networkIP != -1L && !cip.io.NetUtil.isMulticastOrReserved((String)value))  
	    { 
		return true;
	    }
	    else
	    { 
		p.setValidateError( cip.l10n.LocalizedStrings.getString(419) );
		return false;
	    }
	}
	else if( pname.equals("device.settings.network.tftpaddress2") ) 
	{
	    // TFTP server 2 has no release condition: it accepts 0 as well as any address that parses
	    // and is neither multicast nor reserved.
	    if(cip.io.NetUtil.parseIPv4Address( (String)value ) != -1L && !cip.io.NetUtil.isMulticastOrReserved((String)value))
	    {
		return true;
	    }
	    else
	    { 
		p.setValidateError( cip.l10n.LocalizedStrings.getString(419) );
		return false;
	    }
	}
	else if( pname.equals("device.settings.network.defaultgateway1") ) 
	{
	    // The gateways and DNS servers share one rule: only a parse failure (-1) or a multicast or
	    // reserved address is rejected, so 0 is accepted.
	    if(cip.io.NetUtil.parseIPv4Address( (String)value )==-1 || cip.io.NetUtil.isMulticastOrReserved((String)value))
	    {
		p.setValidateError( cip.l10n.LocalizedStrings.getString(419) );
		return false;
	    }
	    if(cip.io.NetUtil.parseIPv4Address( (String)value )==0)
	    {
	    }
	    return true;
	}
	else if( pname.equals("device.settings.network.defaultgateway2") ) 
	{
	    if(cip.io.NetUtil.parseIPv4Address( (String)value )==-1 || cip.io.NetUtil.isMulticastOrReserved((String)value))
	    {
		p.setValidateError( cip.l10n.LocalizedStrings.getString(419) );
		return false;
	    }
	    if(cip.io.NetUtil.parseIPv4Address( (String)value )==0)
	    {
	    }
	    return true;
	}
	else if( pname.equals("device.settings.network.defaultgateway3") ) 
	{
	    if(cip.io.NetUtil.parseIPv4Address( (String)value )==-1 || cip.io.NetUtil.isMulticastOrReserved((String)value))
	    {
		p.setValidateError( cip.l10n.LocalizedStrings.getString(419) );
		return false;
	    }
	    if(cip.io.NetUtil.parseIPv4Address( (String)value )==0)
	    {
	    }
	    return true;
	}
	else if( pname.equals("device.settings.network.defaultgateway4") ) 
	{
	    if(cip.io.NetUtil.parseIPv4Address( (String)value )==-1 || cip.io.NetUtil.isMulticastOrReserved((String)value))
	    {
		p.setValidateError( cip.l10n.LocalizedStrings.getString(419) );
		return false;
	    }
	    if(cip.io.NetUtil.parseIPv4Address( (String)value )==0)
	    {
	    }
	    return true;
	}
	else if( pname.equals("device.settings.network.defaultgateway5") ) 
	{
	    if(cip.io.NetUtil.parseIPv4Address( (String)value )==-1 || cip.io.NetUtil.isMulticastOrReserved((String)value))
	    {
		p.setValidateError( cip.l10n.LocalizedStrings.getString(419) );
		return false;
	    }
	    if(cip.io.NetUtil.parseIPv4Address( (String)value )==0)
	    {
	    }
	    return true;
	}
	else if( pname.equals("device.settings.network.dnsserver1") ) 
	{ 
	    if(cip.io.NetUtil.parseIPv4Address( (String)value )==-1 || cip.io.NetUtil.isMulticastOrReserved((String)value))
	    {
		p.setValidateError( cip.l10n.LocalizedStrings.getString(419) );
		return false;
	    }
	    if(cip.io.NetUtil.parseIPv4Address( (String)value )==0)
	    {
	    }
	    return true;
	}
	else if( pname.equals("device.settings.network.dnsserver2") ) 
	{ 
	    if(cip.io.NetUtil.parseIPv4Address( (String)value )==-1 || cip.io.NetUtil.isMulticastOrReserved((String)value))
	    {
		p.setValidateError( cip.l10n.LocalizedStrings.getString(419) );
		return false;
	    }
	    if(cip.io.NetUtil.parseIPv4Address( (String)value )==0)
	    {
	    }
	    return true;
	}
	else if( pname.equals("device.settings.network.dnsserver3") ) 
	{ 
	    if(cip.io.NetUtil.parseIPv4Address( (String)value )==-1 || cip.io.NetUtil.isMulticastOrReserved((String)value))
	    {
		p.setValidateError( cip.l10n.LocalizedStrings.getString(419) );
		return false;
	    }
	    if(cip.io.NetUtil.parseIPv4Address( (String)value )==0)
	    {
	    }
	    return true;
	}
	else if( pname.equals("device.settings.network.dnsserver4") ) 
	{ 
	    if(cip.io.NetUtil.parseIPv4Address( (String)value )==-1 || cip.io.NetUtil.isMulticastOrReserved((String)value))
	    {
		p.setValidateError( cip.l10n.LocalizedStrings.getString(419) );
		return false;
	    }
	    if(cip.io.NetUtil.parseIPv4Address( (String)value )==0)
	    {
	    }
	    return true;
	}
	else if( pname.equals("device.settings.network.dnsserver5") ) 
	{
	    if(cip.io.NetUtil.parseIPv4Address( (String)value )==-1 || cip.io.NetUtil.isMulticastOrReserved((String)value))
	    {
		p.setValidateError( cip.l10n.LocalizedStrings.getString(419) );
		return false;
	    }
	    if(cip.io.NetUtil.parseIPv4Address( (String)value )==0)
	    {
	    }
	    return true;
	}
	else if( pname.equals("device.settings.network.adminvlan") || pname.equals("device.settings.network.pcvlan") )
	{
        // Both VLAN fields accept any Integer below 4096, so negative values also pass here.
        // onPropertyChanged and isEditable treat values outside 0..4094 separately.
        if( ((Integer)value).intValue() < 4096 )
        {
            return true;
        }
        else
        {
            p.setValidateError( cip.l10n.LocalizedStrings.getString(420) );
            return false;
        }
	}
	else if(pname.equals("device.settings.network.ipv6hostipaddress")) 
	{
	    byte[] bin_address = cip.io.IpAddress.parseIPv6((String)value);
	    
	    BooleanProperty i_v6dhcpReleased= (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dhcpaddressreleased");
	    boolean i_v6dhcpCheck = i_v6dhcpReleased.getProvisionalIF().hasProvisionalValue()?((Boolean)i_v6dhcpReleased.getProvisionalIF().getProvisionalValue()).booleanValue():i_v6dhcpReleased.getValue();
	    
	    // A null parse result means the text did not parse as IPv6 and falls straight to error
	    // 987. Otherwise, any address that is not special passes.
	    if(bin_address!=null)
	    {
		// an unspecified address is accepted while the DHCP address is released
		if(cip.io.NetUtil.isUnspecifiedIPv6(bin_address) && i_v6dhcpCheck)
		    return true;
		if(!cip.io.NetUtil.isSpecialIPv6Address(bin_address))
		    return true;
	    }
	    p.setValidateError( cip.l10n.LocalizedStrings.getString(987) );
	    return false;
	}	
	else if(pname.equals("device.settings.network.ipv6prefixlength")) 
	{
	    // The prefix length must be 1..128 inclusive; 0 and 129 both get error 988.
	    if(((Integer)value).intValue() > 0 && ((Integer)value).intValue() <= 128 )
		{
		    return true;
		}
	    else
		{
		    p.setValidateError( cip.l10n.LocalizedStrings.getString(988) );
		    return false;
		}		
	}
	else if(pname.equals("device.settings.network.ipv6defaultgateway1")) 
	{
	    byte[] bin_address = cip.io.IpAddress.parseIPv6((String)value);
	    
	    // The gateway excludes three cases directly (unspecified, loopback, multicast) instead of
	    // using the special-address test applied to the other IPv6 fields.
	    if(bin_address!=null && !cip.io.NetUtil.isUnspecifiedIPv6(bin_address)
	       && !cip.io.NetUtil.isLoopbackIPv6(bin_address) && !cip.io.NetUtil.isMulticastIPv6(bin_address))
		{
		    return true;
		}
	    else
		{
		    p.setValidateError( cip.l10n.LocalizedStrings.getString(987) );
		    return false;
		}
	} 	
	else if(pname.equals("device.settings.network.ipv6dnsserver1")) 
	{
	    byte[] bin_address = null;
	    
	    // An empty DNS server string is accepted before any parsing. Otherwise the text must parse
	    // and not be special.
	    if(((String)value).length() == 0)
		return true;
	    
	    bin_address = cip.io.IpAddress.parseIPv6((String)value);
	    
	    if((bin_address!=null) && !cip.io.NetUtil.isSpecialIPv6Address(bin_address))
		{
		    return true;
		}
	    else
		{
		    p.setValidateError( cip.l10n.LocalizedStrings.getString(987) );
		    return false;
		}
	} 	
	else if(pname.equals("device.settings.network.ipv6dnsserver2")) 
	{
	    byte[] bin_address = null;	    
	    
	    if(((String)value).length() == 0) {
		return true;
            }
	    bin_address = cip.io.IpAddress.parseIPv6((String)value);
	    
	    if((bin_address!=null) && !cip.io.NetUtil.isSpecialIPv6Address(bin_address))
		{
		    return true;
		}
	    else
		{
		    p.setValidateError( cip.l10n.LocalizedStrings.getString(987) );
		    return false;
		}
	} 	
	else if(pname.equals("device.settings.network.ipv6tftpaddress1")) 
	{
	    byte[] bin_address = cip.io.IpAddress.parseIPv6((String)value);
	    
	    BooleanProperty i_v6dhcpReleased= (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dhcpaddressreleased");
	    boolean i_v6dhcpCheck = i_v6dhcpReleased.getProvisionalIF().hasProvisionalValue()?((Boolean)i_v6dhcpReleased.getProvisionalIF().getProvisionalValue()).booleanValue():i_v6dhcpReleased.getValue();
	    
	    if(bin_address!=null)
	    {
		// IPv6 TFTP server 1 uses the host address rule, including the unspecified-address
		// exception while the IPv6 DHCP address is released. Unlike server 2, an empty string is
		// not accepted early.
		if(cip.io.NetUtil.isUnspecifiedIPv6(bin_address) && i_v6dhcpCheck)
		    return true;
		if(!cip.io.NetUtil.isSpecialIPv6Address(bin_address))
		    return true;
	    }
	    p.setValidateError( cip.l10n.LocalizedStrings.getString(987) );
	    return false;
	}
	else if(pname.equals("device.settings.network.ipv6tftpaddress2")) 
	{
	    byte[] bin_address = null;
	    
	    if(((String)value).length()==0)
	    {
		// An empty second IPv6 TFTP server is accepted before any parsing.
		return true;
	    }
	    
	    bin_address = cip.io.IpAddress.parseIPv6((String)value);
	    
	    if((bin_address!=null) && !cip.io.NetUtil.isSpecialIPv6Address(bin_address))
	    {
			return true;
	    }
	    else
		{
		    p.setValidateError( cip.l10n.LocalizedStrings.getString(987) );
		    return false;
		}			
	} 
	// Any other property name is validated by the subclass, and its answer is returned unchanged.
	return this.validateSetting(p,value);
    }

    /**
     * Checks a page as a whole and returns a localized error string, or buildPageMessage's result
     * when every check passes. For the two configuration pages it also reverts staged values that
     * match the committed one or are ignored, records change flags for commitPage, and commits the
     * DHCP, release and TFTP settings itself. Other pages only record whether a domain name is
     * staged.
     */
    final String validatePage( String pageName )
    {
	if( pageName.equals("IPv4 Configuration") )
	{
	    PropertyManagerServices m_propertyManagerImpl = SystemManager.getPropertyManager();

	    BooleanProperty dhcpProp = (BooleanProperty)m_propertyManagerImpl.getProperty("device.settings.network.dhcpenabled");
	    boolean dhcpServer;
	    if (dhcpProp.getProvisionalIF().hasProvisionalValue())
	        dhcpServer = ((Boolean)dhcpProp.getProvisionalIF().getProvisionalValue()).booleanValue();
	    else
	        dhcpServer = dhcpProp.getValue();
	    // A staged DHCP value equal to the committed one is not a change: the flag stays false and
	    // the redundant staging is dropped. The release and alternate TFTP flags below follow the
	    // same pattern.
	    if (dhcpServer != dhcpProp.getValue()){
	        ipv4DhcpChanged = true;
	    }else    {
	        ipv4DhcpChanged = false;
	        dhcpProp.getProvisionalIF().revertProvisionalValue();
	    }
	    
	    BooleanProperty releaseProp = (BooleanProperty)m_propertyManagerImpl.getProperty("device.settings.network.dhcpaddressreleased");
	    boolean dhcpAddrReleased;
	    if (releaseProp.getProvisionalIF().hasProvisionalValue())
	        dhcpAddrReleased = ((Boolean)releaseProp.getProvisionalIF().getProvisionalValue()).booleanValue();
	    else
	        dhcpAddrReleased = releaseProp.getValue();
	    if (dhcpAddrReleased != releaseProp.getValue()){
	        ipv4ReleaseChanged = true;
	    }else{
	        ipv4ReleaseChanged = false;
	        releaseProp.getProvisionalIF().revertProvisionalValue();
	    }
	    
	    BooleanProperty tftpProp = (BooleanProperty)m_propertyManagerImpl.getProperty("device.settings.network.alternatetftp");
	    boolean alternateTFTP;
	    if (tftpProp.getProvisionalIF().hasProvisionalValue())
	        alternateTFTP = ((Boolean)tftpProp.getProvisionalIF().getProvisionalValue()).booleanValue();
	    else
	        alternateTFTP = tftpProp.getValue();
	    if (alternateTFTP != tftpProp.getValue()){
	        ipv4TftpChanged = true;
	    }else{
			ipv4TftpChanged = false;
	        tftpProp.getProvisionalIF().revertProvisionalValue();
	    }

	    StringProperty defaultGatewayStr1 = (StringProperty)m_propertyManagerImpl.getProperty("device.settings.network.defaultgateway1");
	    int defaultGateway1;
	    // Static fields keep their staged value only while IPv4 DHCP is effectively off. With DHCP
	    // on, the committed value is checked and the staged edit is discarded. The same pattern
	    // repeats for every gateway, every DNS server, the mask and the host address.
	    if (defaultGatewayStr1.getProvisionalIF().hasProvisionalValue() && !dhcpServer)
		{
		    defaultGateway1 = cip.io.NetUtil.parseIPv4Address((String)defaultGatewayStr1.getProvisionalIF().getProvisionalValue());
		}
	    else
		{
		    defaultGateway1 = cip.io.NetUtil.parseIPv4Address(defaultGatewayStr1.getValue());
		    defaultGatewayStr1.getProvisionalIF().revertProvisionalValue();
		}
	    StringProperty defaultGatewayStr2 = (StringProperty)m_propertyManagerImpl.getProperty("device.settings.network.defaultgateway2");
	    int defaultGateway2;
	    if (defaultGatewayStr2.getProvisionalIF().hasProvisionalValue() && !dhcpServer)
		{
		    defaultGateway2 = cip.io.NetUtil.parseIPv4Address((String)defaultGatewayStr2.getProvisionalIF().getProvisionalValue());
		}
	    else
		{
		    defaultGateway2 = cip.io.NetUtil.parseIPv4Address(defaultGatewayStr2.getValue());
		    defaultGatewayStr2.getProvisionalIF().revertProvisionalValue();
		} 
	    StringProperty defaultGatewayStr3 = (StringProperty)m_propertyManagerImpl.getProperty("device.settings.network.defaultgateway3");
	    int defaultGateway3;
	    if (defaultGatewayStr3.getProvisionalIF().hasProvisionalValue() && !dhcpServer)
		{
		    defaultGateway3 = cip.io.NetUtil.parseIPv4Address((String)defaultGatewayStr3.getProvisionalIF().getProvisionalValue());
		}
	    else
		{
		    defaultGateway3 = cip.io.NetUtil.parseIPv4Address(defaultGatewayStr3.getValue());
		    defaultGatewayStr3.getProvisionalIF().revertProvisionalValue();
		} 
	    StringProperty defaultGatewayStr4 = (StringProperty)m_propertyManagerImpl.getProperty("device.settings.network.defaultgateway4");
	    int defaultGateway4;
	    if (defaultGatewayStr4.getProvisionalIF().hasProvisionalValue() && !dhcpServer)
		{
		    defaultGateway4 = cip.io.NetUtil.parseIPv4Address((String)defaultGatewayStr4.getProvisionalIF().getProvisionalValue());
		}
	    else
		{
		    defaultGateway4 = cip.io.NetUtil.parseIPv4Address(defaultGatewayStr4.getValue());
		    defaultGatewayStr4.getProvisionalIF().revertProvisionalValue();
		} 
	    StringProperty defaultGatewayStr5 = (StringProperty)m_propertyManagerImpl.getProperty("device.settings.network.defaultgateway5");
	    int defaultGateway5;
	    if (defaultGatewayStr5.getProvisionalIF().hasProvisionalValue() && !dhcpServer)
		{
		    defaultGateway5 = cip.io.NetUtil.parseIPv4Address((String)defaultGatewayStr5.getProvisionalIF().getProvisionalValue());
		}
	    else
		{
		    defaultGateway5 = cip.io.NetUtil.parseIPv4Address(defaultGatewayStr5.getValue());
		    defaultGatewayStr5.getProvisionalIF().revertProvisionalValue();
		} 
	    StringProperty dnsServer1Str = (StringProperty)m_propertyManagerImpl.getProperty("device.settings.network.dnsserver1");
	    int dnsServer1;
	    if (dnsServer1Str.getProvisionalIF().hasProvisionalValue() && !dhcpServer)
		{
		    dnsServer1 = cip.io.NetUtil.parseIPv4Address((String)dnsServer1Str.getProvisionalIF().getProvisionalValue());
		}
	    else
		{
		    dnsServer1 = cip.io.NetUtil.parseIPv4Address(dnsServer1Str.getValue());
		    dnsServer1Str.getProvisionalIF().revertProvisionalValue();
		} 
	    StringProperty dnsServer2Str = (StringProperty)m_propertyManagerImpl.getProperty("device.settings.network.dnsserver2");
	    int dnsServer2;
	    if (dnsServer2Str.getProvisionalIF().hasProvisionalValue() && !dhcpServer)
		{
		    dnsServer2 = cip.io.NetUtil.parseIPv4Address((String)dnsServer2Str.getProvisionalIF().getProvisionalValue());
		}
	    else
		{
		    dnsServer2 = cip.io.NetUtil.parseIPv4Address(dnsServer2Str.getValue());
		    dnsServer2Str.getProvisionalIF().revertProvisionalValue();
		} 
	    StringProperty dnsServer3Str = (StringProperty)m_propertyManagerImpl.getProperty("device.settings.network.dnsserver3");
	    int dnsServer3;
	    if (dnsServer3Str.getProvisionalIF().hasProvisionalValue() && !dhcpServer)
		{
		    dnsServer3 = cip.io.NetUtil.parseIPv4Address((String)dnsServer3Str.getProvisionalIF().getProvisionalValue());
		}
	    else
		{
		    dnsServer3 = cip.io.NetUtil.parseIPv4Address(dnsServer3Str.getValue());
		    dnsServer3Str.getProvisionalIF().revertProvisionalValue();
		} 
	    StringProperty dnsServer4Str = (StringProperty)m_propertyManagerImpl.getProperty("device.settings.network.dnsserver4");
	    int dnsServer4;
	    if (dnsServer4Str.getProvisionalIF().hasProvisionalValue() && !dhcpServer)
		{
		    dnsServer4 = cip.io.NetUtil.parseIPv4Address((String)dnsServer4Str.getProvisionalIF().getProvisionalValue());
		}
	    else
		{
		    dnsServer4 = cip.io.NetUtil.parseIPv4Address(dnsServer4Str.getValue());
		    dnsServer4Str.getProvisionalIF().revertProvisionalValue();
		} 
	    StringProperty dnsServer5Str = (StringProperty)m_propertyManagerImpl.getProperty("device.settings.network.dnsserver5");
	    int dnsServer5;
	    if (dnsServer5Str.getProvisionalIF().hasProvisionalValue() && !dhcpServer)
		{
		    dnsServer5 = cip.io.NetUtil.parseIPv4Address((String)dnsServer5Str.getProvisionalIF().getProvisionalValue());
		}
	    else
		{
		    dnsServer5 = cip.io.NetUtil.parseIPv4Address(dnsServer5Str.getValue());
		    dnsServer5Str.getProvisionalIF().revertProvisionalValue();
		} 
	    StringProperty subnetmaskProp = (StringProperty)m_propertyManagerImpl.getProperty("device.settings.network.subnetmask");
	    int subnetmask;
	    if (subnetmaskProp.getProvisionalIF().hasProvisionalValue() && !dhcpServer)
		{
		    subnetmask = cip.io.NetUtil.parseIPv4Address((String)subnetmaskProp.getProvisionalIF().getProvisionalValue());
		}
	    else
		{
		    subnetmask = cip.io.NetUtil.parseIPv4Address(subnetmaskProp.getValue());
		    subnetmaskProp.getProvisionalIF().revertProvisionalValue();
		} 
	    StringProperty ipProp = (StringProperty)m_propertyManagerImpl.getProperty("device.settings.network.hostipaddress");
	    int networkIP;
	    if (ipProp.getProvisionalIF().hasProvisionalValue() && !dhcpServer)
		{
		    networkIP = cip.io.NetUtil.parseIPv4Address((String)ipProp.getProvisionalIF().getProvisionalValue());
		}
	    else
		{
		    networkIP = cip.io.NetUtil.parseIPv4Address(ipProp.getValue());
		    ipProp.getProvisionalIF().revertProvisionalValue();
		}
	    StringProperty tftpServer1Str = (StringProperty)m_propertyManagerImpl.getProperty("device.settings.network.tftpaddress1");
	    int tftpServer1;
	    // The TFTP servers keep their staged values whatever the DHCP state. The changed flag
	    // compares parsed addresses rather than the strings.
	    if (tftpServer1Str.getProvisionalIF().hasProvisionalValue())
		{
		    tftpServer1 = cip.io.NetUtil.parseIPv4Address((String)tftpServer1Str.getProvisionalIF().getProvisionalValue());
		}
	    else
		{
		    tftpServer1 = cip.io.NetUtil.parseIPv4Address(tftpServer1Str.getValue());
		} 			
	    if (tftpServer1 != cip.io.NetUtil.parseIPv4Address(tftpServer1Str.getValue()))
		{
		    tftpAddress1Changed = true;
		}else{
		    tftpAddress1Changed = false;
		}	
	    StringProperty tftpServer2Str = (StringProperty)m_propertyManagerImpl.getProperty("device.settings.network.tftpaddress2");
	    int tftpServer2;
	    if (tftpServer2Str.getProvisionalIF().hasProvisionalValue())
		{
		    tftpServer2 = cip.io.NetUtil.parseIPv4Address((String)tftpServer2Str.getProvisionalIF().getProvisionalValue());
		}
	    else
		{
		    tftpServer2 = cip.io.NetUtil.parseIPv4Address(tftpServer2Str.getValue());
		} 
	    if (tftpServer2 != cip.io.NetUtil.parseIPv4Address(tftpServer2Str.getValue()))
		{
		    tftpAddress2Changed = true;
		}else{
		    tftpAddress2Changed = false;
		}	
				
	    // A zero TFTP server 1 is rejected whenever this page owns it: IPv4 DHCP off, or DHCP on
	    // with alternate TFTP selected. This check and those that follow return before any commit
	    // below, but the reverts above have already taken effect.
	    if((tftpServer1 == 0) && (!dhcpServer || alternateTFTP))
	    {
		return cip.l10n.LocalizedStrings.getString(399);
	    }
	
	    if (!dhcpServer)
	    {
		// A zero mask is rejected only when gateway 1 is set.
		if ((subnetmask == 0) && (defaultGateway1 != 0))
		{
		    return cip.l10n.LocalizedStrings.getString(418);
		}
		//host part must not be the broadcast address
		if ((networkIP & ~subnetmask) == (cip.io.NetUtil.parseIPv4Address("255.255.255.255") & ~subnetmask))
		{
		    return cip.l10n.LocalizedStrings.getString(418);
		}	
		//host part must not be zero
		if ((networkIP & ~subnetmask) == 0)
		{
		    return cip.l10n.LocalizedStrings.getString(418);
		}
		
		if (defaultGateway1 != 0)
		{
		    if ( ( networkIP & subnetmask ) != ( defaultGateway1 & subnetmask ))
			{
			    return cip.l10n.LocalizedStrings.getString(400);
			}
		    if (defaultGateway2 != 0 && (networkIP & subnetmask) != (defaultGateway2 & subnetmask))
			{
			    return cip.l10n.LocalizedStrings.getString(400);
			}
		    if (defaultGateway3 != 0 && (networkIP & subnetmask) != (defaultGateway3 & subnetmask))
			{
			    return cip.l10n.LocalizedStrings.getString(400);
			}
		    if (defaultGateway4 != 0 && (networkIP & subnetmask) != (defaultGateway4 & subnetmask))
			{
			    return cip.l10n.LocalizedStrings.getString(400);
			}
		    if (defaultGateway5 != 0 && (networkIP & subnetmask) != (defaultGateway5 & subnetmask))
			{
			    return cip.l10n.LocalizedStrings.getString(400);
			}
		}
		else
		{
		    // Without gateway 1, the DNS and TFTP servers must instead be on the host's own
		    // network, and zero entries are skipped. When gateway 1 is set, these servers are not
		    // subnet-checked at all.
		    if (dnsServer1 != 0 && (networkIP & subnetmask) != (dnsServer1 & subnetmask))
			{
			    return cip.l10n.LocalizedStrings.getString(401);
			}
		    if (dnsServer2 != 0 && (networkIP & subnetmask) != (dnsServer2 & subnetmask))
			{
			    return cip.l10n.LocalizedStrings.getString(401);
			}
		    if (dnsServer3 != 0 && (networkIP & subnetmask) != (dnsServer3 & subnetmask))
			{
			    return cip.l10n.LocalizedStrings.getString(401);
			}
		    if (dnsServer4 != 0 && (networkIP & subnetmask) != (dnsServer4 & subnetmask))
			{
			    return cip.l10n.LocalizedStrings.getString(401);
			}
		    if (dnsServer5 != 0 && (networkIP & subnetmask) != (dnsServer5 & subnetmask))
			{
			    return cip.l10n.LocalizedStrings.getString(401);
			}
		    if (tftpServer1 != 0 && (networkIP & subnetmask) != (tftpServer1 & subnetmask))
			{
			    return cip.l10n.LocalizedStrings.getString(401);
			}
		    if (tftpServer2 != 0 && (networkIP & subnetmask) != (tftpServer2 & subnetmask))
			{
			    return cip.l10n.LocalizedStrings.getString(401);
			}
		}
	    }
            if (ipv4DhcpChanged)
            {
                // A DHCP change is committed only after every check has passed. When DHCP is being
                // turned on, the effective alternate TFTP choice is committed first.
                if (dhcpServer)
                {
                    tftpProp.getProvisionalIF().setProvisionalValue(new Boolean(alternateTFTP));
                    tftpProp.getProvisionalIF().commitProvisionalValue();
                }
                
                dhcpProp.getProvisionalIF().commitProvisionalValue();
            }

	        if (!dhcpServer)
		    {    
				// With IPv4 DHCP off, a set released flag and a set alternate TFTP flag are each
				// staged as false and committed.
				if (dhcpAddrReleased)
                {
                     releaseProp.getProvisionalIF().setProvisionalValue (new Boolean(false));
                     releaseProp.getProvisionalIF().commitProvisionalValue();
                }
                
                if (alternateTFTP)
				{
                    // The local copy is cleared as well, so the TFTP commit condition below sees
                    // false and depends only on DHCP being off.
                    alternateTFTP = false;

                    tftpProp.getProvisionalIF().setProvisionalValue(new Boolean(alternateTFTP));
                    tftpProp.getProvisionalIF().commitProvisionalValue();
                }
			}
			
			if(!dhcpServer && this.isInMediation())
			{
			    // In mediation with DHCP off, a staged change to the address, gateway 1 or mask,
			    // or a DHCP change, causes the unstaged ones among them to be marked changed and
			    // committed with their current values.
			    if ((ipProp.getProvisionalIF().hasProvisionalValue()) ||
			        (defaultGatewayStr1.getProvisionalIF().hasProvisionalValue()) ||
				(subnetmaskProp.getProvisionalIF().hasProvisionalValue()) || ipv4DhcpChanged)
				{
				    if (!ipProp.getProvisionalIF().hasProvisionalValue()){
				        ipProp.setPropertyChanged();
				        ipProp.commit();
				    }
                    
                    if (! defaultGatewayStr1.getProvisionalIF().hasProvisionalValue()){
                        defaultGatewayStr1.setPropertyChanged();
				        defaultGatewayStr1.commit();
				    }
				    
                    if (!subnetmaskProp.getProvisionalIF().hasProvisionalValue()){
                      	subnetmaskProp.setPropertyChanged();
				        subnetmaskProp.commit();
				    }
				}
			}
			
			if ((ipv4DhcpChanged || ipv4TftpChanged) && (!dhcpServer || alternateTFTP))
		    {
			// The TFTP addresses are committed only when DHCP or alternate TFTP changed and this
			// page now owns them (DHCP off or alternate TFTP selected).
			commitTftpAddresses();
		    }
		    
                    if (tftpAddress1Changed || tftpAddress2Changed)
		    {
	  	        BooleanProperty heCTLInstalled = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinstalled");
	  	        BooleanProperty heITLInstalled = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.itlinstalled");
		        	        
		        // A changed TFTP address erases the CTL only when ctllock is committed false and
		        // either the CTL-installed or ITL-installed flag is set.
		        if (((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.ctllock")).getValue() == false
				    && (heCTLInstalled.getValue() || heITLInstalled.getValue()))
		        {
		            this.ctlManager.eraseCTL();
		        }
		    }
	}
    	else if(pageName.equals("IPv6 Configuration"))
    	{
			PropertyManagerServices m_propertyManagerImpls = SystemManager.getPropertyManager();

			BooleanProperty i_v6dhcpProp = (BooleanProperty)m_propertyManagerImpls.getProperty("device.settings.network.ipv6dhcpenabled");
			boolean i_v6dhcpServer;
			if (i_v6dhcpProp.getProvisionalIF().hasProvisionalValue())
			    i_v6dhcpServer = ((Boolean)i_v6dhcpProp.getProvisionalIF().getProvisionalValue()).booleanValue();
			else
			    i_v6dhcpServer = i_v6dhcpProp.getValue();
			
			// Same change test and revert as the IPv4 page, applied to IPv6 DHCP, its release flag
			// and its alternate TFTP choice.
			if (i_v6dhcpServer != i_v6dhcpProp.getValue()) {
			    ipv6DhcpChanged = true;
			}else{
			    ipv6DhcpChanged = false;
			    i_v6dhcpProp.getProvisionalIF().revertProvisionalValue();
			}
			
			BooleanProperty i_v6dhcpReleaseProp = (BooleanProperty)m_propertyManagerImpls.getProperty("device.settings.network.ipv6dhcpaddressreleased");
			boolean i_v6dhcpAddrReleased;
			if (i_v6dhcpReleaseProp.getProvisionalIF().hasProvisionalValue())
			    i_v6dhcpAddrReleased = ((Boolean)i_v6dhcpReleaseProp.getProvisionalIF().getProvisionalValue()).booleanValue();
			else
			    i_v6dhcpAddrReleased = i_v6dhcpReleaseProp.getValue();
			
			if (i_v6dhcpAddrReleased != i_v6dhcpReleaseProp.getValue())
			    ipv6ReleaseChanged = true;
			else{
			    ipv6ReleaseChanged = false;
			    i_v6dhcpReleaseProp.getProvisionalIF().revertProvisionalValue();
			}
			
    		BooleanProperty i_v6tftpProp = (BooleanProperty)m_propertyManagerImpls.getProperty("device.settings.network.ipv6alternatetftp");
			boolean i_v6alternateTFTP;
			if(i_v6tftpProp.getProvisionalIF().hasProvisionalValue())
			    i_v6alternateTFTP = ((Boolean)i_v6tftpProp.getProvisionalIF().getProvisionalValue()).booleanValue();
			else
			{
			    i_v6alternateTFTP = i_v6tftpProp.getValue();
			    // With no staged alternate TFTP choice, a committed true while IPv6 DHCP is on is
			    // marked changed and committed again.
			    if (i_v6alternateTFTP && i_v6dhcpServer)
			    {
				i_v6tftpProp.setPropertyChanged();
				i_v6tftpProp.commit();
			    }
			}
	
			// On the unstaged path the local equals the committed value, so ipv6TftpChanged can be
			// true only when a different value was staged.
			if (i_v6alternateTFTP != i_v6tftpProp.getValue()) {
			    ipv6TftpChanged = true;
			}else {
			    ipv6TftpChanged = false;
			    i_v6tftpProp.getProvisionalIF().revertProvisionalValue();
			}
			
			StringProperty i_v6hostIPProperty1 = (StringProperty)m_propertyManagerImpls.getProperty("device.settings.network.ipv6hostipaddress");
			byte[] i_v6hostIP;
			// As on the IPv4 page, the static IPv6 fields keep staged edits only while IPv6 DHCP
			// is off. A host address that does not parse yields null here and skips the
			// unspecified-address check below.
			if (i_v6hostIPProperty1.getProvisionalIF().hasProvisionalValue() && !i_v6dhcpServer) 
			{
			    i_v6hostIP = cip.io.IpAddress.parseIPv6((String)i_v6hostIPProperty1.getProvisionalIF().getProvisionalValue());
			}
			else
			{
			    i_v6hostIP = cip.io.IpAddress.parseIPv6(i_v6hostIPProperty1.getValue());
			    i_v6hostIPProperty1.getProvisionalIF().revertProvisionalValue();
			}
			
			IntegerProperty prefixLengthProperty1 = (IntegerProperty)m_propertyManagerImpls.getProperty("device.settings.network.ipv6prefixlength");
			int prefixLength;
			if (prefixLengthProperty1.getProvisionalIF().hasProvisionalValue() && !i_v6dhcpServer)
			{
			    prefixLength = ((Integer)prefixLengthProperty1.getProvisionalIF().getProvisionalValue()).intValue();
			}
			else
			{
			    prefixLength = prefixLengthProperty1.getValue();
			    prefixLengthProperty1.getProvisionalIF().revertProvisionalValue();
			}
			
			StringProperty i_v6defaultGateway1Property1 = (StringProperty)m_propertyManagerImpls.getProperty("device.settings.network.ipv6defaultgateway1");
			// For the gateway and the DNS servers, the effect here is the revert: a staged value
			// is discarded when IPv6 DHCP is on or when nothing is staged.
			if (i_v6defaultGateway1Property1.getProvisionalIF().hasProvisionalValue() && !i_v6dhcpServer)
			{
			    cip.io.IpAddress.parseIPv6((String)i_v6defaultGateway1Property1.getProvisionalIF().getProvisionalValue());
			}
			else
			{
			    cip.io.IpAddress.parseIPv6(i_v6defaultGateway1Property1.getValue());
			    i_v6defaultGateway1Property1.getProvisionalIF().revertProvisionalValue();
			}
			
			StringProperty i_v6dnsServer1Property1 = (StringProperty)m_propertyManagerImpls.getProperty("device.settings.network.ipv6dnsserver1");
			if (i_v6dnsServer1Property1.getProvisionalIF().hasProvisionalValue() && !i_v6dhcpServer)
			{
			    cip.io.IpAddress.parseIPv6((String)i_v6dnsServer1Property1.getProvisionalIF().getProvisionalValue());
			}
			else
			{
			    cip.io.IpAddress.parseIPv6(i_v6dnsServer1Property1.getValue());
			    i_v6dnsServer1Property1.getProvisionalIF().revertProvisionalValue();
			}
			
			StringProperty i_v6dnsServer2Property1 = (StringProperty)m_propertyManagerImpls.getProperty("device.settings.network.ipv6dnsserver2");
			if (i_v6dnsServer2Property1.getProvisionalIF().hasProvisionalValue() && !i_v6dhcpServer)
			{
			    cip.io.IpAddress.parseIPv6((String)i_v6dnsServer2Property1.getProvisionalIF().getProvisionalValue());
			}
			else
			{
			    cip.io.IpAddress.parseIPv6(i_v6dnsServer2Property1.getValue());
			    i_v6dnsServer2Property1.getProvisionalIF().revertProvisionalValue();
			}
			
			StringProperty i_v6tftpServer1Pro1 = (StringProperty)m_propertyManagerImpls.getProperty("device.settings.network.ipv6tftpaddress1");
			byte[] i_v6tftpServer1Current = cip.io.IpAddress.parseIPv6(i_v6tftpServer1Pro1.getValue());
			byte[] i_v6tftpServer1;
			if (i_v6tftpServer1Pro1.getProvisionalIF().hasProvisionalValue()){
			    i_v6tftpServer1 = cip.io.IpAddress.parseIPv6((String)i_v6tftpServer1Pro1.getProvisionalIF().getProvisionalValue());
			    // Changes are judged on the parsed bytes through bytesEqual, not on the text. Two
			    // texts that both fail to parse (both null) also compare equal and count as
			    // unchanged.
			    tftpAddress1Changed = !bytesEqual(i_v6tftpServer1, i_v6tftpServer1Current);
			}else {
			    i_v6tftpServer1 = i_v6tftpServer1Current;
			    tftpAddress1Changed = false;
			}
			
			StringProperty i_v6tftpServer2Pro1 = (StringProperty)m_propertyManagerImpls.getProperty("device.settings.network.ipv6tftpaddress2");
			byte[] i_v6tftpServer2Current = cip.io.IpAddress.parseIPv6(i_v6tftpServer2Pro1.getValue());
			if (i_v6tftpServer2Pro1.getProvisionalIF().hasProvisionalValue()){
			    tftpAddress2Changed = !bytesEqual(cip.io.IpAddress.parseIPv6((String)i_v6tftpServer2Pro1.getProvisionalIF().getProvisionalValue()), i_v6tftpServer2Current);
			}else {
			    tftpAddress2Changed = false;
			}
    			
			if(!i_v6dhcpServer) //ipv6 DHCP is not enabled.
			{	
			    // With IPv6 DHCP off, the page needs a host address other than the unspecified one
			    // and a prefix of 1..128. For example, a prefix of 0 returns 988.
			    if(i_v6hostIP!=null && cip.io.NetUtil.isUnspecifiedIPv6(i_v6hostIP))
				{
				    return cip.l10n.LocalizedStrings.getString(987);
				}
			    if(prefixLength<=0 || prefixLength>128)
				{
				    return cip.l10n.LocalizedStrings.getString(988);
				}
			}
			
			cip.logger.TraceContext.logger.debug( this.getClass().getName(), "?", "ipv6TFTP1:" + i_v6tftpServer1 );
		
			// Same ownership rule for TFTP server 1 as on the IPv4 page, but "zero" is tested as
			// the unspecified IPv6 address. A null parse result is not rejected here.
			if((i_v6tftpServer1!=null) && cip.io.NetUtil.isUnspecifiedIPv6(i_v6tftpServer1) && (!i_v6dhcpServer || i_v6alternateTFTP))
			{
			    return cip.l10n.LocalizedStrings.getString(399);
			}
			if (ipv6DhcpChanged){
			    // Unlike the IPv4 page, the IPv6 DHCP change is committed without first committing
			    // the alternate TFTP choice.
			    i_v6dhcpProp.getProvisionalIF().commitProvisionalValue();
			}

			if (!i_v6dhcpServer){
				if (i_v6dhcpAddrReleased) {
				    i_v6dhcpReleaseProp.getProvisionalIF().setProvisionalValue(new Boolean(false));
				    i_v6dhcpReleaseProp.getProvisionalIF().commitProvisionalValue();
				}
				
				if (i_v6alternateTFTP) {
					i_v6alternateTFTP = false;
					i_v6tftpProp.getProvisionalIF().setProvisionalValue(new Boolean(i_v6alternateTFTP));
					i_v6tftpProp.getProvisionalIF().commitProvisionalValue();
				}
		    }
			
			// Same in-mediation re-commit as on the IPv4 page, here for the host address, gateway
			// 1 and prefix length.
			if (!i_v6dhcpServer && this.isInMediation()){
			    if ((i_v6hostIPProperty1.getProvisionalIF().hasProvisionalValue()) ||
	    			    (i_v6defaultGateway1Property1.getProvisionalIF().hasProvisionalValue()) ||
				    (prefixLengthProperty1.getProvisionalIF().hasProvisionalValue()) || ipv6DhcpChanged)
				{
				    if (!i_v6hostIPProperty1.getProvisionalIF().hasProvisionalValue())
					{
					    i_v6hostIPProperty1.setPropertyChanged();
					    i_v6hostIPProperty1.commit();
					}
	    
				    if (!i_v6defaultGateway1Property1.getProvisionalIF().hasProvisionalValue() )
					{
				    	i_v6defaultGateway1Property1.setPropertyChanged();
				    	i_v6defaultGateway1Property1.commit();
					}
                                
					if (!prefixLengthProperty1.getProvisionalIF().hasProvisionalValue() )
					{
					    prefixLengthProperty1.setPropertyChanged();
					    prefixLengthProperty1.commit();
					}
			    }
			}
			
			if ((ipv6DhcpChanged || ipv6TftpChanged)&& (!i_v6dhcpServer || i_v6alternateTFTP) )
		    {
		        // The IPv6 TFTP addresses are only staged from their committed values here, not
		        // committed, unlike commitTftpAddresses on the IPv4 page.
		        stageIpv6TftpAddresses();
		    }
		    
			// Same CTL erase condition as on the IPv4 page, driven by the IPv6 TFTP flags computed
			// above.
			if (tftpAddress1Changed || tftpAddress2Changed)
		    {
		        BooleanProperty heCTLInstalled = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinstalled");
		        BooleanProperty heITLInstalled = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.itlinstalled");
			        
		        if (((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.ctllock")).getValue() == false
		    	    	&& (heCTLInstalled.getValue() || heITLInstalled.getValue()))
				{
				    this.ctlManager.eraseCTL();
				}
		    }
    	}
		else    // remember whether the domain name is staged
		{
		    int domainNameProperty = 0;
		    domainNameStaged = false;
		    
		        // commitPage later uses this flag to decide whether a non-configuration page sends
		        // a DHCP request.
		        domainNameProperty = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.domainname")).getProvisionalIF().hasProvisionalValue()?1:0;
		        
		        if (domainNameProperty == 1)
		        {
		            domainNameStaged = true;
		        }
		}
		
		// Reached only when no check returned an error; the subclass builds the final page
		// message.
		return  buildPageMessage(pageName);
    }
    
    /**
     * For each IPv4 TFTP server, commits a staged value if there is one, or else commits a
     * non-empty committed value again. An empty committed value with nothing staged is left
     * untouched. Each commit is preceded by setPropertyChanged.
     */
    private void commitTftpAddresses()
    {
	StringProperty tftpServer1 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress1");
	StringProperty tftpServer2 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress2");
		    
	if ( !tftpServer1.getValue().equals("") &&  !tftpServer1.getProvisionalIF().hasProvisionalValue())
	    {
		tftpServer1.setPropertyChanged();
		tftpServer1.commit();
	    }
	else if( tftpServer1.getProvisionalIF().hasProvisionalValue() )
	    {
		tftpServer1.setPropertyChanged();
		tftpServer1.getProvisionalIF().commitProvisionalValue();
	    }
        if ( !tftpServer2.getValue().equals("") && !tftpServer2.getProvisionalIF().hasProvisionalValue() )
	    {
		tftpServer2.setPropertyChanged();
		tftpServer2.commit();
	    }
	else if( tftpServer2.getProvisionalIF().hasProvisionalValue() )
	    {
		tftpServer2.setPropertyChanged();
		tftpServer2.getProvisionalIF().commitProvisionalValue();
	    }
    }
    
    /**
     * Array equality that tolerates null: two nulls are equal and one null is not; otherwise the
     * lengths and every byte must match. Example: {1,2} against {1,2} is true; {1,2} against {1,3}
     * fails at index 1.
     */
    private boolean bytesEqual(byte[] b1, byte[] b2) {
    	boolean result = true;
	
    	if (b1 == null || b2 == null) {
    	    if (b1 == null && b2 == null) {
    		return true;
    	    } else {
    		return false;
	    }
    	}
    	
    	if (b1.length != b2.length) {
    	    return false;
    	}
	
    	for (int i=0; i<b1.length; i++) {
    	    if (b1[i] != b2[i]) {
    		return false;
    	    }
    	}
	
    	return result;
	}
    
    /**
     * Copies each non-empty committed IPv6 TFTP address into its provisional slot when nothing is
     * staged. Staged values and empty addresses are left as they are, and nothing is committed
     * here.
     */
    private void stageIpv6TftpAddresses()
    {
	    StringProperty i_v6tftpServer1 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6tftpaddress1");
	    StringProperty i_v6tftpServer2 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6tftpaddress2");
		    
	    if (!i_v6tftpServer1.getValue().equals("") && (!i_v6tftpServer1.getProvisionalIF().hasProvisionalValue()))
	    {
			i_v6tftpServer1.getProvisionalIF().setProvisionalValue(i_v6tftpServer1.getValue());
	    }
        if (!i_v6tftpServer2.getValue().equals("") && (!i_v6tftpServer2.getProvisionalIF().hasProvisionalValue()))
	    {
			i_v6tftpServer2.getProvisionalIF().setProvisionalValue(i_v6tftpServer2.getValue());
	    }
    }

    void activate()
    {
	cip.logger.TraceContext.logger.info( this.getClass().getName(), "?","SETTINGS MEDIATOR FACTORY IS INVOKED" );     
	// The flag is set before loadSettings and the factory reset request, so later eraseSettings
	// calls skip their early returns and defer to buildEraseMessage.
	mediatorActive = true;
	this.loadSettings();
	
	((cip.sys.ModuleControl) SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class).getInterface(cip.sys.ModuleControl.class)).factoryResetRequest();
    }

    /**
     * A call in progress or a connected VPN closes every page, including custom ones. Otherwise
     * Network and Settings are open, CTL and ITL need the committed CTL-installed flag, and any
     * other page is left to isCustomPage.
     */
    final boolean isPageAccessible( String pageName )
    {
	boolean isVPNConnected = isVpnConnected();
	
	if (isCallInProgress()|| isVPNConnected)
	{
	    return false;
	}
	else if( pageName.equals("Network")  ||    pageName.equals("Settings") )
	{
	    return true;
	}
    else if(pageName.equals("CTL") ||  pageName.equals("ITL")) // erase CTL & erase ITL pages are only accessible when a CTL is installed
    {
        BooleanProperty heCTLInstalled = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinstalled");
    	return heCTLInstalled.getValue();
    }
	else
	{
	    return this.isCustomPage( pageName );
	}
    }

    /**
     * Starts the erase for a page and returns the text to show. For the three network pages it
     * switches the addressing mode, commits true to the page's erase property and, for a
     * single-stack page, may commit a new IP stacks state. DeviceConfig and CTL/ITL act as
     * described in their branches. Unknown pages, and handled pages while the mediator is active,
     * get buildEraseMessage's result.
     */
    final String eraseSettings(String pageName, String msg)
    {
		String retVal = null;
		BooleanProperty property = null;
		
		IpStacksStateProperty i_v6DhcpProp=null;
		
		// Read up front; only the two single-stack branches consult it.
		IPAddressingModeProperty i_ipAddressingModeProperty = (IPAddressingModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
		
		if(cip.logger.TraceContext.isEnabled( cip.logger.LogLevel.NOTICE))
		{
			cip.logger.TraceContext.logger.notice( this.getClass().getName(), "?","Setting the DUAL STack" );
		}
		
	if( pageName.equals("Network") ||    pageName.equals("IPv4 Configuration") || pageName.equals("IPv6 Configuration"))
	{
			switchToStatic();
			
	    if( pageName.equals("IPv6 Configuration") )
		{
		    property = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6eraseconfiguration");
		    BooleanProperty dhcpProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpenabled");
		    BooleanProperty dhcpReleasedProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpaddressreleased");
		    i_v6DhcpProp = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
					
			// switchToStatic has already committed mode 2 on this same property before this check
			// runs. The IPv6 erase looks at the IPv4 DHCP flags: DHCP on and not released gives
			// setStates(0, -99), and DHCP off gives setStates(-1, -99). DHCP on but released
			// leaves the states unchanged, although the state property is still committed below.
			if(i_ipAddressingModeProperty.isNotStaticMode())
			{
				if(dhcpProperty.getValue())
				{
					if(!dhcpReleasedProperty.getValue())
					{
						if (cip.logger.TraceContext.isEnabled(cip.logger.LogLevel.NOTICE))
						{
							cip.logger.TraceContext.logger.notice( this.getClass().getName(), "?","V6 Erase is Invoked. V4 DHCP is also Restarted" );
						}
						i_v6DhcpProp.setStates(0, -99);
					}
				}
				else
				{
					i_v6DhcpProp.setStates(-1, -99);
				}
			}
			
			retVal = "Erasing IPV6 Network Settings";
		}
		else if(pageName.equals("IPv4 Configuration"))
		{
		    property = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv4eraseconfiguration");
		    BooleanProperty dhcpProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dhcpenabled");
		    BooleanProperty dhcpReleasedProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dhcpaddressreleased");
		    i_v6DhcpProp = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
					
			// Mirror of the IPv6 case for an IPv4 erase. It consults the IPv6 DHCP and release
			// flags and isNotModeZero, and sets the second state argument instead of the first.
			if(i_ipAddressingModeProperty.isNotModeZero())
			{
				if(dhcpProperty.getValue())
				{
					if(!dhcpReleasedProperty.getValue())
					{	
						if (cip.logger.TraceContext.isEnabled(cip.logger.LogLevel.NOTICE))
						{
							cip.logger.TraceContext.logger.notice( this.getClass().getName(), "?","V4 Erase is Invoked. V6 DHCP is also Restarted " );
						}		
						i_v6DhcpProp.setStates(-99, 0);
					}
				}
				else
				{
					i_v6DhcpProp.setStates(-99, -1);
				}
			}
			
			retVal = "Erasing IPV4 Network Settings";
		}
		else
		{
				// The Network page erases through the combined erase property and leaves the IP
				// stacks state alone, so only the single-stack pages commit a stack state below.
				property = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.eraseconfiguration");
				if (cip.logger.TraceContext.isEnabled(cip.logger.LogLevel.NOTICE))
				{
						cip.logger.TraceContext.logger.notice( this.getClass().getName(), "?","Erasing both V4 and V6 Settings" );
				}
				retVal = "Erasing Network Settings";
		}
				
			// property is set in all three branches, so it is never null here. Committing true on
			// the erase property performs the erase (the Settings module's erase listener sets the
			// page's settings back to their defaults).
			property.setValue(true);
			property.commit();
									
			if(i_v6DhcpProp!=null) //the stack state is only committed when a DHCP state was touched
			{	
					i_v6DhcpProp.commit();
			}
	    
		// With the mediator inactive, the fixed text chosen above is returned; with it active, the
		// method falls through to buildEraseMessage.
		if(!mediatorActive)
		{	
		        return retVal;
		}
	}
	else if( pageName.equals("DeviceConfig") )
	{
			if(!mediatorActive)
			{	
			    // DeviceConfig acts only while the mediator is inactive: it reloads the
			    // configuration, requests a FAST DHCP run, then records 519 as the last reset
			    // cause when that property exists. A PropertyException there is printed and
			    // ignored, so the message lookup still happens.
			    cip.cfg.ConfigService cfgService= (cip.cfg.ConfigService)SystemManager.getRegisteredInterface(cip.cfg.ConfigService.class).getInterface(cip.cfg.ConfigService.class);
			    cfgService.reloadConfig();
			    
			    ((cip.sys.ModuleControl) SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class).getInterface(cip.sys.ModuleControl.class)).dhcpRequest(cip.sys.DhcpOption.FAST);
			    
				try 
				{
				    IntegerProperty reboot = (IntegerProperty)IntegerProperty.getProperty("device.status.lastresetcause2");
				    if (reboot != null)
					{
					    reboot.setValue(519);
					    reboot.commit();
					}
				}
				catch (PropertyException e)
				{
				    System.out.println("Error in setting the property : "+ e.toString());
				}
			        
				// msg may be a numeric string id or plain text; lookupMessage handles both.
				return lookupMessage(msg);
			}
	}
	else if( pageName.equals("CTL") || pageName.equals("ITL") )
	{
			// The CTL is erased whether or not the mediator is active; only the follow-up request
			// and the early return depend on mediatorActive.
			this.ctlManager.eraseCTL();
				
			if(!mediatorActive)
			{	
			    // When FeatureFlags.isDisabled is true, a FAST DHCP request is sent; otherwise a
			    // soft reset is requested. Either way, localized string 1163 is returned.
			    if(cip.cfg.FeatureFlags.isDisabled())
			    {
			        ((cip.sys.ModuleControl) SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class).getInterface(cip.sys.ModuleControl.class)).dhcpRequest(cip.sys.DhcpOption.FAST);
			    }
			    else
			    {
				((cip.sys.ModuleControl) SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class).getInterface(cip.sys.ModuleControl.class)).softResetRequest();
			    }
				return cip.l10n.LocalizedStrings.getString(1163);
			}
	}
		
	return this.buildEraseMessage( pageName, msg );
    }

    /** The localized text of a message given by its string id, or the message itself. */
    private static String lookupMessage(String msg)
    {
	try
	{
	    // Example: "42" returns localized string 42. "Done" or a null msg makes parseInt throw
	    // NumberFormatException, and msg is returned unchanged.
	    return cip.l10n.LocalizedStrings.getString(Integer.parseInt(msg));
	}
	catch (NumberFormatException e)
	{
	    return msg;
	}
    }

    private boolean isVpnConnected() 
    {
	// The VPN state is read only on devices with a VPN client. A state value of 4 counts as
	// connected; any other value, or no VPN client, gives false.
	if (cip.cfg.FeatureFlags.hasVpnClient())
	{
	    int vpnState = ((VpnStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.state")).getValue();
	    if (vpnState == 4)
	    {
		return true;
	    }
	}
	
	return false;
    }

    /**
     * Editability for names isEditable does not list; consulted only when no call is in progress.
     */
    abstract boolean isSettingEditable( String propertyName );
    
    /**
     * Fallback for isManagedSetting on names it does not list.
     */
    abstract boolean isSettingManaged( String propertyName );

    /**
     * Receives every changed property, after onPropertyChanged's PC VLAN adjustment.
     */
    abstract void applyProperty( Property changedProperty );

    /**
     * Called by revertPage only for the three pages it recognizes.
     */
    abstract void afterRevert( String pageName );
    
    /**
     * Called at the end of every commitPage, after any DHCP request.
     */
    abstract void afterCommit( String pageName );
    
    /**
     * Validation for names isValid does not handle; its result is returned by isValid unchanged.
     */
    abstract boolean validateSetting( Property p, java.lang.Object value );

    /**
     * Builds validatePage's result when no page check has failed.
     */
    abstract String buildPageMessage( String pageName );
    
    /**
     * Called from activate after mediatorActive is set and before the factory reset request.
     */
    abstract void loadSettings();

    /**
     * Decides access for pages other than Network, Settings, CTL and ITL, after the call and VPN
     * checks have passed.
     */
    abstract boolean isCustomPage( String pageName );
    
    /**
     * Supplies eraseSettings' result for unknown pages, and for handled pages while the mediator
     * is active.
     */
    abstract String buildEraseMessage( String pageName, String msg );

    }
