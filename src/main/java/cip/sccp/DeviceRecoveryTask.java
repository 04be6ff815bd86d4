/*
 * Keeps one ConnectionManagerTask per valid entry of the device.settings.ccmlist property, up to
 * its active count and in list order, and from its execute loop keeps choosing which task the
 * device registers through and which stands by. Array order is the preference order: the first
 * registered task counts as primary, the first other connecting task as secondary, and a lower
 * index wins when the action methods compare them. The base state machine calls those action
 * methods, which read task states, queue per-task triggers through findTransition and return the
 * next code; actionInit and actionDevNotify also arm setNotifyTimer, whose firing queues the next
 * check. initializeConnections builds the tasks and re-enables checks after restart, a teardown or
 * onStop has disabled them. When no server can be reached, the EMCC and idle-task branches retry
 * through the list, may probe a vEM address, log out after repeated passes or request a DHCP cold
 * boot.
 */
package cip.sccp;

import app.Application;
import app.KeyedValue;
import app.PromptListener;
import cip.callagent.CallAgentAddress;
import cip.callagent.CallAgentListProperty;
import cip.cfg.ConfigService;
import cip.core.BoundedQueue;
import cip.io.ProxiedSocket;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.DhcpOption;
import cip.sys.ModuleControl;
import cip.sys.PollTimer;
import cip.sys.ScheduledTask;
import cip.sys.SystemManager;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;
import cip.sys.MessageQueue;

import java.io.IOException;

/**
 * Drives the ConnectionManagerTask set through the recovery state machine. Timer callbacks and
 * action methods do not change tasks directly: they post BindingEntry messages, which execute
 * drains and applies one batch at a time.
 */
class DeviceRecoveryTask extends DevRecStateMachine implements TimerEvents {

    /**
     * Timer events reach timerFired through the TimerMessageSink this queue is built with; onStop
     * shuts it down last.
     */
    protected MessageQueue timerThread;

    /**
     * Scheduling service built on timerThread, which setNotifyTimer runs on; onStop disposes it
     * before the tasks are closed.
     */
    protected ScheduledTask timerService;

    /**
     * Holds BindingEntry messages for the execute loop; once onStop closes it, enqueue drops new
     * messages.
     */
    private BoundedQueue messageQueue;

    /**
     * Message id asking the machine to run its own check; several in one batch lead to one run.
     */
    private final int MSG_CHECK_STATE = 100;

    /**
     * Message id for a trigger aimed at one task, the task chosen by the entry's high field.
     */
    private final int MSG_TASK_EVENT = 200;

    /**
     * Value the find methods return when no task matches.
     */
    private final int NO_INDEX = -1;

    /**
     * Only 0 lets a check-state message run execute. markRunning and restart set 1, and
     * closeConnections and onStop set 3, so the machine stays idle until initializeConnections
     * sets 0 again.
     */
    int state2 = 0;

    /**
     * Read and set again by actionDevNotify; findPrimaryIndex clears it on every call that finds
     * no registered task, so true means no such call has happened since actionDevNotify set it.
     */
    private boolean primaryRetryPending = true;

    /**
     * Created in the constructor, initialized by initializeConnections and shut down by onStop.
     */
    ConnectionEventHandler sessionController = null;

    /** The mode of the connection the phone registered on last (2 = SRST fallback). */
    int defaultPriority = 0;

    SrstRecovery registrationHelper = null;

    /**
     * Tasks in list order, built by initializeConnections; the index is the preference order the
     * action methods use, and closeConnections swaps in an empty array.
     */
    protected ConnectionManagerTask[] conManagerTasks = new ConnectionManagerTask[0];

    /**
     * Armed by scheduleTick; when it fires, timerFired queues a check-state message, which keeps
     * the machine re-evaluating between task events.
     */
    private PollTimer setNotifyTimer;

    boolean ready = true;

    /**
     * While true, dispatchMessages drops check-state messages; setSuppressed also copies it to
     * each task's isLockedOut.
     */
    private boolean suppressed = false;

    /**
     * The notification last shown by showAlert, dismissed at the start of the next showAlert call.
     */
    private KeyedValue pendingAlert;

    boolean shutdownRequested = false;

    /**
     * Counts passes through the server list in the EMCC branches of actionFindPri; after the third
     * pass the next call logs out and sets it back to 0.
     */
    int cycleCount = 0;

    /**
     * Set by logoutAndReset; while set, actionFindPri does not register to a secondary unless the
     * EMCC mode-2 branch has cleared it first.
     */
    private boolean logoutPending = false;

    // vemConnectFailed set true if EM cannot connect to current vEM address.
    private boolean vemConnectFailed = false;

    /**
     * When false and EMCC mode finds no secondary or idle task, actionFindPri retries the
     * connected tasks for three passes before logging out; when true it logs out at once.
     */
    boolean emccResetAllowed = true;

    int recoveryLevel = 1;


    /**
     * The order matters: timerService wraps timerThread and setNotifyTimer wraps timerService.
     * Tasks are only created by initializeConnections; until then every loop sees an empty array.
     */
    public DeviceRecoveryTask() {
        System.out.println("Creating new StateMachineThread");

        messageQueue = new BoundedQueue("DevRecStateMachine", 10, 10,
                this);
        timerThread = new MessageQueue(new TimerMessageSink(this),
                SystemManager.getSystemThread(8));
        timerService = new ScheduledTask(timerThread);
        sessionController = new ConnectionEventHandler(this);
        registrationHelper = new SrstRecovery(this);
        conManagerTasks = new ConnectionManagerTask[0];
        setNotifyTimer = new PollTimer(timerService, "DevRecStateMachine -- setDevNotifyTimer");
    }


