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
     * Reached through CallControlMessageSink with ids 1 to 19, in declaration order here. A new
     * method needs a matching case and id there, and the sending side must use the same id.
     */
    public void onEnter();


    public void onExit();


    /**
     * Id 3. The int arrives boxed as an Integer, so it must not be null.
     */
    public void onCallAdded(int lineNumber, CallFeature callData, AppEvent model, CallHandle handle);


    public void onCallRemoved(CallFeature callData);

    public void onCallChanged(CallFeature callData);

    public void onLineAdded(int index, AppEntryFeature model);

    public void onLineRemoved(AppEntryFeature model);

    public void onLineUpdated(AppEntryFeature model);

    public void onFeatureCreated(int index, AppEvent model);

    public void onFeatureAdded(AppEvent model);

    public void onFeatureRemoved(AppEvent model);

    public void onDynamicFeatures(AppEvent features[]);

    public void onStatus(String info);

    public void onMessage(String info, int milliseconds);

    public void onTone(int tone);

    public void onTimedMessage(String info, int milliseconds, int flags);

    /**
     * Arrives as a Boolean and is unboxed, so a null parameter fails before this is called.
     */
    public void onVisibilityChanged(boolean visible);

    public void onTimedMessageFlags(String info, int milliseconds, int infoFlags, int alertingFlags);

    /**
     * A line's status as its property holds it (sent again after a reset and when the line goes).
     * Listeners that draw no line status leave it.
     */
    public default void onLine(LineStatus status) {
    }

}
