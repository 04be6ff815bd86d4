package cip.sccp;

import cip.cfg.TimeDateProperty;
import cip.l10n.LocalizedStrings;
import cip.logger.AlarmQueue;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sys.DhcpOption;
import cip.sys.EventListener;
import cip.sys.ModuleControl;
import cip.sys.ResetStatus;
import cip.sys.SystemManager;
import cip.trace.IncidentAlarm;

/**
 * Handles connection, registration and reset events for the device
 * recovery manager and drives the connection state machines.
 */
public class ConnectionEventHandler implements MessageSink, EventListener
{  

  /**
   * Reference to the Registrar manager to register for reset events.
   */
	private ModuleControl registrar;
  
	/**
	 * Set by a type 2 reset request from the call agent; statusChanged then treats the next soft
	 * reset as one started here.
	 */
	private boolean resetPending;
	/**
	 * Set by a type 1 reset request; statusChanged then drops the primary connection when the
	 * reset service reports back.
	 */
	private boolean hardResetPending;
	/**
	 * While true, every socket, registration, reset and token handler ignores its event; only
	 * onKeepAlive still drives transitions.
	 */
	boolean shuttingDown;

	/**
	 * Looked up in initialize(); the message handlers dereference it, so initialize() must run
	 * before any message arrives.
	 */
	private SccpEnhancedAlarmInfo deregistrationAlarm;
  
	/**
	 * Reference to the device recovery manager.
	 */
	final DeviceRecoveryTask manager;

	/**
	 * Creates an instance of this class.
	 */
	public ConnectionEventHandler (DeviceRecoveryTask recoveryTask)
	{
		manager = recoveryTask;
		resetPending = false;
		hardResetPending = false;
		shuttingDown = false;

		// register with the reset request service to get info on unsol event
		registrar = (ModuleControl)SystemManager.getRegisteredInterface(
			ModuleControl.class).getInterface(ModuleControl.class);
		// Undone in shutdown(); until then statusChanged receives reset service status changes.
		registrar.addStatusListener(this);
	}

	/**
	 * Clears all flags, so the handler can be used again after shutdown().
	 */
	public void initialize()
	{
		shuttingDown = false;
		resetPending = false;
		hardResetPending = false;

		deregistrationAlarm = 
			(SccpEnhancedAlarmInfo)SystemManager.getPropertyManager().getProperty(
																						"device.deregistration.alarm.info.0");      
	}

	/**
	 * Stops reset service callbacks, then makes every message handler except onKeepAlive ignore
	 * its events.
	 */
	public void shutdown()
	{
		registrar.removeStatusListener(this);
		shuttingDown = true;
	}
  
	/* -- Implementation of EventListener interface. -- */
  
	/* 
	 * Called when the status of the reset service changes.
	 */
	@Override
	public void statusChanged(ResetStatus status)
	{
		if (SccpLog.isLoggable(LogLevel.DEBUG)) 
			SccpLog.logger.debug(this.getClass().getName(),"?","DevRecoveryTask got ResetService statusChanged()");
    
		// If a higher level reset (that will affect the SCCP task)
		// just suppress the keep alives-sweep statemachine-reset cmgr
    
		if (status.isPrimaryScope() || status.isSecondaryScope()) {
			// A primary or secondary scope reset only suppresses the manager; the flags stay as
			// they are until a later non-scoped status.
			manager.setSuppressed(true);
		} else {
			// If it is just a light reset we need to 
			// re-register and re-establish the connections. We should not
			// drop the existing connection though.
			if (resetPending && status.isSoftResetPending()) {
				/* it means that the soft reset
				 * was invoked from this component so we should do tha soft reset
				 * by forcing the CCM connection to drop and reconnect to the CCM 
				 */
				resetPending = false;
				// Set before connections are closed, so the socket-closed events that follow are
				// ignored instead of driving transitions.
				shuttingDown = true;
				manager.closeConnections();
				CcApi.getInstance().switchPrimaryConnection(null);
			} 
			else if (hardResetPending) {
				shuttingDown = true;
				CcApi.getInstance().switchPrimaryConnection(null);
			}
			else {
				// Check all the connection tasks for state 19 and
				// send them the disconnect event
				for(int i=0;i<manager.conManagerTasks.length;i++)
				{
					// Null slots are skipped; only tasks in state 19 get event 24, before
					// suppression is lifted and the start event sent.
					if(manager.conManagerTasks[i] != null && manager.conManagerTasks[i].currentState== 19){
						manager.findTransition(i,24);
					}            
				}
				shuttingDown = false;
				manager.setSuppressed(false);
				manager.sendStartEvent();
			}
		} 
	}
  
