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
     * (XsiOverview.releaseSoftKeys) is no node of the item, and goes with it all the same. The
     * depth guard counts the chain from this root again: the application opens anew with an item
     * however it ended (App:Close ends it without hiding the overview, so onHide did not reset it).
     * Before its first activation the proxy has no application, and the guard is at its start.
     */
    @Override
    public void setItem(MenuItem item) {
        if (getMenuItem() == null && rootNode != null && (item == null || getItems().indexOf(item) < 0)) {
            removeChild(rootNode);
        }
        super.setItem(item);
        if (getMenuItem() != null) {
            return;
        }
        rootNode = null;
        for (Enumeration e = getChildren(); e.hasMoreElements();) {
            rootNode = (CallNode) e.nextElement();
        }
        if (getApplicationProxy().getApplication() != null) {
            DepthGuard.getInstance(getApplicationProxy().getApplication().getAppId()).reset();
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
