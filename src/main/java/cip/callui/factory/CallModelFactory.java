/*
 * Static factory methods for one call line: CallPresenter calls createText for its reference, then
 * createView, then createModel, because the CallLineModel is given the DialInputView that was
 * built just before it.
 */
package cip.callui.factory;

import cip.callagent.CallAgentListener;
import cip.callagent.CallFeature;
import cip.callui.line.CallLineModel;
import cip.callui.line.DialInputView;
import cip.comp.BaseInputModeNode;
import cip.comp.NodeRef;
import cip.comp.ComponentModel;
import cip.comp.Feature;

public final class CallModelFactory
{

    public CallModelFactory()
    {
    }
    
    public static final CallLineModel createModel(CallAgentListener acp, CallFeature ccp, Feature fp, BaseInputModeNode view)
    {
        return new CallLineModel(acp, ccp, fp, view);
    }
    
    public static final DialInputView createView(ComponentModel cdp)
    {
        return new DialInputView(cdp);
    }
    
    public static final NodeRef createText(String s)
    {
        return new NodeRef(s);
    }
}
