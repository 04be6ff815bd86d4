package cip.service;

import app.AppEvent;
import app.TextProvider;
import cip.comp.CallNode;
import cip.authui.NodeWrapper;
import cip.comp.ApplicationProxy;
import cip.comp.CallItem;
import cip.authui.MenuItem;
import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;
import cip.core.ItemList;

/**
 * The delegate's handle on its model. Navigation, feature and status calls pass through the
 * model's allows hooks and are silently dropped when a hook returns false.
 */
final class ServiceModelProxy
{
    final XsiServiceModel model;

    ServiceModelProxy( XsiServiceModel serviceModel ){
        model = serviceModel;
    }
    
    ApplicationProxy getProxy(){ return model.getApplicationProxy(); }
    
    void pushFullData( Object data ){
        model.setFullData(data);
    }
    
    /** The status code (the title's status image) of the screen. */
    void setState( int state ){
        model.setStatus(new Integer(state));
    }
    
    /** A queue of the screen's application for the sink (its timers). */
    MessageSource openConnection(ComponentFamily family, MessageSink sink){
        return model.getApplicationProxy().getApplication().createTimer(family,sink);
    }
    
    void closeConnection( MessageSource sub ){
        model.getApplicationProxy().getApplication().removeTimer(sub);
    }
    
    /** A soft key with the label in slot x of the screen's soft keys, y its help index. */
    void addSoftKey( String label, int x, int y ){
        if(model.allowsNavigation() && x >= 0) {
            AppEvent[] old = model.getDynamicFeatures();
            AppEvent[] keys = new AppEvent[Math.max(old.length, x + 1)];
            System.arraycopy(old, 0, keys, 0, old.length);
            keys[x] = new AppEvent(label, true, 0, label);
            keys[x].setHelpIndex(y);
            model.setDynamicFeatures(keys);
        }
    }
    
    /** Takes the soft key with the label out of slot x. */
    void removeSoftKey( String label, int x, int y ){
        if(model.allowsNavigation()) {
            AppEvent[] keys = model.getDynamicFeatures();
            if (x >= 0 && x < keys.length && keys[x] != null && keys[x].getLabel().equals(label)) {
                keys[x] = null;
                model.setDynamicFeatures(keys);
            }
        }
    }
    
    void dispatchKey( int x ){
        // make sure we are allowed to send keystrokes
        // (the key typing the character x, as the keypad is pressed)
        app.InputMode key = app.InputMode.forChar((char) x);
        if(model.allowsNavigation() && key != null)
            model.getApplicationProxy().getControl(key).invoke(2);
    }
    
    void setFeatures( AppEvent target[] ){
        if(model.allowsFeatureUpdate()){
            model.setDynamicFeatures(target);
        }
    }
    
    AppEvent[] getFeatures(){ return model.getDynamicFeatures(); }
    
    /**
     * Goes through the model's swap, so the previous features are saved for reinitialize.
     */
    void swapFeatures(AppEvent target[]) {
        XsiServiceModel.swapFeatures(model, target);
    }
    
    /**
     * Only restores the features saved by the last swap.
     */
    void reinitialize() {
        model.restoreFeatures();
    }
    
    void setStatus( String stsTxt){
        if(model.allowsStatus()){
            model.setStatus(model.createStatus(stsTxt));
        }
    }
    
    void setTitle( String cs ){
        model.setTitle(cs);
    }
    
    void addChild( CallNode child ){
        model.addChild(child);
        // Enters the depth guard for the new child without passing a component.
        model.depthGuard.enter();
    }
    
    void removeMe(){
        model.removeMe();
    }
    
    String getLabel(){
        return model.getLabel();
    }
    
    /**
     * Returns the last selected item name, not XsiServiceModel.getExternalAppId.
     */
    String getExternalAppId()
    {
        return model.selectedName();
    }

    void setList( ItemList list, boolean background ){
        model.onListChanging(list);
        model.setList(list,background);
    }
    
    /** The items listed on the screen. */
    ItemList getItems(){
        return model.getItems();
    }
    
    /**
     * Releases the secondary chain items and clears the primary chain.
     */
    void resetList(){
        model.releaseResources();
    }
    
    Object getListItem( String name ){ return model.getListItem( name ); }
    
    MenuItem findListItem( String name ){ return model.findListItem(name); }
    
    XsiResponse getApp(){ return model.delegate; }
    
    boolean needsRefresh(){ return model.needsRefresh(); }
    
    boolean allowsBack(){ return model.allowsBack(); }
    
    NodeWrapper getOwner(){ return model.owner; }
    
    boolean isClosable(){ return model.isClosable(); }
    
    boolean isKeyAllowed( int code ){ return model.isKeyAllowed(code); }
    
    boolean isPersistent(){ return model.isPersistent(); }
    
    boolean isExitRequested(){ return model.isExitRequested(); }
    
    /** Opens again a view opened from this screen. */
    void openView( Object view ){
        if (view instanceof cip.comp.ComponentView) {
            model.openChild((cip.comp.ComponentView) view);
        }
    }

    /** Opens the node added from this screen whose id is given. */
    void openChild( String uri ){
        for (java.util.Enumeration e = model.getChildren(); e.hasMoreElements();) {
            CallNode node = (CallNode) e.nextElement();
            if (node.getId().equals(uri)) {
                model.openChild(node.getView());
                return;
            }
        }
    }
    
    void dispatchFeature( AppEvent fid, int a  ){
        // The feature is deferred through the model rather than dispatched immediately.
        model.deferFeature(fid,a);
    }

    void backspace(){ model.backspace();  }
    
    void ensureActive(){ model.ensureActive(); }

	AppEvent getFeature(){ return model.getFeature(); }
    
