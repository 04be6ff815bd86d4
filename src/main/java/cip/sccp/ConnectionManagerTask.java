/*
 * Drives one connection to a call agent through the states of CmgrStateMachine. The constructor
 * opens and starts an SccpConnection, resets state and fires event 0; each overridden handler then
 * does a send, timer or recovery step and returns an int result. onStateChange arms the shared
 * timer with a timeout chosen per state and publishes a connection status on the ccmEntry
 * call-agent entry. Three timers are kept: timer for state timeouts, tokenTimer for connection
 * monitoring and timeUpdateTimer for the daily time request. retryCount, errorCount and
 * consecutiveFailures count failures toward thresholds of three.
 */
package cip.sccp;

import cip.callagent.CallAgentAddress;
import cip.callagent.CallAgentListProperty;
import cip.l10n.LocalizedStrings;
import cip.logger.AlarmQueue;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.PollTimer;
import cip.sys.SystemManager;
import cip.trace.IncidentAlarm;

import java.util.Calendar;
import java.util.Random;

final class ConnectionManagerTask extends CmgrStateMachine 
{

    protected final DevRecoveryTask devRecoveryTask;
    /**
     * -1 marks a timeout not yet computed; in onStateChange it also means cancel the timer.
     */
    private final int unsetValue = -1 ;
    protected boolean isLockedOut = false;
    protected boolean registering = false;
    protected int retryCount = 0;
    /**
     * Filled in lazily by onStateChange; resetState does not clear this or cachedDelay, so a
     * computed value is reused on later entries.
     */
    protected int retryDelayMs = unsetValue;
    protected int cachedDelay = unsetValue;
    protected String primaryHost = null;
    protected String secondaryHost = null;
    protected String deviceName;
    /**
     * idleConnect refuses to open a connection while this is zero or negative.
     */
    protected int idleTimeout = 0;
    protected SccpConnection connection = null;
    protected int errorCount = 0;
    protected int consecutiveFailures = 0;
    protected PollTimer timer;
    protected PollTimer tokenTimer;
    protected PollTimer timeUpdateTimer;
    protected int mode;
    /**
     * Stays null when the property lookup fails, so every status update checks it first.
     */
    private CallAgentAddress ccmEntry; 
    /**
     * Default of 120 s, kept when the property read fails.
     */
    private long connMonitorDuration = 120 * 1000L; // in ms
    /**
     * Target local time 03:15 used by computeTimeUpdateDelay.
     */
    private final int updateHour = 3;
    private final int updateMinute = 15;

