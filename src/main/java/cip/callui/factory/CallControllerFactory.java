/*
 * Static factory methods that build the overview screen's OverViewModel from a call queue service
 * and feature, its OverviewView from a component model and line set, and NodeRef references from
 * strings, each call returning a new object.
 */
package cip.callui.factory;

import cip.callagent.CallQueueService;
import cip.callui.line.LineSet;
import cip.callui.line.OverViewModel;
import cip.callui.line.OverviewView;
import cip.comp.NodeRef;
import cip.comp.ComponentModel;
import cip.comp.Feature;

public final class CallControllerFactory
{
    public CallControllerFactory()
    {
    }
    
    public static final OverViewModel createAgent(CallQueueService vp, Feature fp)
    {
        return new OverViewModel(vp, fp);
    }
    
    public static final OverviewView createPresenter(ComponentModel cdp, LineSet overviewModel)
    {
        return new OverviewView(cdp, overviewModel);
    }
    
    public static final NodeRef createText(String s)
    {
        return new NodeRef(s);
    }
}