    /**
     * Rebuilds the task array from the ccmlist property and puts state2 back to 0, so check-state
     * messages run the machine again.
     */
    public void initializeConnections() {
        SccpMessage.initHandles();
        int index = 0;
        int i = 0;
        CallAgentListProperty cprop;

        if (SccpLog.isLoggable(LogLevel.DEBUG))
            SccpLog.logger.debug(getClass().getName(), "?", "--> initializeConnections()");

        try {
            cprop = (CallAgentListProperty) SystemManager
                    .getPropertyManager().getProperty("device.settings.ccmlist");
        } catch (PropertyException pex) {
            // If the list cannot be read, a new CallAgentListProperty is used instead, so the
            // array is sized from that rather than the method failing.
            pex.printStackTrace();
            cprop = new CallAgentListProperty();
        }

        // The array holds the active count while the loop walks every entry and skips invalid
        // ones; index is the slot, i the list position, and both go to the task. Example: entries
        // [valid, invalid, valid] with an active count of 2 fill slot 0 from entry 0 and slot 1
        // from entry 2, built with (1, 2, ...).
        this.conManagerTasks = new ConnectionManagerTask[cprop
                .getActiveCount()];
        // The loop ends when the list is exhausted or every slot is filled.
        for (i = index = 0; i < cprop.getEntryCount()
                && index < this.conManagerTasks.length; ++i) {
            CallAgentAddress addr = cprop.getEntry(i);
            if (addr.isValid()) {
                conManagerTasks[index] = new ConnectionManagerTask(index, i,
                        addr.getName(), addr.getIpv4(), addr.getIpv6(), addr.getPort(),
                        addr.getAddressType(), addr.getSecurity());

                if (SccpLog.isLoggable(LogLevel.INFO)) {
                    SccpLog.logger.info(getClass().getName(),
                            "?", "initializeConnections() creating conManagerTasks[" + index + "]");
                }
                if (SccpLog.isLoggable(LogLevel.INFO)) {
                    SccpLog.logger.info(getClass().getName(),
                            "?", "  " + addr.toString());
                }
                ++index;
            }
        }

        // Clearing these flags and marking every task as not registering readies a fresh run; the
        // next check-state message runs the machine because state2 is 0.
        this.state2 = 0;
        sessionController.initialize();
        suppressed = false;
        logoutPending = false;
        vemConnectFailed = false;
        setTasksReady(false);

        if (SccpLog.isLoggable(LogLevel.DEBUG))
            SccpLog.logger.debug(getClass().getName(), "?", "<-- initializeConnections()");
    }

    public void markRunning() {
        state2 = 1;
    }


    /**
     * Tasks are discarded and state2 becomes 1, so check-state messages are ignored until
     * initializeConnections runs again.
     */
    public void restart() {
        state2 = 1;
        // closeConnections sets state2 to 3, which blocks check-state runs the same way 1 does.
        closeConnections();
        cancelNotifyTimer();
        ready = true;
    }


    /**
     * The machine is started with execute(0) before the first check-state message is queued. An
     * interrupt only sends the loop back to isRunning, and other exceptions are logged so that one
     * bad message does not end the thread.
     */
    @Override
    public void execute() {
        setPriority(8);
        execute(0);
        // The first check goes through the queue like every later one, so it runs once takeAll
        // returns it.
        sendStartEvent();

        while (isRunning()) {
            Object[] poll = null;
            try {
                // takeAll hands over all queued messages as one batch, so several check-state
                // messages posted meanwhile cause a single machine run.
                poll = messageQueue.takeAll();
                dispatchMessages(poll);
            } catch (InterruptedException ex) {
            } catch (Exception e) {
                if (SccpLog.isLoggable(LogLevel.ERROR))
                    SccpLog.logger.error(getClass().getName(),
                            "?", e + " CAUGHT");
            }
        }
        DevRecoveryTask.logInfo(this + " EXITING");
    }

    /**
     * Task events run in queue order on the task named by entry.high, with entry.low as the event;
     * an index outside the current array or an empty slot is dropped, which covers events queued
     * before closeConnections replaced the array. Only the first check-state message of a batch
     * runs the machine, always with event 2, and none runs while suppressed.
     */
    private void dispatchMessages(Object[] poll) {
        int length;
        boolean foundStartEvent = false;

        for (length = 0; length < poll.length; ++length) {
            BindingEntry entry = ((BindingEntry) poll[length]);
            if (entry.id == MSG_TASK_EVENT) {
                if (entry.high >= 0 && entry.high < conManagerTasks.length) {
                    if (conManagerTasks[entry.high] != null)
                        conManagerTasks[entry.high].execute(entry.low);
                }
            } else if (entry.id == MSG_CHECK_STATE) {
                if (!foundStartEvent && !suppressed) {
                    startIfInitialized(2);
                    foundStartEvent = true;
                }
            }
        }
    }

    /**
     * Both config helpers fetch the registered ConfigService on each call; notifyConfigStop is
     * used by actionFindPri's teardown when DHCP is not in use.
     */
    final void notifyConfigStart() {
        ((ConfigService) SystemManager.getRegisteredInterface(ConfigService.class)
                .getInterface(ConfigService.class)).startSession();
    }

    final void notifyConfigStop() {
        ((ConfigService) SystemManager.getRegisteredInterface(ConfigService.class)
                .getInterface(ConfigService.class)).stopSession();
    }