    public ConnectionManagerTask(int regState, int priority, String deviceName, 
                                    String primaryHost, String secondaryHost, 
                                    int idleTimeout, int mode, int socketId)
    {
        super();
        devRecoveryTask = DevRecoveryTask.getInstance();
        state = regState;
        this.deviceName = deviceName;
        this.primaryHost = primaryHost;
        this.secondaryHost = secondaryHost;
        this.idleTimeout = idleTimeout;
        this.mode = mode;
        // Created before resetState runs, because cancelTimer dereferences timer.
        timer = devRecoveryTask.createAddress(
                              "ConManagerTask(" + regState + ")", unsetValue, unsetValue);
        try {
            ccmEntry = ((CallAgentListProperty)SystemManager.getPropertyManager().
                            getProperty("device.settings.ccmlist")).getEntry(priority);
            // allow value=0 to turn off the timer (means:  not to send pings)
            connMonitorDuration = ((IntegerProperty)SystemManager.getPropertyManager().
                            getProperty("device.settings.config.connmonitorduration")).getValue() * 1000L;
            // Clamps large configured values; for example, a property of 60 gives 60,000 ms and is
            // left as is.
            if (connMonitorDuration > 1471228928L) {
                connMonitorDuration = 1471228928L;
            }
        } catch (cip.props.PropertyException e){
            if (SccpLog.isLoggable(cip.logger.LogLevel.DEBUG)) {
                SccpLog.logger.debug(getClass().getName(),"?",e.toString());
                SccpLog.logger.logException(e);
            }
        }
        connection = new SccpConnection(CcApi.getInstance(), socketId);
        connection.start();
        connection.registerMessageSink(devRecoveryTask.getState());
        connection.setProtocolVersion(((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sccpprotocolversion")).getValue());            
        // Timers and counters are cleared before event 0 starts the machine.
        resetState();
        startConnect();
    }

    /** Milliseconds until the next daily time update at about 03:15,
    * plus a random spread of up to five minutes.
    */
    private long computeTimeUpdateDelay(){
    Calendar c = Calendar.getInstance(cip.core.DateTimeFormat.current());
    long ms = 0;
	int hoursUntilUpdate = 0;
	// At 05:20 the hour is past 3, so hours = 24 - (5 - 3) = 22. At 03:20 the hour is equal and 15
	// <= 20, so hours = 24. At 03:10 hours stays 0.
	if (updateHour < c.get(Calendar.HOUR_OF_DAY))
	    hoursUntilUpdate += (24 - (c.get(Calendar.HOUR_OF_DAY)-updateHour));
	else if (updateHour == c.get(Calendar.HOUR_OF_DAY))
	{
	    if (updateMinute <= c.get(Calendar.MINUTE))
		hoursUntilUpdate += 24;
	}
	else 
		hoursUntilUpdate += (updateHour - c.get(Calendar.HOUR_OF_DAY));

	// At most 24 h, or 86,400,000 ms, which fits the int arithmetic.
	ms += hoursUntilUpdate*60*60*1000;

	// The minute term can be negative. At 05:20 it gives 22 h - 5 min = 21 h 55 min, and at 03:10
	// it gives +5 min.
	ms += (updateMinute - c.get(Calendar.MINUTE)) * 60 * 1000;
	ms += Math.abs(new Random().nextInt()) % (5L*60*1000);  //0-5 minutes
	return ms;
    }

    public SccpConnection getConnection()
    {
        return connection;
    }

    protected void resetFailureCount()
    {
	    errorCount = 0;
    }

    protected void shutdown()
    {
        // Unregister is sent only from a registered state; disconnect then resets, closes the
        // socket, and the connection is shut down last.
        if(isRegistered()) {
            releaseConnection();
        }
        disconnect();

        connection.shutDown();
    }

    /**
     * Synchronized; clears counters and timers, publishes status 0 and closes the socket if it is
     * open.
     */
    private synchronized void disconnect()
    {
        resetState();
        if (ccmEntry != null)
            ccmEntry.setStatus( 0 ) ;
        if (connection.isOpen()) {
            connection.close();
        }
    }

    /**
    * Reset connection manager to before-connected state.
    */
    private void resetState()
    {
        isLockedOut = false;
        registering = false;
        retryCount = 0;
        cancelTimer();
        clearTokenTimer();
        clearTimeUpdateTimer();
    }

    /**
    * Guarded state check: register.
    */
    protected boolean isRegisteredState()
    {
        if((currentState != 8) && 
           (currentState != 11))
        {
            return false;
        }

        return true;
    }

    /**
    * Guarded state check: retry.
    */
    protected boolean isConnectingState()
    {
        if((currentState != 7) &&
           (currentState != 9) &&
           (currentState != 8) &&
           (currentState != 11) && 
	   (currentState != 17) &&
           (currentState != 2) &&           
	   (currentState != 14) &&	
           (currentState != 18)) 
        {
            return false;
        }

        return true;
    }

    /**
    * Guarded state check: timeupdate.
    */
    protected boolean isTimeUpdateState()
    {
        if(currentState == 10)
            return true;
        return false;
    }

    /**
    * Guarded state check: retryable.
    */
    protected boolean isRetryableState()
    {
        // True in states 6, 16 and the registered states 12 and 15.
        if((currentState != 6) &&
            (currentState != 15) &&
            (currentState != 16) &&
            (!isRegistered()) )
        {
            return false;
        }

        return true;
    }

    /**
    * Send a keep-alive message to the current connection.
    */
    private boolean sendKeepAlive()
    {
        if(connection.isOpen()){
            if ( SccpLog.isLoggable(cip.logger.LogLevel.DEBUG) )
                SccpLog.logger.debug(getClass().getName(), "?", "Sending KeepAlive to: " + 
                connection.getConnectedAddress());
            connection.sendKeepAlive();
            return true;
        }
        return false;
    }

    /**
  * Release the connection.
  */
    private boolean releaseConnection() {
        if(connection.isOpen()){
            connection.sendUnregister();
            return true;
        }
        return false;
    }

    /**
     * Guarded state check: initial.
     */
    protected boolean isInitialState()
    {
        if(currentState == 1)
            return true;

        return false;
    }

    protected boolean isRegistered()
    {
        if((currentState != 12) &&
           (currentState != 15))
        {
            return false;
        }
        return true;
    }

    /**
    * Start the connection.
    */
    private void startConnect()
    {
        execute(0);
    }

    @Override
    protected int wfRegAckKeepAliveRspTimeout()
    {
        return 25;
    }

    @Override
    protected int wfRegKeepAliveRspError()
    {
        disconnect();
        devRecoveryTask.resetState();

        // Only wfRegisterRegistered clears consecutiveFailures, so three errors without a
        // successful registration between them return 4.
        if(++consecutiveFailures >= 3)
        {
            return 4;
        }

        return 25;
    }

    /*
    * Cancel connection manager timer.
    */
    private void cancelTimer()
    {
        if(timer.isRunning())
            timer.cancel();
    }

    /*
    * We're changing states -- take any appropriate action.
    */
    @Override
    protected void onStateChange()
    {
        // Each state picks a timeout: -1 cancels the timer, 0 leaves any running timer as it is,
        // and a positive value restarts it.
        int newTimeout = -1;

        switch(currentState)
        {
            case 1:
                newTimeout = unsetValue;
                break;

            case 2:
            case 17:
                newTimeout = devRecoveryTask.getMaxConnectionWaitTime();
                break;
            case 3:
                newTimeout = devRecoveryTask.getRecoveryState();
                break;

            case 5:
                newTimeout = 60*1000;
                break;

            case 10:
                newTimeout = 60*1000;
                break;

            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 13:
                // The recovery status value is fetched once and then shared by states 6, 7, 8, 9,
                // 11 and 13.
                if(cachedDelay == -1)
                    cachedDelay = devRecoveryTask.getStatus();
                newTimeout = cachedDelay;
                break;

            case 12:
            case 15:
                // Event 21 yields 0, so entering a registered state on it does not restart the
                // timer.
                if (event == 21) {
                    newTimeout = 0;
                } else {
                    if(retryDelayMs == -1)
                        retryDelayMs = 10000;
                    newTimeout = retryDelayMs;
                }
                break;

            case 14:
                newTimeout = 60*1000;
                break;

            case 16:
                newTimeout = 10000;
                break;

            default:
                newTimeout = 10000;
        }

        if(newTimeout > 0){
            timer.start(newTimeout, 1);
        } else if (newTimeout == -1) {
            cancelTimer();
        }

        /*
        * Publish the current connection status on the call agent entry.
        */
        if (ccmEntry == null)
            return;
        // In mode 1 only registered (2) or not registered (0) is published.
        if(mode == 1){
            if(isRegistered())
                ccmEntry.setStatus(2);
            else
                ccmEntry.setStatus( 0 ) ;
                
        } else {
            // Registered is tested first. Connecting states other than 2 publish 1, state 10
            // publishes 3 and state 1 publishes 0; states matching none of these, such as 5 or 6,
            // leave the status unchanged.
            if(isRegistered()){
                ccmEntry.setStatus( 2 ) ; 
            }else if (isConnectingState()) {
                if(currentState != 2) 
                    ccmEntry.setStatus( 1 ) ;
            }else if (isTimeUpdateState()) {
                ccmEntry.setStatus( 3 ) ; 
            }else if (isInitialState()) {
                ccmEntry.setStatus( 0 ) ;
            } 
      }
    }

    @Override
    protected int cleanUpDevNotify()
    {
        disconnect();
        devRecoveryTask.resetState();
        return 25;
    }

    protected void setTokenTimer(long timeDelay)
    {
        // A running timer is restarted with the new delay; otherwise a new timer replaces the
        // reference.
        if ((tokenTimer != null) && tokenTimer.isRunning()) {
            tokenTimer.restart(timeDelay);
        }
        else {
            tokenTimer = devRecoveryTask.createAddress(
                                "ConManagerTask -- setTokenTimer", 
                                    timeDelay, 1);
        }
    }

    protected void clearTokenTimer()
    {
        if ((tokenTimer != null) && tokenTimer.isRunning()) {
            tokenTimer.cancel();
        }
        // Null is what connectedSendToken tests to decide whether monitoring is armed yet.
        tokenTimer = null;
    }

    protected void clearTimeUpdateTimer(){

	    if ((timeUpdateTimer != null) && timeUpdateTimer.isRunning()) {
           timeUpdateTimer.cancel();
        }
        timeUpdateTimer = null;
    }

    @Override
    protected int wfUnRegAckUnRegAck()
    {
        retryCount = 0;
        clearTokenTimer();
        devRecoveryTask.resetState();
        return 25;
    }

    @Override
    protected int tokenRegister()
    {
        // Locked out or unable to send gives 8; otherwise the register is out and 25 is returned.
        if (isLockedOut) return 8;
        retryCount = 0;
        clearTokenTimer();
        if (!sendDeregistrationAlarm()) {
            return 8;
        }
        return 25;
    }

    private boolean sendDeregistrationAlarm() 
    {
        // Needs an open socket and isAddressReleased to report true; otherwise nothing is sent and
        // false is returned.
        if (connection.isOpen() && isAddressReleased()) {
            SccpEnhancedAlarmInfo deregAlarm = 
                (SccpEnhancedAlarmInfo)SystemManager.getPropertyManager().getProperty("device.deregistration.alarm.info.0");
            // The alarm text goes out only when isZero(mode) holds, but it is marked sent and the
            // connected address and local port are recorded either way, before the register
            // message.
            if(deregAlarm.isZero(mode))
                connection.sendEnhancedAlarmText(deregAlarm.getAlarmXml());
            deregAlarm.alarmSent();
            deregAlarm.setLastCUCM(connection.getConnectedAddress(), 
                            connection.getLocalPort());
            connection.sendRegister(state);
            return true;
        }
        return false;
    }

      /**
     * Checks whether an enabled IPv4 or IPv6 stack has not released
     * its DHCP address.
     */
    private  boolean isAddressReleased() 
    {
        boolean releaseIPv4 = false;
        boolean releaseIPv6 = false;
        IpStacksStateProperty ipv4Stacks = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
        IPAddressingModeProperty addrMode = (IPAddressingModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
        BooleanProperty ipv4release = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpaddressreleased");
        BooleanProperty ipv6release = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dhcpaddressreleased");
        
        // IPv6 counts only when the mode is not mode zero, and IPv4 only when it is not static. A
        // counted stack that is enabled with its released flag false makes the result true.
        if(addrMode.isNotModeZero())
            releaseIPv6 = ipv4Stacks.isIpv6Enabled() && !ipv6release.getValue();
        if(addrMode.isNotStaticMode())
            releaseIPv4 = ipv4Stacks.isIpv4Enabled() && !ipv4release.getValue();
        return (releaseIPv4 || releaseIPv6);
    }

    @Override
    protected int connectedSendToken()
    {
        // Network info is sent only while no monitoring token timer exists.
        if (tokenTimer == null) {
            if (!requestRegistration()) {
                return 8;
            }
        }
        return 25;
    }

    private boolean requestRegistration() {
        if(connection.isOpen()){
            connection.sendNetworkInfo(state);
            return true;
        }
        return false;
    }


    @Override
    protected int wfUnRegAckWait()
    {
        return 25;
    }

    @Override
    protected int connectionMonitor()
    {
        if(SccpLog.isLoggable(cip.logger.LogLevel.INFO)){
            SccpLog.logger.info(getClass().getName(), "ConnectionMonitor", "[CmgrSm " + state + "] Using conn mon value=" + 
                connMonitorDuration);
        }
            
        // A positive duration arms the token timer and returns 25; a zero duration returns 9
        // instead.
        if(connMonitorDuration > 0) {
            setTokenTimer(connMonitorDuration);
            return 25;
        } else {
            return 9;
        }
    }

    @Override
    protected int timeDate()
    {
        // The request is sent only while open and registered; otherwise any time-update timer is
        // cancelled.
        if (connection.isOpen() && isRegistered()) {
            if (SccpLog.isLoggable(cip.logger.LogLevel.INFO)) {
                SccpLog.logger.info(getClass().getName(), "?", "[CmgrSm " + state + "] *****TimeDateRequest sent. ***** ");
            }
            connection.sendTimeDateReq();
            // Re-arms for 24 h, so after the first request at about 03:15 the requests repeat
            // daily.
            timeUpdateTimer.restart(24 * 60*60 * 1000L);
        } else {
            if (timeUpdateTimer != null) {
                timeUpdateTimer.cancel();
            }
        }
        return 25;
    }

    @Override
    protected int registeredTimeout()
    {
        if(!sendKeepAlive())
        {
            return 8;
        }       
        
        // After a keep-alive succeeds, 17 is returned when the recovery pending count is -1 or
        // differs from this task's state.
        int psh = devRecoveryTask.getPendingCount();
        if (psh == -1 || psh != state)
            return 17;
        return 25;
    }

    @Override
    protected int idleConnect() {
        int[] modeOrder = new int[2];
        if ( SccpLog.isLoggable(cip.logger.LogLevel.INFO))
            SccpLog.logger.info(getClass().getName(), "?",
                    "CmgrSm["+state+"] IdleConnect");
        IPAddressingModeProperty addrMode = (IPAddressingModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
        
        // A connection is opened only when not locked out, at least one host is non-empty and
        // idleTimeout is positive; otherwise 8 is returned.
        if(!(isLockedOut || 
            (primaryHost.equals("") && secondaryHost.equals("")) ||
             (primaryHost.equals("") && addrMode.isModeZero() && secondaryHost.equals("") && addrMode.isModeOne()) || 
                idleTimeout <= 0)) {

            // In mode 1 a pending count of 0..state returns 8 without opening; a count of -1 first
            // dispatches localized string 670.
            if ( mode == 1 &&
                devRecoveryTask.getPendingCount() != -1 &&
                devRecoveryTask.getPendingCount() <= state){
            
                return 8;
                
            }else if ( mode == 1 && devRecoveryTask.getPendingCount() == -1){
                devRecoveryTask.dispatchWithArgs (LocalizedStrings.getString (670), 1000, 0);
            }

            if ( SccpLog.isLoggable(cip.logger.LogLevel.INFO))
            {
                SccpLog.logger.info(getClass().getName(), "?", "_____ConManagerTask.IdleConnect()_____");
                devRecoveryTask.logSettings();
            }
            
            // The first two entries of the socket IP mode order are passed to open.
            modeOrder = devRecoveryTask.getSocketIpModeOrder();            
            connection.open(primaryHost, secondaryHost, idleTimeout, 
                state, modeOrder[0], modeOrder[1]);
            return 25;
        } else {
            return 8;
        }
    }

    private void setLastResetCause(int lastResetCause)
    {
        // A failure to store the reset cause is only logged.
        try {
                IntegerProperty iProp = (IntegerProperty)IntegerProperty.getProperty("device.status.lastresetcause2");
                iProp.setValue(lastResetCause);
        }catch (PropertyException pe) {
            if ( SccpLog.isLoggable(cip.logger.LogLevel.WARN)) {
                SccpLog.logger.warn(getClass().getName(), "?",
                            "Could not set lastresetcause: "+LocalizedStrings.getString(lastResetCause)+" : "+pe.toString());
            }
        }
    }

    @Override
    protected int wfConnectWait()
    {
        return cleanUpDevNotify();
    }    

    @Override
    protected int registeredLockout()
    {
        clearTokenTimer();

        if (SccpLog.isLoggable(cip.logger.LogLevel.WARN)) {
            SccpLog.logger.warn(getClass().getName(), "?", "\n\n\n**** Registered Lockout ***\n\n");
        }

        // Lockout steps run in order: user notice, recovery enabled, primary connection cleared,
        // reset 3 requested, reason 15 recorded and alarm queued, and only then the unregister
        // send.
        devRecoveryTask.dispatchByName(LocalizedStrings.getString(343));
        devRecoveryTask.setEnabled(true);
        CcApi.getInstance().switchPrimaryConnection(null);
        CcApi.getInstance().requestReset(3);

        SccpEnhancedAlarmInfo egressAlarm =
            (SccpEnhancedAlarmInfo)SystemManager.getPropertyManager().getProperty("device.deregistration.alarm.info.0");
        egressAlarm.setLastDeregistrationReason(15);
        AlarmQueue.enqueue(new IncidentAlarm(15, 2));


        if(!releaseConnection())
            return 8;
        return 25;
    }

    @Override
    protected int connectedTimeout()
    {
        if(!sendKeepAlive())
            return 8;
        return 25;
    }

    @Override
    protected int wfRegKeepAliveRspKeepAlive()
    {
        retryCount = 0;
        return tokenKeepAliveRspKeepAlive();
    }

    @Override
    protected int wfConnectCntReg()
    {
        return tokenRegister();
    }

    @Override
    protected int unRegister()
    {
        clearTokenTimer();
        retryCount = 0;
        releaseConnection();
        return 25;
    }

    @Override
    protected int tokenKeepAliveRspKeepAlive()
    {
        retryCount = 0;
        return 25;
    }

    @Override
    protected int wfRegKeepAliveRspTimeout()
    {
        // The third timeout in a row returns 13 without sending; keep-alive responses set
        // retryCount back to 0.
        if(++retryCount >= 3)
            return 13;
        if(!sendKeepAlive()) {
            return 8;
	}
        return 25;
    }

    @Override
    protected int connectedRegister()
    {
        if (!sendDeregistrationAlarm()) {
            return 8;
        }
        return 25;
    }

    @Override
    protected int wfConnectConAck()
    {
        errorCount = 0;
        devRecoveryTask.resetState();
        return 25;
    }

    private int handleFailure()
    {
        disconnect();
        devRecoveryTask.resetState();

        // With errorCount at 2, the next failure makes it 3 and returns 4 only if the pending
        // count is -1; otherwise it returns 3. wfConnectConAck and resetFailureCount set it back
        // to 0.
        if(++errorCount >= 3 && devRecoveryTask.getPendingCount() == -1)
        {
            return 4;
        }

        return 3;

    }

    @Override
    protected int wfConnectTimeout()
    {
        return handleFailure();
    }

    @Override
    protected int wfConnectError()
    {
        return handleFailure();
    }

    @Override
    protected int registeredError()
    {
        setLastResetCause(516);
        return cleanUpDevNotify();
    }

    @Override
    protected int wfConKeepAliveRspKeepAlive()
    {
        retryCount = 0;
        return 25;
    }

    @Override
    protected int wfUnRegAckUnRegNak()
    {
        // The third NAK in a row returns 13.
        if(++retryCount >= 3) {
            if (SccpLog.isLoggable(cip.logger.LogLevel.WARN)) {
                SccpLog.logger.warn(getClass().getName(), "?", "[CmgrSm " + state + "] Locked out: " + retryCount + " retries...");
            }
            return 13;
        }
        return 25;
    }

    @Override
    protected int wfRegisterError()
    {
        return cleanUpDevNotify();
    }

    @Override
    protected int wfRegisterRegistered()
    {
        retryCount = 0;
        consecutiveFailures = 0;
        devRecoveryTask.resetState();
        // The time-update timer is made on first registration and restarted with a fresh delay on
        // later ones.
        if (null == timeUpdateTimer) {
            timeUpdateTimer =devRecoveryTask.createAddress("time update",
                           computeTimeUpdateDelay(),0);
        }
        else {
            timeUpdateTimer.start(computeTimeUpdateDelay(), 0);
        }
        return 25;
    }

    @Override
    protected int connectedRcvToken()
    {
        // Registering or locked out returns 12 and leaves recovery untouched.
        if(registering || isLockedOut)
            return 12;
        devRecoveryTask.resetState();
        return 25;
    }

    @Override
    protected int wfTokenTimeout()
    {
        // The keep-alive result is ignored and 25 is returned either way.
        sendKeepAlive();
        return 25;
    }

    @Override
    protected int wfUnRegAckTimeout()
    {
        // While not registering, the first timeout resends unregister and a second returns 23;
        // retryCount only increases when registering is false.
        if(!registering && ++retryCount <= 1) {
            if (!releaseConnection()) {
               return 23;
            }
            return 25;
        } else {
            return 23;
        }
    }

    @Override
    protected int regRejReset()
    {
        clearTokenTimer();
        if (ccmEntry != null)
            ccmEntry.setStatus( 0 ) ;
        devRecoveryTask.setEnabled(true);
        CcApi.getInstance().requestReset(3);

        return 25;
    }

    @Override
    protected int keepAliveTimeout()
    {
        // On the third timeout the connection is cleaned up and 8 is returned.
        if(++retryCount >= 3)
        {
            cleanUpDevNotify();
            return 8;
        }

        if(!sendKeepAlive()){
            return 8;
	    }
        return 25;
    }

    protected int getRetryTimeout()
    {
        int newTimeout = devRecoveryTask.getMaxConnectionWaitTime();
        if(connection != null){
            // States 6, 13 and 15 use a fixed 30 s; every other state uses the recovery maximum
            // connection wait.
            if ((currentState == 6) ||
                (currentState == 13) || 
                (currentState == 15) ) {
                newTimeout = 30000;
            }
        }
        return newTimeout;
    }
}