	/* -- Implementation of MessageSink interface. -- */
 
	/*
	 * Handles messages from the ConnectionDriver.  All messages must
	 * be processed and the appropriate event must be sent to the
	 * state machine.
	 */
	
	/*
	 * A SocketOpen event will come whenever ever the connection is homed.
	 */
	@Override
	public void onSocketOpen(int connection)
	{
		// The trace dereferences conManagerTasks[connection], so connection must index a non-null
		// task.
		DevRecoveryTask.logDebug("--> Socket Open event. Connection: " + 
			      connection +
			      " shuttingdown= " + shuttingDown + 
			      " conManagerTask: " + manager.conManagerTasks[connection] +
			      " connection.getConnection(): " + manager.conManagerTasks[connection].getConnection());
    
		if (!shuttingDown) {
			if (manager.conManagerTasks[connection].mode == 2) {
				// Type 2 connections carry the registration helper while open; onSocketClosed
				// detaches it again.
				manager.conManagerTasks[connection].getConnection().registerSrstRequestSink(manager.registrationHelper);
			}
     
			int i = manager.findPrimaryIndex();
			// With no primary, this connection becomes the call agent handler even though it is
			// not primary.
			if (i == -1) {
				//i.e. this is secondary and there is no primary
				CcApi.getInstance().setCallAgentHandler(manager.conManagerTasks[connection].getConnection());    
			} 
			manager.findTransition(connection,7);
		}
		DevRecoveryTask.logDebug("<-- Socket Open event. Connection: " + 
			 connection +
			 " shuttingdown= " + shuttingDown);
	}
  
	/*
	 * A SocketClose event will come whenever ever a connection is lost.
	 */
	@Override
	public void onSocketClosed(int connection,int canRetry)
	{
		DevRecoveryTask.logDebug("--> Socket Closed event. Connection: " + 
			      connection +
			      " shuttingdown= " + shuttingDown + 
			      " conManagerTask: " + manager.conManagerTasks[connection] +
			      " connection.getConnection(): " + manager.conManagerTasks[connection].getConnection());
		if (!shuttingDown) {
			if (manager.conManagerTasks[connection].mode == 2) {
				manager.conManagerTasks[connection].getConnection().unregisterSrstRequestSink(manager.registrationHelper);
			}
    
			// A registered connection losing its socket deregisters the device and requests a type
			// 3 reset before the transition.
			if (manager.conManagerTasks[connection].isRegistered()) {
				// Indicate that the device is not registered 
				manager.setSuppressed(true);
				CcApi.getInstance().switchPrimaryConnection(null);
				CcApi.getInstance().requestReset(3);        
				// canRetry 1, 3 and 4 each record their own cause and reason; any other value
				// falls through to 465 and 14.
				if(canRetry == 1) {
					manager.setLastResetCause(464);
					deregistrationAlarm.setLastDeregistrationReason(
																													10);
					AlarmQueue.enqueue(new IncidentAlarm(10,
																							2));
				}  else if (canRetry == 3) {
					manager.setLastResetCause(513);
					deregistrationAlarm.setLastDeregistrationReason(
																													12);
				  AlarmQueue.enqueue(new IncidentAlarm(12,
																							2));
				} else if (canRetry == 4) {
					manager.setLastResetCause(514);
					deregistrationAlarm.setLastDeregistrationReason(
																													13);
					AlarmQueue.enqueue(new IncidentAlarm(13,
																							2));
				} else {
					manager.setLastResetCause(465);
					deregistrationAlarm.setLastDeregistrationReason(
																												 14);
					AlarmQueue.enqueue(new IncidentAlarm(14,
																							2));
				}
				manager.findTransition(connection,8);
			} else if (manager.conManagerTasks[connection].currentState != 
								 1 && 
								 manager.conManagerTasks[connection].currentState != 
								 3 &&
								 manager.conManagerTasks[connection].currentState != 
								 10 &&
								 manager.conManagerTasks[connection].currentState != 
								 19) {
				manager.findTransition(connection,8);
			}
		}
		DevRecoveryTask.logDebug("<-- Socket Closed event. Connection: " + 
			 connection);
	}

