/*
 * Follows one call feature for the video bridge. Call updates arrive through this object's own
 * message queue and are turned into state and info notifications for the video events service.
 * accept and release send soft-key events back to call control. start must run before updates can
 * arrive, and stop undoes it using the same queue.
 */
package cip.vieo;

import app.AppEvent;
import cip.callagent.CallAgentApp;
import cip.callagent.CallAgentListener;
import cip.callagent.CallFeature;
import cip.callagent.CallDisplayListener;
import cip.callagent.CallState;
import cip.callagent.ControllerMessageSink;
import cip.callagent.NamedId;
import cip.callagent.SoftKeyEvent;
import cip.sys.MessageSource;
import cip.sys.MessageQueueManager;

final class VieoCall implements CallDisplayListener {
    private MessageQueueManager factory;
    private StringBuffer buffer = new StringBuffer(24);
    private MessageSource callHandle;
    private CallAgentListener callControl;
    private VieoEvents events;
    private VieoProxy proxy;
    protected CallFeature currentCall;
    private CallState callState = CallState.inactive;
    private CallAgentApp lastInfo;

    VieoCall(CallFeature call,CallAgentListener callControl, MessageQueueManager factory, VieoEvents events, VieoProxy proxy) {
        this.callControl = callControl;
        this.factory = factory;
        this.events = events;
        this.proxy = proxy;
        currentCall = call;
     }

    protected void setCall(CallFeature call) {
        this.currentCall = call;
    }

    private void updateState(CallState state) {
        // Notifies only when the state differs from the last one sent, so repeated updates with
        // the same state produce nothing.
        if (!callState.equals(state)) {
            events.notifyStateChanged(new NamedId(currentCall.callId), state);
            callState = state;
        }
    }

    private void updateInfo(CallAgentApp info) {
      // Info is sent the first time, and on every update while the call is not inactive. While the
      // call is inactive, it is sent only when it differs from the last info sent.
      if (lastInfo==null || !callState.equals(CallState.inactive) || !lastInfo.equals(info)) {
          events.notifyInfoChanged(new NamedId(currentCall.callId), info);
          lastInfo = info;
       }
    }

	@Override
	public void onCallUpdated(CallFeature call, AppEvent info) {
        // Updates are dropped while the proxy's link is down. State is updated before info, so
        // updateInfo sees the new state.
        if (proxy.active) {
            updateState(CallState.fromValue(info.getState()));
            updateInfo((CallAgentApp) info);
        }
    }

	@Override
	public void onFocusChanged(CallFeature call, boolean flag) {}

	@Override
	public void onStatusChanged(CallFeature call, String text) {}

	@Override
	public void onFeaturesChanged(CallFeature call, AppEvent[] infos) {}

	@Override
	public void onDialStarted(CallFeature call) {}

	@Override
	public void onDialEnded(CallFeature call) {}

	@Override
	public void onDialCharacter(CallFeature call, char c) {}

	@Override
	public void onDialString(CallFeature call, String name) {}

    @Override
    public void onDialCharacterRemoved(CallFeature call) {}

    protected void accept(){
        callControl.featureInvoked(SoftKeyEvent.ACCEPT, 0);
    }
    protected void release(){
       callControl.featureInvoked(SoftKeyEvent.END, 0);
   }


   protected void start() {
    // Callbacks reach this object through a queue that wraps it. The queue's source, not this
    // object, is the listener registered with call control.
    callHandle = factory.createMessageQueue(new ControllerMessageSink(this), CallDisplayListener.FAMILY);
    callControl.addDisplayListener((CallDisplayListener) callHandle);
   }
  protected void stop() {
    callControl.removeDisplayListener((CallDisplayListener) callHandle);
    factory.destroyQueue(callHandle);
   }
}
