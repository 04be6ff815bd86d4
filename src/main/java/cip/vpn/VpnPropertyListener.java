package cip.vpn;

import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;

/**
 * Turns VPN-related property changes into actions on the owning Vpn. Any name not matched below is
 * only traced at INFO level.
 */
class VpnPropertyListener implements IPropertyListener {
	
	final Vpn vpn;
	
	VpnPropertyListener(Vpn _vpn) {
		super();
		vpn = _vpn;
	}
	
	
	/**
	 * Handles a change to a property that is registered with this listener.
	 */
	@Override
	public void propertyChanged(Property p) {

		// property name
		String propName = p.getName();

		if (VpnLogger.isLoggable(LogLevel.INFO)) {
			VpnLogger.tracer.info(this.getClass().getName(), "?", 
					"Vpn, PropertyChanged(): " + propName);
		}

		if (propName.equals("device.settings.security.vpn.mode")) {


			// The cast assumes the mode property is always a BooleanProperty. Any other type
			// throws ClassCastException here.
			if (((BooleanProperty) p).getValue()) {

				if (VpnLogger.isLoggable(LogLevel.DEBUG)) {

					VpnLogger.tracer.debug(this.getClass().getName(), "?",
							"Vpn, PropertyChanged(): " + propName + 
					" User changed VPN mode to Enable, establish VPN tunnel.");
				}
				// On enable, the type is set to 1 before the state moves to 1 and the client is
				// disposed.
				vpn.setMode(1);
				vpn.saveConfiguration();

				Vpn.vpnState.setValue(1);

				// Dispose client 
				vpn.validateFeatureEnabled();

			} else {

				if (VpnLogger.isLoggable(LogLevel.DEBUG)) {
					VpnLogger.tracer.debug(this.getClass().getName(),

							"?",
							"Vpn, PropertyChanged(): " + propName + 
					" User changed VPN mode to Disable, close VPN tunnel.");
				}


				// Set the last deregistration reason on the deregistration alarm property.
				EnhancedAlarmInfo DeregProperty = (EnhancedAlarmInfo)EnhancedAlarmInfo.getProperty("device.deregistration.alarm.info.0");
				// The reason is stored before the tunnel is torn down below, so it is already set
				// when handleTunnelDown runs.
				DeregProperty.setLastDeregistrationReason(108);				
				vpn.setMode(0);
				vpn.saveConfiguration();
				vpn.showScreen(6);

				//close the tunnel and everything
				vpn.closeTunnel(LocalizedStrings.getString(1184));

			}

		} else if (propName.equals("device.settings.vpn.configured")) {

			// The value is read from the property manager rather than from p. Only a change to
			// false acts; a change to true does nothing here.
			if (((BooleanProperty)(SystemManager.getPropertyManager().getProperty("device.settings.vpn.configured"))).getValue() == false) {

				vpn.clearCredentialCache();
				vpn.vpnMode.setValue(false); 
			}

		} else if ( propName.equals("device.settings.config.vpngroup.address1") ||
				propName.equals("device.settings.config.vpngroup.address2") || 
				propName.equals("device.settings.config.vpngroup.address3") ) {

			// The concentrators are refreshed whenever any of the three addresses changes,
			// whatever the tunnel state.
			vpn.updateConcentrators();

			// if the tunnel is up, rebuild the URL list and close the tunnel
			if (Vpn.vpnState.getValue() == 4) {
				// The URL list is rebuilt before the tunnel closes, so it already holds the new
				// addresses when closeTunnel runs.
				vpn.buildUrlList();
				vpn.closeTunnel(LocalizedStrings.getString(1185));
			}

		} else if ( propName.equals("device.settings.config.vpngroup.authmethod") ) {

			// Cached credentials are cleared in every state, not only while the tunnel is up.
			vpn.clearCredentialCache();

			// if the tunnel is up, close it
			if (Vpn.vpnState.getValue() == 4){

				vpn.closeTunnel(LocalizedStrings.getString(1186));

			} //otherwise reset the state and collect the credentials again
			else if (Vpn.vpnState.getValue() == 2 ||
					Vpn.vpnState.getValue() == 3) {

				// States 2 and 3 both drop back to 2 before credentials are collected again. Other
				// states only lose the cache.
				Vpn.vpnState.setValue(2);
				vpn.collectingCredentials();
			}

		} else if ( propName.equals( "device.settings.config.vpngroup.autonetdetect") ) {

			//if the tunnel is up, force the user to disconnect
			if (Vpn.vpnState.getValue() == 4) {

				// While the tunnel is in state 4, auto-detection is not run. The tunnel is closed
				// instead.
				vpn.closeTunnel(LocalizedStrings.getString(1191));

			} else{

				//If autodetect changes to true do the autodetect
				if(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.autonetdetect")).getValue()){

					vpn.autoNetDetectAndSetMode();
				}

			}

		} else if ( propName.equals( "device.settings.network.tftpaddress1") ) {

			//If the alternate TFTP changed while the tunnel was up, forcing the user to close the tunnel.
			if (Vpn.vpnState.getValue() == 4) {

				if ( VpnLogger.isLoggable(LogLevel.DEBUG) ) {

					VpnLogger.tracer.debug(this.getClass().getName(), "?", 
							"Alternate TFTP changed while the VPN tunnel is up, close VPN Tunnel."); 
				}

				// As with autonetdetect, state 4 closes the tunnel and any other state may
				// auto-detect.
				vpn.closeTunnel(LocalizedStrings.getString(1187));

			} else {

				//If autodetect is enabled do the autodetect

				if(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.autonetdetect")).getValue()){

					vpn.autoNetDetectAndSetMode();
				}
			}
		} 
	}


	@Override
	public void propertyAdded(Property p) {
	}


	@Override
	public void propertyRemoved(Property p) {		
	}

}