	/**
	 * Checks callmanager1 to callmanager3 names, e.g.
	 * "device.settings.config.callmanager.callmanager1.name"; returns true on the first non-empty
	 * value.
	 */
	public boolean hasCallManagerConfigured () {
		for (int i=0;i<3;i++) {
			String devCcmName ="device.settings.config.callmanager.callmanager"+(i+1)+
				".name";
			StringProperty progs = (StringProperty) 
				SystemManager.getPropertyManager().getProperty(devCcmName);
			// A missing property stops the search at once, so later entries are not checked.
			if (progs == null) return false;
			String sAddr = progs.getValue();
			if (!sAddr.equals("")) {
				DevRecoveryTask.logDebug("Ccm exist and its name is: " + sAddr);
				return true;
			}
		}
		DevRecoveryTask.logDebug("No CUCM entries exist in config file");
		return false;
	}

	@Override
	public void onRegisterAck(int connection, int timeoutA, int timeoutB, String dateFormat) {
		DevRecoveryTask.logDebug("--> Reg Ack event on [" + connection + "]" +
			  ", shuttingDown=" + shuttingDown + ". fb=" + manager.shutdownRequested + " frf=" + manager.ready);

		// Recorded even while shutting down; the rest of the handling is skipped then.
		deregistrationAlarm.setLastDeregistrationReason(25);
		if (!shuttingDown) {
			// clear the alert
			manager.showAlert(null, 0, 0);
			manager.processAllTasks();
			CcApi.getInstance().switchPrimaryConnection(manager.conManagerTasks[connection].getConnection());

			if (((BooleanProperty)SystemManager.getPropertyManager().getProperty(
																				 "device.settings.config.emccmode")).getValue() == true) {
				manager.cycleCount = 0;
				manager.emccResetAllowed = false;
			}

			// A pending token shutdown completes here; cause 517 is recorded and the request
			// cleared.
			if (manager.shutdownRequested == true) {
				manager.setLastResetCause(517);
				manager.shutdownRequested = false;
			}

			// grab the timeoutA and timeoutB for the manger task
			if (timeoutA != 0) {
				manager.conManagerTasks[connection].retryDelayMs = 1000 * timeoutA;
			} else {
				manager.conManagerTasks[connection].retryDelayMs = 10000000;
			}
			if (timeoutB != 0) {
				manager.conManagerTasks[connection].cachedDelay = 1000 * timeoutB;
			} else {
				manager.conManagerTasks[connection].cachedDelay = 10000000;
			}

			// No call managers in the configured list: remove the CTL/ITL/CFG
			// files and start to re-download them.
			if ( manager.conManagerTasks[connection].mode == 1 && !hasCallManagerConfigured()) {
				DevRecoveryTask.logDebug("Start to re-download CTL, ITL and config file");
				manager.notifyConfigStop();
			}

			/* If the CmgrSms are in recovery and we receive Register Ack
			 * on any one of them then the devicerecovery manager should
			 * generate the Proceed with device registration event
			 */ 
			if (manager.ready) {
				manager.ready = false;
			} else if (manager.conManagerTasks[connection].mode != 2) {
				if (manager.defaultPriority == 2) {
					DevRecoveryTask.logDebug("Fallback from SRST,Start to re-download CTL, ITL and config file");
					manager.notifyConfigStop();
				} else {
					manager.notifyConfigStart();
				}
			}
			// Must come after the check above, which compares the type from the previous
			// registration.
			manager.defaultPriority = manager.conManagerTasks[connection].mode;
			DevRecoveryTask.logDebug("this time register to the type=" + manager.conManagerTasks[connection].mode);

			try {
				// set date format
				((TimeDateProperty)SystemManager.getPropertyManager().getProperty(
														"device.config.timedate")).setDateFormat(dateFormat);
			} catch (PropertyException e) {
				// A date format that cannot be set is only logged; registration still completes.
				if (SccpLog.isLoggable(LogLevel.DEBUG)) SccpLog.logger.logException(e);
			}
		
			manager.findTransition(connection, 15);
		}
		DevRecoveryTask.logDebug("<-- Reg Ack event. Connection: " + 
			 connection);
	}
  
