/*
 * Maps media-manager events to handler calls through per-state transition tables, and leaves the
 * handler bodies to a subclass. A caller passes an event number to handleEvent or handleAction.
 * These lock the MediaTermination class and then run execute. execute finds the row for the
 * current state and event, moves currentState to the row's target state, and calls the abstract
 * handler picked by the row's function number. The handler's return value is the next event, so
 * one call can chain through several transitions. States, events and functions are plain ints that
 * index the tables, the name arrays and the dispatch switch, so all of these must stay in step.
 */
package cip.mmgr;

import cip.logger.LogLevel;

/**
 * A subclass supplies the handler bodies. The constants, the state tables, the name lookups and
 * the dispatch loop all live here and are shared by every subclass.
 */
public abstract class MediaMgrSM {

    /**
     * State numbers double as indexes into states and stateNames. StateDIMState has a name but no
     * entry in states, so getStateTableEntry refuses it as a current state.
     */
    public final static int StateOnHookState = 0;
    public final static int StateHandsetOffHookState = 1;
    public final static int StateHeadsetOffHookState = 2;
    public final static int StateSpeakerOffHookState = 3;
    public final static int StateDIMState = 4;

    /**
     * Event numbers are the first column of every transition row and index eventNames. Within each
     * state's table the rows must be sorted by this number, because the lookup stops at the first
     * larger one.
     */
    public final static int EventBrightEvent = 0;
    public final static int EventCameraEvent = 1;
    public final static int EventEndcallEvent = 2;
    public final static int EventStartcallEvent = 3;
    public final static int EventHeadsetEvent = 4;
    public final static int EventMuteEvent = 5;
    public final static int EventOffHookEvent = 6;
    public final static int EventOnHookEvent = 7;
    public final static int EventPanEvent = 8;
    public final static int EventSpeakerEvent = 9;
    public final static int EventTimeoutEvent = 10;
    public final static int EventVolDownEvent = 11;
    public final static int EventVolUpEvent = 12;
    public final static int EventZoomEvent = 13;
    public final static int EventDirectHandsetEvent = 14;
    public final static int EventDirectHeadsetEvent = 15;
    public final static int EventDirectSpeakerEvent = 16;
    public final static int EventGotRingerAccessEvent = 17;
    public final static int EventLostRingerAccessEvent = 18;
    public final static int EventAppGotFocusEvent = 19;
    public final static int EventAppLostFocusEvent = 20;
    public final static int EventServicesTxStartEvent = 21;
    public final static int EventServicesTxStopEvent = 22;
    public final static int EventServicesRxStartEvent = 23;
    public final static int EventServicesRxStopEvent = 24;
    public final static int EventICMPUnreachableEvent = 25;
    public final static int EventDSPStartedEvent = 26;
    public final static int EventSetSpeakerModeEvent = 27;
    public final static int EventSpeakerPathChangedEvent = 28;
    public final static int EventMicPathChangedEvent = 29;
    public final static int EventSetSpeakerModeOffEvent = 30;
    public final static int EventHandsetNewAudioPathEvent = 31;
    public final static int EventHeadsetNewAudioPathEvent = 32;
    /**
     * EventDIMEvent is a stop marker rather than an input. execute ends a run when a handler
     * returns it, and getStateTableEntry uses it as the exclusive upper bound of valid events.
     */
    public final static int EventDIMEvent = 33;


