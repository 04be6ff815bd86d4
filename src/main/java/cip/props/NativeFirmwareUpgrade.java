/*
 * Binds two native firmware-upgrade calls. The Properties library loads at class initialization,
 * and a load failure is only printed.
 */
package cip.props;

final class NativeFirmwareUpgrade {
	static {
		try {
			 System.loadLibrary("Properties");
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private NativeFirmwareUpgrade() {}

	static native int upgradeFirmware(String path, String name, String ipaddr);
	static native int getUpgradeExitCode();
}
