package cip.vieo;

import cip.callagent.CallAgentApp;
import cip.callagent.CallState;
import cip.callagent.NamedId;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * Service interface for Vieo component events.
 *
 */
public interface VieoEvents extends ConfigSubsystem {
    /**
     * The video component family identifier.
     */
    public static final ComponentFamily FAMILY = new VieoFamily();

    /**
     * Subscribe the video unit's listener; only one is held at a time.
     * @param listener The listener.
     */
    public void addVieoListener(VieoListener listener);

    /**
     * Unsubscribe the video unit's listener.
     * @param listener The listener.
     */
    public void removeVieoListener(VieoListener listener);

    /**
     * Notify the controller of a call state change.
     * @param call The call feature identifier.
     * @param state The new call state.
     */
    public void notifyStateChanged(NamedId call, CallState state);

    /**
     * Notify the controller of a call application info message.
     * @param call The call feature identifier.
     * @param info The new application info message.
     */
    public void notifyInfoChanged(NamedId call, CallAgentApp info);

}//VieoEvents
