/*
 * Declares the requests a module controller accepts, covering resets, registration control, DHCP
 * and status listeners, plus a shared ComponentFamily instance that tags messages meant for it.
 */
package cip.sys;

public interface ModuleControl extends ConfigSubsystem
{
	ComponentFamily family = new ModuleControlFamily();

	void loadUpdateResetRequest();
	void factoryResetRequest(); 
	void hardResetRequest(); 
	void softResetRequest();
	void stopRegistration();
	void startRegistration(); 
	void pauseRegistration();
	void dualStackPhoneResetRequest(int deadStack);
	void dhcpRequest(DhcpOption option); 
	void resetReady();
	void resetComplete();
	void clearPendingReset();
	void addStatusListener(EventListener listener);
	void removeStatusListener(EventListener listener);
}