    /**
     * Function numbers are the third column of transition rows and the case labels in execute's
     * switch; they also index functionNames. Adding a function therefore takes a constant, a name
     * at the same index and a case.
     */
    public final static int GotRingerAccessFunc = 0;
    public final static int HandsetAppGotFocusFunc = 1;
    public final static int HandsetAppLostFocusFunc = 2;
    public final static int HandsetOffHookBrightFunc = 3;
    public final static int HandsetOffHookCameraFunc = 4;
    public final static int HandsetOffHookDSPStartedFunc = 5;
    public final static int HandsetOffHookEndcallFunc = 6;
    public final static int HandsetOffHookHeadsetFunc = 7;
    public final static int HandsetOffHookIcmpUnreachFunc = 8;
    public final static int HandsetOffHookMuteFunc = 9;
    public final static int HandsetOffHookOnHookFunc = 10;
    public final static int HandsetOffHookPanFunc = 11;
    public final static int HandsetOffHookSpeakerFunc = 12;
    public final static int HandsetOffHookSrvRxStartFunc = 13;
    public final static int HandsetOffHookSrvRxStopFunc = 14;
    public final static int HandsetOffHookSrvTxStartFunc = 15;
    public final static int HandsetOffHookSrvTxStopFunc = 16;
    public final static int HandsetOffHookStartcallFunc = 17;
    public final static int HandsetOffHookTimeoutFunc = 18;
    public final static int HandsetOffHookVolDownFunc = 19;
    public final static int HandsetOffHookVolUpFunc = 20;
    public final static int HandsetOffHookZoomFunc = 21;
    public final static int HeadsetAppGotFocusFunc = 22;
    public final static int HeadsetAppLostFocusFunc = 23;
    public final static int HeadsetOffHookBrightFunc = 24;
    public final static int HeadsetOffHookCameraFunc = 25;
    public final static int HeadsetOffHookDSPStartedFunc = 26;
    public final static int HeadsetOffHookEndcallFunc = 27;
    public final static int HeadsetOffHookHeadsetFunc = 28;
    public final static int HeadsetOffHookIcmpUnreachFunc = 29;
    public final static int HeadsetOffHookMuteFunc = 30;
    public final static int HeadsetOffHookOffHookFunc = 31;
    public final static int HeadsetOffHookPanFunc = 32;
    public final static int HeadsetOffHookSpeakerFunc = 33;
    public final static int HeadsetOffHookSrvRxStartFunc = 34;
    public final static int HeadsetOffHookSrvRxStopFunc = 35;
    public final static int HeadsetOffHookSrvTxStartFunc = 36;
    public final static int HeadsetOffHookSrvTxStopFunc = 37;
    public final static int HeadsetOffHookStartcallFunc = 38;
    public final static int HeadsetOffHookTimeoutFunc = 39;
    public final static int HeadsetOffHookVolDownFunc = 40;
    public final static int HeadsetOffHookVolUpFunc = 41;
    public final static int HeadsetOffHookZoomFunc = 42;
    public final static int LostRingerAccessFunc = 43;
    public final static int OnHookDirectHandsetFunc = 44;
    public final static int OnHookDirectHeadsetFunc = 45;
    public final static int OnHookDirectSpeakerFunc = 46;
    public final static int OnHookHeadsetFunc = 47;
    public final static int OnHookIcmpUnreachFunc = 48;
    public final static int OnHookOffHookFunc = 49;
    public final static int OnHookOnHookFunc = 50;
    public final static int OnHookServicesRxStartFunc = 51;
    public final static int OnHookServicesTxStartFunc = 52;
    public final static int OnHookSetSpeakerModeFunc = 53;
    public final static int OnHookSpeakerFunc = 54;
    public final static int OnHookStartcallFunc = 55;
    public final static int OnHookTimeoutFunc = 56;
    public final static int OnHookVolDownFunc = 57;
    public final static int OnHookVolUpFunc = 58;
    public final static int SpeakerAppGotFocusFunc = 59;
    public final static int SpeakerAppLostFocusFunc = 60;
    public final static int SpeakerOffDirectHeadsetFunc = 61;
    public final static int SpeakerOffHookBrightFunc = 62;
    public final static int SpeakerOffHookCameraFunc = 63;
    public final static int SpeakerOffHookDSPStartedFunc = 64;
    public final static int SpeakerOffHookEndcallFunc = 65;
    public final static int SpeakerOffHookHeadsetFunc = 66;
    public final static int SpeakerOffHookIcmpUnreachFunc = 67;
    public final static int SpeakerOffHookModeOffFunc = 68;
    public final static int SpeakerOffHookMuteFunc = 69;
    public final static int SpeakerOffHookNewAudioPathFunc = 70;
    public final static int SpeakerOffHookOffHookFunc = 71;
    public final static int SpeakerOffHookOnHookFunc = 72;
    public final static int SpeakerOffHookPanFunc = 73;
    public final static int SpeakerOffHookSpeakerFunc = 74;
    public final static int SpeakerOffHookSrvRxStartFunc = 75;
    public final static int SpeakerOffHookSrvRxStopFunc = 76;
    public final static int SpeakerOffHookSrvTxStartFunc = 77;
    public final static int SpeakerOffHookSrvTxStopFunc = 78;
    public final static int SpeakerOffHookStartcallFunc = 79;
    public final static int SpeakerOffHookTimeoutFunc = 80;
    public final static int SpeakerOffHookVolDownFunc = 81;
    public final static int SpeakerOffHookVolUpFunc = 82;
    public final static int SpeakerOffHookZoomFunc = 83;
    /**
     * These three come after SpeakerOffHookZoomFunc rather than in name order. Dispatch and name
     * lookup go by value, so this is harmless as long as functionNames holds their names at
     * indexes 84 to 86.
     */
    public final static int HandsetOffHookNewAudioPathFunc = 84;
    public final static int HeadsetOffHookNewAudioPathFunc = 85;
    public final static int HeadsetOffHookOnHookFunc = 86;
    /**
     * A row naming FuncDIMFunc still moves to its target state, but the run then ends without
     * calling any handler.
     */
    public final static int FuncDIMFunc = 87;

