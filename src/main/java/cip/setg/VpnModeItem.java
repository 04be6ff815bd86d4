/*
 * Settings row for the VPN mode boolean, with a soft key that enables or disables it. It listens
 * to the mode property through a VpnModeListener between attach and detach. Both the key choice
 * and the shown text use the provisional value when one is present, and the stored value
 * otherwise. Pressing the key writes the property, saves it through the policy, then refreshes the
 * keys and the row's data.
 */
package cip.setg;

import app.AppEvent;
import cip.authui.SoftKeyActions;
import cip.l10n.LocalizedStrings;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Provisional;
import cip.sys.SystemManager;

class VpnModeItem extends PropertyItem
{

	/**
	 * One listener per row, so the same instance is added in onAttach and removed in onDetach.
	 */
	protected IPropertyListener vpnModeListener = new VpnModeListener(this);

	VpnModeItem(String name, String key, String label, String imageName,
			AppEvent event, boolean lockFeature)
	{
		super(name, key, label, imageName, event, lockFeature);

	}

	@Override
	protected void onAttach()
	{
		super.onAttach();

		SystemManager.getPropertyManager().getProperty(
				"device.settings.security.vpn.mode").addListener(vpnModeListener);
	}

	@Override
	protected void onDetach()
	{
		super.onDetach();

		SystemManager.getPropertyManager().getProperty(
				"device.settings.security.vpn.mode").removeListener(
				vpnModeListener);
	}

	@Override
	protected AppEvent createExtraFeature()
	{
		// Settings Lock
		if (this.lockProperty.getValue() && this.showStatus)
		{
			return null;
		} else if (!SettingsPolicy.getInstance().isEditable(
				getProperty().getName()))
		{ // Feature Filter Policy
			return null;
		} else
		{
			boolean value;
			// A pending provisional value takes precedence: true offers Disable and false offers
			// Enable.
			Provisional provisional = getProperty().getProvisionalIF();
			if (provisional.hasProvisionalValue())
			{
				value = ((Boolean) provisional.getProvisionalValue())
						.booleanValue();
			} else
			{
				value = ((BooleanProperty) getProperty()).getValue();
			}

			if (value)
			{
				return SoftKeyActions.create(SoftKeyActions.VPN_DISABLE, 1276);
			} else
			{
				return SoftKeyActions.create(SoftKeyActions.VPN_ENABLE, 1275);
			}
		}
	}

	@Override
	protected void refreshFeatures()
	{
		// Only slots 1 (toggle) and 2 (Back) are used. Back is always enabled.
		AppEvent[] features = new AppEvent[5];
		features[0] = null;
		features[1] = null;
		features[2] = null;
		features[3] = null;
		features[4] = null;
		features[2] = SoftKeyActions.create(SoftKeyActions.BACK, 1016);
		features[2].setEnabled(true);

		AppEvent feature = createExtraFeature();
		if (feature == null)
		{
			features[1] = null;
			setDynamicFeatures(features);
		} else
		{
			features[1] = feature;
			// The toggle starts disabled and is enabled only when the VPN is configured and auto
			// net detect is off. For example, configured true with auto-detect true leaves it
			// disabled.
			features[1].setEnabled(false);
			// enable the toggle key if the VPN is configured and auto net
			// detect is disabled
			BooleanProperty prop = (BooleanProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.settings.vpn.configured");
			if (prop.getValue())
			{

				BooleanProperty autoNetDetect = (BooleanProperty) SystemManager
						.getPropertyManager()
						.getProperty(
								"device.settings.config.vpngroup.autonetdetect");
				if (!autoNetDetect.getValue())
				{
					features[1].setEnabled(true);
				}

			}
			setDynamicFeatures(features);

		}
	}

	@Override
	protected void handleEvent(AppEvent ev, int contextData)
	{
		if (ev.getData().equals(SoftKeyActions.VPN_ENABLE)
				|| ev.getData().equals(SoftKeyActions.VPN_DISABLE))
		{

			// Enable writes true only when the stored value is false, while Disable always writes
			// false.
			if (ev.getData().equals(SoftKeyActions.VPN_ENABLE))
			{
				if (!((BooleanProperty) this.getProperty()).getValue())
				{
					((BooleanProperty) this.getProperty()).setValue(true);
				}
			} else
			{
				((BooleanProperty) this.getProperty()).setValue(false);
			}
			// Saved through the policy whichever key was pressed.
			SettingsPolicy.getInstance().saveItem(getProperty());

			// Keys are refreshed only when the row has a feature.
			if (this.feature != null)
			{
				refreshFeatures();
			}
			setData(this.getDisplayValue());
			setFullData(this);
		} else
		{
			super.handleEvent(ev, contextData);
		}
	}

	@Override
	public String getDisplayValue()
	{
		boolean value;
		// Reads the provisional value when there is one: true shows string 772 and false shows
		// string 773.
		if (!this.getProperty().getProvisionalIF().hasProvisionalValue())
		{
			value = ((BooleanProperty) this.getProperty()).getValue();
		} else
		{
			value = ((Boolean) this.getProperty().getProvisionalIF()
					.getProvisionalValue()).booleanValue();
		}

		if (value)
		{
			return LocalizedStrings.getString(772);
		} else
		{
			return LocalizedStrings.getString(773);
		}
	}

}
