package cip.callui.line;

import cip.callagent.CallAgentKeys;
import cip.callagent.AgentLineTask;
import cip.callagent.CallAgentTerminal;
import cip.callagent.CallFlagSet;
import cip.callagent.CallHistoryKeys;
import cip.callagent.CallState;
import cip.comp.StateIconMap;
import cip.display.Theme;

/**
 * Maps call states, feature states and feature keys to theme icons. It is used by the widgets that
 * draw line state.
 */
public class FeatureIconMap extends StateIconMap {
  @Override
  protected void registerIcons() {
    register(AgentLineTask.FLAG, Theme.messageWaitingState);
    // Claimed, dialing, offHook, proceeding and ringOut all share the off-hook icon.
    register(CallState.claimed, Theme.offHookState);
    register(CallState.connected, Theme.connectedState);
    register(CallState.dialing, Theme.offHookState);
    register(CallState.inactive, Theme.onHookState);
    register(CallState.localHold, Theme.holdState);
    register(CallState.offHook, Theme.offHookState);
    register(CallState.proceeding, Theme.offHookState);
    register(CallState.remoteHold, Theme.remoteHoldState);
    register(CallState.remoteInUse, Theme.inUseState);
    register(CallState.ringIn, Theme.ringingState);
    register(CallState.ringOut, Theme.offHookState);
    register(CallState.holdReverted, Theme.holdRevertingState);
    register(CallState.whisper, Theme.whisperState);

    // Pending states reuse the image of the state they are moving to, so a pending change looks
    // settled.
    register(CallAgentTerminal.ENABLED, Theme.radioOnImage);
    register(CallAgentTerminal.DISABLED, Theme.radioOffImage);
    register(CallAgentTerminal.ENABLED_PENDING, Theme.radioOnImage);
    register(CallAgentTerminal.DISABLED_PENDING, Theme.radioOffImage);
    register(CallAgentTerminal.HIGHEST, Theme.highestImage);
    register(CallFlagSet.FLAG_G, Theme.servicesIcon);

    // CallHistoryKeys ON/OFF use the same radio images as the terminal states.
    register(CallHistoryKeys.OFF, Theme.radioOffImage);
    register(CallHistoryKeys.ON, Theme.radioOnImage);

    // Each feature key gets its own image.
    register(CallAgentKeys.lineStateKey, Theme.genericFeatureImage);
    register(CallAgentKeys.callEventKey, Theme.mobilityImage);
    register(CallAgentKeys.callerKey, Theme.holdPlkImage);
    register(CallAgentKeys.callDataKey, Theme.conferenceImage);
    register(CallAgentKeys.callGroupKey, Theme.transferImage);
  }

  /**
   * Keep this list in step with registerIcons so that no registered key is left behind after
   * unregistering.
   */
  @Override
  protected void unregisterIcons() {
    unregister(AgentLineTask.FLAG);

    unregister(CallState.claimed);
    unregister(CallState.connected);
    unregister(CallState.dialing);
    unregister(CallState.inactive);
    unregister(CallState.localHold);
    unregister(CallState.offHook);
    unregister(CallState.proceeding);
    unregister(CallState.remoteHold);
    unregister(CallState.remoteInUse);
    unregister(CallState.ringIn);
    unregister(CallState.ringOut);
    unregister(CallState.holdReverted);
    unregister(CallState.whisper);

    unregister(CallAgentTerminal.ENABLED);
    unregister(CallAgentTerminal.DISABLED);
    unregister(CallAgentTerminal.ENABLED_PENDING);
    unregister(CallAgentTerminal.DISABLED_PENDING);
    unregister(CallAgentTerminal.HIGHEST);

    unregister(CallFlagSet.FLAG_G);
    unregister(CallFlagSet.FLAG_H);
    unregister(CallFlagSet.FLAG_I);
    unregister(CallFlagSet.FLAG_J);
    unregister(CallFlagSet.FLAG_K);

    unregister(CallHistoryKeys.OFF);
    unregister(CallHistoryKeys.ON);

    unregister(CallAgentKeys.lineStateKey);
    unregister(CallAgentKeys.callEventKey);
    unregister(CallAgentKeys.callerKey);
    unregister(CallAgentKeys.callDataKey);
    unregister(CallAgentKeys.callGroupKey);
  }
}