    /**
     * Starts on hook. execute overwrites it with each matched row's target state before calling
     * the handler, so a handler already reads its new state here.
     */
    public int currentState = StateOnHookState;
    /**
     * Holds the last event that matched a row. An event with no row leaves it unchanged.
     */
    public int currentEvent = EventBrightEvent;
    /**
     * previousState and previousEvent hold EventDIMEvent's value until the first pass of execute.
     * From then on they are copied from currentState and currentEvent at the top of every pass.
     */
    public int previousState = EventDIMEvent;
    public int previousEvent = EventDIMEvent;

    // This section is used to create the states
    // classes and add them to the SM table (StateTable).
    private MediaMgrStateOnHook onHookState = new MediaMgrStateOnHook(this);

    /**
     * Like onHookState, each state object is built during field initialization with this machine
     * as its owner. That happens before any subclass constructor body has run.
     */
    private MediaMgrStateHandsetOffHook handsetOffHookState = new MediaMgrStateHandsetOffHook(this);

    private MediaMgrStateHeadsetOffHook headsetOffHookState = new MediaMgrStateHeadsetOffHook(this);

    private MediaMgrStateSpeakerOffHook speakerOffHookState = new MediaMgrStateSpeakerOffHook(this);


    /**
     * Indexed by state number, so the order here must match the State constants 0 to 3. Its
     * length, four, is the bound getStateTableEntry checks states against.
     */
    private MediaMgrStateTable states[] = {
                                      onHookState,
                                      handsetOffHookState,
                                      headsetOffHookState,
                                      speakerOffHookState
                                  };

    /**
     * Holds five names, one more than states, so StateDIMState still prints by name in trace
     * messages.
     */
    private static final String stateNames[] = {
                "StateOnHook",
                "StateHandsetOffHook",
                "StateHeadsetOffHook",
                "StateSpeakerOffHook",
                "StateDIMState"
    };

    /**
     * One name per event constant, in constant order, 34 in all. This includes EventDIMEvent at
     * index 33, so traces can name the stop marker too.
     */
    private static final String eventNames[] = {
                "EventBright",
                "EventCamera",
                "EventEndcall",
                "EventStartcall",
                "EventHeadset",
                "EventMute",
                "EventOffHook",
                "EventOnHook",
                "EventPan",
                "EventSpeaker",
                "EventTimeout",
                "EventVolDown",
                "EventVolUp",
                "EventZoom",
                "EventDirectHandset",
                "EventDirectHeadset",
                "EventDirectSpeaker",
                "EventGotRingerAccess",
                "EventLostRingerAccess",
                "EventAppGotFocus",
                "EventAppLostFocus",
                "EventServicesTxStart",
                "EventServicesTxStop",
                "EventServicesRxStart",
                "EventServicesRxStop",
                "EventICMPUnreachable",
                "EventDSPStarted",
                "EventSetSpeakerMode",
                "EventSpeakerPathChanged",
                "EventMicPathChanged",
                "EventSetSpeakerModeOff",
                "EventHandsetNewAudioPath",
                "EventHeadsetNewAudioPath",
                "EventDIMEvent"
    };