	@Override
	public void onRegisterReject(int connection, String error)
	{
		DevRecoveryTask.logDebug("--> Register Reject event. Connection: " + 
		      connection +
		      " shuttingdown= " + shuttingDown + 
		      " conManagerTask: " + manager.conManagerTasks[connection] +
		      " connection.getConnection(): " + manager.conManagerTasks[connection].getConnection() + " reason=" + error);

		deregistrationAlarm.setLastDeregistrationReason(24);
		// A rejection counts only in states 6 or 15; in other states only the deregistration
		// reason is recorded.
		if (!shuttingDown && (manager.conManagerTasks[connection].currentState == 6 ||
													manager.conManagerTasks[connection].currentState == 15) ) {
			manager.showAlert(LocalizedStrings.getString(446) + " : " + error, 60000, 0);// 60sec timeout
      
			CcApi.getInstance().switchPrimaryConnection(null);
			manager.setLastResetCause(523);
			AlarmQueue.enqueue(new IncidentAlarm(24,
																					2));
			int secondary = manager.findSecondaryIndex();
			// The secondary is closed before the rejected connection gets event 20.
			if (secondary != -1) {
				// Close the secondary connection
				manager.findTransition(secondary,8);
			}
			manager.findTransition(connection, 20);

			//if the registerReject is received in EMCC mode
			//the phone should logout and reset.
			if( ((BooleanProperty)SystemManager.getPropertyManager().getProperty(
										"device.settings.config.emccmode")).getValue() == true) {
				DevRecoveryTask.logDebug("registerReject received in EMCC mode, Phone will logout and reset ");
				manager.logoutAndReset();
			} else {
				try {
					// If pauseRegistration() throws, dhcpRequest() is not reached; either failure is only
					// logged.
					registrar.pauseRegistration();    
					registrar.dhcpRequest(DhcpOption.COLDBOOT);
				}
				catch (PropertyException e) {
					if (SccpLog.isLoggable(LogLevel.DEBUG)) SccpLog.logger.logException(e);
				}
			}
		}
		DevRecoveryTask.logDebug("<-- Register Reject event. Connection: " + 
			 connection);
	}
  
	/* This message will come in response to a RegisterUnRegister message.  
	 */
	@Override
	public void onUnregisterAck(int connection, int error)
	{
		DevRecoveryTask.logDebug("--> UnRegister Ack event. Connection: " + 
			      connection +
			      " shuttingdown= " + shuttingDown + 
			      " conManagerTask: " + manager.conManagerTasks[connection] +
			      " connection.getConnection(): " + manager.conManagerTasks[connection].getConnection() + " status=" + error);


			if (!shuttingDown) {
				// A non-zero status sends event 14 to this connection and a connected secondary,
				// then restarts.
				if (error != 0) { // (unreg) only success can be accepted here.
					manager.findTransition(connection, 14);
					int pair = manager.findSecondaryIndex();
					if (pair != -1) {
						if (manager.conManagerTasks[pair].isConnectingState()) {
								manager.findTransition(pair, 14);
						}
					}
					manager.sendStartEvent();

				} else {
					// Status 0 is the only success and moves the connection on with event 19.
					manager.findTransition(connection, 19);
			}
		}
		DevRecoveryTask.logDebug("<-- UnRegister Ack event. Connection: " + 
			 connection);
	}
  
	/**
	 * Connection notices are ignored.
	 */
	@Override
	public void onConnectionNotice(int connection, String error) {}
  