    String getName(){ return model.getName(); }

	/**
	 * Removes the screen from the depth guard when a delegate is set.
	 */
	public void releaseFocus() {
		if( model.delegate != null )
			model.depthGuard.removeComponent(model);
	}

	/**
	 * Adds the screen to the depth guard's overview if it claims focus for the first time.
	 */
	public void claimFocusAndShow() {
		if( model.delegate != null && model.claimFocus())
			model.depthGuard.addComponent(model);
	}

	/**
	 * Updates the screen in the depth guard when a delegate is set.
	 */
	public void notifyReady() {
		if( model.delegate != null )
			model.depthGuard.updateComponent(model);
	}
	
	/**
	 * Refreshes the screen in the depth guard when a delegate is set.
	 */
	public void notifyHidden() {
		if( model.delegate != null )
			model.depthGuard.refreshComponent(model);
	}

    /**
     * Starts delivering key events to the model.
     */
    public void startKeys (){
        model.startKeyEvents();
    }

    /**
     * Stops delivering key events to the model.
     */
    public void stopKeys (){
        model.stopKeyEvents();
    }
    
    /**
     * Replaces the delegate, rebuilding or resetting the view as needed.
     */
    void setDelegate( XsiResponse response ){
        // only do something if this is truly a change between apps
        if( model.delegate != null && model.delegate.kind() != response.kind() ){
            // set appropriate view based on type and full retain focus
            Object view =
                ViewFactory.createView(response,(CallItem) getProxy().getComponent(),getFeature());
            // A change of kind always builds a new view, and needsRefresh picks the
            // focus-retaining variant. With no previous delegate, no view call runs and only the
            // field changes. response must be non-null whenever a delegate is already set.
            if( needsRefresh() ) {
                model.notifyFullRetainFocusChangeToView(view);
            } else {
                model.notifyFullChangeToView(view);
            }
        } else if( model.delegate != null && (model.delegate.kind() == 9 || model.delegate.kind() == 10 || model.delegate.kind() == 6 || model.delegate.kind() == 3) ) {
            // For these kinds the view is only rebuilt when the old and new values differ.
            String oldWindowMode = "";
            String newWindowMode = "";
            // Kinds are equal here, so both delegates are cast to the class chosen by the old
            // kind.
            if (model.delegate.kind() == 9) {
                newWindowMode = ((ImagePage)response).getWindowMode();
                oldWindowMode = ((ImagePage)model.delegate).getWindowMode();
            } else if (model.delegate.kind() == 10) {
                oldWindowMode = ((GraphicFileMenuResponse)model.delegate).getWindowMode();
                newWindowMode = ((GraphicFileMenuResponse)response).getWindowMode();
            } else if (model.delegate.kind() == 6) {
                oldWindowMode = ((ImageResponse)model.delegate).getWindowMode();
                newWindowMode = ((ImageResponse)response).getWindowMode();
            } else if (model.delegate.kind() == 3) {
                oldWindowMode = ((GraphicMenuResponse)model.delegate).getWindowMode();
                newWindowMode = ((GraphicMenuResponse)response).getWindowMode();
            }
            // Equal window modes only reset the existing view. Different ones build a new view as
            // above.
            if (!oldWindowMode.equals(newWindowMode)) {
                Object view =
                    ViewFactory.createView(response,(CallItem) getProxy().getComponent(),getFeature());
                if( needsRefresh() ) {
                    model.notifyFullRetainFocusChangeToView(view);
                } else {
                    model.notifyFullChangeToView(view);
                }
            } else {
                model.notifyFullResetToView();
            }
        } else if( model.delegate != null ) {
            // reset info
            model.notifyFullResetToView();
        }
        // Set our new delegate.
        model.delegate = response;
    }


    /** Whether the screen's application is active. */
    boolean isActive() {
        return model.getApplicationProxy().isActive();
    }

    /** Whether the screen is covered by a node opened from it (not idle). */
    boolean isBusy() {
        return model.hasChildren();
    }

    /** A message shown for a time (ms) in a slot of the prompt line. */
    void showMessage( String message, int duration, int slot ){
        model.getApplicationProxy().showTimed(message, duration, slot);
    }

    void showErrorMessage( String message, int duration, int slot ){
        model.getApplicationProxy().showTimed(message, duration, slot);
    }

    /** The state of the page shown (5: loaded or given up); the screen is drawn again. */
    void setDisplayState( int state ){
        displayState = state;
        model.refresh();
    }

    int getDisplayState(){
        return displayState;
    }

    private int displayState = 0;

    /** The prompt of the page. */
    void setText( String prompt ){
        setStatus(prompt);
    }

    Object getProperty( String name ){
        return cip.sys.SystemManager.getPropertyManager().getProperty(name);
    }

    /** The page goes: the screen is taken away. */
    void reset(){
        model.removeMe();
    }

    /** Whether the delegate is retrying (refreshing) its page. */
    boolean isRetryPending(){
        return model.delegate != null && model.delegate.isRefreshing();
    }

    /** Whether the screen takes a new page (it is not taken away). */
    boolean canHandle( int kind ){
        return !model.isRemoved();
    }

    boolean canNavigate(){
        return model.allowsNavigation();
    }

    void refreshScreen(){
        model.refresh();
    }

    /** The first soft key of the screen (Select), or the empty feature. */
    AppEvent getCurrentSoftKey(){
        AppEvent[] f = model.getDynamicFeatures();
        return (f.length > 0 && f[0] != null) ? f[0] : AppEvent.NULL_FEATURE;
    }

    /** The name of the screen's page (the label of the item that opened it). */
    String getCurrentUrl(){
        return model.getLabel();
    }

}