    /**
     * One name per function constant, in value order, 88 in all, ending with FuncDIMFunc at index
     * 87.
     */
    private static final String functionNames[] = {
                "GotRingerAccess",
                "HandsetAppGotFocus",
                "HandsetAppLostFocus",
                "HandsetOffHookBright",
                "HandsetOffHookCamera",
                "HandsetOffHookDSPStarted",
                "HandsetOffHookEndcall",
                "HandsetOffHookHeadset",
                "HandsetOffHookIcmpUnreach",
                "HandsetOffHookMute",
                "HandsetOffHookOnHook",
                "HandsetOffHookPan",
                "HandsetOffHookSpeaker",
                "HandsetOffHookSrvRxStart",
                "HandsetOffHookSrvRxStop",
                "HandsetOffHookSrvTxStart",
                "HandsetOffHookSrvTxStop",
                "HandsetOffHookStartcall",
                "HandsetOffHookTimeout",
                "HandsetOffHookVolDown",
                "HandsetOffHookVolUp",
                "HandsetOffHookZoom",
                "HeadsetAppGotFocus",
                "HeadsetAppLostFocus",
                "HeadsetOffHookBright",
                "HeadsetOffHookCamera",
                "HeadsetOffHookDSPStarted",
                "HeadsetOffHookEndcall",
                "HeadsetOffHookHeadset",
                "HeadsetOffHookIcmpUnreach",
                "HeadsetOffHookMute",
                "HeadsetOffHookOffHook",
                "HeadsetOffHookPan",
                "HeadsetOffHookSpeaker",
                "HeadsetOffHookSrvRxStart",
                "HeadsetOffHookSrvRxStop",
                "HeadsetOffHookSrvTxStart",
                "HeadsetOffHookSrvTxStop",
                "HeadsetOffHookStartcall",
                "HeadsetOffHookTimeout",
                "HeadsetOffHookVolDown",
                "HeadsetOffHookVolUp",
                "HeadsetOffHookZoom",
                "LostRingerAccess",
                "OnHookDirectHandset",
                "OnHookDirectHeadset",
                "OnHookDirectSpeaker",
                "OnHookHeadset",
                "OnHookIcmpUnreach",
                "OnHookOffHook",
                "OnHookOnHook",
                "OnHookServicesRxStart",
                "OnHookServicesTxStart",
                "OnHookSetSpeakerMode",
                "OnHookSpeaker",
                "OnHookStartcall",
                "OnHookTimeout",
                "OnHookVolDown",
                "OnHookVolUp",
                "SpeakerAppGotFocus",
                "SpeakerAppLostFocus",
                "SpeakerOffDirectHeadset",
                "SpeakerOffHookBright",
                "SpeakerOffHookCamera",
                "SpeakerOffHookDSPStarted",
                "SpeakerOffHookEndcall",
                "SpeakerOffHookHeadset",
                "SpeakerOffHookIcmpUnreach",
                "SpeakerOffHookModeOff",
                "SpeakerOffHookMute",
                "SpeakerOffHookNewAudioPath",
                "SpeakerOffHookOffHook",
                "SpeakerOffHookOnHook",
                "SpeakerOffHookPan",
                "SpeakerOffHookSpeaker",
                "SpeakerOffHookSrvRxStart",
                "SpeakerOffHookSrvRxStop",
                "SpeakerOffHookSrvTxStart",
                "SpeakerOffHookSrvTxStop",
                "SpeakerOffHookStartcall",
                "SpeakerOffHookTimeout",
                "SpeakerOffHookVolDown",
                "SpeakerOffHookVolUp",
                "SpeakerOffHookZoom",
                "HandsetOffHookNewAudioPath",
                "HeadsetOffHookNewAudioPath",
                "HeadsetOffHookOnHook",
                "FuncDIMFunc"
    };


    /**
     * Returns the {event, next state, function} row for a state and event. It returns null when
     * either number is out of range, the state has no rows, or no row matches. Example: in the
     * handset off-hook table, event 6 passes the rows for events 0 to 5 and then meets the row for
     * 7. Since 6 < 7 the scan stops with no match, so execute reports EventOffHook as unhandled in
     * that state.
     */
    private final int[] getStateTableEntry(int state, int event) {

        // Stays null unless a row matches, and the caller reads null as no transition.
        int[] tableEntry = null;
        int[] entry = null;


        // Only states that own a table pass. StateDIMState (4) equals states.length and is refused
        // like any negative or larger number.
        if (state < 0 || state >= states.length) {
						// Testing the level first skips building the message string when warnings
						// are not logged. The same guard wraps every trace call in this class.
						if ( TraceDefaults.checkLevel( LogLevel.WARN )) {
							String message = "[MediaMgrSM]: State("+state+") is out of range";
							TraceDefaults.traceInterface.warn( getClass().getName(), "?", message );
						}
            return null;
        }

        // The bound is EventDIMEvent rather than eventNames.length, so 33 itself is refused along
        // with anything larger. A handler that returns a number outside 0 to 32, other than the
        // stop marker, makes execute return false.
        if ( event < 0 || event >= EventDIMEvent ) {
						if ( TraceDefaults.checkLevel( LogLevel.WARN )) {
							String message = "[MediaMgrSM]: Event("+event+") is out of range";
							TraceDefaults.traceInterface.warn( getClass().getName(), "?", message );
						}
            return null;
        }

        // Make sure this state has at least one event.
        if (states[state].getTransitionCount() == 0) {
						if ( TraceDefaults.checkLevel( LogLevel.WARN )) {
							String message = "[MediaMgrSM]: State: "+getStateName(state)+" Has zero events";
							TraceDefaults.traceInterface.warn( getClass().getName(), "?", message );
						}
            // An empty table answers null for every event, the same as a table with no matching
            // row.
            return null;
        }

        // Scan the list of events for the current state
        for (int i = 0; i < states[state].getTransitionCount(); i++) {

            // The loop index stays below getTransitionCount, so getTransition's own null return
            // for a bad index is never reached here.
            entry = states[state].getTransition(i);

            // Column 0 is the event. The whole row goes back to the caller, with column 1 the next
            // state and column 2 the function number.
            if (entry[0] == event) {
                tableEntry = entry;
                break;
            }


            // Rows must be in ascending event order. Once a row's event exceeds the one sought, no
            // later row can match. In a table stored out of order, events placed after the break
            // point would look unhandled.
            if (event < entry[0]) {
                break;
            }
        }

        // Return the table entry
        return tableEntry;
    }


    /**
     * Out-of-range numbers give a placeholder instead of throwing, so trace messages can name any
     * value a handler returns.
     */
    public String getEventName(int event) {
        if (event < 0 || event >= eventNames.length || eventNames[event] == null) {
            return "[Event Not Recognized]";
        }
        return eventNames[event];
    }

