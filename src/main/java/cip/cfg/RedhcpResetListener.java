package cip.cfg;

import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.setg.IpStacksStateProperty;
import cip.sys.DhcpOption;
import cip.sys.EventListener;
import cip.sys.ResetStatus;

class RedhcpResetListener implements EventListener
/**
 * This class handles processing of a refresh DHCP reset (RE-DHCP).
 *
 */
{
  final ConfigManager manager;

  /**
   *
   * Constructor. Initialize the object.
   *
   */
  RedhcpResetListener(ConfigManager manager)
  {
    this.manager = manager;
  }


  /**
   *
   * This method fulfills refresh DHCP and factory reset requests.
   * The refresh DHCP reset process evaluates the DHCP settings of the IPv4 and
   * IPv6 stacks and passes the resulting stack states to the IP stacks state property.
   *
   */
  @Override
  public void statusChanged(ResetStatus resetStatus)
  {
    // RE-DHCP is checked first, so when a status reports both RE-DHCP and a pending factory reset,
    // only the RE-DHCP branch runs in this call.
    if( resetStatus.isReDhcpPending() )
    {
      if( ConfigLog.isLoggable(LogLevel.INFO) )
      {
        ConfigLog.debugLog.info(getClass().getName(), "?",
            "ConfigManager: fulfilling RE-DHCP reset request "+resetStatus.dhcpOption);
      }

      // A state still at -99 is passed on to setStates unchanged. That happens when the stack is
      // off in the addressing mode, when its DHCP lease has been released, or when the reset
      // parameter matches no branch below.
      int tempV4State = -99;
      int tempV6State = -99;
      // Start with the existing state of the IP stacks.
      final IpStacksStateProperty ipStacksStateProperty = manager.ipStacksStateProperty;
      final BooleanProperty tcpipDhcpEnabledProperty; // Indicates that the IPv4 addressing mode is retrieved from DHCP
      // The cast requires this property to be a BooleanProperty; any other type throws
      // ClassCastException before either stack is evaluated.
      tcpipDhcpEnabledProperty = (BooleanProperty) Property
          .getProperty("device.settings.network.dhcpenabled");
      final BooleanProperty ipv6DhcpEnabledProperty; // Indicates that the IPv6 addressing mode is retrieved from DHCP
      ipv6DhcpEnabledProperty = (BooleanProperty) Property
          .getProperty("device.settings.network.ipv6dhcpenabled");
      //Evaluate the ipv4 DHCP settings
      if( manager.addressingModeProperty.isNotStaticMode() )
      {
        if( tcpipDhcpEnabledProperty.getValue() )
        {
          // If the system has released the DHCP lease.
          if( manager.dhcpAddressReleasedProperty.getValue() )
          {
            // No action required.
          }
          else
          {
        	  // The status of the ipv4 stack can be modified
	        if ( resetStatus.dhcpOption == DhcpOption.COLDBOOT )
	        {
	          // COLDBOOT gives 14; FAST and the two options that enable IPv4 give 0.
	          // V6_ENABLED_V4_DISABLED matches nothing here, so the IPv4 state stays -99.
	          tempV4State = 14;
	        }
	        else if( resetStatus.dhcpOption == DhcpOption.FAST )
	        {
	          tempV4State = 0;
	        }
	        else if( resetStatus.dhcpOption == DhcpOption.V4_ENABLED_V6_DISABLED )
	        {
	          tempV4State = 0;
	        }
	        else if( resetStatus.dhcpOption == DhcpOption.V4_V6_ENABLED )
	        {
	          tempV4State = 0;
	        }
          }
        }
        else
        {
          // With DHCP off for this stack, the state is the DISABLED option value rather than -99.
          tempV4State = DhcpOption.DISABLED.getValue();
        }
      }
      //Evaluate the IPv6 settings
      if( manager.addressingModeProperty.isNotModeZero() )
      {
        if (ipv6DhcpEnabledProperty.getValue())
        {
          // If the system has released the DHCP lease.
          if( manager.ipv6DhcpAddressReleasedProperty.getValue() )
          {
            // No action required.
          }
          else
          {
        	  // The status of the ipv6 stack can be modified
	        if( resetStatus.dhcpOption == DhcpOption.COLDBOOT )
	        {
	          // COLDBOOT gives 14; FAST and the two options that enable IPv6 give 0.
	          // V4_ENABLED_V6_DISABLED matches nothing here, so the IPv6 state stays -99.
	          tempV6State = 14;
	        }
	        else if( resetStatus.dhcpOption == DhcpOption.FAST )
	        {
	          tempV6State = 0;
	        }
	        else if( resetStatus.dhcpOption == DhcpOption.V6_ENABLED_V4_DISABLED )
	        {
	          tempV6State = 0;
	        }
	        else if( resetStatus.dhcpOption == DhcpOption.V4_V6_ENABLED )
	        {
	          tempV6State = 0;
	        }
          }
        }
        else
        {
          tempV6State = DhcpOption.DISABLED.getValue();
        }
      }

      if( ConfigLog.isLoggable(LogLevel.NOTICE) )
      {
        ConfigLog.debugLog.notice(getClass().getName(), "?","reDhcp() IPv4=" +tempV4State+
        	" IPv6="+tempV6State);
      }
      // Both states are published before resetComplete, the reset service's completion call, so the reset
      // is reported complete only after the new stack states are set.
      manager.ipStacksStateProperty.setStates(tempV4State, tempV6State);
      manager.resetService.resetComplete();

    }

    // Like RE-DHCP, fulfilled once pending: the settings' network, CTL and ITL erase, which reads
    // device.settings.config.ipaddressingmode, has handled the request by then (on the reset
    // service's own thread).
    else if( resetStatus.isFactoryResetPending() )
    {
      if( ConfigLog.isLoggable(LogLevel.DEBUG) )
      {
        ConfigLog.debugLog.debug(getClass().getName(), "?",
            "ConfigManager: fulfilling FACTORY_RESET_REQUEST");
      }

      // The factory reset branch only reloads the configuration and does not call completeReset.
      manager.reloadConfig();
      
    }


  }

}
