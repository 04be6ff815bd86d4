/*
 * Runs a table-driven state machine. execute takes an event and finds the row for it in the
 * current state's TransitionTable. It moves currentState to the row's next state and runs the
 * row's action. The action returns the next event, so one call can chain many steps until an
 * action returns the stop value 25. Subclasses supply the actions and onStateChange, and they
 * share currentState, event, prevState and prevEvent with this loop. The name arrays only make the
 * log lines readable.
 */
package cip.sccp;

import cip.logger.LogLevel;

/**
 * The Cmgr uses the state machine to track the Cmgr State
 * Sends Events to the state machine to cause the Cmgr to
 * go to a new Cmgr state.
 */
public abstract class CmgrStateMachine {

    /** Number shown in the log prefix */
    protected int     state = 0;

    /** The State of the State Machine */
    public int     currentState = 0;

    /** The Event Value of the State Machine */
    public int     event = 0;

    /** The Previous State of the State Machine */
    public int     prevState = 25;

    /** The Previous Event of the State Machine */
    public int     prevEvent = 25;

    /**
     * Called after every action in execute, once currentState and event are updated. It is not
     * called for an unhandled event.
     */
    protected abstract void onStateChange();

    /**
     * Each table is built with this machine as its owner and holds the rows for one state. Its
     * state number is its position in STATES below, not its declaration order here.
     */
    private final AfterInitStateTable    afterInitState = new AfterInitStateTable(this);

    private final IdleStateTable    idleState = new IdleStateTable(this);

    private final WfConnectStateTable    wfConnectState = new WfConnectStateTable(this);

    private final ConnectWaitStateTable    connectWaitState = new ConnectWaitStateTable(this);

    private final ResetWaitStateTable    resetWaitState = new ResetWaitStateTable(this);

    private final RegRejectWaitStateTable    regRejectWaitState = new RegRejectWaitStateTable(this);

    private final WfRegisterStateTable    wfRegisterState = new WfRegisterStateTable(this);

    private final ConnectedStateTable    connectedState = new ConnectedStateTable(this);

    private final TokenStateTable    tokenState = new TokenStateTable(this);

    private final WfConKeepAliveRspStateTable    wfConKeepAliveRspState = new WfConKeepAliveRspStateTable(this);

    private final LockoutStateTable    lockoutState = new LockoutStateTable(this);

    private final TokenKeepAliveRspStateTable    tokenKeepAliveRspState = new TokenKeepAliveRspStateTable(this);

    private final RegisteredStateTable    registeredState = new RegisteredStateTable(this);

    private final WfRegAckKeepAliveRspStateTable    wfRegAckKeepAliveRspState = new WfRegAckKeepAliveRspStateTable(this);

    private final TokenWaitStateTable    tokenWaitState = new TokenWaitStateTable(this);

    private final WfRegKeepAliveRspStateTable    wfRegKeepAliveRspState = new WfRegKeepAliveRspStateTable(this);

    private final WfUnRegAckStateTable    wfUnRegAckState = new WfUnRegAckStateTable(this);

    private final WfUnRegAckWaitStateTable    wfUnRegAckWaitState = new WfUnRegAckWaitStateTable(this);

    private final WfTokenAckStateTable    wfTokenAckState = new WfTokenAckStateTable(this);

    private final ConnectionMonitorStateTable    connectionMonitorState = new ConnectionMonitorStateTable(this);

