package cip.service;

import app.AppEvent;
import app.ApplicationState;
import app.InputMode;
import cip.callagent.CallHistoryProperty;
import cip.cfg.ConfigLimits;
import cip.comp.CallNode;
import cip.comp.ItemController;
import cip.authui.ListView;
import cip.authui.NodeWrapper;
import cip.authui.SoftKeyActions;
import cip.authui.TextSoftKey;
import cip.authui.MenuItem;
import cip.authui.SoftKeyScreen;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.midp.midlet.MidletSession;
import cip.props.PropertyException;
import cip.push.PushUriHandler;
import cip.push.PushRequest;
import cip.push.ServicesPushHandler;
import cip.push.UriListener;
import cip.push.UriSink;
import cip.push.XmlPushListener;
import cip.sys.MessageSource;
import cip.sys.SystemManager;
import cip.core.ItemIterator;
import cip.core.ItemList;
import elrovio.xml.XmlDeviceCapsResponseObject;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlGetDeviceCapsObject;

import java.util.Enumeration;

/**
 * Screen model that hosts a service delegate and routes pushed
 * URIs and XML documents to it.
 */
public class XsiServiceModel extends ListView
            implements PushUriHandler, XmlPushListener, TitleProvider, cip.comp.WindowHost
{

    protected NodeWrapper owner;
    protected XsiResponse delegate;
    /** The URL the screen was opened with, when it was. */
    private ServiceUrl source;
    private XmlDocument pendingDocument = null;
    private AppEvent savedFeatures[] = new AppEvent[0];
    DepthGuard depthGuard;
    private boolean exitRequested = false;
    private PushUriHandler pushSubscription;
    private XmlPushListener pushListener;
    /** The label of the item the screen was opened from. */
    private String label = "";
    /** Set when the screen is first shown. */
    private boolean started = false;
    /** The highlighted item, told when the highlight leaves it. */
    private String highlighted = null;
    protected final static AppEvent[] emptyFeatures = new AppEvent[6];
    private String externalAppId = "";
    private final AppEvent[] featureSlots = new AppEvent[3];
    
    /**
     * Calls the three-argument constructor first so the label and owner are set, then picks the
     * delegate from the type of data. Any other data, null included, gets an empty XsiResponse, so
     * this constructor never leaves delegate null.
     */
    public XsiServiceModel(String name, Object data, NodeWrapper opaque , AppEvent feat) {
        this(name,opaque,feat);
        if( data instanceof ServiceUrl){
            source = (ServiceUrl)data;
            delegate = new XsiResponse(source);
        } else if( data instanceof XsiResponse ){
            delegate = (XsiResponse)data;
        } else if( data instanceof XmlDocument ){
            // The document is only stored here. applyDocument hands it to the delegate during
            // initialize, after the view is attached.
            pendingDocument = (XmlDocument) data;
            delegate = new XsiResponse();
        } else {
            delegate = new XsiResponse();             
        }
        // Slots 0 and 1 stay empty and only slot 2 carries a feature. initialize puts this same
        // array, not a copy, into savedFeatures.
        featureSlots[0] = null;
        featureSlots[1] = null;
        featureSlots[2] = SoftKeyActions.create(SoftKeyActions.BACK, 3018);
    }
    
    /**
     * With this constructor alone, delegate stays null, so the delegate null checks below skip
     * delegate work until one is set.
     */
    public XsiServiceModel(String name, NodeWrapper opaque, AppEvent feat) {
        super (name, null, null, opaque, feat, 0, 0);
        setLabel(feat.getLabel());
        owner = opaque;
        // the page's first view: the one its node was made with
        contentView = (opaque == null) ? null : opaque.getComponentModel().getDescriptor();
    }    
    
    public boolean isClosable(){ return true; }

    public boolean isKeyAllowed(int keyCode){ return true; }

    public boolean isPersistent(){ return true; }
    
    public boolean isExitRequested(){ return exitRequested; }

    /** Whether the screen, closed, starts over from its URL (a page opened from a row has none). */
    public boolean hasSource(){ return source != null; }

    /**
     * depthGuard is assigned in initialize, so this must not run before it. error is cast to
     * String. A suite-response delegate removes the screen unless the message starts with
     * "Authentication". Any other case runs the delegate through activate, suspend and stopApp, in
     * that order, before reopening.
     */
    public void handleResponse( int id, Object src, Object error ) {
        depthGuard.exit();

        if (delegate instanceof ServiceCallbacks) {
            String message = (String)error;
            ((ServiceCallbacks)delegate).onError(message);
        }
        if (delegate instanceof XsiMIDletSuiteResponseIF && !((String)error).startsWith("Authentication")) {
            removeMe();
        } else {
            delegate.activate();
            delegate.suspend();
            delegate.stopApp();
            this.openMe();
        }
    }

    /**
     * A ServiceCallbacks delegate gets the feature first, and onSoftKeyInvoked runs only when
     * handleFeature returns false.
     */
    protected void dispatchFeature(AppEvent feat, int accel){
        if (delegate instanceof ServiceCallbacks) {
            if (!((ServiceCallbacks)delegate).handleFeature(feat, accel)){
                delegate.onSoftKeyInvoked(feat,accel); }
        } else {
            delegate.onSoftKeyInvoked(feat, accel);
        }
    }
    
    /**
     * Only updates from a child XsiServiceModel count. The child's title (its displayable app id,
     * or "" when it has none) becomes this screen's external app id.
     */
    @Override
    public void onChildChanged(int state, Object src, Object data) {
        onChildUpdate(state, src, data);
    }

    public void onChildUpdate(int state, Object src, Object data) {
        if (src instanceof XsiServiceModel) {        
            XsiServiceModel ourChildModel = (XsiServiceModel)src;
            if (ServicesLog.isLoggable(LogLevel.DEBUG))
                ServicesLog.debugLogger.debug(
                    getClass().getName(), 
                    "?",
                    "XsiModel::childUpdate--(Name:" + getName() + ",thread:" + Thread.currentThread().getName() + ",type:" + state + ",source:" +
                    src + ",data:" + data + ",ourChildModel:" + ourChildModel + ",ourChildExternalAppId:" + ourChildModel.getTitle() +")\n");
            setExternalAppId(ourChildModel.getTitle());
            if (delegate != null)
                depthGuard.hideComponent(this);
        }
    }
    
    /** The list is (re)loaded when the screen is activated: the screen is set up. */
    @Override
    protected void reloadList() {
        initialize();
    }

    /** The screen closes: what it set up is released. */
    @Override
    protected void detachListeners() {
        cleanup();
    }

    /** The soft keys while the screen is shown: those its set-up and its delegate gave it. */
    @Override
    protected AppEvent[] createButtons() {
        return getDynamicFeatures();
    }

    /** A soft key of the screen. */
    @Override
    protected void handleFeature(AppEvent event, int source) {
        dispatchFeature(event, source);
    }

    /**
     * Nodes opened from this screen hang under its node's model (its owner), where the overview
     * walks the chain of screens.
     */
    @Override
    public void addChild(CallNode node) {
        if (owner != null) {
            owner.addChild(node);
        } else {
            super.addChild(node);
        }
    }

    @Override
    public void removeChild(CallNode node) {
        if (owner != null) {
            owner.removeChild(node);
            onChildChanged(0, node, null);
        } else {
            super.removeChild(node);
        }
    }

    @Override
    public boolean hasChildren() {
        return (owner != null) ? owner.hasChildren() : super.hasChildren();
    }

    /** The nodes opened from this screen. */
    public Enumeration getChildren() {
        return (owner != null) ? owner.getChildren() : new java.util.Vector().elements();
    }

    /** The screen takes itself away. */
    @Override
    protected void removeMe() {
        final Object app = getApplicationProxy().getApplication();
        final boolean top = (app instanceof Services) && ((Services) app).getOverview().getTopView() == this;
        super.removeMe();
        // the page under the top one is on top again: it resumes (its page, soft keys and requests)
        final Object under = top ? ((Services) app).getOverview().getTopView() : null;
        if (under instanceof XsiServiceModel && under != this && ((XsiServiceModel) under).isActive()) {
            ((XsiServiceModel) under).resume();
        } else if (top && under == null && !(delegate instanceof XsiMIDletSuiteResponseIF)) {
            // the last page went: the application closes (back to idle)
            ((Services) app).requestToClose(ApplicationState.FEATURE_INACTIVE);
        }
    }

    @Override
    protected Object createStatus(Object bitmap) {
        return super.createStatus(bitmap);
    }

    @Override
    protected void deferFeature(AppEvent feature, int reason) {
        super.deferFeature(feature, reason);
        // Back (or Close), left by the page, goes back: the screen takes itself away
        if ((feature.getData() == SoftKeyActions.BACK || feature.getData() == SoftKeyActions.CLOSE) && allowsBack()) {
            removeMe();
        }
    }

    /** Deletes the last character of the selected row's value (an input page's field, or an entry's). */
    @Override
    protected void backspace() {
        final Object item = getItem(selectedIndex);
        if (delegate instanceof XmlInputScreen && item instanceof MenuItem && ((MenuItem) item).data instanceof cip.authui.InputField) {
            final String value = ((cip.authui.InputField) ((MenuItem) item).data).value;
            handleFeatureEvent(new TextSoftKey(value.substring(0, Math.max(0, value.length() - 1))), 0);
            refresh();
        }
        super.backspace();
    }

    /** The name of the highlighted item. */
    String selectedName() {
        return selectedItemName;
    }

    /** The feature the screen was opened with. */
    AppEvent getFeature() {
        return autoPlay;
    }

    /** The items of the page; in the background the highlight stays where it is. */
    void setList(ItemList items, boolean background) {
        final int index = selectedIndex;
        setList(items);
        if (background && index < list.size()) {
            moveSelection(index - selectedIndex);
        }
    }

    /** The whole data of the page (the document shown); the screen is drawn again. */
    void setFullData(Object data) {
        fullData = data;
        refresh();
    }

    Object getFullData() {
        return fullData;
    }

    private Object fullData = null;

    /** The page's view (made by the view factory for its kind); the page starts at its top. */
    void notifyFullChangeToView(Object view) {
        closeContentView();
        contentView = view;
        moveSelection(-selectedIndex);
        refresh();
    }

    /** The page's view, the highlight kept. */
    void notifyFullRetainFocusChangeToView(Object view) {
        closeContentView();
        contentView = view;
        refresh();
    }

    /** A page drawn in a window of its own (text, image): the window is closed. */
    private void closeContentView() {
        if (contentView instanceof cip.comp.BaseWindow && ((cip.comp.BaseWindow) contentView).isOpen()) {
            ((cip.comp.BaseWindow) contentView).close(false, null);
        }
    }

    /** The windows of the pages are opened on the screen's application. */
    public void notifyOpened() {
    }

    public cip.sys.MessageQueueManager getMessageQueueManager() {
        return getApplicationProxy().getPushRegistry();
    }

    /** The page is drawn again in its view. */
    void notifyFullResetToView() {
        refresh();
    }

    Object getContentView() {
        return contentView;
    }

    private Object contentView = null;

    /** Key events reach the page only while started (not while a page loads). */
    void startKeyEvents() {
        keysStopped = false;
    }

    void stopKeyEvents() {
        keysStopped = true;
    }

    private boolean keysStopped = false;

    /**
     * While key events are stopped, the keypad and navigation keys are taken without acting. A
     * screen opened over this one (a MIDlet's current screen) takes the features first.
     */
    @Override
    public boolean offerFeature(AppEvent feature, int reason) {
        // a key on the page is its application's activity (App:Minimize:1, App:Close:1 count from it)
        depthGuard.dismiss();
        if (keysStopped && isActive() && feature != null
                && (feature.getData() instanceof InputMode || feature.getData() instanceof app.NavigationKey)) {
            return true;
        }
        final cip.authui.ListScreen covering = coveringScreen();
        if (covering != null) {
            return covering.offerFeature(feature, reason);
        }
        // on an input page a keypad digit types into the selected field (the list's digits choose no row)
        if (delegate instanceof XmlInputScreen && isActive() && feature != null && feature.getData() instanceof InputMode
                && ((InputMode) feature.getData()).isDigit() && getItem(selectedIndex) instanceof MenuItem) {
            if (reason == 2) {
                final cip.authui.InputField field = (cip.authui.InputField) ((MenuItem) getItem(selectedIndex)).data;
                handleFeatureEvent(new TextSoftKey(field.value + ((InputMode) feature.getData()).getChar()), 0);
                refresh();
            }
            return true;
        }
        // a page's own soft key (XML SoftKeyItem) acts on release too: its URL, URLDown on press
        if (reason == 4 && isActive() && feature != null && feature.getData() instanceof cip.xsi.XmlSoftKeyElement
                && java.util.Arrays.asList(getDynamicFeatures()).contains(feature)) {
            featureInvoked(feature, reason);
            return true;
        }
        return super.offerFeature(feature, reason);
    }

    /**
     * The deepest active screen of the nodes opened from this one, each level's last (a MIDlet's
     * session and its current screen), or null.
     */
    private cip.authui.ListScreen coveringScreen() {
        cip.authui.ListScreen top = null;
        Enumeration e = getChildren();
        while (e.hasMoreElements()) {
            CallNode last = null;
            while (e.hasMoreElements()) {
                last = (CallNode) e.nextElement();
            }
            final cip.comp.NodeModel next = last.getModel();
            if (next == null || next == owner) {
                break;
            }
            if (next.isActive()) {
                top = next;
            }
            e = next.getChildren();
        }
        return top;
    }

    /**
     * Covered by a node opened from it (a MIDlet's screen), the list is not drawn over it. A page
     * with a window of its own (text, image) is drawn in it: the window is opened and shows the
     * page's data.
     */
    @Override
    public void refresh() {
        if (isCovered()) {
            return;
        }
        if (contentView instanceof cip.comp.BaseWindow) {
            final cip.comp.BaseWindow window = (cip.comp.BaseWindow) contentView;
            if (isShown()) {
                if (!window.isOpen()) {
                    window.setHost(this);
                    window.open(true);
                }
                // on the background the list is drawn on (the mode's image may not cover it); no
                // list of an earlier screen is put back over it
                final cip.display.RootWindow target = (cip.display.RootWindow) window.getDrawInformation().target;
                target.setCanvas(null);
                target.getSurface().fill(cip.display.Color.DEFAULT);
                // the page's title (the screen's, not the displayable's id getTitle answers) on the window's title line
                window.setTitle(super.getTitle());
                window.setContent(fullData);
                window.draw();
                // the header hidden with the page (another application in front) is drawn again
                redrawHeader();
            }
        } else {
            super.refresh();
        }
    }

    /** Whether a screen opened from this one is still there (not taken away: a Save'd login). */
    private boolean isCovered() {
        for (Enumeration e = getChildren(); e.hasMoreElements();) {
            final Object view = ((CallNode) e.nextElement()).getViewObject();
            if (!(view instanceof cip.authui.ListScreen) || !((cip.authui.ListScreen) view).isRemoved()) {
                return true;
            }
        }
        return false;
    }

    /** The screen is hidden: so is the window of its page. */
    @Override
    public void hide() {
        closeContentView();
        super.hide();
    }

    /**
     * The behaviour of a menu item: an instance of its factory, which tells whether it takes the
     * item's data itself; null for an item without such a factory.
     */
    protected static cip.authui.UniqueNamedComponent behaviourOf(MenuItem item) {
        final Class factory = item.getFactory();
        if (factory == null || !cip.authui.UniqueNamedComponent.class.isAssignableFrom(factory)) {
            return null;
        }
        try {
            return (cip.authui.UniqueNamedComponent) factory.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /** Opens the view the item opened before, or else makes its node, adds and opens it. */
    protected final void openItem(MenuItem item, boolean existing) {
        if (existing && item.getView() instanceof cip.comp.ComponentView) {
            openChild((cip.comp.ComponentView) item.getView());
            return;
        }
        CallNode node = item.createNode(getApplicationProxy());
        if (node != null) {
            addChild(node);
            openChild(node.getView());
        }
    }

    /** The listed items. */
    ItemList getItems() {
        return list;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = (label == null) ? "" : label;
    }

    /** Opens (again) the screen for its application. */
    protected void openMe() {
        open(getApplicationProxy());
    }

    /**
     * Opened for its application, the page sets its own soft keys last: a MIDlet its loading
     * started over it (its session, the first node) shows its screen's soft keys again.
     */
    @Override
    public void open(cip.comp.ApplicationProxy proxy) {
        super.open(proxy);
        final Enumeration nodes = getChildren();
        final Object session = nodes.hasMoreElements() ? ((CallNode) nodes.nextElement()).getModel() : null;
        if (session instanceof MidletSession && ((MidletSession) session).isActive()) {
            ((MidletSession) session).showScreenKeys();
        }
    }

    protected void initialize()
    {
        if( delegate != null ){
            // The view is attached before applyDocument so that results of the first document or
            // activation reach this screen.
            delegate.attachView(new ServiceModelProxy(this));
        }
        // onShow, onHide and the proxy use depthGuard, so it must be set here before the screen
        // is shown.
        depthGuard = DepthGuard.getInstance(getApplicationProxy().getApplication().getAppId());
        setTitle(getLabel());
        setStatus(createStatus(getInitialStatus()));
        applyDocument();
        // Because this is the featureSlots array itself, a restoreFeatures before any swap brings
        // back these three slots.
        savedFeatures = featureSlots;
        // Subscribe to notifications of UriNotifies to this screen.
        pushSubscription = (PushUriHandler)getApplicationProxy().getPushRegistry().createMessageQueue(new UriSink(this),UriListener.FAMILY);
        // Subscribe to notification of XMLObjects pushed to this screen.
        pushListener = (XmlPushListener)getApplicationProxy().getPushRegistry().createMessageQueue(new ServicesPushHandler(this),XmlPushListener.QUEUE_KEY);
    }
    
    protected void cleanup(){
        // The delegate is stopped before the push subscriptions are dropped, and the list items
        // are released last.
        if( delegate != null )
        	delegate.onStop();
        // A stopped response can't be activated again: the screen opened again (a persistent
        // screen reopened with its application) starts over from its URL, without its page's
        // window: drawn as a list (its header too) until the page is there, as first opened.
        if( source != null ) {
            delegate = new XsiResponse(source);
            contentView = null;
        }
        // Unsubscribe to notifications of UriNotifies to this screen.
        getApplicationProxy().getPushRegistry().destroyQueue((MessageSource)pushSubscription);
        // Unsubscribe from XMLObject notifications to this screen.
        getApplicationProxy().getPushRegistry().destroyQueue((MessageSource)pushListener);
        releaseResources();
    }
    
    /**
     * The current features are saved before being replaced so restoreFeatures can return them. A
     * second swap without a restore overwrites the saved set.
     */
    private void swapFeatures(AppEvent[] items) {
        if (canSwapFeatures()) {
            savedFeatures = getDynamicFeatures();
            setDynamicFeatures(items);
        }
    }
    
    final void restoreFeatures(){
        if (canSwapFeatures())
            setDynamicFeatures(savedFeatures);
    }

    /**
     * Returning false turns both swapFeatures and restoreFeatures into no-ops.
     */
    protected boolean canSwapFeatures() { return true; }
    
    /**
     * ServiceModelProxy.setFeatures checks this. False silently drops the delegate's feature
     * updates.
     */
    protected boolean allowsFeatureUpdate(){return true;}
    
    /**
     * Gates soft key add and remove and key dispatch from ServiceModelProxy.
     */
    protected boolean allowsNavigation(){return true;}
    
    /**
     * Gates ServiceModelProxy.setStatus.
     */
    protected boolean allowsStatus(){return true;}
    
    /**
     * A pending document replaces activate rather than following it. pendingDocument is never
     * cleared here, so each call hands over the same document again.
     */
    protected void applyDocument() {
        if (delegate != null && pendingDocument != null) {
            delegate.handleDocument(pendingDocument);
        } else if (delegate != null) {
            delegate.activate();
        }
    }

    @Override
    protected void onResume(){
        openMe();
    }

    /** An item chosen on the list (select, or its number on the keypad): as the page's Select on it. */
    @Override
    protected void onItemAction(int index) {
        handleSoftKey(index);
    }

    protected void handleSoftKey(int num){
        if (delegate instanceof ServiceCallbacks) {
                    ((ServiceCallbacks)delegate).onSoftKey(num);
        }
    }
    
    /** The screen was shown. */
    @Override
    public void onShown() {
        onShow(0);
    }

    /** The screen was hidden. */
    @Override
    public void onHidden() {
        onHide();
    }

    protected void onShow(int which){
    	// started is set first so hasStarted is already true while the screen is shown.
    	started = true;
        if( delegate != null ){
            // claimFocus succeeds only the first time the displayable gains focus, so the overview
            // hears of its activation once per displayable (the depth counts pages added).
            if (claimFocus())
                depthGuard.addComponent(this);
            delegate.resume();
        }
        // The push handlers are registered on every show. onHide and onPause unregister them.
        SoftKeyScreen.setXmlListener(pushListener);
        SoftKeyScreen.setListener(pushSubscription);
    }

    protected void onHide(){
        // Mirrors onShow: leave the depth guard, deactivate the delegate, unregister the push
        // handlers, then release the list items.
        if( delegate != null ){
            depthGuard.removeComponent(this);
            delegate.deactivate();
        }
        SoftKeyScreen.restoreXmlListener();
        SoftKeyScreen.clearListener();
        releaseResources();
    }
    
    /** The highlight moved: the item it left is deselected, the new one selected. */
    @Override
    protected void onItemHighlighted(String itemName) {
        if (highlighted != null && !highlighted.equals(itemName)) {
            onItemDeselected(highlighted);
        }
        highlighted = itemName;
        if (itemName != null) {
            onItemSelected(itemName);
        }
    }

    protected void onItemSelected( String name ){
        Object item = getListItem(name);
        if (item instanceof MenuItem) {
            Object temp = ((MenuItem)item).data;
            if (temp instanceof String){
                // Call history entries reach the hook before selectedItemName changes. The proxy's
                // getExternalAppId returns selectedItemName.
                if (isCallHistoryUri((String)temp)) {
                    onHistoryItemSelected();
                }
            }
        }
        selectedItemName = name;
        if (delegate instanceof ServiceCallbacks) {
                    ((ServiceCallbacks)delegate).onTitleChanged(name);
        }
    }
    
    protected void onItemDeselected( String name ){
        Object item = getListItem(name);
        if (item instanceof MenuItem) {
            MenuItem menuItem = (MenuItem)item;
            if (menuItem != null && menuItem.data instanceof String)            {
                if (isCallHistoryUri((String)menuItem.data)) {
                    onHistoryItemDeselected();
                }
            }
        }
        
        if (delegate instanceof ServiceCallbacks) {
                    ((ServiceCallbacks)delegate).onItemChanged(name);
        }
    }

    
    /**
     * Releases every item of the secondary chain, then clears the primary chain.
     */
    final void releaseResources(){
        // A MenuItem's component is cleared and the item released. A ItemController is released, and
        // other items are skipped.
        ItemIterator items = list.iterator();
        Object current;
        while (items.hasNext() ){
            current = items.next();
            if( current instanceof MenuItem ){
                MenuItem item = (MenuItem)current;
                item.clearComponent();
                item.release();
            } else if( current instanceof ItemController ){
                ItemController v = (ItemController)current;
                v.release();
            }
        }
        // clear out the list
        clearList();
    }
    
    /**
     * Opens the screen if needed. It reactivates the application when it is inactive or an exit
     * was requested, and clears the request.
     */
    protected void ensureActive(){
        if( !isInitialized() ){
            openMe();
        }
        if (!getApplicationProxy().isActive() || exitRequested ){
            ((cip.authui.Go4Application) getApplicationProxy().getApplication()).requestToOpen();
            exitRequested = false;
        }
    }

    protected final MenuItem findListItem( String name )
    {
        return (MenuItem)getListItem(name);
    }

    protected void handleFeatureEvent( Object featureOrigin, int pressCount) {
        // Only an XmlInputScreen delegate receives feature events. For any other delegate, dial,
        // send digits, edit dial and message events are dropped.
        if (delegate instanceof XmlInputScreen) {
            XmlInputScreen s = ((XmlInputScreen)delegate);
            s.updateItemValue(featureOrigin,pressCount);
        }
    }

    
    @Override
    public void handleUri(String uri, PushRequest req) {
        // Prefixes are case-sensitive and the first match wins. A URI with no known prefix is
        // ignored without a reply on req. http and https load without a history entry and mark an
        // exit request.
        if (uri.startsWith("http:") || uri.startsWith("https:")) {
            exitRequested = true;
            delegate.loadUrlSkippingHistory(uri, true);
        } else if (uri.startsWith("Application:") ) {
              ServiceUrl parsedUri = ServiceUrl.create(uri);
              delegate.openRequest(parsedUri);
          }
          else if (uri.startsWith("Dial:")) {
              DialUri parsedUri = new DialUri(uri);
              if (!parsedUri.parse()) {
                    if (ServicesLog.isLoggable(LogLevel.WARN))
                        ServicesLog.debugLogger.warn(getClass().getName(), "?", "XsiModel::uriFired--(DialURI parse Failed:" + uri + ")\n");
                  // A parse failure replies "Invalid URI" with code 1 and stops.
                  req.addItem(uri, "Invalid URI", 1);
                  return;
              }
              TextSoftKey newFeature = new TextSoftKey(parsedUri.getNumber());
              newFeature.setDialOptions(parsedUri.getDisplayName(),parsedUri.getUseExternalAppUi(), parsedUri.getAudibleFeedback());
              // the page dials it, as Dial on one of its entries does
              dispatchFeature(newFeature, 0);
          }
          else if (uri.startsWith("SendDigits:")) {
              SendDigitsUri parsedUri = new SendDigitsUri(uri);
              if (!parsedUri.parseUri()) {
                    if (ServicesLog.isLoggable(LogLevel.WARN))
                        ServicesLog.debugLogger.warn(getClass().getName(), "?", "Services::uriFired--(SendDigitUri parse Failed--" + uri + ")\n");
                  req.addItem(uri, "Invalid URI", 1);
                  return;
              }
              String activeAppId = SystemManager.getApplicationManager().getFocusAppName();
              String uriAppId = parsedUri.getAppId();
              // An empty app id accepts any application. Otherwise it must equal the active app
              // id, or the reply carries code 6.
              if (!uriAppId.equals("") && !uriAppId.equals(activeAppId)) {
                if (ServicesLog.isLoggable(LogLevel.WARN))
                    ServicesLog.debugLogger.warn(getClass().getName(), "?", "Services::uriFired--(SendDigitUri No active call for passed Application--" + uri + ")\n");
                req.addItem(uri, "No Active Call for Application", 6);
                return;
              }
              TextSoftKey newFeature = new TextSoftKey(parsedUri.getDigits());
              newFeature.setSendOptions(parsedUri.getAppId(), parsedUri.getAudibleFeedback());
              handleFeatureEvent(newFeature, 0);
          }
          else if (uri.startsWith("DialLine:")) {
              // For "DialLine:2:abc", indexOf(':') is 8 and lastIndexOf(':') is 10, so the line is
              // substring(9,10) = "2" and callRef is "abc". callRef is everything after the last
              // colon.
              int lineNum = Integer.parseInt(uri.substring(uri.indexOf(':') + 1, uri.indexOf(':', uri.lastIndexOf(':') - 1)));
              String callRef = uri.substring(uri.lastIndexOf(':') + 1);
              handleFeatureEvent(new TextSoftKey(TextSoftKey.lineAddress(lineNum), callRef, lineNum), 4);
          } 
          else if (uri.startsWith("EditDial:")) {
              // Everything after the prefix, colons included, goes unparsed to EditDialEvent.
              String data = uri.substring("EditDial:".length());
              handleFeatureEvent( new TextSoftKey(data), 0);
          } else if (uri.startsWith("SoftKey:")) {
              // if it is a softkey uri, then forward it along.
              delegate.handleSoftKeyUri(uri);
          }
   }
   
   /**
    * URI pushes that carry a code are accepted and ignored.
    */
   @Override
   public void handleUriWithCode(String uri, int priority, PushRequest request)
   {
   }
        
   /** A document pushed to the screen. */
   @Override
   public void onXmlPush(XmlDocument document, PushRequest request) {
       handlePushedDocument(document, request);
   }

   public void handlePushedDocument(XmlDocument object, PushRequest request) {
       // Device caps requests are answered directly and leave exitRequested unchanged.
       if (object.getClass() == XmlGetDeviceCapsObject.class)
       {   // answer device caps requests directly
           request.respondWith(new XmlDeviceCapsResponseObject());
       } else {
           // close a running midlet before handling the document
           exitRequested = true;
           if (ServicesLog.isLoggable(LogLevel.DEBUG))
               ServicesLog.debugLogger.debug(toString(), "xmlPushed",
                       "Attempting to close running midlet...");
           // Only the first child is checked, and it is closed only when its model is a
           // MidletSession.
           Enumeration enumeration  = getChildren();
           if (enumeration.hasMoreElements()){
               CallNode  node = (CallNode)enumeration.nextElement();
               if (node.getModel() instanceof MidletSession) {
                   node.detach();
                   removeChild(node);
                   if (ServicesLog.isLoggable(LogLevel.DEBUG))
                       ServicesLog.debugLogger.debug(toString(), "xmlPushed",
                               "Closed running midlet...");
                   onResume();
               }
           }
           delegate.handleDocument(object);
           // Every non-caps document is reported as SUCCESS with code 0 once the delegate has it.
           request.addItem(object.toString(), "SUCCESS", 0);
       }
   }

   /**
    * Status text shown by initialize. Subclasses override it to change the status.
    */
   protected String getInitialStatus()
   {
       return LocalizedStrings.getString(502);
   }

   /** The screen is covered (a child opened over it, or its application suspended). */
   @Override
   protected void onDeselect()
   {
       onPause();
   }

   public void onPause()
   {
       SoftKeyScreen.restoreXmlListener();
       SoftKeyScreen.clearListener();
       if (delegate != null) {
           delegate.pause();
       }
   }

   public void onRestart()
   {
       // Only with no child screens left are the push handlers registered again and the delegate's
       // app stopped. A covering child keeps them unregistered.
       if (!hasChildren()){
           SoftKeyScreen.setXmlListener(pushListener);
           SoftKeyScreen.setListener(pushSubscription);
           if (delegate != null) {
               delegate.stopApp();
           }
       }
   }

   protected void handleMessage( int what, Object target, Object data )
   {
       switch ( what )
       {
           // This is the only message code handled, and any other is ignored. The entry's name and
           // pushTarget go to handleFeatureEvent.
           case 4194304:
               ServiceEntry service = (ServiceEntry) data;
               handleFeatureEvent( service.name, 0 );
               break;
       }
   }

   /**
    * ServiceModelProxy.setDelegate reads this to choose the focus-retaining view change.
    */
   protected boolean needsRefresh() {
       return false;
   }

   protected boolean allowsBack() {
       return true;
   }


    protected void onDestroy() {
         depthGuard.dismiss();
    }
    
    // Forwards a key code to the delegate, if there is one.
    public void forwardKey(int code ){
       if( delegate != null )
         delegate.onEventCode(code);
    }
    
    /**
     * False when the delegate is not an XsiResponseAdapter or has no displayable.
     */
    public boolean matchesAppId( String trial )
    {
        if( delegate instanceof XsiResponseAdapter ){
            XsiResponseAdapter adapter = (XsiResponseAdapter)delegate;
            if( adapter.displayable != null && adapter.displayable.getAppId().equals(trial)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns "" when there is no displayable. onChildUpdate stores this value as the parent's
     * external app id.
     */
    @Override
    public final String getTitle(){
        if( delegate instanceof XsiResponseAdapter ){
            XsiResponseAdapter adapter = (XsiResponseAdapter)delegate;
            if( adapter.displayable != null )
                return adapter.displayable.getAppId();
        }
        return "";
    }
    
    public void setExternalAppId( String id ){
        externalAppId = id;
    }
    
    public final String getExternalAppId(){
        return externalAppId;
    }

    public final boolean hasStarted(){
    	return started;
    }
    
    /**
     * True only once per displayable, because the first call sets its focus-gained flag.
     */
    public final boolean claimFocus(){
        if( delegate != null && delegate.displayable != null
            && !delegate.displayable.isAppFocusGained() ){
            delegate.displayable.setAppFocusGained(true);
            return true;
        }
        return false;
    }
    
    protected void onEvent( InputMode in ){
        // Input is dropped until the delegate has a displayable.
        if( delegate != null   && delegate.displayable != null ){
            delegate.onEvent(in);
        }
    }
    
    protected void onEventOther( InputMode in ){
        if( delegate != null   && delegate.displayable != null ){
            delegate.onEventOther(in);
        }
    }
    
    /**
     * Only the four call history URIs clear anything, and any other name is logged at WARN. Each
     * property must be a CallHistoryProperty. PropertyException is swallowed and logged only at
     * DEBUG.
     */
    protected void clearCallHistory(String name)
    {
        try
        {
            if (name.equals("Application:Cisco/MissedCalls"))
            {
                CallHistoryProperty prop = (CallHistoryProperty)SystemManager.getPropertyManager().getProperty("device.calls.missed");
                prop.clearHistory();
            } else if (name.equals("Application:Cisco/PlacedCalls"))
            {
                CallHistoryProperty prop = (CallHistoryProperty)SystemManager.getPropertyManager().getProperty("device.calls.placed");
                prop.clearHistory();
            } else if (name.equals("Application:Cisco/ReceivedCalls"))
            {
                CallHistoryProperty prop = (CallHistoryProperty)SystemManager.getPropertyManager().getProperty("device.calls.received");
                prop.clearHistory();
            } else if (name.equals("Application:Cisco/IntercomCalls"))
            {
                CallHistoryProperty prop = (CallHistoryProperty)SystemManager.getPropertyManager().getProperty("device.calls.intercom");
                prop.clearHistory();
            } else
            {
                if (ServicesLog.isLoggable(LogLevel.WARN))
                    ServicesLog.debugLogger.warn(getClass().getName(), "?", "XsiModel::clearCallHistory--(Cannot Clear CallHistory for Name:" + name + ")\n");
            }
        }
        catch(PropertyException e)
        {
            if (ServicesLog.isLoggable(LogLevel.DEBUG))
                ServicesLog.debugLogger.logException(e);
        }
    }
    
    protected boolean isCallHistoryUri(String uri) {
        if (uri.startsWith("Application:")) {
            // && binds tighter than ||, so ConfigLimits.isEnabled() gates only the intercom URI.
            // The other three match regardless.
            if (uri.equals("Application:Cisco/MissedCalls") ||
                uri.equals("Application:Cisco/ReceivedCalls") ||
                uri.equals("Application:Cisco/PlacedCalls") ||
                uri.equals("Application:Cisco/IntercomCalls") && ConfigLimits.isEnabled()) {
                return true;
            }
        }
        return false;
    }
  
    /**
     * Empty hook called when a call history entry is selected.
     */
    protected void onHistoryItemSelected()
    {
    }
    
    protected void onHistoryItemDeselected()
    {
    }
    
    /**
     * ServiceModelProxy.setList calls this before the list is replaced.
     */
    protected void onListChanging(ItemList list){
        
    }

    // Lets ServiceModelProxy reach the private feature swap.
    static void swapFeatures(XsiServiceModel model, AppEvent[] items) {
        model.swapFeatures(items);
    }
    
}
