/*
 * Relays the call agent's per-call display events into the overview model, looking up each call's
 * DialerItem with model.findItem and updating it. Status and feature changes reach the shared
 * display only while the model is active and the call is its active one. Dialling shares one
 * buffer, model.dialBuffer: onDialStarted empties it and claims the keypad, characters and strings
 * append to it, removal trims it, and onDialEnded gives the keypad back. Focus events move
 * model.currentCall and model.highlightedLine and decide whether a call losing focus takes the
 * highlight.
 */
package cip.callui.line;

import app.AppEvent;
import cip.callagent.CallAgentApp;
import cip.callagent.CallDisplayListener;
import cip.callagent.CallFeature;
import cip.callui.CallUiLog;
import cip.callui.DialerItem;
import cip.logger.LogLevel;

/**
 * Holds no state of its own; every field the handlers change lives in the model passed in.
 */
final class CallEventListener implements CallDisplayListener
{
    final OverViewModel model;

  CallEventListener(OverViewModel model) { this.model = model; }

  @Override
  public final void onStatusChanged(CallFeature paramCallFeature, String paramString)
  {
    DialerItem localDialerItem = model.findItem(paramCallFeature);
    // A call with no item drops the event. The item always keeps the text, and the status line
    // shows it only for the active call while the view is active.
    if (localDialerItem != null)
    {
      localDialerItem.setStatusText(paramString);
      if ((model.active) && (model.isActive(paramCallFeature)))
      {
        model.showStatus(model.createStatus(paramString));
      }
    }
  }

  @Override
  public final void onFeaturesChanged(CallFeature paramCallFeature, AppEvent[] paramArrayOfAppEvent)
  {
    DialerItem localDialerItem = model.findItem(paramCallFeature);
    if (localDialerItem != null)
    {
      localDialerItem.setFeatures(paramArrayOfAppEvent);
      if ((model.active) && (model.isActive(paramCallFeature)))
        model.setDynamicFeatures(paramArrayOfAppEvent);
    }
  }

  @Override
  public final void onDialStarted(CallFeature paramCallFeature)
  {
    // With a keypad listener already set and inputMode at 2, the running dial session is kept: the
    // buffer is not cleared and the listener is not replaced.
    if ((OverViewContainer.hasKeyPadListener()) && (model.inputMode == 2))
      return;
    model.dialBuffer.setLength(0);
    // Unlike the status handlers, the dial handlers expect findItem to return an item; a call with
    // none throws NullPointerException.
    model.findItem(paramCallFeature).setDialText("", false);
    OverViewContainer.setKeyPadListener(model.findItem(paramCallFeature).getKeyPadListener());
    OverViewContainer.enableStarMode();
    model.startKeyEvents();
  }

  @Override
  public final void onDialEnded(CallFeature paramCallFeature)
  {
    // Only this call's item listener is unregistered before star mode goes off; the buffer keeps
    // its text until the next onDialStarted.
    OverViewContainer.unregisterKeyPadListener(model.findItem(paramCallFeature).getKeyPadListener());
    OverViewContainer.disableStarMode();
  }

  @Override
  public final void onDialCharacter(CallFeature paramCallFeature, char paramChar)
  {
    // Characters and strings build up in the one shared buffer, and the item always gets the whole
    // buffer, not just the new part; e.g. "12" plus '3' shows "123".
    model.dialBuffer.append(paramChar);
    model.findItem(paramCallFeature).setDialText(model.dialBuffer.toString(), true);
  }

  @Override
  public final void onDialString(CallFeature paramCallFeature, String paramString)
  {
    model.dialBuffer.append(paramString);
    model.findItem(paramCallFeature).setDialText(model.dialBuffer.toString(), true);
  }

  @Override
  public final void onDialCharacterRemoved(CallFeature paramCallFeature)
  {
    // Outside dial mode the removal edits the current line's view and leaves the buffer alone.
    if (model.isDialMode())
    {
      // An empty buffer makes removal a no-op; otherwise the last character goes, e.g. "123"
      // becomes "12".
      if (model.dialBuffer.length() > 0)
      {
        model.dialBuffer.setLength(model.dialBuffer.length() - 1);
        model.findItem(paramCallFeature).setDialText(model.dialBuffer.toString(), true);
        // The message is built only when DEBUG is on, and sent only if the logger also accepts
        // that text.
        if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
        {
          String str = "<== Call Model: " + model.getName() + " removeDialCharacter " + model.dialBuffer.toString();
          if (CallUiLog.isDebugEnabled(str))
            CallUiLog.debugService.debug(getClass().getName(), "?", str);
        }
      }
    }
    else
      model.getLineView(model.currentLine).backspace();
  }

  @Override
  public final void onCallUpdated(CallFeature paramCallFeature, AppEvent callApp)
  {
    // No null check here: an update for a call with no item throws NullPointerException, and the
    // model's applyCallUpdate runs only after the item has been updated.
    DialerItem localDialerItem = model.findItem(paramCallFeature);
    localDialerItem.setLabel(callApp.getLabel(), false);
    localDialerItem.setState(callApp.getState(), false);
    localDialerItem.setData(callApp, false);
    localDialerItem.changed();
    model.applyCallUpdate(paramCallFeature, (CallAgentApp)callApp);
  }

  @Override
  public final void onFocusChanged(CallFeature paramCallFeature, boolean paramBoolean)
  {
    // The line key is computed once and ends up in model.highlightedLine on every branch, active
    // or not.
    String str = OverViewModel.toLineKey(paramCallFeature.lineId);
    if (paramBoolean)
    {
      // the call in focus is the chosen one (also over a call chosen with up or down): its bubble
      // alone is drawn chosen, its keys are on the bar and down moves on from it
      model.currentCall = OverViewModel.callKey(paramCallFeature);
      // The application is raised even while the view is inactive.
      if (model.raiseOnFocus)
        model.getApplicationProxy().bringToFront();
      if (model.active)
      {
        model.notifyHighliteThisToView(str);
        model.refreshHighlight();
        // its keys go on the bar, also those sent while another line was highlighted
        final DialerItem item = model.findItem(paramCallFeature);
        if (item != null)
          model.setDynamicFeatures(item.getFeatures());
      }
      model.highlightedLine = str;
    }
    else if (model.active)
    {
      // key input within the last 10 seconds keeps the current highlight
      if ((System.currentTimeMillis() - KeyInputTracker.getLastInputTime() >= 10000L) || (model.forceRehighlight))
      {
        // Worked numbers: with the last key input 12000 ms ago, 12000 >= 10000 and the call takes
        // the highlight; at 4000 ms only the existing highlight is redrawn, unless
        // forceRehighlight is set. Any pending highlightTimer is cancelled before choose.
        if (model.highlightTimer != null)
          model.highlightTimer.cancel();
        // the call takes the highlight as the chosen one, with its keys
        model.choose(OverViewModel.callKey(paramCallFeature), str);
        model.highlightedLine = str;
      }
      else
      {
        model.refreshHighlight();
        model.highlightedLine = str;
      }
    }
    else
      model.highlightedLine = str;
  }
}
