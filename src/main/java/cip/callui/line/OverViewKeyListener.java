/*
 * Handles the input events of the overview window for its OverViewContainer. Keypad input modes go
 * to the container's static keypad listener as presses and releases, with the current key recorded
 * in pendingFeature; every other event goes to an AppEventRouter. A '*' pressed while off hook or
 * dialing with an empty buffer starts the container's plus timer, and the release then decides
 * between the '*' and the '+' that timerFired sent. Messages given to this listener go back to the
 * container's inherited handler.
 */
package cip.callui.line;

import app.InputMode;
import cip.callagent.CallState;
import cip.sys.MessageSink;
import cip.sys.Envelope;
import app.WindowListener;
import app.FeatureEventSink;
import app.AppEventRouter;
import app.InputModeEvent;
import app.AppEvent;
import cip.callui.CallUiLog;

final class OverViewKeyListener implements WindowListener, MessageSink
{
    // Variables
    
    final FeatureEventSink featureHandler;

    private final AppEventRouter keyHandler;
    
    final OverViewContainer overView;
      
    // Life Cycle
    
    OverViewKeyListener(OverViewContainer view)
    {
        super();
        overView = view; 
        featureHandler = new FeatureEventSink(this);
        keyHandler = new AppEventRouter(this);
    }
    
    // From WindowListener
    
    @Override
    public void featureInvoked(AppEvent feature, int reason)
    {
        // Every invocation counts as input. Only an InputModeEvent of exactly that class, with a
        // keypad listener set and dial input mode on, takes the keypad path below; everything else
        // goes to keyHandler.
        KeyInputTracker.touch();
        // get the event
        if (feature.getClass() == InputModeEvent.class && 
            OverViewContainer.keyPadListener != null && 
            overView.isInputModeDial())
        {
            // get the input mode
            InputMode inputMode = 
                ((InputModeEvent)feature).getInputMode();
            
            if (inputMode.equals(InputMode.STAR))
            {
                // Reason 2 is handled as a press and 4 or 16 as a release, as the switch below
                // shows.
                if (reason == 2)
                {
                    // ensure this is a valid state to go to plus
                    String buffer = overView.getCurrentDialedLine();
                    CallState callState = overView.getCurrentCallState();                        
                    // Because && binds tighter than ||, '+' is offered only when off hook or
                    // dialing with an empty or null buffer. Otherwise '*' is sent as a full press
                    // and release and the timer is stopped.
                    if (!callState.equals(CallState.offHook) && 
                        !callState.equals(CallState.dialing) ||
                        buffer != null && buffer.length() != 0)
                    {
                        // not a good time to do this,
                        // so notify of the '*' press
                        OverViewContainer.keyPadListener.keyPressed(inputMode);
                        OverViewContainer.keyPadListener.keyReleased(inputMode);     
                        overView.cancelPlusDialTimer();
                        return;
                    }

                    // start the timer
                    overView.startPlusDialTimer();
                }
                else if (reason != 16 && reason != 4)
                {
                    // An unknown reason is only logged, and the switch below ignores it.
                    CallUiLog.debugService.info(getClass().getName(), "featureInvoked", 
                       "Strange invoke reason with star key!!!!" + String.valueOf(reason));
                }
                else
                {
                    // Without a running timer, release and clear the pending input.
                    if (overView.plusDialTimer == null ||
                        !overView.plusDialTimer.isRunning())
                    {
                        // The timer is not running, as after timerFired, so the pending key (PLUS
                        // in that case) is released and any deferred unregister is finished; the
                        // return skips the switch below.
                        if (OverViewContainer.pendingFeature != null)
                        {
                            OverViewContainer.keyPadListener.keyReleased(OverViewContainer.pendingFeature);
                        }
                        
                        // clear the indication we are doing this
                        OverViewContainer.pendingFeature = null;
                        
                        // check the register
                        if (OverViewContainer.keyPadRegistered)
                        {
                            OverViewContainer.unregisterKeyPadListener(OverViewContainer.keyPadListener);
                        }
                        return;
                    }

                    // Cancel the timers in progress
                    overView.cancelPlusDialTimer();
                }
            }
            // cancel if the timer is running
            else if (overView.plusDialTimer != null && 
                     overView.plusDialTimer.isRunning() &&
                     reason == 2)
            {
                // cancel when another key is pressed
                overView.cancelPlusDialTimer();
                // Another key pressed during the wait ends the '*': it is released here, and the
                // switch then presses the new key.
                OverViewContainer.keyPadListener.keyReleased(InputMode.STAR);
                OverViewContainer.pendingFeature = null;
            }
            
            switch (reason)
            {
                case 2:
                {
                    // A press, including a '*' that just started the timer, is sent at once and
                    // kept pending.
                    OverViewContainer.keyPadListener.keyPressed(inputMode);
                    OverViewContainer.pendingFeature = inputMode;
                    break;
                }
                case 4:
                case 16:
                {
                    // A release clears the pending key and completes an unregister that arrived
                    // while the key was held.
                    OverViewContainer.keyPadListener.keyReleased(inputMode);
                    OverViewContainer.pendingFeature = null;                        
                    
                    // check for removal
                    if (OverViewContainer.keyPadRegistered)
                    {
                        OverViewContainer.unregisterKeyPadListener(OverViewContainer.keyPadListener);
                    }
                
                    break;
                }
                default:
                    break;
            }
        }
        else
        {        
            keyHandler.route(feature, reason);
        }
    }
    
    // From MessageSink

    @Override
    public void sinkMessage(Envelope userMsg)
    {
        // Messages go to ComponentContainer's handler through the container, not to the
        // container's own sinkMessage.
        overView.superSinkMessage(userMsg);
    }
}