    /**
     * Marks a logout as pending, which stops actionFindPri registering to a secondary, clears
     * vemConnectFailed so a later EMCC pass may probe the vEM again, and dismisses the current
     * alert before asking ConfigService to log out of EMCC.
     */
    final void logoutAndReset() {
        logoutPending = true;
        vemConnectFailed = false;
        showAlert(null, 0, 0);
        ((ConfigService) SystemManager.getRegisteredInterface(ConfigService.class)
                .getInterface(ConfigService.class)).logoutEmcc();
    }

    protected ConnectionEventHandler getSessionController() {
        return sessionController;
    }

    /**
     * Gives every task a fresh failure count and queues trigger 0 for each task in state 4; the
     * triggers run later on the execute loop.
     */
    final void processAllTasks() {
        for (int i = 0; i < conManagerTasks.length; ++i) {
            conManagerTasks[i].resetFailureCount();

            if (conManagerTasks[i].currentState == 4)
                findTransition(i, 0);
        }
    }

    /**
     * Matches the fired timer against each task's timer, token timer and time-update timer in
     * index order and stops at the first match; the plain timer queues trigger 6 and the
     * time-update timer trigger 21. Returns false when the timer belongs to no current task, such
     * as one from an array already replaced.
     */
    private boolean handleTimerFired(PollTimer event) {
        DevRecoveryTask.logDebug("Check ConManagerTasks timers");
        boolean found = false;

        for (int i = 0; i < conManagerTasks.length; ++i) {
            if (conManagerTasks[i].timer == event) {
                DevRecoveryTask.logDebug("Task: "+ i + " timer fired");
                findTransition(i, 6);
                found = true;
                break;
            }

            if (conManagerTasks[i].tokenTimer == event) {
                DevRecoveryTask.logDebug("Task: "+ i + " token timer fired");
                // The token timer is cleared first; a task in state 7, 9 or 18 then asks for a
                // token again, and otherwise a registered task is unregistered, which clears the
                // timer once more.
                conManagerTasks[i].clearTokenTimer();
                if (conManagerTasks[i].currentState == 7
                        || conManagerTasks[i].currentState == 9
                        || conManagerTasks[i].currentState == 18)
                    requestTokenFrom(i);
                else if (conManagerTasks[i].isRegistered()) {
                    unregisterFrom(i);
                }
                found = true;
                break;
            }

            if (conManagerTasks[i].timeUpdateTimer == event) {
                findTransition(i, 21);
                found = true;
                break;
            }
        }
        return found;
    }

    @Override
    public void timerFired(PollTimer pc) {
        // setNotifyTimer, armed through scheduleTick, becomes a check-state message, and any other
        // timer is looked up among the tasks; either way only messages are queued, so no task
        // changes inside this callback.
        if (pc.equals(setNotifyTimer)) {
            sendStartEvent();
        } else {
            handleTimerFired(pc);
        }
    }

    @Override
    public void timerCanceled(PollTimer pc) {}

    public void enqueue(BindingEntry obj) {
        // After onStop closes the queue, messages are dropped without notice.
        if (!messageQueue.isClosed()) {
            try {
                messageQueue.put(obj);
            } catch (InterruptedException ex) {
                // a queue closed meanwhile throws this too; only a real interrupt is passed on
                if (!messageQueue.isClosed())
                    Thread.currentThread().interrupt();
                if (SccpLog.isLoggable(LogLevel.DEBUG))
                    SccpLog.logger.debug(getClass().getName(), "?", ex.toString());
            }
        }
    }

    /**
     * Shuts down each task and leaves an empty array, so later loops see zero tasks and queued
     * task events for old indexes are dropped by dispatchMessages.
     */
    protected synchronized void closeConnections() {
        state2 = 3;

        for (int i = 0; i < conManagerTasks.length; ++i) {
            if (conManagerTasks[i] != null) {

                if (SccpLog.isLoggable(LogLevel.INFO)) {
                    SccpLog.logger.info(getClass().getName(),
                            "?", "closeConnections(), calling ConManagerTask[" + i + "].dispose()");
                }
                conManagerTasks[i].shutdown();
            }
        }
        conManagerTasks = new ConnectionManagerTask[0];
    }

    @Override
    public void onStop() {
        // state2 3 and the closed queue come first, so any enqueue or check made while the timers
        // and tasks stop is dropped; timerThread is shut down last, after the timer service and
        // tasks it served.
        DevRecoveryTask.logInfo("DevRecoveryTask provoke shutdown->"
                + this);
        cycleCount = 0;
        state2 = 3;
        sessionController.shutdown();
        messageQueue.close();
        setNotifyTimer.cancel();
        timerService.dispose();
        closeConnections();
        // The primary connection held by CcApi is cleared once the tasks are gone.
        CcApi.getInstance().switchPrimaryConnection(null);
        timerThread.shutdown();
        DevRecoveryTask.logInfo("<-DevRecoveryTask provoke shutdown"
                + this);
    }

    /**
     * Stores the reset cause in device.status.lastresetcause2 and commits it; a PropertyException
     * is only logged, with the cause shown through LocalizedStrings.
     */
    protected void setLastResetCause(int reason2) {
        try {
            IntegerProperty prop = (IntegerProperty) SystemManager
                    .getPropertyManager().getProperty(
                            "device.status.lastresetcause2");
            prop.setValue(reason2);
            prop.commit();
        } catch (PropertyException e) {
            if (SccpLog.isLoggable(LogLevel.ERROR)) {
                String reasonTxt = "Could not set lastresetcause: "
                        + LocalizedStrings.getString(reason2) + " : "
                        + e.toString();
                SccpLog.logger.error(getClass().getName(),
                        "?", reasonTxt);
            }
        }
    }

