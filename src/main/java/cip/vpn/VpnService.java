/*
 * Operations of the VPN subsystem, which VpnMessageDispatcher invokes one per message id. FAMILY
 * is the VpnFamily instance, id 0x1900, that the dispatcher compares against incoming envelopes.
 * Most methods return an int, and the dispatcher sends it back with addInt.
 */
package cip.vpn;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

public interface VpnService extends ConfigSubsystem {
	public static final ComponentFamily FAMILY = new VpnFamily();

	public void onNotificationMessage(int method);
	public int saveConfiguration();
	public String getUserId();
	public String getPassword();
	public String getCipher();
	public int getMode();
	public VpnStatus getNotification();
	public String getUrl();
	public VpnData getStatistics();
	public int registerNotification(short id, int isAll, int isPrevious);
	public int controlClientTunnel(int id);
	public int setUserId(String id);
	public int setPassword(String userId, String password);
	public int setMode(int sslType);
	public int setUrl(String url);
	public int setCertFilePath(String sgCertFilePath);
	public void establishTunnel();
	public void controlTunnel(int action);
	public int resetStatistics();
	public int autoDetect(String url);
	public int setKeyFilePath(String phoneCertFilePath);
	public void validateFeatureEnabled();
	public int getState();
}
