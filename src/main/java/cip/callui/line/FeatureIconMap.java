/*
 * Binds call states, agent flags, feature states and agent keys to skin images on registration and
 * drops those keys again on unregistration. Several keys share one image, so an icon alone does
 * not tell every state apart.
 */
package cip.callui.line;

import cip.callagent.CallAgentKeys;
import cip.callagent.AgentLineTask;
import cip.callagent.CallAgentTerminal;
import cip.callagent.CallFlagSet;
import cip.callagent.CallHistoryKeys;
import cip.callagent.CallState;
import cip.comp.ImageRegistry;
import cip.display.Skin;

public class FeatureIconMap extends ImageRegistry {
  @Override
  protected void registerImages() {
    addImage(AgentLineTask.FLAG, Skin.messageWaitingState);
    // claimed, dialing, offHook, proceeding and ringOut all draw offHookState; every other call
    // state here has an image of its own.
    addImage(CallState.claimed, Skin.offHookState);
    addImage(CallState.connected, Skin.connectedState);
    addImage(CallState.dialing, Skin.offHookState);
    addImage(CallState.inactive, Skin.onHookState);
    addImage(CallState.localHold, Skin.holdState);
    addImage(CallState.offHook, Skin.offHookState);
    addImage(CallState.proceeding, Skin.offHookState);
    addImage(CallState.remoteHold, Skin.remoteHoldState);
    addImage(CallState.remoteInUse, Skin.inUseState);
    addImage(CallState.ringIn, Skin.ringingState);
    addImage(CallState.ringOut, Skin.offHookState);
    addImage(CallState.holdReverted, Skin.holdRevertingState);
    addImage(CallState.whisper, Skin.whisperState);

    // Pending states reuse the image of the state they are moving to, so a pending change looks
    // settled. The call agent names the feature states logB (on), logA (off) and logC, logD, logE
    // (the modes of feature 38); CallHistoryKeys callInfoKey is on (busy), callStateKey off (idle).
    addImage(CallAgentTerminal.logB, Skin.radioOnImage);
    addImage(CallAgentTerminal.logA, Skin.radioOffImage);
    addImage(CallAgentTerminal.logC, Skin.radioOnImage);
    addImage(CallAgentTerminal.logD, Skin.radioOffImage);
    // logE is the only key drawn with highestImage.
    addImage(CallAgentTerminal.logE, Skin.highestImage);
    addImage(CallFlagSet.FLAG_G, Skin.servicesIcon);

    addImage(CallHistoryKeys.callStateKey, Skin.radioOffImage);
    addImage(CallHistoryKeys.callInfoKey, Skin.radioOnImage);

    // Each of the five CallAgentKeys gets an image of its own.
    addImage(CallAgentKeys.lineStateKey, Skin.genericFeatureImage);
    addImage(CallAgentKeys.callEventKey, Skin.mobilityImage);
    addImage(CallAgentKeys.callerKey, Skin.holdPlkImage);
    addImage(CallAgentKeys.callDataKey, Skin.conferenceImage);
    addImage(CallAgentKeys.callGroupKey, Skin.transferImage);
  }

  @Override
  protected void unregisterImages() {
    // Each key added in registerImages is removed here; a key added there needs its removeImage
    // here too so the two lists stay paired.
    removeImage(AgentLineTask.FLAG);

    removeImage(CallState.claimed);
    removeImage(CallState.connected);
    removeImage(CallState.dialing);
    removeImage(CallState.inactive);
    removeImage(CallState.localHold);
    removeImage(CallState.offHook);
    removeImage(CallState.proceeding);
    removeImage(CallState.remoteHold);
    removeImage(CallState.remoteInUse);
    removeImage(CallState.ringIn);
    removeImage(CallState.ringOut);
    removeImage(CallState.holdReverted);
    removeImage(CallState.whisper);

    removeImage(CallAgentTerminal.logB);
    removeImage(CallAgentTerminal.logA);
    removeImage(CallAgentTerminal.logC);
    removeImage(CallAgentTerminal.logD);
    removeImage(CallAgentTerminal.logE);

    // FLAG_H to FLAG_K are removed as well, though registerImages adds only FLAG_G.
    removeImage(CallFlagSet.FLAG_G);
    removeImage(CallFlagSet.FLAG_H);
    removeImage(CallFlagSet.FLAG_I);
    removeImage(CallFlagSet.FLAG_J);
    removeImage(CallFlagSet.FLAG_K);

    removeImage(CallHistoryKeys.callStateKey);
    removeImage(CallHistoryKeys.callInfoKey);

    removeImage(CallAgentKeys.lineStateKey);
    removeImage(CallAgentKeys.callEventKey);
    removeImage(CallAgentKeys.callerKey);
    removeImage(CallAgentKeys.callDataKey);
    removeImage(CallAgentKeys.callGroupKey);
  }
}
