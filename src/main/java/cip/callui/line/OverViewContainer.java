/*
 * Holds the call overview. It builds its agent, presenter and text through CallControllerFactory,
 * hands window messages to a new OverViewKeyListener and everything else to ComponentContainer,
 * and runs the timer that turns a held '*' into '+'. The keypad listener, the pending key and the
 * deferred-unregister flag are static, so every instance and OverViewKeyListener read and change
 * the same values. A '*' press starts the timer through startPlusDialTimer. If the timer fires
 * before the key is released, timerFired sends PLUS to the keypad listener and records it as
 * pending, and the release then clears it. Star mode decides whether activate turns the hook
 * service back on.
 */
package cip.callui.line;

import app.Application;
import app.HookService;
import cip.callagent.CallDisplayListener;
import app.InputMode;
import app.WindowListener;
import cip.callagent.CallQueueService;
import cip.callagent.CallAgentListener;
import cip.callagent.CallState;
import cip.callui.CallInfoProvider;
import cip.callui.InputModeProperty;
import cip.callui.factory.CallControllerFactory;
import cip.comp.CallItem;
import cip.comp.ComponentContainer;
import cip.comp.ComponentModel;
import cip.comp.Feature;
import cip.mmgr.IMediaManagerUserInput;
import cip.sys.Envelope;
import cip.sys.ScheduledTask;
import cip.sys.SystemManager;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;
import cip.sys.PollTimer;
import cip.callui.CallUiLog;
import cip.logger.LogLevel;

public final class OverViewContainer extends ComponentContainer implements TimerEvents
{
    /**
     * Receives keypad presses and releases; it is shared by all instances and changed in this
     * class only through setKeyPadListener.
     */
    static CallAgentListener keyPadListener = null;
    /**
     * The key last sent to keyPadListener as pressed and not yet released, or null; release and
     * unregisterKeyPadListener both depend on it.
     */
    static InputMode pendingFeature = null;
    /**
     * True when an unregister arrived while a key was pending, so that the key's release in
     * OverViewKeyListener finishes the unregister.
     */
    static boolean keyPadRegistered = false;
    private static boolean starModeOn = false;
    
    // the input mode property
    private InputModeProperty inputModeProperty = 
        (InputModeProperty) SystemManager.getPropertyManager().getProperty("device.system.modules.callui.dialinputmode");
    
    // Used for the two '*' dialing to '+'.
    // This is the handle that the timer uses to deliver its messages.
    private ScheduledTask timerProxy;
    
    // This timer is used to detect whether two '*' input was quickly entered.
    PollTimer plusDialTimer;

    public OverViewContainer(CallQueueService agent, Application app,
            CallDisplayListener displayListener, CallItem item, Feature feat, LineSet ps)
    {
        super(CallControllerFactory.createAgent(agent, feat),
                CallControllerFactory.createPresenter(new ComponentModel(displayListener), ps),
                CallControllerFactory.createText("OverView"), app, item);
        // Register for timer messages and obtain the timer proxy
        if ( timerProxy == null )
        {
            // Timer messages for this container arrive on the queue made here, through a
            // TimerMessageSink wrapped around this object, and so reach timerFired and
            // timerCanceled.
            timerProxy = (ScheduledTask)app.getQueueManager()
                         .createMessageQueue(new TimerMessageSink(this),
                                       TimerEvents.TIMER_FAMILY);
            // Without a queue no timer is made; startPlusDialTimer then only logs an error.
            if ( timerProxy == null )
                return;
            // Created without a period and not started (started so, it fired at once);
            // startPlusDialTimer starts it with 1000 ms.
            plusDialTimer = new PollTimer(timerProxy, null);
        }
    }
    
    @Override
    public final void sinkMessage(Envelope userMessage)
    {
        final int family = userMessage.getFamily().getId();
        // A new key listener is made for each window message. Messages handed to that listener's
        // sinkMessage go to ComponentContainer through superSinkMessage, skipping this branch.
        if (family == WindowListener.WINDOW_FAMILY.getId())
        {
            (new OverViewKeyListener(this)).featureHandler.sinkMessage(userMessage);
        }
        else
        {
            // Dispatch other messages to the regular handler
            super.sinkMessage(userMessage);
        }
    }
    
    @Override
    public final void release()
    {
        // disable the hook service
        HookService hsvc = (HookService)SystemManager.getRegisteredInterface(HookService.class);
        // The hook service is turned off on release whatever the star mode is.
        hsvc.disable();

        // release the pending feature
        if (pendingFeature != null)
        {
            // A key still held is released, so the keypad listener is not left with it down.
            // Clearing pendingFeature also lets a later unregister go through at once.
            keyPadListener.keyReleased(pendingFeature);
            pendingFeature = null;
        }
        
        // call super release
        super.release();
    }
    
    /**
     * Activate and refresh the current view.
     */
    @Override
    public final void activate()
    {
        // Star mode turns the hook service on again each time the overview is activated, since
        // release turns it off.
        if (starModeOn)
        {
            HookService hs = 
                (HookService) SystemManager.getRegisteredInterface(HookService.class);
            hs.enable();
        }
        
        // When another view is current, it is detached and its notifyGetToModel is called.
        // Otherwise, including when no view is current, the overview becomes current and is
        // redrawn.
        if (currentView != null && !currentView.equals(getView()))
        {
            // refresh the current view
            if (currentView != null)
            {
                currentView.onDetach();
                currentView.notifyGetToModel();
            }
        }
        else 
        {
            // switch to the overview and refresh it
            currentView = getView();
            ((OverviewView)currentView).refresh();
        }
    }
    