    /**
     * Sets the status text of every application whose id matches the callui appId property; if
     * that property cannot be read, the focused application's id is used, and with no match
     * nothing is shown.
     */
    protected void log(String message) {
        Application[] apps = SystemManager.getApplicationManager()
                .getApplications();
        int appId;

        try {
            appId = ((IntegerProperty) SystemManager
                    .getPropertyManager().getProperty(
                            "device.system.modules.callui.params.appId"))
                    .getValue();
        } catch (PropertyException pex) {
            if (SccpLog.isLoggable(LogLevel.DEBUG))
                SccpLog.logger.debug(getClass().getName(), "?", pex.toString());
            appId = SystemManager.getApplicationManager()
                    .getFocusApplication().getAppId();
        }

        for (int i = 0; i < apps.length; i++) {
            if (apps[i].getAppId() == appId) {
                apps[i].getStatus().setText(message);
            }
        }
    }

    /**
     * Adds up getRetryTimeout of all tasks; tasks returning 5000 and 10000 give 15000, and no
     * tasks give 0.
     */
    public int sumTaskCounts() {
        int sum = 0;
        for (int i = 0; i < conManagerTasks.length; ++i) {
            sum += conManagerTasks[i].getRetryTimeout();
        }
        return sum;
    }

    /**
     * Any pending notification is dismissed first, so a null text only clears it. A timeout of 0
     * or less shows the new one at once; a positive timeout goes to showNotificationDelayed with
     * that value, as with 60000 in tryConnectVem.
     */
    protected void showAlert(String s, int timeout, int priority) {
        PromptListener prompt = (PromptListener) SystemManager
                .getRegisteredInterface(PromptListener.class).getInterface(
                        PromptListener.class);
        if (pendingAlert != null)
            prompt.dismissNotification(pendingAlert);

        if (s != null) {
            pendingAlert = new KeyedValue(s, priority, 0);
            if (timeout <= 0)
                prompt.showNotification(pendingAlert);
            else
                prompt.showNotificationDelayed(pendingAlert, timeout);
        }
    }

    /**
     * The only path from a check-state message into execute(int); dispatchMessages always passes
     * 2.
     */
    private void startIfInitialized(int state) {
        if (state2 == 0)
            execute(state);
    }

    /**
     * Copies the flag to each existing task's isLockedOut; tasks built later by
     * initializeConnections do not get it, and that method also resets suppressed to false.
     */
    protected void setSuppressed(boolean b) {
        suppressed = b;
        for (int i = 0; i < conManagerTasks.length; ++i) {
            if (conManagerTasks[i] != null)
                conManagerTasks[i].isLockedOut = b;
        }
    }

    /**
     * Sets registering on every task; initializeConnections clears it and actionFindPri's teardown
     * sets it just before the tasks are shut down.
     */
    private void setTasksReady(boolean r) {
        for (int i = 0; i < conManagerTasks.length; ++i) {
            conManagerTasks[i].registering = r;
        }
    }

    /**
     * String.valueOf lets the log line print a null timer; only a non-null timer is cancelled.
     */
    private void cancelNotifyTimer() {
        DevRecoveryTask.logDebug("Cancelling timer: "
                + String.valueOf(setNotifyTimer));
        if (setNotifyTimer != null) {
            setNotifyTimer.cancel();
        }
    }

    /**
     * Mode of the first task in index order that is in a retryable state, or -1 when there is
     * none.
     */
    final int getActiveType() {
        for (int i = 0; i < conManagerTasks.length; ++i) {
            if (conManagerTasks[i].isRetryableState())
                return conManagerTasks[i].mode;
        }
        return -1;
    }

    /**
     * The first registered task in index order is the primary. A search that finds none also
     * clears primaryRetryPending, a side effect actionDevNotify relies on and that every action
     * method calling this can cause.
     */
    public int findPrimaryIndex() {
        for (int i = 0; i < conManagerTasks.length; i++) {
            if (conManagerTasks[i].isRegistered())
                return i;
        }
        primaryRetryPending = false;
        return -1;
    }

    /**
     * Counts tasks in state 3; actionDevNotify scales its wait by this count.
     */
    public int countConnectedTasks() {
        int i;
        int result = 0;
        for (i = 0; i < conManagerTasks.length; i++) {
            if (conManagerTasks[i].currentState == 3)
                result++;
        }
        return result;
    }

    /**
     * The secondary is the first task in index order that is in a connecting state other than
     * state 2 and not in its time-update state; -1 if none.
     */
    public int findSecondaryIndex() {
        int result = -1;
        int i;

        for (i = 0; i < conManagerTasks.length; i++) {
            if (conManagerTasks[i].isConnectingState()
                    && conManagerTasks[i].currentState != 2
                    && !conManagerTasks[i].isTimeUpdateState()) {
                result = i;
                break;
            }
        }
        return result;
    }

    // ************* ACTIONS **************

    @Override
    protected int actionDevNotify() {
        // The flag is read before findPrimaryIndex runs, because that call clears it when no task
        // is registered.
        boolean retryPending = primaryRetryPending;
        // With no primary, back to back calls alternate: when the flag was set, every task in
        // state 3 gets trigger 6 and 1 is returned; otherwise the next check is scheduled after
        // (tasks in state 3 + 1) times maxConnectionWaitTime and the flag is set again. Example:
        // two tasks in state 3 wait 3 times maxConnectionWaitTime.
        if (findPrimaryIndex() == NO_INDEX) {
            if (retryPending) {
                for (int i = 0; i < conManagerTasks.length; ++i) {
                    if (conManagerTasks[i].currentState == 3)
                        findTransition(i, 6);
                }
                return 1;
            }

            scheduleTick((countConnectedTasks() + 1)
                    * DevRecoveryTask.maxConnectionWaitTime);
            primaryRetryPending = true;
            return 9;
        }

        // With a primary, every connecting task after the first is dropped and the next check
        // comes after 10000.
        disconnectExtraConnections();
        scheduleTick(10000);
        return 9;
    }

