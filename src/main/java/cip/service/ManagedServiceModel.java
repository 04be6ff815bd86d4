package cip.service;

import cip.authui.MenuItem;
import cip.authui.MenuItemScreen;
import cip.comp.CallNode;

import java.util.Enumeration;

class ManagedServiceModel extends  MenuItemScreen{
    
    private XsiRequestor sessionHandler; 
    
    ManagedServiceModel(MenuItem item, boolean needsExit){
        super(item,needsExit);
    }

    /**
     * An overview made without an item (the services', the messages' and the directories') is
     * rooted at the page the item it is given opens. A root the depth guard moved up the chain
     * (XsiOverview.releaseSoftKeys) is no node of the item, and goes with it all the same; the
     * depth guard then counts the next chain from its start (App:Close ends the application
     * without hiding the overview, so onHide did not reset it).
     */
    @Override
    public void setItem(MenuItem item) {
        if (getMenuItem() == null && rootNode != null && (item == null || getItems().indexOf(item) < 0)) {
            removeChild(rootNode);
            DepthGuard.getInstance(getApplicationProxy().getApplication().getAppId()).reset();
        }
        super.setItem(item);
        if (getMenuItem() != null) {
            return;
        }
        rootNode = null;
        for (Enumeration e = getChildren(); e.hasMoreElements();) {
            rootNode = (CallNode) e.nextElement();
        }
    }

    @Override
    public final void onResume() {
        // The requestor is fetched and registered on every resume, then released in onHide.
        sessionHandler = XsiRequestor.getInstance(getApplicationProxy().getApplication().getAppId());
        sessionHandler.register(getApplicationProxy().getPushRegistry());
        super.onResume();
    }
    
    @Override
    public final void onHide(){
        super.onHide();
        if( sessionHandler != null ){
            sessionHandler.release(getApplicationProxy().getApplication().getAppId());
        }
        // The depth guard is reset after super.onHide, and after super.cleanup below.
        DepthGuard.getInstance(getApplicationProxy().getApplication().getAppId()).reset();
    }
    
    @Override
    protected final void cleanup(){
        super.cleanup();
        DepthGuard.getInstance(getApplicationProxy().getApplication().getAppId()).reset();
    }
}
