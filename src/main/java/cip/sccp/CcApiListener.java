/*
 * Adapts the call agent's CallDispatcher calls for the SCCP layer. Key presses, soft-key changes
 * and invoked features go out on owner.primaryConnection as SCCP messages. Dialer and
 * audible-feedback calls go to the Dialer singleton, and owner.callAgentListener is passed along
 * when a dial starts. All state is read from the CcApi given at construction.
 */
package cip.sccp;

import app.AppEvent;
import app.InputMode;
import cip.callagent.AgentLineTask;
import cip.callagent.AppEntryFeature;
import cip.callagent.ButtonFeature;
import cip.callagent.CallDispatcher;
import cip.callagent.CallAgentTerminal;
import cip.callagent.CallState;
import cip.callagent.CallInfoListener;
import cip.callagent.SoftKeyEvent;
import cip.callagent.NamedId;
import cip.callagent.NumericFeature;
import cip.logger.LogLevel;
import cip.snf.FeatureState;

final class CcApiListener implements CallDispatcher {

    final CcApi owner;

    CcApiListener(CcApi api) {
        owner = api;
    }

    /**
     * The typed character becomes an InputMode, owner's translateKeyPad maps it to a keypad code,
     * and that code is sent as a peer address for the given id.
     */
    @Override
    public void keyPressed(NamedId id, char key) {
        owner.primaryConnection.sendPeerAddress(owner.translateKeyPad(InputMode.fromChar(key)), id);
    }

    /**
     * Both startDialer overloads pass false as the last Dialer argument, and the startDialOnly
     * overloads pass true; nothing else differs between the pairs.
     */
    @Override
    public void startDialer(String number, CallInfoListener context, NamedId id, CallState state) {
        Dialer.getInstance().startDialerWithState(number, context, state, id, owner.callAgentListener, false);
    }

    @Override
    public void startDialer(String number, CallInfoListener context) {
        Dialer.getInstance().startDialer(number, context, owner.callAgentListener, false);
    }

    @Override
    public void startDialOnly(String number, CallInfoListener context, NamedId id, CallState state) {
        Dialer.getInstance().startDialerWithState(number, context, state, id, owner.callAgentListener, true);
    }

    @Override
    public void startDialOnly(String number, CallInfoListener context) {
        Dialer.getInstance().startDialer(number, context, owner.callAgentListener, true);
    }

    @Override
    public void setExternalAppInfo(String name, int first, int second) {
        Dialer.getInstance().setExternalAppInfo(name, first, second);
    }

    @Override
    public int getAudibleFeedback() {
        return Dialer.getInstance().getAudibleFeedback();
    }

    @Override
    public void setAudibleFeedbackInfo(int info) {
        Dialer.getInstance().setAudibleFeedbackInfo(info);
    }

    @Override
    public void setLastCause(int cause) {
        Dialer.getInstance().setLastCause(cause);
    }

    /**
     * START sends a remote address, STOP sends on-hook, and every other soft-key event goes out
     * unchanged through sendSoftKeyEvent.
     */
    @Override
    public void onFeatureChanged(NamedId id, SoftKeyEvent action) {
        if(action == SoftKeyEvent.START) {
            owner.primaryConnection.sendRemoteAddress(id);
        } else if(action == SoftKeyEvent.STOP) {
            owner.primaryConnection.sendOnHook(id);
        } else {
            owner.primaryConnection.sendSoftKeyEvent(action, id);
        }

    }

    /**
     * Turns a FeatureState value into the code used in call progress: BUSY 2, IDLE 1, ALERTING 3,
     * DND 4. NONE and any value not listed give 0.
     */
    public int mapSnfCode(int state) {
        if(state == FeatureState.BUSY.getValue()) {
            return 2;
        } else if(state == FeatureState.IDLE.getValue()) {
            return 1;
        } else if(state == FeatureState.ALERTING.getValue()) {
            return 3;
        } else if(state == FeatureState.DND.getValue()) {
            return 4;
        } else {
            return state == FeatureState.NONE.getValue()?0:0;
        }
    }

    /**
     * Features are matched with getClass ==, so a subclass of a listed type matches no branch and
     * sends nothing. Each match sends one call-progress message, for example an AppEntryFeature
     * with id 7 sends (7, 2, 0).
     */
    @Override
    public void featureInvoked(AppEvent event, int index) {
        // With no primary connection the feature is dropped; a warning is logged only when WARN is
        // enabled.
        if(owner.primaryConnection == null) {
            if(SccpLog.isLoggable(LogLevel.WARN)) {
                SccpLog.logger.warn(this.getClass().getName() , "featureInvoked", "feature=" + event.getClass().getName() + " primaryConnection=NULL");
            }

        } else {
            if(event.getClass() == ButtonFeature.class) {
                ButtonFeature buttonFeature = (ButtonFeature)event;
                // Only call reasons 2 and 1 send anything, as progress codes 23 and 9; any other
                // reason is ignored.
                if(buttonFeature.getCallReason() == 2) {
                    owner.primaryConnection.sendCallProgress(buttonFeature.getId(), 23, 0);
                } else if(buttonFeature.getCallReason() == 1) {
                    owner.primaryConnection.sendCallProgress(buttonFeature.getId(), 9, 0);
                }
            } else if(event.getClass() == AppEntryFeature.class) {
                AppEntryFeature appEntry = (AppEntryFeature)event;
                owner.primaryConnection.sendCallProgress(appEntry.getId(), 2, 0);
            } else if(event.getClass() == AgentLineTask.class) {
                AgentLineTask lineTask = (AgentLineTask)event;
                owner.primaryConnection.sendCallProgress(lineTask.getLineId(), 15, 0);
            } else if(event.getClass() == NumericFeature.class) {
                NumericFeature numeric = (NumericFeature)event;
                owner.primaryConnection.sendCallProgress(numeric.getValue(), 2, 0);
            } else if(event.getClass() == CallAgentTerminal.class) {
                CallAgentTerminal terminal = (CallAgentTerminal)event;
                // The SNF state is sent in the third slot only when the call reason equals
                // VALUE_3; otherwise that slot is 0.
                if(terminal.getCallReason() == CallAgentTerminal.VALUE_3.intValue()) {
                    owner.primaryConnection.sendCallProgress(terminal.getCallState(), terminal.getCallDuration(), mapSnfCode(terminal.getState()));
                } else {
                    owner.primaryConnection.sendCallProgress(terminal.getCallState(), terminal.getCallDuration(), 0);
                }
            }

        }
    }
}