    /**
     * True when every task is in state 4, and also for an empty array, so actionFindPri takes its
     * teardown path when there are no tasks at all.
     */
    private boolean allTasksIdle() {
        boolean result = true;
        for (int i = 0; i < conManagerTasks.length; ++i) {
            if (conManagerTasks[i].currentState != 4) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * True once any task is in state 6 or 13; actionFindPri then waits instead of choosing another
     * task.
     */
    private boolean anyAwaitingAck() {
        boolean result = false;
        for (int i = 0; i < conManagerTasks.length; ++i) {
            if (conManagerTasks[i].currentState == 6
                    || conManagerTasks[i].currentState == 13) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * True when a task is in state 2 or 9; actionFindPri then queues no new connect to an idle
     * task.
     */
    private boolean anyConnecting() {
        boolean result = false;
        for (int i = 0; i < conManagerTasks.length; ++i) {
            if (conManagerTasks[i].currentState == 2 || conManagerTasks[i].currentState == 9) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Probes the vEM address from the vemip and vemport properties by opening a socket and closing
     * it at once. An empty address returns false with no probe and leaves vemConnectFailed as it
     * was; otherwise localized string 445 goes to showAlert with a timeout of 60000 before the
     * attempt.
     */
    private boolean tryConnectVem() {
        PropertyManagerServices pm = null;
        boolean result = false;
        String ipAddress = "";
        int port = 0;

        pm = SystemManager.getPropertyManager();
        StringProperty configVemIpProp;
        IntegerProperty configVemPortProp;
        configVemIpProp = (StringProperty) pm.getProperty("device.settings.config.vemip");
        configVemPortProp = (IntegerProperty) pm.getProperty("device.settings.config.vemport");
        ipAddress = configVemIpProp.getValue();
        port = configVemPortProp.getValue();
        if (!ipAddress.equals("")) {
            try {
                showAlert(LocalizedStrings.getString(445),
                        60000, 1);
                ProxiedSocket.createSocket(ipAddress, port, 0, 0).close();
                result = true;
                vemConnectFailed = false;
                DevRecoveryTask.logInfo("connect vEM succeed, ipAddress ="
                        + ipAddress + ", port =" + port + ", Close the connection immediately");
            } catch (IOException e) {
                // Stays set until initializeConnections, logoutAndReset or a register to the
                // secondary clears it, which stops further probes in actionFindPri.
                vemConnectFailed = true;
                DevRecoveryTask.logInfo("connect vEM failed, ipAddress =" + ipAddress + ", port =" + port);
            }
        }
        return result;
    }

    /**
     * Logs every task's state; actionFindPri calls it on the first pass of a retry cycle.
     */
    private void logTaskStates() {
        for (int i = 0; i < conManagerTasks.length; ++i) {
            DevRecoveryTask.logInfo("conManagerTasks[" + i + "].state="
                    + conManagerTasks[i].currentState);
        }
    }

    /**
     * Tries in this order: a registered task returns 4, a task awaiting an ack waits with 9, a
     * secondary is registered to, an idle task is connected, and with none of these the EMCC
     * handling runs and, if every task is in state 4, everything is torn down. Triggers are only
     * queued, so every state check in one call reads the states from before any of them.
     */
    @Override
    protected int actionFindPri() {
        int primaryIndex = findPrimaryIndex();
        int secondaryIndex = -1;
        int idleIndex = -1;
        int result = 9;
        int i;

        DevRecoveryTask.logDebug("FindPrimary: primary=" + primaryIndex);

        if (primaryIndex != -1) {
            result = 4;
        } else if (anyAwaitingAck()) {
            DevRecoveryTask.logDebug("Waiting for Registration Ack");
            result = 9;
        } else {
            secondaryIndex = findSecondaryIndex();
            DevRecoveryTask.logDebug("secondary=" + secondaryIndex);

            if (secondaryIndex != NO_INDEX) {
                BooleanProperty emcc = null;

                emcc = (BooleanProperty) SystemManager
                        .getPropertyManager().getProperty(
                                "device.settings.config.emccmode");

                // EMCC with a mode-2 secondary starts a retry cycle. The vEM is probed only on the
                // first pass, when cycleCount is 0; if it failed before or fails now, the code
                // falls through to a plain registration. Example: passes at cycleCount 0, 1 and 2
                // each retry and raise it to 3, and the fourth call logs out and resets it to 0.
                if (emcc.getValue()
                        && conManagerTasks[secondaryIndex].mode == 2) {
                    this.logoutPending = false;
                    if ((false == vemConnectFailed)
                            && ((0 != cycleCount) || tryConnectVem())) {
                        if (cycleCount <= 2) {
                            if (cycleCount == 0) {
                                logTaskStates();
                            }
                            ++cycleCount;
                            i = findSecondaryIndex();
                            // Connected tasks ranked before the secondary get a fresh failure
                            // count and trigger 6, and the secondary gets trigger 12, so the list
                            // is walked again; findSecondaryIndex returns the same index as above
                            // because nothing queued has run yet.
                            for (int j = 0; j < i; ++j) {
                                if (conManagerTasks[j].currentState == 3) {
                                    conManagerTasks[j].resetFailureCount();
                                    findTransition(j, 6);
                                }
                            }
                            findTransition(i, 12);
                            DevRecoveryTask.logInfo("the " + cycleCount + " times pass through CCM list !!! ");
                            result = 9;
                            return result;
                        } else {
                            DevRecoveryTask.logInfo("Logout and reset after 3 times pass through CCM list !!!");
                            logoutAndReset();
                            cycleCount = 0;
                            result = 9;
                            return result;
                        }
                    }
                }
                // Outside a retry cycle the count restarts; the secondary is registered to unless
                // a logout is pending, and queuing that register clears vemConnectFailed for the
                // next cycle.
                cycleCount = 0;
                secondaryIndex = findSecondaryIndex();
                if (!logoutPending) {
                    if (secondaryIndex != -1) {
                        DevRecoveryTask.logInfo("FindPrimary: register to secondary: " + secondaryIndex);
                        registerTo(secondaryIndex);
                        vemConnectFailed = false;
                    }
                }
                result = 9;
                return result;
            } else {
                // findPriorityIdle may itself queue trigger 4 for idle tasks when a state-5 task
                // ranks ahead of them.
                idleIndex = findPriorityIdle();
                DevRecoveryTask.logDebug("Priority Idle Connection: " + idleIndex);

                if (idleIndex != -1) {
                    IpStacksStateProperty ipClientConfigMode = (IpStacksStateProperty) SystemManager
                            .getPropertyManager().getProperty(
                                    "device.settings.network.ipstacksstate");
                    // Localized string 445 is shown with a timeout of 60000 when any IP stack is
                    // enabled; a connect is queued only if no task is in state 2 or 9, so one
                    // connect attempt runs at a time.
                    if (ipClientConfigMode.isAnyEnabled()) {
                        showAlert(LocalizedStrings.getString(445),
                                60000, 1);
                    }
                    if (!anyConnecting()) {
                        DevRecoveryTask.logDebug("FindPrimary: connect to idle ="
                                        + idleIndex);
                        connectTo(idleIndex);
                    }
                    result = 9;
                    return result;
                } else if (((BooleanProperty) SystemManager
                        .getPropertyManager().getProperty(
                                "device.settings.config.emccmode")).getValue()) {
                    // Without the reset allowance, the connected tasks are retried for three
                    // passes and the fourth call logs out; with it, logout happens at once and the
                    // code goes on to the idle check below.
                    if (!emccResetAllowed) {
                        if (cycleCount <= 2) {
                            if (0 == cycleCount) {
                                logTaskStates();
                            }
                            ++cycleCount;
                            for (int j = 0; j < conManagerTasks.length; ++j) {
                                if (conManagerTasks[j].currentState == 3) {
                                    conManagerTasks[j].resetFailureCount();
                                    findTransition(j, 6);
                                }
                            }
                            DevRecoveryTask.logInfo("the " + cycleCount + " times pass through CCM list !!! ");
                            result = 9;
                            return result;
                        } else {
                            DevRecoveryTask.logInfo("Logout and reset after 3 times pass through CCM list !!!");
                            cycleCount = 0;
                            logoutAndReset();
                            result = 9;
                            return result;
                        }
                    } else {
                        logoutAndReset();
                    }
                }

                if (allTasksIdle()) {
                    DevRecoveryTask.logInfo("All Connections are waiting for a 'reset' ... ");
                    // Full teardown. Tasks are marked registering before closeConnections
                    // replaces the array, and state2 1 stops check-state restarts.
                    cancelNotifyTimer();
                    try {
                        state2 = 1;
                        setTasksReady(true);
                        CcApi.getInstance().switchPrimaryConnection(null);
                        closeConnections();

                        IPAddressingModeProperty addrMode = null;
                        BooleanProperty dhcpEnabled = null;
                        BooleanProperty dhcpv6Enabled = null;
                        addrMode = (IPAddressingModeProperty) SystemManager
                                .getPropertyManager().getProperty(
                                        "device.settings.config.ipaddressingmode");
                        dhcpEnabled = (BooleanProperty) SystemManager
                                .getPropertyManager().getProperty(
                                        "device.settings.network.dhcpenabled");
                        dhcpv6Enabled = (BooleanProperty) SystemManager
                                .getPropertyManager().getProperty(
                                        "device.settings.network.ipv6dhcpenabled");
                        // A DHCP cold boot is requested when addrMode.isNotStaticMode() holds with
                        // DHCP on, or isNotModeZero() holds with DHCPv6 on; otherwise the config
                        // session is stopped. A PropertyException from any lookup skips the rest
                        // and is only logged.
                        if ((addrMode.isNotStaticMode() && dhcpEnabled.getValue())
                                || (addrMode.isNotModeZero() && dhcpv6Enabled.getValue())) {
                        	((ModuleControl) SystemManager.getRegisteredInterface(ModuleControl.class)
                            .getInterface(ModuleControl.class)).dhcpRequest(DhcpOption.COLDBOOT);
                        }
                        else{
                        	notifyConfigStop();
                        }
                    } catch (PropertyException ex) {
                        DevRecoveryTask.logInfo(ex.getMessage());
                    }

                    result = 9;
                } else {
                    result = 4;
                }
            }
        }
        return result;
    }

    /**
     * With a primary and more than one task, no secondary returns 6, while an existing secondary
     * keeps 7 and any extra connecting tasks are dropped; no primary, or a single task, returns 7.
     */
    @Override
    protected int actionPriCheck() {
        int primaryIndex = findPrimaryIndex();
        int secondaryIndex = findSecondaryIndex();
        int result = 7;

        if (primaryIndex != NO_INDEX) {
            if (conManagerTasks.length <= 1) {
                result = 7;
            } else if (secondaryIndex == -1) {
                result = 6;
            } else {
                disconnectExtraConnections();
            }
        }
        DevRecoveryTask.logDebug("CheckSecondary: primary=" + primaryIndex
                + " secondary=" + secondaryIndex + " returning=" + result);
        return result;

    }

    /**
     * Always returns 5. With a primary and several tasks it drops extra connections, then connects
     * an idle task only if it ranks ahead of the secondary. Example: secondary 2 and idle 1
     * connect task 1; with no secondary the index is -1, no idle index is smaller, so nothing
     * connects.
     */
    @Override
    protected int actionFindSec() {
        int primaryIndex = findPrimaryIndex();
        int secondaryIndex = -1;
        int idleIndex = -1;
        int result = 5;

        if (primaryIndex != NO_INDEX) {
            if (conManagerTasks.length <= 1) {
                result = 5;
            } else {
                disconnectExtraConnections();
                secondaryIndex = findSecondaryIndex();
                idleIndex = findPriorityIdle();
                if (idleIndex != -1) {
                    if (idleIndex < secondaryIndex) // a higher priority
                        connectTo(idleIndex);
                }
                result = 5;
            }
        }
        DevRecoveryTask.logDebug("OptimizeSecondary: primary=" + primaryIndex
                + " secondary=" + secondaryIndex + " priorityIdle="
                + idleIndex + " return=" + result);

        return result;
    }

    /**
     * Scans in index order for the first state-1 task; if a state-5 task comes first, every
     * state-1 task is sent trigger 4 and -1 is returned. Example: states [3, 5, 1] queue trigger 4
     * for task 2 and return -1, while [3, 1, 5] return 1.
     */
    private int findPriorityIdle() {
        int i, k;
        int result = -1;
        for (i = 0; i < conManagerTasks.length; ++i) {
            if (conManagerTasks[i].currentState == 5) {
                for (k = 0; k < conManagerTasks.length; ++k) {
                    if (conManagerTasks[k].currentState == 1) {
                        findTransition(k, 4);
                    }
                }
                result = -1;
                break;
            } else if (conManagerTasks[i].currentState == 1) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Always returns 7; its only effect is connecting the best idle task when a primary exists, no
     * secondary does and there is more than one task.
     */
    @Override
    protected int actionSecCheck() {
        int primaryIndex = findPrimaryIndex();
        int secondaryIndex = findSecondaryIndex();
        int idleIndex = -1;
        int result = 7;

        if (primaryIndex != NO_INDEX) {
            if (secondaryIndex == -1 && conManagerTasks.length > 1) {
                idleIndex = findPriorityIdle();
                if (idleIndex != -1) {
                    connectTo(idleIndex);
                }
                result = 7;
            } else {
                if (conManagerTasks.length <= 1) {
                    result = 7;
                } else {
                    result = 7;
                }
            }
        }
        DevRecoveryTask.logDebug("FindSecondary: primary=" + primaryIndex
                + " secondary=" + secondaryIndex + " priorityIdle = " + idleIndex
                + " return=" + result);
        return result;
    }

    /**
     * A secondary already in its registered state takes over: it is registered to if there is no
     * primary, else the primary is unregistered. A secondary ranked ahead of the primary either
     * gets a connection monitor, when it is mode 0 or 1 in state 7 and the primary is mode 2, or
     * asks for a token when it has no token timer. Returns 9 after queuing work and 8 when there
     * is nothing to do.
     */
    @Override
    protected int actionDone() {
        int primaryIndex = findPrimaryIndex();
        int secondaryIndex = findSecondaryIndex();
        int result = 8;

        DevRecoveryTask.logDebug("OptimizePrimary: primary=" + primaryIndex
                + " secondary=" + secondaryIndex);

        if (secondaryIndex >= 0) {
            if (conManagerTasks[secondaryIndex].isRegisteredState()) {
                DevRecoveryTask.logDebug("secondary has a token!");
                if (primaryIndex == -1) {
                    registerTo(secondaryIndex);
                } else {
                    unregisterFrom(primaryIndex);
                }
                result = 9;
            } else if (secondaryIndex < primaryIndex) {
                DevRecoveryTask
                        .logDebug("OptimizePrimary sec Unified CM is of type "
                                + conManagerTasks[secondaryIndex].mode);
                // Secondary is Unified CM and primary is SRST
                if ((conManagerTasks[secondaryIndex].mode == 0
                        || conManagerTasks[secondaryIndex].mode == 1)
                        && (conManagerTasks[primaryIndex].mode == 2)
                        && conManagerTasks[secondaryIndex].currentState == 7) {
                    DevRecoveryTask
                            .logDebug("OptimizePrimary sec Unified CM="
                                    + secondaryIndex + " pri SRST="
                                    + primaryIndex + " Need to start conn monitor");
                    startMonitor(secondaryIndex);
                    result = 9;
                } else if (conManagerTasks[secondaryIndex].tokenTimer == null) {
                    DevRecoveryTask.logDebug("secondary needs to request a token");
                    if (conManagerTasks[secondaryIndex].currentState == 7
                            || conManagerTasks[secondaryIndex].currentState == 18) {
                        requestTokenFrom(secondaryIndex);
                    }

                    result = 9;
                } else {
                    // With a token timer still set, nothing new is queued and 8 is returned.
                    result = 8;
                }
            } else {
                result = 8;
            }
        } else if (anyWaitingRegister()) {
            // With no secondary, a task in state 6 keeps the result at 9.
            DevRecoveryTask.logDebug("Waiting for a Register...");
            result = 9;
        } else {
            result = 8;
        }
        return result;
    }

    /**
     * Arms setNotifyTimer for the given delay; its firing queues the next check-state message
     * through timerFired.
     */
    private void scheduleTick(long time) {
        setNotifyTimer.start(time, 0);
    }


    /**
     * Always arms the next check after 10000. Returns 5 with no tasks, or when task 0 is primary
     * and is the only task, task 1 is the secondary or task 1 has mode 1; 3 when nothing is
     * registered; 4 otherwise, as with the primary at index 1. conManagerTasks[1] is read only
     * after the one-task case is ruled out, so it exists.
     */
    @Override
    protected int actionInit() {
        int primaryIndex = findPrimaryIndex();
        int secondaryIndex = findSecondaryIndex();
        int result = 4;
        scheduleTick(10000);

        if (conManagerTasks.length == 0) {
            result = 5;
        } else if (primaryIndex == 0 && conManagerTasks.length == 1) {
            result = 5;
        } else if (primaryIndex == 0 && secondaryIndex == 1) {
            result = 5;
        } else if (primaryIndex == 0
                && (conManagerTasks[1].mode == 1)) {
            result = 5;
        } else if (primaryIndex == -1) {
            result = 3;
        } else {
            result = 4;
        }

        DevRecoveryTask.logDebug("CheckPrimary: primary=" + primaryIndex
                + " secondary=" + secondaryIndex + " Returning: " + result);
        return result;
    }

    /**
     * Queues trigger for task subscript; it runs only when the execute loop dispatches it, so
     * callers still see the old state right after.
     */
    final void findTransition(int subscript, int trigger) {
        enqueue(new BindingEntry(this, MSG_TASK_EVENT, trigger, subscript));
    }

    /**
     * dispatchMessages runs event 2 for this message whatever fields the entry carries.
     */
    protected void sendStartEvent() {
        enqueue(new BindingEntry(this, MSG_CHECK_STATE, 2, 0));
    }

    /**
     * True when a task is in state 6; actionDone then returns 9.
     */
    private boolean anyWaitingRegister() {
        int i;
        boolean result = false;
        for (i = 0; i < conManagerTasks.length; ++i) {
            if (conManagerTasks[i].currentState == 6) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * The helpers below each queue one trigger for one task: 1 to connect, 11 to register, 9 to
     * request a token, 22 to start a monitor and 18 to unregister. Each checks only the upper
     * bound of the index, and every caller passes a non-negative index from a search or a loop.
     */
    private void connectTo(int primaryIndex) {
        if (primaryIndex < conManagerTasks.length) {
            DevRecoveryTask.logDebug("DevRecSm[" + primaryIndex + "]"
                    + " connecting to IPv4=["
                    + conManagerTasks[primaryIndex].primaryHost + "] or IPv6=["
                    + conManagerTasks[primaryIndex].secondaryHost + "]");
            findTransition(primaryIndex, 1);
        }
    }

    private void registerTo(int primaryIndex) {
        if (primaryIndex < conManagerTasks.length) {
            DevRecoveryTask.logDebug("DevRecSm[" + primaryIndex + "]"
                    + " registering to IPv4=["
                    + conManagerTasks[primaryIndex].primaryHost + "] or IPv6=["
                    + conManagerTasks[primaryIndex].secondaryHost + "]");
            findTransition(primaryIndex, 11);
        }
    }

    private void requestTokenFrom(int primaryIndex) {
        if (primaryIndex < conManagerTasks.length) {
            DevRecoveryTask.logDebug("DevRecSm[" + primaryIndex + "]"
                    + " requesting token IPv4=["
                    + conManagerTasks[primaryIndex].primaryHost + "] or IPv6=["
                    + conManagerTasks[primaryIndex].secondaryHost + "]");
            findTransition(primaryIndex, 9);
        }
    }

    private void startMonitor(int primaryIndex) {
        if (primaryIndex < conManagerTasks.length) {
            DevRecoveryTask
                    .logDebug("startConnectionMonitor for [CmgrSm "
                            + primaryIndex + "]: IPv4=["
                            + conManagerTasks[primaryIndex].primaryHost
                            + "] or IPv6=["
                            + conManagerTasks[primaryIndex].secondaryHost + "]");
            findTransition(primaryIndex, 22);
        }
    }

    private void unregisterFrom(int primaryIndex) {
        if (primaryIndex < conManagerTasks.length) {
            DevRecoveryTask.logDebug("DevRecSm[" + primaryIndex + "]"
                    + " unregistering from IPv4=["
                    + conManagerTasks[primaryIndex].primaryHost + "] or IPv6=["
                    + conManagerTasks[primaryIndex].secondaryHost + "]");
            conManagerTasks[primaryIndex].clearTokenTimer();
            findTransition(primaryIndex, 18);
        }
    }

    /**
     * Keeps the first task in a connecting state other than state 2 and queues trigger 12 for each
     * later one; returns whether any such task exists. Example: with tasks 1 and 3 connecting,
     * only task 3 gets trigger 12.
     */
    private boolean disconnectExtraConnections() {
        int i;
        boolean firstKept = false;

        for (i = 0; i < conManagerTasks.length; ++i) {
            if (conManagerTasks[i].isConnectingState()
                    && conManagerTasks[i].currentState != 2) {
                if (!firstKept)
                    firstKept = true;
                else
                    findTransition(i, 12);
            }
        }

        return firstKept;
    }

    /**
     * The primary's cachedDelay, or 10000 when no task is registered; the lookup can clear
     * primaryRetryPending as any findPrimaryIndex call does.
     */
    protected int getPrimaryTimeout() {
        int i = findPrimaryIndex();
        if (i != -1)
            return conManagerTasks[i].cachedDelay;

        return 10000;
    }
}
