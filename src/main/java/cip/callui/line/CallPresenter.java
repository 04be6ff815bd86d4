package cip.callui.line;

import cip.callagent.CallAgentListener;
import cip.callagent.CallFeature;
import cip.callui.CallUi;
import cip.callui.factory.CallModelFactory;
import cip.comp.ComponentContainer;
import cip.comp.NodeRef;
import cip.comp.ComponentModel;
import cip.comp.Feature;
import cip.comp.ItemContext;
import cip.core.Sortable;

public class CallPresenter extends ComponentContainer implements Sortable
{
    NodeRef ref;
    
    public CallPresenter(ItemContext cp, CallAgentListener acp, Feature fp, CallFeature ccp, CallLineView clvp)
    {
        // The reference is the call's key among the overview's presenters ("CALL" and the call
        // reference), computed before the view or model exists since the superclass takes it.
        super(null,null,CallModelFactory.createText(describeState(ccp.callId)), cp);
        setView(CallModelFactory.createView(new ComponentModel(clvp, new CallInputParent(CallUi.context, fp))));
        // Runs after setView because the model is built around getView(); swapping the two lines
        // would give the model no view.
        setModel(CallModelFactory.createModel(acp, ccp, fp, getView()));
        // Read only after view and model are set.
        this.ref = getRef();
    }
    
    static public String describeState(int i)
    {
        return CallLineModel.describeState(i);
    }
    
    public final int getState()
    {
        return ((CallLineModel) getModel()).getState();
    }
    
    public final long getStartTime()
    {
        return ((CallLineModel) getModel()).getStartTime();
    }
    
    // Lower state sorts first; within the same state the later start time sorts first.
    public boolean isBefore(Sortable other)
    {
        // Exact class match: subclasses and other Sortable types never sort before this one.
        if(other.getClass() == CallPresenter.class)
        {
            // Assumes the other presenter's model is a CallLineModel, as the getters here do.
            int i = ((CallLineModel)((CallPresenter) other).getModel()).getState();
            long l = ((CallLineModel)((CallPresenter) other).getModel()).getStartTime();
            if (getState() == i)
                return getStartTime() > l;
            else
                return getState() < i;
        } else
        {
            return false;
        }
    }
}
