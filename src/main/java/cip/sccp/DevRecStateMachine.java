/*
 * Runs a table-driven loop as a SystemThread subclass. execute(int) looks up the row for an event
 * in the current state's DevRecTransitionTable, moves currentState to the row's next state and
 * runs the row's action. The action's return value is the next event, and the loop goes on until
 * an action returns the stop value 9. Subclasses supply the seven actions plus the thread's
 * execute() and onStop(). Unlike CmgrStateMachine, no callback runs after each step, a missing row
 * is logged at WARN, and the name lookups are instance methods.
 */
package cip.sccp;

import cip.logger.LogLevel;
import cip.sys.SystemThread;

/**
 * Device recovery uses the state machine to track its recovery state.
 * Events sent to the state machine move it to a new state.
 */
public abstract class DevRecStateMachine extends SystemThread {

    protected int instance = 0;

    /** The State of the State Machine */
    public int currentState = 0;

    /** The Event Value of the State Machine */
    public  int event = 0;

    /** The Previous State of the State Machine */
    public int     prevState = 9;

    /** The Previous Event of the State Machine */
    public int     prevEvent = 9;

    /**
     * Each table holds the rows for one state, and its state number is its position in STATES.
     */
    private final DevRecAfterInitStateTable     afterInitState = new DevRecAfterInitStateTable(this);

    private final     DevRecIdleStateTable        idleState = new     DevRecIdleStateTable(this);

    private final  PriCheckStateTable     priCheckState = new  PriCheckStateTable(this);

    private final FindPriStateTable findPriState = new FindPriStateTable(this);

    private final SecCheckStateTable secCheckState = new SecCheckStateTable(this);

    private final FindSecStateTable findSecState = new FindSecStateTable(this);

    private final MakePriConnectionStateTable     makePriConnectionState = new     MakePriConnectionStateTable(this);

    private final PriOptimizeStateTable     priOptimizeState = new     PriOptimizeStateTable(this);

    private final  SecOptimizeStateTable     secOptimizeState = new SecOptimizeStateTable(this);


    /**
     * The index is the state number, from 0 for afterInitState to 8 for secOptimizeState. The
     * array must stay below the table fields, because instance initializers run in declaration
     * order.
     */
    private final     DevRecTransitionTable[]     STATES     =     {
                                    afterInitState,
                                    idleState,
                                    priCheckState,
                                    findPriState,
                                    secCheckState,
                                    findSecState,
                                    makePriConnectionState,
                                    priOptimizeState,
                                     secOptimizeState

    };

    /**
     * One entry longer than STATES. Index 9 has no table, so that name is reachable only through
     * stateName.
     */
    private static final     String[]     STATE_NAMES =     {
                                    "AfterInit",
                                    "StateIdle",
                                    "StatePriCheck",
                                    "StateFindPri",
                                    "StateSecCheck",
                                    "StateFindSec",
                                    "StateMakePriConnection",
                                    "StatePriOptimize",
                                    "StateSecOptimize",
                                    "StateDIMState"

    };

    /**
     * The index is the event number. 9 is the stop value for execute and is never looked up in a
     * table.
     */
    private static final     String[]     EVENT_NAMES =     {
                                    "Ok",
                                    "EventPriCheck",
                                    "EventDevNotify",
                                    "EventFindPri",
                                    "EventSecCheck",
                                    "EventDone",
                                    "EventFindSec",
                                    "EventPriOptimize",
                                    "EventSecOptimize",
                                    "EventDIMEvent"

    };

    /**
     * The index is the function column of a table row. These names are only for logs; execute's
     * switch decides what runs, so change both together.
     */
    private static final     String[]     FUNCTION_NAMES =     {
                                    "CheckPrimary",
                                    "CheckSecondary",
                                    "DevRecDone",
                                    "FindPrimary",
                                    "FindSecondary",
                                    "OptimizePrimary",
                                    "OptimizeSecondary",
                                    "FuncDIMFunc"

    };




    @Override
    public abstract void execute();

    @Override
    public abstract void onStop();

    protected DevRecStateMachine() {
        super( null, "Device Recovery" );
    }



