/*
 * Waits at most 20 seconds on SystemManager.shutdownLock, then sets the system state to 4 and
 * exits with the stored code unless the state already reads 4.
 */
package cip.sys;

final class ShutdownThread extends Thread
{
	private int exitCode;
	
	ShutdownThread(int exitStatus)
	{
		super("Shutdown Thread");
		this.exitCode = exitStatus; 
	}
	
	public void run()
	{
		SystemManager.shutdownLock.waitFor(20000L);
		
		if (SystemManager.systemStateProperty.getValue() != 4)
		{
			SystemManager.systemStateProperty.setValue(4);
			SystemManager.exitSystem(exitCode);
		}
	}
}