    /**
     * Accepts 0 to 4, StateDIMState included, since stateNames has five entries; any other number
     * gives the placeholder.
     */
    public String getStateName(int state) {
        if (state < 0 || state >= stateNames.length || stateNames[state] == null) {
            return "State Not Recognized";
        }
        return stateNames[state];
    }


    /**
     * Same bounds rule over 0 to 87. execute traces the function name before its switch, so an
     * unknown function number shows up here as the placeholder before the default case ends the
     * run.
     */
    public String getFunctionName(int func) {
        if (func < 0 || func >= functionNames.length || functionNames[func] == null) {
            return "Function Not Recognized";
        }
        return functionNames[func];
    }


    /**
     * execute calls each handler below from its switch after currentState has already moved to the
     * row's target state. The int returned is the next event to process, and EventDIMEvent ends
     * the run. Both off-hook tables map EventGotRingerAccess here without changing state, so
     * currentState tells the handler which of them fired it.
     */
    protected abstract int gotRingerAccess();

    protected abstract int handsetAppGotFocus();

    protected abstract int handsetAppLostFocus();

    /**
     * In the handset table, every row that does not move to on hook keeps state 1. So handlers
     * like this one run with currentState still equal to previousState.
     */
    protected abstract int handsetOffHookBright();

    protected abstract int handsetOffHookCamera();

    protected abstract int handsetOffHookDSPStarted();

    protected abstract int handsetOffHookEndcall();

    /**
     * The handset table runs this one, handsetOffHookOnHook and handsetOffHookSpeaker after moving
     * to the on-hook state. Any follow-up event they return is matched against the on-hook table,
     * not the handset one.
     */
    protected abstract int handsetOffHookHeadset();

    protected abstract int handsetOffHookIcmpUnreach();

    protected abstract int handsetOffHookMute();

    protected abstract int handsetOffHookOnHook();

    protected abstract int handsetOffHookPan();

    protected abstract int handsetOffHookSpeaker();

    protected abstract int handsetOffHookSrvRxStart();

    protected abstract int handsetOffHookSrvRxStop();

    protected abstract int handsetOffHookSrvTxStart();

    protected abstract int handsetOffHookSrvTxStop();

    protected abstract int handsetOffHookStartcall();

    protected abstract int handsetOffHookTimeout();

    protected abstract int handsetOffHookVolDown();

    protected abstract int handsetOffHookVolUp();

    protected abstract int handsetOffHookZoom();

    protected abstract int headsetAppGotFocus();

    protected abstract int headsetAppLostFocus();

    protected abstract int headsetOffHookBright();

    protected abstract int headsetOffHookCamera();

    protected abstract int headsetOffHookDSPStarted();

    protected abstract int headsetOffHookEndcall();

    /**
     * The headset table runs this one, headsetOffHookOffHook and headsetOffHookSpeaker after
     * moving to on hook. An OnHook event, by contrast, keeps the headset state and runs
     * headsetOffHookOnHook.
     */
    protected abstract int headsetOffHookHeadset();

    protected abstract int headsetOffHookIcmpUnreach();

    protected abstract int headsetOffHookMute();

    protected abstract int headsetOffHookOffHook();

    protected abstract int headsetOffHookPan();

    protected abstract int headsetOffHookSpeaker();

    protected abstract int headsetOffHookSrvRxStart();

    protected abstract int headsetOffHookSrvRxStop();

    protected abstract int headsetOffHookSrvTxStart();

    protected abstract int headsetOffHookSrvTxStop();

    protected abstract int headsetOffHookStartcall();

    protected abstract int headsetOffHookTimeout();

    protected abstract int headsetOffHookVolDown();

    protected abstract int headsetOffHookVolUp();

    protected abstract int headsetOffHookZoom();

    /**
     * Like gotRingerAccess, this is shared by both off-hook tables for EventLostRingerAccess, with
     * no change of state.
     */
    protected abstract int lostRingerAccess();

    protected abstract int onHookDirectHandset();

    protected abstract int onHookDirectHeadset();

    protected abstract int onHookDirectSpeaker();

    protected abstract int onHookHeadset();

    protected abstract int onHookIcmpUnreach();

    protected abstract int onHookOffHook();

    protected abstract int onHookOnHook();

    protected abstract int onHookServicesRxStart();

    protected abstract int onHookServicesTxStart();

    protected abstract int onHookSetSpeakerMode();

    protected abstract int onHookSpeaker();

    protected abstract int onHookStartcall();

    protected abstract int onHookTimeout();

    protected abstract int onHookVolDown();

    protected abstract int onHookVolUp();

    protected abstract int speakerAppGotFocus();

    protected abstract int speakerAppLostFocus();

    protected abstract int speakerOffDirectHeadset();

