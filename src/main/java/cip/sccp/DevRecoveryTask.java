/*
 * Holds one shared DeviceRecoveryTask worker plus the IP stack settings that decide which IP modes
 * recovery connections try and how long to wait. getInstance creates the shared instance lazily
 * and shutDown clears it, both under the class lock, so the next getInstance builds a fresh
 * worker. start restarts and launches the worker when needed, recomputes the socket IP order,
 * opens connections and sends the start event; most other methods pass straight through to the
 * worker. errorCodeMap is a static lookup from one code to another, filled once when the class
 * loads.
 */
package cip.sccp;

import cip.logger.LogLevel;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IPPreferenceModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.PollTimer;
import cip.sys.SystemManager;

import java.util.Hashtable;

final class DevRecoveryTask
{

	/**
	 * Created in the constructor and final, so every instance method acts on this one worker.
	 */
	private final DeviceRecoveryTask recoveryWorker;
	private static DevRecoveryTask instance = null;
	/**
	 * Raw Hashtable of Integer to Integer filled by the static block; a key with no entry gives
	 * null from get.
	 */
	static Hashtable errorCodeMap = new Hashtable();
	private IPPreferenceModeProperty ipPreferenceMode;
	private IPAddressingModeProperty ipAddressingMode;
	private IpStacksStateProperty ipStacksState;
	// IP mode per socket slot: 0 = IPv4, 1 = IPv6, -1 = slot unused
	private static int socketIpModeOrder[] = {
		0, 1
	};
	/**
	 * Static and package-visible, so it is shared by all instances; updateSocketIpModeOrder
	 * overwrites it with 20000 or 40000 ms.
	 */
	static int maxConnectionWaitTime = 40000;