    /**
     * Returns the state of the input mode property.
     * 
     * @return boolean representing the state of the property.
     */
    public boolean isInputModeDial()
    {
        return this.inputModeProperty.getValue();
    }
    
    final void startPlusDialTimer()
    {      
        if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
        {
            cip.callui.CallUiLog.debugService.debug(getClass().getName(), 
                                                "startPlusDialTimer",
                                                "Starting the timer for '*' -> '+' convert.");
        }       
        
        if ( timerProxy == null )
        {
            cip.callui.CallUiLog.debugService.error(getClass().getName(),
                                                "startPlusDialTimer",
                                                "Start timer fail! timerProxy is null!");
            return;
        }
        // Restarting an existing timer sets it to 1000 ms again, so a new '*' press starts the
        // wait from the beginning.
        if ( plusDialTimer == null )
        {
            plusDialTimer = new PollTimer(timerProxy, 1000L, 1, null);
            plusDialTimer.start();
        }
        else
            plusDialTimer.restart(1000L, 1);
    }

    final void cancelPlusDialTimer()
    {
        if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
            CallUiLog.debugService.debug(getClass().getName(), "cancelPlusDialTimer",
                "Cancel the Plus dial timer.");
        // When no timer exists, nothing is cancelled; timerCanceled does nothing, so cancelling
        // only stops the timer.
        if ( plusDialTimer != null )
            plusDialTimer.cancel();
    }
    
    @Override
    public void timerFired(PollTimer tmr)
    {
        if (CallUiLog.isLevelEnabled(LogLevel.INFO))
            CallUiLog.debugService.info(getClass().getName(), "timerFired",
                "Plus dial timer fired.");
        try
        {
            // Reached when '*' was held for the whole wait. The DTMF tone is stopped and PLUS is
            // sent as pressed and kept pending, so the key release in OverViewKeyListener releases
            // PLUS.
            getMediaInput().stopDtmf();
            keyPadListener.keyPressed(InputMode.PLUS);
            pendingFeature = InputMode.PLUS;
        }
        catch (Exception e)
        {
            // Any failure, such as a missing keypad listener or media interface, is only logged;
            // pendingFeature keeps its previous value if the failure came before the assignment.
            CallUiLog.debugService.error(getClass().getName(), "timerFired", e
                    .getMessage());
        }
    }

    @Override
    public void timerCanceled(PollTimer tmr)
    {
    }

    private IMediaManagerUserInput getMediaInput()
    {
        return (IMediaManagerUserInput) SystemManager.getRegisteredInterface(IMediaManagerUserInput.class)
                .getInterface(IMediaManagerUserInput.class);
    }
    
    final 
    String getCurrentDialedLine()
    {
        // Gives the dialed text of the current line's model. It is null when there is no current
        // presenter or its model is null, and OverViewKeyListener treats null like an empty
        // buffer.
        CallPresenter pres = ((OverViewModel) getModel()).getCurrentPresenter();
        CallLineModel dlm = null;
        
        if (pres != null)
            dlm = (CallLineModel) pres.getModel();
        if (dlm == null)
        {
            CallUiLog.debugService.error(getClass().getName(), 
                                     "getCurrentDialedLineBuffer",
                                     "Null LineModel for current line.");
            return null;
        }
        else
        {
            return dlm.getDialedText();
        }
    }
    
    
    public static final void  setKeyPadListener( CallAgentListener listener) 
    {
        // Replacing the listener also drops any deferred unregister.
        keyPadListener = listener;
        keyPadRegistered = false;
    }
    
    public static final boolean hasKeyPadListener()
    {
        return (keyPadListener != null);
    }
    
    public static final
    boolean unregisterKeyPadListener(CallAgentListener listener )
    {
        // An unregister that comes while a key is pending is deferred: the flag is set, false is
        // returned, and OverViewKeyListener calls this method again on the key's release.
        keyPadRegistered = (pendingFeature != null);
        
        if (!keyPadRegistered)
        {
            // A null argument removes whatever listener is set. A listener other than the current
            // one is refused and logged.
            if ((listener == null) || listener.equals(keyPadListener)) 
            {
                setKeyPadListener(null);
                return true;
            }
            else
            {
                CallUiLog.debugService.warn("OverViewContainer", "unregisterKeyPadListener", "unregister failed!! current=" + keyPadListener + " passed in=" + listener);
            }
        }
    
        return false;
    }
    
    public static final void enableStarMode()
    {
        // The flag lets activate enable the hook service again later.
        starModeOn = true;
        
        // enable the hook service
        HookService hs = 
            (HookService) SystemManager.getRegisteredInterface(HookService.class);
        hs.enable();
    }
	
    public static final void disableStarMode()
    {
        starModeOn = false;
        
        // disable the hook service
	    HookService hs = 
	        (HookService) SystemManager.getRegisteredInterface(HookService.class);
	    hs.disable();
    }    
    
    /**
     * Returns the current call state 
     * 
     * @return call state of the current call object
     */
    public final CallState getCurrentCallState()
    {
        // The model must be a CallInfoProvider, or the cast throws ClassCastException.
        return ((CallInfoProvider)getModel()).getCallInfo();
    }
    
    // Lets the key listener hand messages to the inherited handler.
    void superSinkMessage(Envelope message)
    {
        // Calls ComponentContainer directly, so a message from OverViewKeyListener does not reach
        // the window-family branch of sinkMessage and create yet another key listener.
        super.sinkMessage(message);
    }
    
}