    /**
     * Returns the row {event, next state, function} for event1 in state. It returns null when
     * either value is outside 0 to 8, when the state has no rows, or when no row matches, and
     * execute treats null as an unhandled event.
     */
    private final int[] findTransition(int state, int event1)    {
        if (state < 0  || state >= 9 )    {
            if  ( SccpLog.isLoggable ( LogLevel.WARN ) ) {
                SccpLog.logger.warn(getClass().getName(), "?", "[DevRecSm]: State(" + state + ") is out of range");
            }

            return null;
        }

        if ( event1 < 0 || event1 >= 9 ) {
            if  ( SccpLog.isLoggable ( LogLevel.WARN ) ) {
                SccpLog.logger.warn(getClass().getName(), "?", "[DevRecSm]: Event(" + event1 + ") is out of range");
            }

            return null;
        }

        // sanity check
        if (STATES[state].rowCount() == 0)    {
            if  ( SccpLog.isLoggable ( LogLevel.WARN ) ) {
                SccpLog.logger.warn(getClass().getName(), "?", "[DevRecSm]: State: " + stateName(state) + " Has zero events");
            }

            return null;
        }

        // only one match possible
        int[]    matches = null;

        // With the SecCheckStateTable rows {6,5,4} and {7,6,5}, event 7 skips the first row and
        // matches the second, while event 3 breaks at the first row and gives null.
        for (int i=0; i < STATES[state].rowCount(); i++)    {
            final int[] next = STATES[state].rowAt(i);

            if (next[0] == event1)    {
                matches = next;

                break;
            }

            // smallest first
            if (event1 < next[0])
                break;
        }

        return matches;
    }




    /**
     * Accepts 0 to 9, so the stop value 9 gets its own name in the logs.
     */
    public String eventName(int event) {

        if (event < 0 || event > 9)
            return "[Event Not Recognized]";

        if (EVENT_NAMES[event] == null)
            return "[Event Not Recognized]";

        return EVENT_NAMES[event];
    }



    public String stateName(int state) {
        if (state < 0 || state > 9)
            return "State Not Recognized";

        if (STATE_NAMES[state] == null)
            return "State Not Recognized";

        return STATE_NAMES[state];
    }



    /**
     * Accepts 0 to 7 to match the eight entries of FUNCTION_NAMES.
     */
    public String functionName(int fcn) {
        if (fcn < 0 || fcn > 7)
            return "Function Not Recognized";

        if (FUNCTION_NAMES[fcn] == null)
            return "Function Not Recognized";

        return FUNCTION_NAMES[fcn];
    }



    /**
     * Each action runs after currentState has moved to the row's next state. It returns the next
     * event to process, and returning 9 ends execute.
     */
    protected abstract int actionInit();

    protected abstract int actionPriCheck();

    protected abstract int actionDevNotify();

    protected abstract int actionFindPri();

    protected abstract int actionSecCheck();

    protected abstract int actionDone();

    protected abstract int actionFindSec();



    /**
     * Handles event and each event the actions return until one returns 9, which gives true. It
     * gives false at the first event with no row in the current state. An initial 9 returns true
     * with no field changed.
     */
    public boolean execute(int event) {
        while (event != 9)
        {
            if  ( SccpLog.isLoggable ( LogLevel.INFO ) ) {
                SccpLog.logger.info(getClass().getName(), "?", "[DevRecSm]: execute(" + eventName(event) + "), " +
                    "CurState=(" + stateName(currentState) + ")");
            }

            // The prev fields are updated before the lookup, so they change even when the event
            // turns out to be unhandled.
            prevState = currentState;
            prevEvent = this.event;

            final int[]    trans = findTransition(prevState, event);

            if (trans != null)    {
                // currentState moves before the action runs, so the action sees the state it is
                // moving to.
                currentState = trans[1];
                this.event = event;

                if  ( SccpLog.isLoggable ( LogLevel.DEBUG ) ) {
                    SccpLog.logger.debug(getClass().getName(), "?", "[DevRecSm]: Function: " + functionName(trans[2]));
                }

                switch (trans[2])    {

                    case 0:
                        event = actionInit();
                        break;


                    case 1:
                        event = actionPriCheck();
                        break;


                    case 2:
                        event = actionDevNotify();
                        break;


                    case 3:
                        event = actionFindPri();
                        break;


                    case 4:
                        event = actionSecCheck();
                        break;


                    case 5:
                        event = actionDone();
                        break;


                    case 6:
                        event = actionFindSec();
                        break;


                    // Function 7, and any number without a case, runs no action and stops the
                    // loop.
                    case 7:
                        event = 9;

                        break;


                    default:
                        event = 9;

                        break;

                }

            }
            else    {
                if  ( SccpLog.isLoggable ( LogLevel.WARN ) ) {
                    SccpLog.logger.warn(getClass().getName(), "?", "[DevRecSm]: Unhandled Event, State = " + stateName(currentState) +
                        " Event = " + eventName(event));
                }

                // Returns at once, so currentState and this.event keep the values of the last
                // handled event.
                return false;
            }
        }

        return true;
    }


}