    /**
     * Maps a state number to its table, from index 0 for afterInitState to 19 for
     * wfUnRegAckWaitState. Java runs instance field initializers in declaration order, so this
     * array must stay below the table fields; placed above them it would hold nulls. Next-state
     * values in the rows and STATE_NAMES must use this same numbering.
     */
    private final TransitionTable[]     STATES     =     {
                                    afterInitState,
                                    idleState,
                                    wfConnectState,
                                    connectWaitState,
                                    resetWaitState,
                                    regRejectWaitState,
                                    wfRegisterState,
                                    connectedState,
                                    tokenState,
                                    wfConKeepAliveRspState,
                                    lockoutState,
                                    tokenKeepAliveRspState,
                                    registeredState,
                                    wfRegAckKeepAliveRspState,
                                    tokenWaitState,
                                    wfRegKeepAliveRspState,
                                    wfUnRegAckState,
                                    wfTokenAckState,
                                    connectionMonitorState,
                                    wfUnRegAckWaitState,
                                };
    /**
     * Indexed by state number like STATES, with one extra entry at 20 that has no table.
     * findTransition rejects 20, so that name can appear only through stateName.
     */
    private static final     String[]     STATE_NAMES =     {
                                    "AfterInit",
                                    "Idle",
                                    "WfConnect",
                                    "ConnectWait",
                                    "ResetWait",
                                    "RegRejectWait",
                                    "WfRegister",
                                    "Connected",
                                    "Token",
                                    "WfConKeepAliveRsp",
                                    "Lockout",
                                    "TokenKeepAliveRsp",
                                    "Registered",
                                    "WfRegAckKeepAliveRsp",
                                    "TokenWait",
                                    "WfRegKeepAliveRsp",
                                    "WfUnRegAck",
                                    "WfTokenAck",
                                    "ConnectionMonitor",
                                    "WfUnRegAckWait",
                                    "StateDIMState",
                                };
    /**
     * The index is the event number. 25 is the stop value for execute and is never looked up in a
     * table.
     */
    private static final     String[]     EVENT_NAMES =     {
                                    "Ok",
                                    "Connect",
                                    "CntReg",
                                    "ConnectWait",
                                    "ResetWait",
                                    "RegRejectWait",
                                    "Timeout",
                                    "ConAck",
                                    "Error",
                                    "SendToken",
                                    "RcvToken",
                                    "Register",
                                    "Disconnect",
                                    "Lockout",
                                    "UnRegNak",
                                    "Registered",
                                    "TokenWait",
                                    "KeepAlive",
                                    "UnRegister",
                                    "UnRegAck",
                                    "RegisterRejEvent",
                                    "TimeDateEvent",
                                    "StartConnectionMonitor",
                                    "WfUnRegAckWait",
                                    "WfUnRegAckResume",
                                    "EventDIMEvent",
                                };
    /**
     * The index is the function column of a table row. These names are only for logs; the switch
     * in execute decides what runs, so change both together.
     */
    private static final     String[]     FUNCTION_NAMES =     {
                                    "CleanUpDevNotify",
                                    "ConnectedRcvToken",
                                    "ConnectedRegister",
                                    "ConnectedSendToken",
                                    "ConnectedTimeout",
                                    "IdleConnect",
                                    "KeepAliveTimeout",
                                    "RegRejReset",
                                    "RegisteredError",
                                    "RegisteredLockout",
                                    "RegisteredTimeout",
                                    "TokenKeepAliveRspKeepAlive",
                                    "UnRegister",
                                    "WfConKeepAliveRspKeepAlive",
                                    "WfConnectCntReg",
                                    "WfConnectConAck",
                                    "WfConnectError",
                                    "WfConnectTimeout",
                                    "WfConnectWait",
                                    "WfRegAckKeepAliveRspTimeout",
                                    "WfRegKeepAliveRspError",
                                    "WfRegKeepAliveRspKeepAlive",
                                    "WfRegKeepAliveRspTimeout",
                                    "WfRegisterError",
                                    "WfRegisterRegistered",
                                    "WfUnRegAckTimeout",
                                    "WfUnRegAckUnRegAck",
                                    "TokenRegister",
                                    "WfTokenTimeout",
                                    "WfRegisterRejFunc",
                                    "TimeDateFunc",
                                    "WfUnRegAckUnRegNak",
                                    "ConnectionMonitor",
                                    "WfUnRegAckWait",
                                    "FuncDIMFunc",
                                };

    /**
     * Returns the row {event, next state, function} for event1 in the given state. It returns null
     * when the state or event is out of range, when the state has no rows, or when no row matches,
     * and execute then reports the event as unhandled. It only reads the tables and changes no
     * field.
     */
    private final int[] findTransition(int state, int event1) {
        // States run 0 to 19, matching the twenty entries of STATES. Events run 0 to 24, so the
        // stop value 25 is never looked up.
        if (state < 0 || state >= 20) {
            if  ( SccpLog.isLoggable ( LogLevel.WARN ) ) {
                // The parameter named state hides the field here, so this.state is needed to print
                // the log prefix number.
                SccpLog.logger.warn(getClass().getName(), "?", "[CmgrSm " + this.state + "]: State(" + state + ") is out of range");
            }

            return null;
        }
        if (event1 < 0 || event1 >= 25) {
            if  ( SccpLog.isLoggable ( LogLevel.WARN ) ) {
                SccpLog.logger.warn(getClass().getName(), "?", "[CmgrSm " + this.state + "]: Event(" + event1 + ") is out of range");
            }

            return null;
        }
        // An empty table gets its own warning, but it returns null just as a failed match does.
        if (STATES[state].getRowCount() == 0)    {
            if  ( SccpLog.isLoggable ( LogLevel.WARN ) ) {
                SccpLog.logger.warn(getClass().getName(), "?", "[CmgrSm " + this.state + "]: State: " + stateName(state) + " Has zero events");
            }

            return null;
        }
        // Rows must be sorted by ascending event, because the scan stops at the first row whose
        // event is larger than event1. With rows for events 6 and 7, event1 5 stops at the first
        // row and gives null, while 7 is found on the second.
        for (int i = 0; i < STATES[state].getRowCount(); i++)    {
            final int[] next = STATES[state].getRow(i);
            if (next[0] == event1) {
                return next;
            }
            if (event1 < next[0]) {
                break;
            }
        }
        return null;
    }

