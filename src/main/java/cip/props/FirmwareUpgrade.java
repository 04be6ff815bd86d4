/*
 * Static pass-through to NativeFirmwareUpgrade for starting an upgrade from load names and a CUCM
 * host and for reading its result code; the private constructor prevents instances.
 */
package cip.props;

public class FirmwareUpgrade
{ 
	private FirmwareUpgrade()
	{
	}

    /**
     * Initiates upgrade.
     */
	public final static int upgradeFirmware(
		String loadName,
		String defaultLoadName, 
		String cucmHostName)
	{
		return NativeFirmwareUpgrade.upgradeFirmware(
			loadName,
			defaultLoadName,
			cucmHostName);
	}

    /**
     * Gets current result code.
     */	
	public final static int getUpgradeExitCode()
	{
		return NativeFirmwareUpgrade.getUpgradeExitCode();
	}
}
