package cip.callui.factory;

import cip.callagent.AgentService;
import cip.callui.line.OverviewModel;
import cip.callui.line.AgentModel;
import cip.callui.line.OverviewView;
import cip.comp.CallNodeRef;
import cip.comp.ComponentModel;
import cip.comp.Feature;

/**
 * Static helpers for the agent model, overview view and text node. Instances hold no state, so the
 * public constructor adds nothing.
 */
public final class CallControllerFactory
{
    public CallControllerFactory()
    {
    }
    
    public static final AgentModel createAgent(AgentService vp, Feature fp)
    {
        return new AgentModel(vp, fp);
    }
    
    public static final OverviewView createPresenter(ComponentModel cdp, OverviewModel overviewModel)
    {
        return new OverviewView(cdp, overviewModel);
    }
    
    public static final CallNodeRef createText(String s)
    {
        return new CallNodeRef(s);
    }
}