    /**
     * Get the Text Description of the Event
     * @param event The Event Value
     * @return The String description of the Event
     */
    public static String eventName(int event) {
        // Accepts 0 to 25 because EVENT_NAMES has 26 entries, so the stop value 25 prints as a
        // name rather than as the fallback. The null check covers an entry set to null in the
        // array.
        if (event < 0 || event > 25) {
            return "[Event Not Recognized]";
        }
        if (EVENT_NAMES[event] == null) {
            return "[Event Not Recognized]";
        }
        return EVENT_NAMES[event];
    }

    /**
     * Get the Text Description of the State
     *
     * @param state The State Value
     * @return The Text Name of the State
     */
    public static String stateName(int state) {
        // Accepts 0 to 20, one more than findTransition does, so the extra last name can be
        // printed. The initial prevState of 25 prints as the fallback text.
        if (state < 0 || state > 20) {
            return "State Not Recognized";
        }
        if (STATE_NAMES[state] == null) {
            return "State Not Recognized";
        }
        return STATE_NAMES[state];
    }

    /**
     * Get the Text Description of the Function
     *
     * @param fcn The Function Value
     * @return The Text Name of the Function
     */
    public static String functionName(int fcn) {
        // Accepts 0 to 34 to match the 35 entries of FUNCTION_NAMES. execute prints a row's
        // function number through this before the switch runs it.
        if (fcn < 0 || fcn > 34) {
            return "Function Not Recognized";
        }
        if (FUNCTION_NAMES[fcn] == null) {
            return "Function Not Recognized";
        }
        return FUNCTION_NAMES[fcn];
    }



    /**
     * Each action runs after currentState has moved to the row's next state. It returns the next
     * event to process, and returning 25 ends execute.
     */
    protected abstract int cleanUpDevNotify();

    protected abstract int connectedRcvToken();

    protected abstract int connectedRegister();

    protected abstract int connectedSendToken();

    protected abstract int connectedTimeout();

    protected abstract int idleConnect();

    protected abstract int keepAliveTimeout();

    protected abstract int regRejReset();

    protected abstract int registeredError();

    protected abstract int registeredLockout();

    protected abstract int registeredTimeout();

    protected abstract int tokenKeepAliveRspKeepAlive();

    protected abstract int unRegister();

    protected abstract int wfConKeepAliveRspKeepAlive();

    protected abstract int wfConnectCntReg();

    protected abstract int wfConnectConAck();

    protected abstract int wfConnectError();

    protected abstract int wfConnectTimeout();

    protected abstract int wfConnectWait();

    protected abstract int wfRegAckKeepAliveRspTimeout();

    protected abstract int wfRegKeepAliveRspError();

    protected abstract int wfRegKeepAliveRspKeepAlive();

    protected abstract int wfRegKeepAliveRspTimeout();

    protected abstract int wfRegisterError();

    protected abstract int wfRegisterRegistered();

    protected abstract int wfUnRegAckTimeout();

    protected abstract int wfUnRegAckUnRegAck();

    protected abstract int wfUnRegAckUnRegNak();

    protected abstract int tokenRegister();

    protected abstract int wfTokenTimeout();

    /**
     * timeDate runs for function 30, and connectionMonitor and wfUnRegAckWait run for 32 and 33.
     * The switch cases, not the order of declaration, bind numbers to methods.
     */
    protected abstract int timeDate();

    protected abstract int connectionMonitor();

    protected abstract int wfUnRegAckWait();