	/*
	 * This will come when we get a reset request from the call agent.
	 */
	@Override
	public void onResetRequest(int connection,int resetType)
	{
		DevRecoveryTask.logDebug("--> Reset Request event. Connection: " + 
			  connection +
			  " shuttingdown= " + shuttingDown + 
			  " conManagerTask: " + manager.conManagerTasks[connection] +
			  " connection.getConnection(): " + manager.conManagerTasks[connection].getConnection() + " resetType=" + resetType + " state=" + CmgrStateMachine.stateName(manager.conManagerTasks[connection].currentState));

		// Accepted only from the primary connection or a connection in state 6.
		if (!shuttingDown && (manager.findPrimaryIndex() == connection || 
													manager.conManagerTasks[connection].currentState == 6)) {
			if (resetType == 1) {
				hardResetPending = true;
				manager.setLastResetCause(521);
				deregistrationAlarm.setLastDeregistrationReason(
																22);
				// Write the status property into the system manager
				// so that this can be read from config file for next boot up
				try {
					// The cause is stored as a property so it can be read at the next boot; it is
					// created on first use and updated afterwards.
					if (SystemManager.getPropertyManager().propertyExists("device.status.resetcause") != true) {	
						IntegerProperty resetcause = new IntegerProperty(521);
						SystemManager.getPropertyManager().addProperty(resetcause, "device.status.resetcause", true);
					}
					else {
						IntegerProperty resetcause = (IntegerProperty) 
							SystemManager.getPropertyManager().getProperty("device.status.resetcause");
						resetcause.setValue(521);
						resetcause.commit();
					}
				} catch (PropertyException e) {
					System.out.println("Error in setting the property : " + e.toString());
				}
			} else if (resetType == 2) {
				resetPending = true;
				manager.setLastResetCause(522);
				deregistrationAlarm.setLastDeregistrationReason(
																23);
			}
			manager.state2 = 1;        
			manager.setSuppressed(true);
			// A soft reset is asked of the reset service as one (CcApi's type 3); statusChanged
			// then drops and re-establishes the connections once it is pending.
			CcApi.getInstance().requestReset(resetType == 2 ? 3 : resetType);        
		}    
		DevRecoveryTask.logDebug("<-- Reset Request event.");
	}
  
	/*
	 * This will come if we got a token request from the call agent.
	 */
	@Override
	public void onTokenRequestAck(int connection)
	{
		DevRecoveryTask.logDebug("--> Token Request Ack event. Connection: " + 
			  connection +
			  " shuttingdown= " + shuttingDown + 
			  " conManagerTask: " + manager.conManagerTasks[connection] +
			  " connection.getConnection(): " + manager.conManagerTasks[connection].getConnection());
		if (!shuttingDown && manager.conManagerTasks[connection] != null) {
			DevRecoveryTask.logDebug("CmgrSm[(" + connection + ")] tokenReqestAck received!");
			manager.findTransition(connection, 10);
			// Makes the next registration acknowledgement record cause 517.
			manager.shutdownRequested = true;
			deregistrationAlarm.setLastDeregistrationReason(
																											18);
		}
		DevRecoveryTask.logDebug("<-- Token Request Ack event. Connection: " + 
			 connection);
	}
  
	/*
	 * This will come if the call agent rejected a token request.
	 */
	@Override
	public void onTokenRequestNak(int connection,int sleepTime)
	{
		DevRecoveryTask.logDebug("--> Token Request Nak event. Connection: " + 
			  connection +
			  " shuttingdown= " + shuttingDown + 
			  " conManagerTask: " + manager.conManagerTasks[connection] +
			  " connection.getConnection(): " + manager.conManagerTasks[connection].getConnection());
		if (shuttingDown) {
			return;
		}
		int sleepSecond = sleepTime;
		if (SccpLog.isLoggable(LogLevel.WARN))
			SccpLog.logger.warn(this.getClass().getName(), "?", "CmgrSm[(" + connection + ")] tokenRequestNak received! "
													+ sleepTime);

    // The timeout has a 5000 ms floor, e.g. 2000 becomes 5000 and 8000 stays 8000.
    if (sleepSecond < 5000) {
			// Schedule it for 5 seconds from now.
      manager.conManagerTasks[connection].setTokenTimer(5000L);
    } else {
			manager.conManagerTasks[connection].setTokenTimer((long) sleepSecond);
    }

		manager.shutdownRequested = false;
	}

	@Override
	public void onKeepAlive(int connection)
	{
		DevRecoveryTask.logDebug("--> KA event. Connection: " + 
			 connection);
		// Not gated by shuttingDown, so keep-alives still drive transitions during shutdown.
		manager.findTransition(connection, 17);
		DevRecoveryTask.logDebug("<-- KA event. Connection: " + 
		       connection);
  }
}