    protected abstract int speakerOffHookBright();

    protected abstract int speakerOffHookCamera();

    protected abstract int speakerOffHookDSPStarted();

    protected abstract int speakerOffHookEndcall();

    protected abstract int speakerOffHookHeadset();

    protected abstract int speakerOffHookIcmpUnreach();

    protected abstract int speakerOffHookModeOff();

    protected abstract int speakerOffHookMute();

    protected abstract int speakerOffHookNewAudioPath();

    protected abstract int speakerOffHookOffHook();

    protected abstract int speakerOffHookOnHook();

    protected abstract int speakerOffHookPan();

    protected abstract int speakerOffHookSpeaker();

    protected abstract int speakerOffHookSrvRxStart();

    protected abstract int speakerOffHookSrvRxStop();

    protected abstract int speakerOffHookSrvTxStart();

    protected abstract int speakerOffHookSrvTxStop();

    protected abstract int speakerOffHookStartcall();

    protected abstract int speakerOffHookTimeout();

    protected abstract int speakerOffHookVolDown();

    protected abstract int speakerOffHookVolUp();

    protected abstract int speakerOffHookZoom();

    /**
     * The handset and headset tables reach this and headsetOffHookNewAudioPath from
     * EventHandsetNewAudioPath and EventHeadsetNewAudioPath, each staying in its own state.
     */
    protected abstract int handsetOffHookNewAudioPath();

    protected abstract int headsetOffHookNewAudioPath();

    protected abstract int headsetOffHookOnHook();

    /**
     * The model feeds its events in under these two names; both run execute. Each takes
     * MediaTermination's lock before the machine's own, as the media manager's dispatchers do
     * before they call in and as the handlers need it: a key press and a dispatched call (the
     * server's speaker mode) never hold one lock each while waiting for the other.
     */
    public final boolean handleEvent(int event) { synchronized (MediaTermination.class) { return execute(event); } }

    /**
     * Behaves exactly like handleEvent, with the same lock order and the same result.
     */
    public final boolean handleAction(int event) { synchronized (MediaTermination.class) { return execute(event); } }