    /**
     * Handles event and then every event the actions return, until an action returns 25. It
     * returns true then, or false as soon as an event has no row in the current state. An event of
     * 25 returns true at once with no field changed. Example: if the current table has the row {e,
     * s, 5}, event e sets currentState to s, stores e in this.event, calls idleConnect and
     * continues with whatever event that returns.
     */
    public boolean execute(int event)    {
        // The loop is the only place the stop value is checked. Any return value other than 25
        // keeps it running, and a value outside 0 to 24 ends it as unhandled with false.
        while (event != 25)    {
            if  ( SccpLog.isLoggable ( LogLevel.INFO ) ) {
                SccpLog.logger.info(getClass().getName(), "?", "[CmgrSm " + this.state + "]: execute(" + eventName(event) + ") , " +
                    "CurState=(" + stateName(currentState) + ")");
            }

            // prevState and prevEvent are saved before the lookup. So after an unhandled event
            // they already hold the current state and the last handled event, while currentState
            // stays as it was.
            prevState = currentState;

            // this.event still holds the event handled on the previous turn or the previous call,
            // so prevEvent lags one handled event behind.
            prevEvent = this.event;

            final int[] trans = findTransition(prevState, event);

            if (trans != null) {
                // currentState moves before the action runs, so an action reading currentState
                // sees the new state, and prevState still holds the state it left.
                currentState = trans[1];

                // The event is stored only when a row was found, so this.event names the last
                // handled event.
                this.event = event;

                if  ( SccpLog.isLoggable ( LogLevel.INFO ) ) {
                    SccpLog.logger.info(getClass().getName(), "?", "[CmgrSm " + this.state + "]: Function: " + functionName(trans[2]));
                }

                // The row's third value picks the action, and the action's return value becomes
                // the event for the next turn of the loop.
                switch (trans[2]) {
                    case 0:
                        event = cleanUpDevNotify();
                        break;
                    case 1:
                        event = connectedRcvToken();
                        break;
                    case 2:
                        event = connectedRegister();
                        break;
                    case 3:
                        event = connectedSendToken();
                        break;
                    case 4:
                        event = connectedTimeout();
                        break;
                    case 5:
                        event = idleConnect();
                        break;
                    case 6:
                        event = keepAliveTimeout();
                        break;
                    case 7:
                        event = regRejReset();
                        break;
                    case 8:
                        event = registeredError();
                        break;
                    case 9:
                        event = registeredLockout();
                        break;
                    case 10:
                        event = registeredTimeout();
                        break;
                    case 11:
                        event = tokenKeepAliveRspKeepAlive();
                        break;
                    case 12:
                        event = unRegister();
                        break;
                    case 13:
                        event = wfConKeepAliveRspKeepAlive();
                        break;
                    case 14:
                        event = wfConnectCntReg();
                        break;
                    case 15:
                        event = wfConnectConAck();
                        break;
                    case 16:
                        event = wfConnectError();
                        break;
                    case 17:
                        event = wfConnectTimeout();
                        break;
                    case 18:
                        event = wfConnectWait();
                        break;
                    case 19:
                        event = wfRegAckKeepAliveRspTimeout();
                        break;
                    case 20:
                        event = wfRegKeepAliveRspError();
                        break;
                    case 21:
                        event = wfRegKeepAliveRspKeepAlive();
                        break;
                    case 22:
                        event = wfRegKeepAliveRspTimeout();
                        break;
                    case 23:
                        event = wfRegisterError();
                        break;
                    case 24:
                        event = wfRegisterRegistered();
                        break;
                    case 25:
                        event = wfUnRegAckTimeout();
                        break;
                    case 26:
                        event = wfUnRegAckUnRegAck();
                        break;
                    case 27:
                        event = tokenRegister();
                        break;
                    case 28:
                        event = wfTokenTimeout();
                        break;
                    // There is no case for 29, so a row with function 29 takes the default and
                    // stops the loop, as 34 does.
                    case 30:
                        event = timeDate();
                        break;
                    case 31:
                        event = wfUnRegAckUnRegNak();
                        break;
                    case 32:
                        event = connectionMonitor();
                        break;
                    case 33:
                        event = wfUnRegAckWait();
                        break;
                    // Function 34 runs no action and ends the loop, so execute returns true.
                    case 34:
                        event = 25;
                        break;
                    default:
                        event = 25;
                        break;
                }

                // Called once per handled event, after the action has returned, so it sees the new
                // currentState and the event stored above.
                this.onStateChange();
            } else {
                if  ( SccpLog.isLoggable ( LogLevel.INFO ) ) {
                    SccpLog.logger.info(getClass().getName(), "?", "[CmgrSm " + this.state + "]: Unhandled Event, CurState = " + stateName(currentState) +
                        " Event = " + eventName(event) + " PrevState = " + stateName (prevState) );
                }

                // Returns at once and leaves any event chain unfinished. Events already handled in
                // this call keep their effects.
                return false;
            }
        }
        // Reached only after an action, or a function number with no action, produced 25.
        return true;
    }
}
