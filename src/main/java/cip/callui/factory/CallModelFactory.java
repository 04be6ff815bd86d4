package cip.callui.factory;

import cip.callagent.CallAgent;
import cip.callagent.CallContext;
import cip.callui.line.CallLineModel;
import cip.callui.line.DialInputView;
import cip.comp.ComponentView;
import cip.comp.CallNodeRef;
import cip.comp.ComponentModel;
import cip.comp.Feature;

/**
 * Static helpers that build the line model, dial input view and text node for CallPresenter. The
 * constructor keeps no state.
 */
public final class CallModelFactory
{

    public CallModelFactory()
    {
    }
    
    public static final CallLineModel createModel(CallAgent acp, CallContext ccp, Feature fp, ComponentView view)
    {
        return new CallLineModel(acp, ccp, fp, view);
    }
    
    public static final DialInputView createView(ComponentModel cdp)
    {
        return new DialInputView(cdp);
    }
    
    public static final CallNodeRef createText(String s)
    {
        return new CallNodeRef(s);
    }
}