	private DevRecoveryTask()
	{
		recoveryWorker = new DeviceRecoveryTask();
		// The three properties are fetched once here, and updateSocketIpModeOrder reads their
		// current state through these references.
		ipPreferenceMode = (IPPreferenceModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ippreferencemode");
		ipAddressingMode = (IPAddressingModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
		ipStacksState = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
	}

	static void logInfo(String s)
	{
		// Checking the level first skips the logger call when INFO is off.
		if(SccpLog.isLoggable(LogLevel.INFO))
			SccpLog.logger.info("DevRecoveryTask", "?", s);
	}

	static void logDebug(String s)
	{
		if(SccpLog.isLoggable(LogLevel.DEBUG))
			SccpLog.logger.debug("DevRecoveryTask", "?", s);
	}

	public static synchronized DevRecoveryTask getInstance()
	{
		// Synchronized so two callers cannot both see null and build two workers.
		if(instance == null)
			instance = new DevRecoveryTask();
		return instance;
	}

	protected int getRecoveryState()
	{
		return recoveryWorker.sumTaskCounts();
	}

	/**
	 * The IP order and wait time must be recomputed before initializeConnections, so connections
	 * use the current stack settings. The start event is sent last.
	 */
	public void start()
	{
		// A worker whose state2 is 0 is restarted first, which also marks it running.
		if(recoveryWorker.state2 == 0)
			restart();
		// The worker thread is started only when isRunning reports false.
		if(!recoveryWorker.isRunning())
			recoveryWorker.start();
		updateSocketIpModeOrder();
		recoveryWorker.initializeConnections();
		resetState();
	}

	public void shutDown()
	{
		synchronized(DevRecoveryTask.class)
		{
			// Holding the class lock keeps getInstance from returning the old instance
			// mid-shutdown.
			recoveryWorker.shutDown();
			instance = null;
		}
	}

	public void restart()
	{
		recoveryWorker.markRunning();
		recoveryWorker.restart();
	}

	public void reset()
	{
		logInfo("DevRecoveryTask : RestartShuttingDown() -->");
		// Only raises the session controller's shuttingDown flag; nothing else is stopped here.
		recoveryWorker.sessionController.shuttingDown = true;
		logInfo("<-- DevRecoveryTask : RestartShuttingDown()");
	}

	private void updateSocketIpModeOrder()
	{
		boolean ipv4Enabled = ipStacksState.isIpv4Enabled();
		boolean ipv6Enabled = ipStacksState.isIpv6Enabled();
		// Addressing modes zero and one allow a single stack; otherwise both slots are filled,
		// ordered by preference mode.
		if(ipAddressingMode.isModeZero())
		{
			socketIpModeOrder[0] = ipv4Enabled ? 0 : -1;
			socketIpModeOrder[1] = -1;
		} else
		if(ipAddressingMode.isModeOne())
		{
			socketIpModeOrder[0] = ipv6Enabled ? 1 : -1;
			socketIpModeOrder[1] = -1;
		} else
		if(ipPreferenceMode.getValue() == 1)
		{
			socketIpModeOrder[0] = ipv6Enabled ? 1 : -1;
			socketIpModeOrder[1] = ipv4Enabled ? 0 : -1;
		} else
		{
			socketIpModeOrder[0] = ipv4Enabled ? 0 : -1;
			socketIpModeOrder[1] = ipv6Enabled ? 1 : -1;
		}
		// The longer 40000 ms wait is used only when both slots hold a mode.
		maxConnectionWaitTime = 20000;
		if(socketIpModeOrder[0] != -1 && socketIpModeOrder[1] != -1)
			maxConnectionWaitTime = 40000;
	}

	public int[] getSocketIpModeOrder()
	{
		// Returns the static array itself, not a copy, so callers see later updates and any write
		// by them changes the shared order.
		return socketIpModeOrder;
	}

	public int getMaxConnectionWaitTime()
	{
		return maxConnectionWaitTime;
	}

	public void logSettings()
	{
		// All six lines are written only when INFO logging is on.
		if(SccpLog.isLoggable(LogLevel.INFO))
		{
			SccpLog.logger.info(getClass().getName(), "?", (new StringBuilder("IP_ADDRESSING_MODE = ")).append(ipAddressingMode.toString()).toString());
			SccpLog.logger.info(getClass().getName(), "?", (new StringBuilder("IP_PREFERENCE_MODE = ")).append(ipPreferenceMode.toString()).toString());
			SccpLog.logger.info(getClass().getName(), "?", (new StringBuilder("IPv4 VALID    = ")).append(ipStacksState.isIpv4Enabled()).append(" (").append(ipStacksState.getIpv4StateName()).append(")").toString());
			SccpLog.logger.info(getClass().getName(), "?", (new StringBuilder("IPv6 VALID    = ")).append(ipStacksState.isIpv6Enabled()).append(" (").append(ipStacksState.getIpv6StateName()).append(")").toString());
			SccpLog.logger.info(getClass().getName(), "?", (new StringBuilder("socketIpModeOrder[0]=")).append(socketIpModeOrder[0]).append(", [1]=").append(socketIpModeOrder[1]).toString());
			SccpLog.logger.info(getClass().getName(), "?", (new StringBuilder("maxConnectionWaitTime (msec)= ")).append(maxConnectionWaitTime).toString());
		}
	}

	static 
	{
		// Several codes share a target value, e.g. 19 and 20 both map to 5, and 1 and 3 both map
		// to 12.
		errorCodeMap.put(new Integer(0), new Integer(0));
		errorCodeMap.put(new Integer(9), new Integer(0));
		errorCodeMap.put(new Integer(2), new Integer(0));
		errorCodeMap.put(new Integer(19), new Integer(5));
		errorCodeMap.put(new Integer(20), new Integer(5));
		errorCodeMap.put(new Integer(21), new Integer(8));
		errorCodeMap.put(new Integer(22), new Integer(8));
		errorCodeMap.put(new Integer(192), new Integer(8));
		errorCodeMap.put(new Integer(193), new Integer(8));
		errorCodeMap.put(new Integer(194), new Integer(8));
		errorCodeMap.put(new Integer(195), new Integer(8));
		errorCodeMap.put(new Integer(196), new Integer(8));
		errorCodeMap.put(new Integer(197), new Integer(8));
		errorCodeMap.put(new Integer(198), new Integer(8));
		errorCodeMap.put(new Integer(1), new Integer(12));
		errorCodeMap.put(new Integer(3), new Integer(12));
		errorCodeMap.put(new Integer(4), new Integer(12));
		errorCodeMap.put(new Integer(5), new Integer(12));
		errorCodeMap.put(new Integer(27), new Integer(12));
	    errorCodeMap.put(new Integer(128), new Integer(12));
		errorCodeMap.put(new Integer(23), new Integer(12));
		errorCodeMap.put(new Integer(123), new Integer(12));
		errorCodeMap.put(new Integer(125), new Integer(12));
		errorCodeMap.put(new Integer(126), new Integer(12));
		errorCodeMap.put(new Integer(127), new Integer(12));
		errorCodeMap.put(new Integer(128), new Integer(12));
		errorCodeMap.put(new Integer(129), new Integer(12));
		errorCodeMap.put(new Integer(130), new Integer(12));
		errorCodeMap.put(new Integer(131), new Integer(12));
		errorCodeMap.put(new Integer(132), new Integer(12));
		errorCodeMap.put(new Integer(133), new Integer(12));
		errorCodeMap.put(new Integer(134), new Integer(12));
		errorCodeMap.put(new Integer(135), new Integer(12));
		errorCodeMap.put(new Integer(136), new Integer(12));
		errorCodeMap.put(new Integer(137), new Integer(12));
		errorCodeMap.put(new Integer(138), new Integer(12));
		errorCodeMap.put(new Integer(139), new Integer(12));
	}

	int getCount() {
		return recoveryWorker.getActiveType();
	}

	protected int getPendingCount() {
		
		return recoveryWorker.findPrimaryIndex();
	}

	protected PollTimer createAddress(String s, long l, int i) {
		// The two-argument PollTimer is used only when both are -1; createAddress("x", -1, 5)
		// still takes the four-argument form with -1 and 5.
		if(l == -1L && i == -1)
			return new PollTimer(recoveryWorker.timerService, s);
		else
			return new PollTimer(recoveryWorker.timerService, l, i, s);
	}

	protected void resetState() {
		recoveryWorker.sendStartEvent();
	}

	protected int getStatus() {
		return recoveryWorker.getPrimaryTimeout();
	}

	protected void dispatchWithArgs(String s, int i, int j) {
		recoveryWorker.showAlert(s, i, j);
	}

	protected void dispatchByName(String s) {
		recoveryWorker.log(s);
	}

	protected MessageSink getState() {
		
		return recoveryWorker.getSessionController();
	}
	
	/**
	 * The flag is passed unchanged to setSuppressed.
	 */
	protected void setEnabled(boolean isEnabled) {
		recoveryWorker.setSuppressed(isEnabled);
	}
}
