package cip.service;

import cip.authui.MenuItem;
import cip.authui.MenuItemScreen;

class ManagedServiceModel extends  MenuItemScreen{
    
    private XsiRequestor sessionHandler; 
    
    ManagedServiceModel(MenuItem item, boolean needsExit){
        super(item,needsExit);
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