    /**
     * Runs the state machine until a handler returns EventDIMEvent.
     *
     * @param event the event to process
     * @return false if an event had no transition in the current state
     */
    public synchronized boolean execute(int event) {

        int[] entry = null;
        int func;

        // An EventDIMEvent passed in directly skips the loop and returns true without any lookup.
        // Otherwise each pass handles one event. The run ends when a handler, FuncDIMFunc or an
        // unknown function number yields EventDIMEvent, or when an event has no row; it never ends
        // while handlers keep returning other events.
        while (event != EventDIMEvent) {
					if ( TraceDefaults.checkLevel( LogLevel.INFO )) {
						TraceDefaults.traceInterface.info( getClass().getName(), "?", "[MediaMgrSM]: execute("+getEventName(event)+")" );
					}

            // This snapshot is taken before the lookup, so the lookup uses the state in force when
            // this event arrived. Handlers can then compare previousState with the already updated
            // currentState.
            previousState = currentState;
            previousEvent = currentEvent;

            // Get the SM Table entry for this event and state.
            // A null indicates that the mapping was not found
            entry = getStateTableEntry(previousState, event);

            // The state and currentEvent change only on a match. Both are set before the handler
            // runs, so the handler sees the transition as already made.
            if (entry != null) {
                currentState = entry[1];
                func = entry[2];
                currentEvent = event;

						if ( TraceDefaults.checkLevel( LogLevel.INFO )) {
							TraceDefaults.traceInterface.info( getClass().getName(), "?", "[MediaMgrSM]: Function: "+getFunctionName(func) );
						}

                // The case labels are the function constants, so a row's third column picks one
                // handler, and its return value becomes the event for the next pass. Example: in
                // handset off-hook, EventMute (5) matches row {5, 1, 9}. The machine stays in
                // state 1, calls handsetOffHookMute, and loops on whatever event that returns.
                switch (func) {
                case	GotRingerAccessFunc		:
                    event = gotRingerAccess();
                    break;
                case	HandsetAppGotFocusFunc		:
                    event = handsetAppGotFocus();
                    break;
                case	HandsetAppLostFocusFunc		:
                    event = handsetAppLostFocus();
                    break;
                case	HandsetOffHookBrightFunc	:
                    event = handsetOffHookBright();
                    break;
                case	HandsetOffHookCameraFunc	:
                    event = handsetOffHookCamera();
                    break;
                case	HandsetOffHookDSPStartedFunc	:
                    event = handsetOffHookDSPStarted();
                    break;
                case	HandsetOffHookEndcallFunc	:
                    event = handsetOffHookEndcall();
                    break;
                case	HandsetOffHookHeadsetFunc	:
                    event = handsetOffHookHeadset();
                    break;
                case	HandsetOffHookIcmpUnreachFunc	:
                    event = handsetOffHookIcmpUnreach();
                    break;
                case	HandsetOffHookMuteFunc		:
                    event = handsetOffHookMute();
                    break;
                case	HandsetOffHookOnHookFunc	:
                    event = handsetOffHookOnHook();
                    break;
                case	HandsetOffHookPanFunc		:
                    event = handsetOffHookPan();
                    break;
                case	HandsetOffHookSpeakerFunc	:
                    event = handsetOffHookSpeaker();
                    break;
                case	HandsetOffHookSrvRxStartFunc	:
                    event = handsetOffHookSrvRxStart();
                    break;
                case	HandsetOffHookSrvRxStopFunc	:
                    event = handsetOffHookSrvRxStop();
                    break;
                case	HandsetOffHookSrvTxStartFunc	:
                    event = handsetOffHookSrvTxStart();
                    break;
                case	HandsetOffHookSrvTxStopFunc	:
                    event = handsetOffHookSrvTxStop();
                    break;
                case	HandsetOffHookStartcallFunc	:
                    event = handsetOffHookStartcall();
                    break;
                case	HandsetOffHookTimeoutFunc	:
                    event = handsetOffHookTimeout();
                    break;
                case	HandsetOffHookVolDownFunc	:
                    event = handsetOffHookVolDown();
                    break;
                case	HandsetOffHookVolUpFunc		:
                    event = handsetOffHookVolUp();
                    break;
                case	HandsetOffHookZoomFunc		:
                    event = handsetOffHookZoom();
                    break;
                case	HeadsetAppGotFocusFunc		:
                    event = headsetAppGotFocus();
                    break;
                case	HeadsetAppLostFocusFunc		:
                    event = headsetAppLostFocus();
                    break;
                case	HeadsetOffHookBrightFunc	:
                    event = headsetOffHookBright();
                    break;
                case	HeadsetOffHookCameraFunc	:
                    event = headsetOffHookCamera();
                    break;
                case	HeadsetOffHookDSPStartedFunc	:
                    event = headsetOffHookDSPStarted();
                    break;
                case	HeadsetOffHookEndcallFunc	:
                    event = headsetOffHookEndcall();
                    break;
                case	HeadsetOffHookHeadsetFunc	:
                    event = headsetOffHookHeadset();
                    break;
                case	HeadsetOffHookIcmpUnreachFunc	:
                    event = headsetOffHookIcmpUnreach();
                    break;
                case	HeadsetOffHookMuteFunc		:
                    event = headsetOffHookMute();
                    break;
                case	HeadsetOffHookOffHookFunc	:
                    event = headsetOffHookOffHook();
                    break;
                case	HeadsetOffHookPanFunc		:
                    event = headsetOffHookPan();
                    break;
                case	HeadsetOffHookSpeakerFunc	:
                    event = headsetOffHookSpeaker();
                    break;
                case	HeadsetOffHookSrvRxStartFunc	:
                    event = headsetOffHookSrvRxStart();
                    break;
                case	HeadsetOffHookSrvRxStopFunc	:
                    event = headsetOffHookSrvRxStop();
                    break;
                case	HeadsetOffHookSrvTxStartFunc	:
                    event = headsetOffHookSrvTxStart();
                    break;
                case	HeadsetOffHookSrvTxStopFunc	:
                    event = headsetOffHookSrvTxStop();
                    break;
                case	HeadsetOffHookStartcallFunc	:
                    event = headsetOffHookStartcall();
                    break;
                case	HeadsetOffHookTimeoutFunc	:
                    event = headsetOffHookTimeout();
                    break;
                case	HeadsetOffHookVolDownFunc	:
                    event = headsetOffHookVolDown();
                    break;
                case	HeadsetOffHookVolUpFunc		:
                    event = headsetOffHookVolUp();
                    break;
                case	HeadsetOffHookZoomFunc		:
                    event = headsetOffHookZoom();
                    break;
                case	LostRingerAccessFunc		:
                    event = lostRingerAccess();
                    break;
                case	OnHookDirectHandsetFunc		:
                    event = onHookDirectHandset();
                    break;
                case	OnHookDirectHeadsetFunc		:
                    event = onHookDirectHeadset();
                    break;
                case	OnHookDirectSpeakerFunc		:
                    event = onHookDirectSpeaker();
                    break;
                case	OnHookHeadsetFunc		:
                    event = onHookHeadset();
                    break;
                case	OnHookIcmpUnreachFunc		:
                    event = onHookIcmpUnreach();
                    break;
                case	OnHookOffHookFunc		:
                    event = onHookOffHook();
                    break;
                case	OnHookOnHookFunc		:
                    event = onHookOnHook();
                    break;
                case	OnHookServicesRxStartFunc	:
                    event = onHookServicesRxStart();
                    break;
                case	OnHookServicesTxStartFunc	:
                    event = onHookServicesTxStart();
                    break;
                case	OnHookSetSpeakerModeFunc	:
                    event = onHookSetSpeakerMode();
                    break;
                case	OnHookSpeakerFunc		:
                    event = onHookSpeaker();
                    break;
                case	OnHookStartcallFunc		:
                    event = onHookStartcall();
                    break;
                case	OnHookTimeoutFunc		:
                    event = onHookTimeout();
                    break;
                case	OnHookVolDownFunc		:
                    event = onHookVolDown();
                    break;
                case	OnHookVolUpFunc			:
                    event = onHookVolUp();
                    break;
                case	SpeakerAppGotFocusFunc		:
                    event = speakerAppGotFocus();
                    break;
                case	SpeakerAppLostFocusFunc		:
                    event = speakerAppLostFocus();
                    break;
                case	SpeakerOffDirectHeadsetFunc	:
                    event = speakerOffDirectHeadset();
                    break;
                case	SpeakerOffHookBrightFunc	:
                    event = speakerOffHookBright();
                    break;
                case	SpeakerOffHookCameraFunc	:
                    event = speakerOffHookCamera();
                    break;
                case	SpeakerOffHookDSPStartedFunc	:
                    event = speakerOffHookDSPStarted();
                    break;
                case	SpeakerOffHookEndcallFunc	:
                    event = speakerOffHookEndcall();
                    break;
                case	SpeakerOffHookHeadsetFunc	:
                    event = speakerOffHookHeadset();
                    break;
                case	SpeakerOffHookIcmpUnreachFunc	:
                    event = speakerOffHookIcmpUnreach();
                    break;
                case	SpeakerOffHookModeOffFunc	:
                    event = speakerOffHookModeOff();
                    break;
                case	SpeakerOffHookMuteFunc		:
                    event = speakerOffHookMute();
                    break;
                case	SpeakerOffHookNewAudioPathFunc	:
                    event = speakerOffHookNewAudioPath();
                    break;
                case	SpeakerOffHookOffHookFunc	:
                    event = speakerOffHookOffHook();
                    break;
                case	SpeakerOffHookOnHookFunc	:
                    event = speakerOffHookOnHook();
                    break;
                case	SpeakerOffHookPanFunc		:
                    event = speakerOffHookPan();
                    break;
                case	SpeakerOffHookSpeakerFunc	:
                    event = speakerOffHookSpeaker();
                    break;
                case	SpeakerOffHookSrvRxStartFunc	:
                    event = speakerOffHookSrvRxStart();
                    break;
                case	SpeakerOffHookSrvRxStopFunc	:
                    event = speakerOffHookSrvRxStop();
                    break;
                case	SpeakerOffHookSrvTxStartFunc	:
                    event = speakerOffHookSrvTxStart();
                    break;
                case	SpeakerOffHookSrvTxStopFunc	:
                    event = speakerOffHookSrvTxStop();
                    break;
                case	SpeakerOffHookStartcallFunc	:
                    event = speakerOffHookStartcall();
                    break;
                case	SpeakerOffHookTimeoutFunc	:
                    event = speakerOffHookTimeout();
                    break;
                case	SpeakerOffHookVolDownFunc	:
                    event = speakerOffHookVolDown();
                    break;
                case	SpeakerOffHookVolUpFunc		:
                    event = speakerOffHookVolUp();
                    break;
                case	SpeakerOffHookZoomFunc		:
                    event = speakerOffHookZoom();
                    break;
                case	HandsetOffHookNewAudioPathFunc	:
                    event = handsetOffHookNewAudioPath();
                    break;
                case	HeadsetOffHookNewAudioPathFunc	:
                    event = headsetOffHookNewAudioPath();
                    break;
                case	HeadsetOffHookOnHookFunc	:
                    event = headsetOffHookOnHook();
                    break;
                // Ends the run after the row's state change, without a handler call.
                case	FuncDIMFunc			:
                    event = EventDIMEvent;
                    break;
                // A function number with no case is treated like FuncDIMFunc: the row's state
                // change stands and execute returns true.
                default:
                    event = EventDIMEvent;
                    break;
                }
            } else {
								// Reached only when the lookup found no row. currentState still
								// equals previousState here, so the message names the state the
								// event arrived in.
								if ( TraceDefaults.checkLevel( LogLevel.WARN )) {
									String message = "[MediaMgrSM]: Unhandled Event, State = "+getStateName(currentState)+" Event = "+getEventName(event);
									TraceDefaults.traceInterface.warn( getClass().getName(), "?", message );
								}
                // Returning false in mid-chain keeps every state change and handler effect from
                // earlier passes. Only the unmatched event is dropped, and currentState stays
                // where the last match left it.
                return false;
            }
        }
        // True means every event in the chain matched a row and the run ended on EventDIMEvent.
        return true;
    }

}
