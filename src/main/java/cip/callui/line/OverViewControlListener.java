/*
 * Turns call agent callbacks into work on an OverViewModel. It makes the line object for each
 * call, line and feature, adds call presenters as children, and passes each change to the view
 * through notifyView with an event code and, where there is one, the line object. Indexes at or
 * above the model's groupThreshold get the sidecar classes, and lower ones the on-screen classes.
 * Status, message and tone callbacks go to the application proxy.
 */
package cip.callui.line;

import app.AppEvent;
import app.TextProvider;
import cip.callagent.LineStatus;
import cip.callagent.AppEntryFeature;
import cip.callagent.CallHandle;
import cip.callagent.LineFeature;
import cip.callagent.CallAgentTerminal;
import cip.callagent.CallFeature;
import cip.callagent.CallControlListener;
import cip.callui.HelpAwareCommand;
import cip.comp.Feature;

class OverViewControlListener implements CallControlListener
{
	// Variables

    final OverViewModel owner;

    // Life Cycle
    
    OverViewControlListener(OverViewModel model)
    {
        owner = model;
    }

    // Actions

    @Override
    public final void onEnter()
    {
        owner.notifyView(3145728);
        owner.activeHolder.setValue(true);
        owner.inDialMode = true;
    }

    @Override
    public final void onExit()
    {
        // Leaving sets the model's dial mode through setDialMode(true) and then clears inDialMode,
        // which onEnter set.
        owner.setDialMode(true);
        owner.inDialMode = false;
    }

    @Override
    public final void onCallAdded(int lineNumber, CallFeature callData, AppEvent model, CallHandle handle)
    {
    	// List Feature
    	final Feature feature = new HelpAwareCommand(model.getLabel(), true, model.getState(), callData);
    	feature.setInvocationFlags(2 | 4);
        // Create appropriate feature line based on line number
        if (lineNumber >= owner.groupThreshold)
        {
        	final SidecarDynamicLine lineView = new SidecarDynamicLine(model, feature, lineNumber);
        	final CallPresenter line = 
        	    new CallPresenter(owner.getApplicationProxy(), handle, 
        	            feature, callData, lineView);
        	// The presenter is added as a child before the view is told about the new line.
        	owner.addChild(line);
            owner.notifyView(3145733, lineView);
        }
        else
        {
        	final CallLineView lineView = new CallLineView(model, feature, lineNumber);
        	final CallPresenter line = 
        	    new CallPresenter(owner.getApplicationProxy(), handle,
        	            feature, callData, lineView);
        	owner.addChild(line);
            owner.notifyView(3145733, lineView);
        }
        // The feature is fired only after the view has been given the line.
        feature.changed();
    }

    @Override
    public final void onCallRemoved(CallFeature callData)
    {
        // The child and its list item are removed by the same key, taken from the call id. The
        // view takes out the line drawn from the call's feature.
        final AppEvent line = owner.featureOf(callData);
        // The line is looked up before the child is removed.
        owner.removeChild(CallPresenter.describeState(callData.callId));
        owner.removeListItem(CallPresenter.describeState(callData.callId));
        owner.notifyView(3145735, line);
    }

    @Override
    public final void onCallChanged(CallFeature callData)
    {
        owner.notifyView(3145749, owner.featureOf(callData));
    }

	@Override
	public void onLineAdded(int index, AppEntryFeature model)
	{
        // Speed lines use the same split at groupThreshold. Each is initialized before the view
        // gets it, and model.changed then fires the model.
        if (index >= owner.groupThreshold)
        {
        	SidecarSpeedLine lineModel = new SidecarSpeedLine(model, index);
            lineModel.initialize();
        	owner.notifyView(3145734, lineModel);
        }
        else
        {
        	AppEntryLine lineModel = new AppEntryLine(model, index);
            lineModel.initialize();
        	owner.notifyView(3145734, lineModel);
        }
		model.changed();
	}
	
	@Override
	public void onLineRemoved(AppEntryFeature model)
	{
		owner.notifyView(3145736, model);
	}
	
	@Override
	public void onLineUpdated(AppEntryFeature model)
	{
		// The view is told first, and then the model fires.
		owner.notifyView(3145750, model);
		model.changed();
	}

    /** A line of the phone (its label and number) is shown on the row of its key. */
    @Override
    public void onLine(LineStatus status)
    {
        owner.notifyView(3145737, new LineLabelView(status));
    }

    @Override
    public final void onFeatureCreated(int index, AppEvent model)
    {
    	DialFeatureLine lineModel = null;
        // The model must be a LineFeature or a CallAgentTerminal; for any other type lineModel
        // stays null and initialize throws NullPointerException.
        if ( model instanceof LineFeature )
        {
        	if (index >= owner.groupThreshold)
            {
        		lineModel = new SidecarLineView(model, index);
            }
            else
            {
            	lineModel = new SimpleLineView(model, index);
            }
        }
        else if ( model instanceof CallAgentTerminal )
        {
        	if (index >= owner.groupThreshold)
        	{
        		lineModel = new SidecarFeatureKeyLine(model, index);
        	}
        	else
        	{
        		// Only the on-screen feature key line is given the application proxy.
        		lineModel = new FeatureKeyLine(model, index, owner.getApplicationProxy());
        	}
        }
        lineModel.initialize();
        owner.notifyView(3145747, lineModel);
        model.changed();
    }

    @Override
    public final void onFeatureAdded(AppEvent model)
    {
        owner.notifyView(3145748, model);
    }

    @Override
    public final void onFeatureRemoved(AppEvent model)
    {
        owner.notifyView(3145751, model);
    }
    
    @Override
    public final void onDynamicFeatures(AppEvent features[])
    {
        // the phone's own keys (on hook) are on the bar while no call is shown: a call keeps its own
        if (owner.getCurrentPresenter() == null)
        {
            owner.setDynamicFeatures(features);
        }
    }

    @Override
    public final void onStatus(String info)
    {
    	TextProvider status;
        
    	status = owner.createStatus(info);
        owner.showStatus(status);
    }

    @Override
    public final void onTimedMessage(String info, int milliseconds, int flags)
    {
        // The value is multiplied by 1000 before it is passed, so 3 becomes 3000; onMessage passes
        // its value unchanged.
        owner.getApplicationProxy().showTimedMessage(info, (milliseconds * 1000), flags);
    }

    @Override
    public final void onMessage(String info, int milliseconds)
    {
        owner.getApplicationProxy().showMessage(info, milliseconds);
    }
    
    @Override
    public void onTimedMessageFlags(String info, int milliseconds, int infoFlags, int alertingFlags)
    {
        // The value is scaled by 1000 as in onTimedMessage, and the alerting flags are passed
        // before the info flags, the reverse of this method's parameter order.
        owner.getApplicationProxy().showTimedMessageEx(info, (milliseconds * 1000), alertingFlags, infoFlags);
    }

    @Override
    public final void onTone(final int tone)
    {
        owner.getApplicationProxy().setTone(tone);
    }

    @Override
    public final void onVisibilityChanged(boolean visible)
    {
    	// The status is cleared on every visibility change. The header is only ever turned on
    	// here, and only for a title that is neither empty nor "Overview".
    	owner.getApplicationProxy().clearStatus();
		if( !owner.overviewTitle.equals("") && !owner.overviewTitle.equals("Overview") )
        	owner.getApplicationProxy().setHeaderVisible(true);
    }

}
