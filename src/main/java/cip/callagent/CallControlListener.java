package cip.callagent;

import app.AppEvent;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/** 
 * Target of the messages dispatched by CallControlMessageSink.
 */
public interface CallControlListener extends ConfigSubsystem {
    
     /** This "factory" identifies this interface to the registry
     */
    public static final ComponentFamily ROUTER_FAMILY = new InfoMessageFactory ();

    /**
     * Reached through CallControlMessageSink with ids 1 to 18, in declaration order here. A new
     * method needs a matching case and id there, and the sending side must use the same id.
     */
    public void connect();


    public void disconnect();


    /**
     * Id 3. The int arrives boxed as an Integer, so it must not be null.
     */
    public void startCall(int id, CallTarget source, AppEvent failureEvent, EventSender eventSender);


    public void addTarget(CallTarget target);

    public void removeTarget(CallTarget target);

    public void addEntry(int index, AppEntryFeature entry);

    public void attachEntry(AppEntryFeature entry);

    public void detachEntry(AppEntryFeature entry);

    public void setEvent(int eventId, AppEvent customEvent);

    public void addEvent(AppEvent customEvent);

    public void removeEvent(AppEvent customEvent);

    public void setEvents(AppEvent customEvents[]);

    public void setName(String callId);

    public void setNameCount(String callIdPrefix, int nCallSessions);

    public void setOrder(int nCallSessions);

    public void setNameRange(String arg_callId, int call_index, int call_count);

    /**
     * Arrives as a Boolean and is unboxed, so a null parameter fails before this is called.
     */
    public void setEnabled(boolean enabled);

    public void setNameQuad(String index_callId, int call_index, int call_id_high, int call_user_id);

}
