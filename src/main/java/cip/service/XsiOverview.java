/*
 * Manages a chain of service models that hang from a root call node, and turns App URI requests to
 * focus, release focus, minimize or close into immediate actions, timers, deferrals or rejections.
 * Each tree walk follows the last child at every level, and some walks skip children taken away by
 * Back. The deepest node reached counts as the active model, and its title is the active external
 * app id. The process methods match the URI's app id against that chain. The lifecycle and model
 * handlers forward numbered keys to the models and cancel pending timers. All four timers share
 * one listener created in the constructor, and the tree walks and the flags they set are used
 * while holding the lock object.
 */
package cip.service;

import app.Application;
import app.ApplicationState;
import app.AppUri;
import cip.comp.NodeModel;
import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.authui.ListScreen;
import cip.authui.MenuItem;
import cip.authui.SoftKeyScreen;
import cip.logger.LogLevel;
import cip.sys.PollTimer;
import cip.sys.ScheduledTask;
import cip.sys.SystemManager;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;

import java.util.Enumeration;

/// Compound view that tracks a chain of XSI service models and the timers
/// for their focus, minimize and close requests.
///
public final class XsiOverview extends SoftKeyScreen {
    // Tracks the compound view for this application's id.
    DepthGuard depthGuard;

    /**
     * Each of the four timers stays PollTimer.NONE until its schedule method first needs it. After
     * that the same object is restarted, because clearTimer cancels a timer but never puts NONE
     * back.
     */
    PollTimer releaseFocusTimer = PollTimer.NONE;

    PollTimer requestFocusTimer = PollTimer.NONE;

    PollTimer closeTimer = PollTimer.NONE;

    PollTimer minimizeTimer = PollTimer.NONE;

    // remember when we last interacted with the service
    private long lastActivityTime;

    /**
     * Each delay is copied from the last accepted URI of its kind just before the matching check
     * method runs.
     */
    private long requestFocusDelay;

    private long releaseFocusDelay;

    private long minimizeDelay;

    private long closeDelay;

    /**
     * One timer is created in the constructor and shared by all four PollTimers; onTerminate
     * removes it from the application.
     */
    private final ScheduledTask timerListener;

    // set by findViewForAppId when a deeper model matches the app id
    boolean inactiveAppFound;

    // set by findViewContaining when the model is part of the tree
    boolean ourModelInTree;

    // track when service is swaping root child
    boolean swapInProgress;

    /**
     * Monitor for the tree walks, the three flags and the timers. Java monitors are reentrant, so
     * locked methods such as getActiveExternalAppId can be called from inside other locked methods
     * on the same thread.
     */
    final Object lock;

    /// Constructor for Manager View creation
    ///
    public XsiOverview(Application parent, CallItem listener,
            final MenuItem menuItem) {
        // Delegates with isNative set to true.
        this(parent, listener, menuItem, true);
    }

    public XsiOverview(Application parent, CallItem listener,
            final MenuItem menuItem, boolean isNative) {
        // The casts of getModel() to ManagedServiceModel elsewhere in this class, used to reach
        // rootNode, expect this kind of model.
        super(parent, listener, isNative, new ManagedServiceModel(
                menuItem, isNative));

        // Starts the idle clock at construction, so a release focus, minimize or close delay
        // requested before any activity is measured from here.
        this.lastActivityTime = System.currentTimeMillis();
        this.inactiveAppFound = false;
        this.ourModelInTree = false;
        this.swapInProgress = false;
        this.lock = new Object();

        // Create the depth guard for this application's id.
        depthGuard = new DepthGuard(parent.getAppId());
        depthGuard.setOwner(this);

        // The listener is wrapped in a TimerMessageSink and cast to ScheduledTask, which is the
        // type every PollTimer created below receives.
        timerListener = (ScheduledTask) getApplication().createTimer(
                TimerEvents.TIMER_FAMILY,
                new TimerMessageSink(new TimerListener(this)));

    }

    /**
     * Replaces the root node with its newest child and prunes the old root.
     */
    final void releaseSoftKeys() {

        // The whole swap holds the lock, so other threads running handlers or URI walks block
        // until the root has been fully replaced.
        synchronized (lock) {

            // Remove oldest
            CallNode olderNode = ((ManagedServiceModel) this.getModel()).rootNode;
            Enumeration olderChildrenEnum = ((ManagedServiceModel) this
                    .getModel()).rootNode.getModel().getChildren();
            // Example: root R has children A, B and C. The enumeration ends on C, so C is added to
            // this model and becomes rootNode, while R is pruned and removed.
            if (olderChildrenEnum.hasMoreElements()) {
                // The last child becomes the new root: the chain goes on through it, as the walks
                // below follow it (a screen that took itself away stays an earlier child).
                CallNode newerNode = (CallNode) olderChildrenEnum.nextElement();
                while (olderChildrenEnum.hasMoreElements()) {
                    newerNode = (CallNode) olderChildrenEnum.nextElement();
                }
                // The newer node is added before the prune handler runs and before the old root is
                // removed.
                getModel().addChild(newerNode);
                olderNode.getView().setDisposeAll(true);
                // Raised only around the prune and the removal, and cleared before the lock is
                // released. Other threads block on the lock, so only calls made on this thread,
                // such as a deactivation set off by the swap, can see it and return early from
                // deactivatedHandler.
                swapInProgress = true;
                // rootNode has not been switched yet, so the prune handler's walks still start at
                // the old root. The old root's view object must be an XsiServiceModel for this
                // cast.
                nodePrunedHandler((XsiServiceModel) olderNode.getViewObject());
                getModel().removeChild(olderNode);

                // now prepare to activate newerNode
                newerNode.getController().attachTo(this.getController());
                ((ManagedServiceModel) this.getModel()).rootNode = newerNode;
                swapInProgress = false;
            } else {
                // With no children nothing is promoted and rootNode stays unchanged; only an error
                // is logged.
                if(ServicesLog.isLoggable(LogLevel.ERROR)) {
                    ServicesLog.debugLogger
                    .error(this.getClass().getName(),
                            "?",
                            "XsiOverview::removeOldest--"
                                    + "( **** There is no more Element ***  "
                                    + ","
                                    + "thread:"
                                    + Thread.currentThread().getName() + ")\n");
                }
            }

        }
    }

    /**
     * Tracks whenever this application's service has activity through it's key
     * events.
     */
    void touchActivity() {
        // Feeds lastActivityTime, which the release focus, minimize and close checks subtract from
        // the current time. The request focus checks use the application manager's activity time
        // instead.
        lastActivityTime = System.currentTimeMillis();
    }

    /** Records activity before the default handling. */
    @Override
    public void onStart() {
        touchActivity();
        super.onStart();
    }

    /// Override to cancel timer intervals.
    ///
    @Override
    public void onStop() {
        touchActivity();
        synchronized (lock) {
            // Pending delayed requests are dropped when the screen stops. The timers are cancelled
            // but not reset to NONE.
            cancelAllTimers();
        }
        super.onStop();
    }

    /// Clears the request focus timer and forwards a focus request to the
    /// deepest model if it claims focus.
    ///
    @Override
    public void onFocus() {
        super.onFocus();
        touchActivity();
        synchronized (lock) {
            // Only the deepest model not taken away is asked. The request focus timer is cancelled
            // and key 1 is forwarded only if that model claims focus, so otherwise a pending timer
            // keeps running.
            CallNode callNode = findDeepestView();
            if (callNode != null) {
                Object callScreen = callNode.getViewObject();
                if (callScreen instanceof XsiServiceModel) {
                    XsiServiceModel xsi = (XsiServiceModel) callScreen;
                    if (xsi.claimFocus()) {
                        clearTimer(requestFocusTimer);
                        xsi.forwardKey(1);
                    }
                }
            }
        }
    }

    /// Clears the release focus timer and forwards a focus release to the
    /// deepest model.
    ///
    @Override
    public void onHidden() {
        touchActivity();
        synchronized (lock) {
            // Only the release focus timer is cancelled; the other three keep running.
            clearTimer(releaseFocusTimer);
            applyPriority(0);
        }
        super.onHidden();
    }

    /**
     * Clears the minimize timer and forwards a minimize to the deepest model.
     */
    @Override
    public void onMinimize() {
        touchActivity();
        synchronized (lock) {
            // Only the minimize timer is cancelled before key 2 goes to the deepest model.
            clearTimer(minimizeTimer);
            applyPriority(2);
        }
        super.onMinimize();
    }

    /**
     * Cancels all timers and removes the timer listener.
     */
    @Override
    public void onTerminate() {
        // Timers are cancelled under the lock first. The shared listener is then removed and the
        // superclass is called after the lock is released.
        synchronized (lock) {
            cancelAllTimers();
        }
        this.getApplication().removeTimer(timerListener);
        super.onTerminate();
    }

    /**
     * Handles a model in the compound view declaring that it has been
     * activated.
     *
     * @param ourModel
     *            the activated model
     */
    public void activatedHandler(Object ourModel) {

        if(ServicesLog.isLoggable(LogLevel.DEBUG)) {
            ServicesLog.debugLogger
                    .debug(this.getClass().getName(),
                            "?",
                            "XsiOverview::activatedHandler--("
                                    + "ourModelName:" + ourModel + ","
                                    + "thread:"
                                    + Thread.currentThread().getName() + ")\n");
        }
        synchronized (lock) {

            // Any activation drops all pending delayed requests, even when the model turns out not
            // to be in the chain.
            cancelAllTimers();

            // Returns the parent of the node that holds ourModel, or null when the root holds it.
            // ourModelInTree tells a root match apart from no match at all.
            CallNode ourView = findViewContaining(ourModel);

            if (!ourModelInTree) {
                return;
            }
            // Root case: the model has no parent in the chain. Key 1 is sent when its child
            // external id is empty or differs from its own title. For example, title "a" with
            // child id "a" sends nothing.
            if (ourView == null) {
                if (!(ourModel instanceof XsiServiceModel)) {
                    return;
                }
                XsiServiceModel ourXsi =
                        (XsiServiceModel) ourModel;

                String ourChildExternalAppId =
                        ourXsi.getExternalAppId();
                String ourExternalAppId = ourXsi.getTitle();
                if(ServicesLog.isLoggable(LogLevel.DEBUG)) {
                    ServicesLog.debugLogger
                            .debug(this.getClass().getName(),
                                    "?",
                                    "XsiOverview::activatedHandler--("
                                            + "ourChildExternalAppId:"
                                            + ourChildExternalAppId
                                            + ","
                                            + "ourExternalAppId:"
                                            + ourExternalAppId
                                            + ","
                                            + "thread:"
                                            + Thread.currentThread()
                                                    .getName() + ")\n");
                }
                if (ourChildExternalAppId.equals("")
                        || !ourExternalAppId.equals(ourChildExternalAppId)) {
                    ourXsi.forwardKey(1);
                }
                return;
            }

            // Parent case: both the parent's view object and ourModel must be XsiServiceModel, or
            // nothing more happens.
            Object parent = ourView.getViewObject();
            if ((parent instanceof XsiServiceModel)
                    && (ourModel instanceof XsiServiceModel)) {

                XsiServiceModel parentsXsi =
                        (XsiServiceModel) parent;
                XsiServiceModel ourXsi =
                        (XsiServiceModel) ourModel;

                String parentsChildExternalAppId =
                        parentsXsi.getExternalAppId();
                String parentsExternalAppId = parentsXsi.getTitle();
                String ourChildExternalAppId =
                        ourXsi.getExternalAppId();
                String ourExternalAppId = ourXsi.getTitle();
                if(ServicesLog.isLoggable(LogLevel.DEBUG)) {
                    ServicesLog.debugLogger
                            .debug(this.getClass().getName(),
                                    "?",
                                    "XsiOverview::activatedHandler--("
                                            + "parentsChildExternalAppId:"
                                            + parentsChildExternalAppId
                                            + ","
                                            + "parentsExternalAppId:"
                                            + parentsExternalAppId
                                            + ","
                                            + "ourChildExternalAppId:"
                                            + ourChildExternalAppId
                                            + ","
                                            + "ourExternalAppId:"
                                            + ourExternalAppId
                                            + ","
                                            + "thread:"
                                            + Thread.currentThread()
                                                    .getName() + ")\n");
                }
                // Empty child id: the parent's external id is overwritten with our title, and key
                // 1 is sent only if the parent's title differs; parent "a" and ours "b" sends it.
                // A non-empty child id equal to our title sends nothing, and any other child id
                // sends key 1.
                if (ourChildExternalAppId.equals("")) {

                    parentsXsi.setExternalAppId(ourExternalAppId);
                    // original parent with different ext id?
                    if (!parentsExternalAppId.equals(ourExternalAppId)) {
                        ourXsi.forwardKey(1);
                    }

                } else if (ourExternalAppId.equals(ourChildExternalAppId)) {
                } else {
                    ourXsi.forwardKey(1);
                }
            }
        }

    }


    /**
     * Handles a node that has been pruned from the compound view. The pruned
     * model is closed unless it is the active one or a deeper model matches
     * its app id.
     *
     * @param ourModel
     *            the pruned model
     */
    public void nodePrunedHandler(XsiServiceModel ourModel) {

        if (ServicesLog.isLoggable(LogLevel.DEBUG)) {
            ServicesLog.debugLogger.debug(this.getClass().getName(),
                    "?",
                    "XsiOverview::nodePrunedHandler--(" + "ourModelName:"
                            + ourModel.getName() + "," +

                            "prunedXsiModel" + ":" + ourModel +","+

                            "thread:" + Thread.currentThread().getName()
                            + ")\n");
        }

        synchronized (lock) {

            // Pruning also drops all pending delayed requests.
            cancelAllTimers();

            // Walks from the current root along the last child at each level, without skipping
            // taken-away children.
            CallNode ourView = ((ManagedServiceModel) this.getModel()).rootNode;

            CallNode parentCallNode = ourView;

            CallNode node = ourView;

            CallNode parentNode = ourView;

            inactiveAppFound = false;

            // Only nodes strictly between the root and the deepest node are compared with the
            // pruned model's title. Example: in chain R, A, B, R is skipped as the root and B as
            // the deepest, so only A is checked. A match stops the walk early.
            while (parentNode != null) {

                node = null;
                if (parentNode.getModel().hasChildren()) {
                    Enumeration childEnum = parentNode.getModel().getChildren();
                    while (childEnum.hasMoreElements()) {
                        node = (CallNode) childEnum.nextElement();
                    }
                }
                parentCallNode = parentNode;

                parentNode = node;

                if (parentNode != null) {
                    if (parentCallNode != ourView && !inactiveAppFound) {

                        Object m = parentCallNode.getViewObject();

                        if (m instanceof XsiServiceModel) {

                            ((XsiServiceModel) m).getTitle();

                            XsiServiceModel xsiModel = (XsiServiceModel) m;
                            inactiveAppFound = xsiModel.matchesAppId(
                                    ourModel.getTitle());
                        }
                    }
                }
                if (inactiveAppFound) {
                    break;
                }
            }

            // Title of the deepest node not taken away, found by a separate walk. It is an empty
            // string when rootNode is null or that node has no TitleProvider.
            String externalAppId = getActiveExternalAppId();

            if (ServicesLog.isLoggable(LogLevel.DEBUG)) {
                ServicesLog.debugLogger.debug(this.getClass().getName(),
                        "?",
                        "XsiOverview::nodePrunedHandler--(" + "prunedXsiModelName"
                                + ":" + ourModel.getName() + "," +
                                "prunedXsiModelAppId"
                                + ":" + ourModel.getTitle() + "," +

                                "inactiveExternalAppIdFound" + ":"
                                + inactiveAppFound +"," +

                                "currentActiveExternalAppId" + ":"
                                + externalAppId +","+

                                "thread:"
                                + Thread.currentThread().getName()
                                + ")\n");
            }

            // The pruned model gets key 3 only when its title is not the active external app id
            // and no middle node of the chain matched it.
            if (!ourModel.getTitle().equals(externalAppId)) {
                if (!inactiveAppFound) {
                    ourModel.forwardKey(3);
                }
            }
        }
    }

    /**
     * Handles a model in the compound view that has been deactivated.
     *
     * @param ourModel
     *            the deactivated model
     */
    public void deactivatedHandler(Object ourModel) {

        if (ServicesLog.isLoggable(LogLevel.DEBUG)) {
            ServicesLog.debugLogger.debug(this.getClass().getName(),
                    "?",
                    "XsiOverview::deactivatedHandler--(" + "ourModelName:"
                            + ourModel + "," + "thread:"
                            + Thread.currentThread().getName() + ")\n");
        }

        synchronized (lock) {

            // This is true only while releaseSoftKeys swaps the root on this same thread. A
            // deactivation caused by the swap then leaves timers and models untouched.
            if (swapInProgress) {
                return;
            }

            cancelAllTimers();

            CallNode ourView = findViewContaining(ourModel);

            if (!ourModelInTree) {
                return;
            }

            // Root case: the model gets key 0 and then key 3, with no further test.
            if (ourView == null) {
                if (!(ourModel instanceof XsiServiceModel)) {
                    return;
                }

                XsiServiceModel ourXsi =
                        (XsiServiceModel) ourModel;

                ourXsi.forwardKey(0);
                ourXsi.forwardKey(3);
                return;
            }

            Object parent = ourView.getViewObject();
            if ((parent instanceof XsiServiceModel)
                    && (ourModel instanceof XsiServiceModel)) {

                XsiServiceModel parentsXsi =
                        (XsiServiceModel) parent;
                XsiServiceModel ourXsi =
                        (XsiServiceModel) ourModel;

                String parentsChildExternalAppId =
                        parentsXsi.getExternalAppId();
                String parentsExternalAppId = parentsXsi.getTitle();
                String ourChildExternalAppId =
                        ourXsi.getExternalAppId();
                String ourExternalAppId = ourXsi.getTitle();

                if (ServicesLog.isLoggable(LogLevel.DEBUG)) {
                    ServicesLog.debugLogger.debug(this.getClass().getName(),
                            "?",
                            "XsiOverview::deactivatedHandler--(" + "parentsChildExternalAppId"
                                    + ":" + parentsChildExternalAppId + "," +

                                    "parentsExternalAppId" + ":"
                                    + parentsExternalAppId + "," +

                                    "ourChildExternalAppId" + ":"
                                    + ourChildExternalAppId + "," +

                                    "ourExternalAppId" + ":" + ourExternalAppId
                                    + "," +

                                    "thread:" + Thread.currentThread().getName()
                                    + ")\n");
                }

                // Key 0 is sent only when our title differs from the parent's and the model has
                // already started.
                if (!ourExternalAppId.equals(parentsExternalAppId)) {
                    if (ourXsi.hasStarted()) {
                        ourXsi.forwardKey(0);
                    }
                }
                // make sure no other model beneath us has the same id
                findViewForAppId(ourExternalAppId);
                // The walk before this line compares every node of the chain except the deepest,
                // the root included, and it skips taken-away children. Only the inactiveAppFound
                // flag it leaves is read, and key 3 is sent when no node matched.
                if (!inactiveAppFound) {
                    ourXsi.forwardKey(3);
                }

            }
        }

    }

    /**
     * Called when a node view has been detached. We clean up all timers.
     *
     * @param ourModel
     *            the detached model
     *
     */
    public void onModelDetached(Object ourModel) {
        synchronized (lock) {
            // Only timers are affected; the tree and the flags stay as they are.
            cancelAllTimers();
        }
    }

    /**
     * Called when the node view is attached; forwards a focus request to it.
     *
     * @param ourModel
     *            the attached model
     *
     */
    public void onModelAttached(Object ourModel) {
        // ourModel must be an XsiServiceModel; any other object makes the cast throw
        // ClassCastException inside the lock.
        synchronized (lock) {

            ((XsiServiceModel) ourModel).forwardKey(1);
        }
    }

    /**
     * Handles a model that has updated its external ids, releasing focus if
     * its own id differs from its child's and it has started.
     *
     * @param ourModel
     *            the updated model
     */
    public void childUpdateHandler(Object ourModel) {

        if (ServicesLog.isLoggable(LogLevel.DEBUG)) {
            ServicesLog.debugLogger.debug(this.getClass().getName(),
                    "?",
                    "XsiOverview::childUpdateHandler--(" + "ourModelName:"
                            + ourModel + "," + "thread:"
                            + Thread.currentThread().getName() + ")\n");
        }

        synchronized (lock) {

            cancelAllTimers();

            // The root case and the parent case below apply the same test, and the parent's view
            // object is never read here.
            CallNode ourView = findViewContaining(ourModel);

            if (!ourModelInTree) {
                return;
            }

            if (ourView == null) {

                if (!(ourModel instanceof XsiServiceModel)) {
                    return;
                }

                XsiServiceModel ourXsi =
                        (XsiServiceModel) ourModel;

                String ourChildExternalAppId =
                        ourXsi.getExternalAppId();
                String ourExternalAppId = ourXsi.getTitle();

                if (ServicesLog.isLoggable(LogLevel.DEBUG)) {
                    ServicesLog.debugLogger.debug(this.getClass().getName(),
                            "?",
                            "XsiOverview::childUpdateHandler--(" + "ourChildExternalAppId"
                                    + ":" + ourChildExternalAppId + "," +

                                    "ourExternalAppId" + ":"
                                    + ourExternalAppId + "," +

                                    "thread:" + Thread.currentThread().getName()
                                    + ")\n");
                }

                // Example: title "a", child id "b" and a started model sends key 0. Equal ids, or
                // a model that has not started, send nothing.
                if (!ourExternalAppId.equals(ourChildExternalAppId)) {
                    if (ourXsi.hasStarted()) {
                        ourXsi.forwardKey(0);
                    }
                }
                return;
            }

            // Parent case: ourModel must still be an XsiServiceModel, or nothing happens.
            if (!(ourModel instanceof XsiServiceModel)) {
                return;
            }

            XsiServiceModel ourXsi =
                    (XsiServiceModel) ourModel;

            String ourChildExternalAppId =
                    ourXsi.getExternalAppId();
            String ourExternalAppId = ourXsi.getTitle();

            if (ServicesLog.isLoggable(LogLevel.DEBUG)) {
                ServicesLog.debugLogger.debug(this.getClass().getName(),
                        "?",
                        "XsiOverview::childUpdateHandler--(" + "ourChildExternalAppId"
                                + ":" + ourChildExternalAppId + "," +

                                "ourExternalAppId" + ":" + ourExternalAppId
                                + "," +

                                "thread:" + Thread.currentThread().getName()
                                + ")\n");
            }

            if (!ourExternalAppId.equals(ourChildExternalAppId)) {
                if (ourXsi.hasStarted()) {
                    ourXsi.forwardKey(0);
                }
            }
        }

    }

    /**
     * Processes app request focus event.
     *
     * @param uri
     */
    public final void processAppRequestFocus(AppUri uri) {
        if (ServicesLog.isLoggable(LogLevel.DEBUG)) {
            ServicesLog.debugLogger.debug(this.getClass().getName(),
                    "?",
                    "XsiOverview::processAppRequestFocus--(" + "Name:"
                            + this.getName() + "," + "Uri:" + uri.toString()
                            + "," + "thread:" + Thread.currentThread().getName()
                            + ")\n");
        }

        synchronized (lock) {

            boolean appIdFound = false;

            // An empty app id in the URI falls back to the active external app id. If that is
            // empty too, the URI is rejected.
            String appIdParameter = uri.getAppId();

            if (appIdParameter.equals("")) {
                appIdParameter = getActiveExternalAppId();
            }

            if (appIdParameter.equals("")) {

                uri.reject();
                return;
            }

            // Returns the deepest node and sets inactiveAppFound if a node above it matches. The
            // request is acted on only when the deepest node itself matches.
            CallNode callNode = findViewForAppId(appIdParameter);
            if (callNode != null) {
                Object callScreen = callNode.getViewObject();
                if (callScreen instanceof XsiServiceModel) {
                    appIdFound = ((XsiServiceModel) callScreen).
                            matchesAppId(appIdParameter);
                }
            }

            if (appIdFound) {
                // Priority 0 acts at once and 1 schedules through checkRequestFocusDelay. Priority
                // 2 acts at once only if enough idle time has passed, and otherwise is accepted
                // without action. Any other priority is rejected with a warning.
                switch (uri.getPriority()) {
                case 0:
                    getApplication().bringToFront();
                    uri.accept();
                    break;
                case 1:
                    requestFocusDelay = uri.getDelay();
                    checkRequestFocusDelay();
                    uri.accept();
                    break;
                case 2:
                    requestFocusDelay = uri.getDelay();
                    // Idle time here comes from the application manager's activity time, as in
                    // checkRequestFocusDelay, not from lastActivityTime.
                    if (System.currentTimeMillis()
                            - SystemManager.getApplicationManager().getActivityTime() >= requestFocusDelay) {
                                getApplication().bringToFront();
                            }
                    uri.accept();
                    break;
                default:
                    if (ServicesLog.isLoggable(LogLevel.WARN)) {
                        ServicesLog.debugLogger.warn(this.getClass().
                                getName(),
                                "?",
                                "XsiOverview::processAppRequestFocus--(" + "Invalid Priority in URI-(" +
                                        uri.getUriText() + ")\n");
                    }
                uri.reject();
                break;
                }
            } else {
                // Not the active model: the URI is deferred when a node above the deepest one
                // matched the id, and rejected otherwise.
                if (inactiveAppFound) {
                    uri.defer();
                } else {
                    uri.reject();
                }
            }

        }

    }

    /**
     * Processes app releaseFocus event
     *
     * @param uri
     */

    public final void processAppReleaseFocus(AppUri uri) {
        if (ServicesLog.isLoggable(LogLevel.DEBUG)) {
            ServicesLog.debugLogger.debug(this.getClass().getName(),
                    "?",
                    "XsiOverview::processAppReleaseFocus--(" + "Name:"
                            + this.getName() + "," + "Uri:" + uri.toString()
                            + "," + "thread:" + Thread.currentThread().getName()
                            + ")\n");
        }

        synchronized (lock) {

            boolean appIdFound = false;

            // Uses the same app id fallback and matching as processAppRequestFocus.
            String appIdParameter = uri.getAppId();

            if (appIdParameter.equals("")) {
                appIdParameter = getActiveExternalAppId();
            }

            if (appIdParameter.equals("")) {

                uri.reject();
                return;
            }

            CallNode callNode = findViewForAppId(appIdParameter);
            if (callNode != null) {
                Object callScreen = callNode.getViewObject();
                if (callScreen instanceof XsiServiceModel) {
                    appIdFound = ((XsiServiceModel) callScreen).
                            matchesAppId(appIdParameter);
                }
            }

            if (appIdFound) {
                // Priority 0 deactivates at once if the application is active, and 1 schedules
                // through checkReleaseFocusDelay. Priority 2 deactivates only if lastActivityTime
                // is at least releaseFocusDelay old; with delay 5000 and last activity 3000 ms
                // ago, the application stays active.
                switch (uri.getPriority()) {
                case 0:
                    if (getApplication().isActive()) {
                        getApplication().setActive(false, ApplicationState.FEATURE_INACTIVE);
                    }
                uri.accept();
                break;
                case 1:
                    releaseFocusDelay = uri.getDelay();
                    checkReleaseFocusDelay();
                    uri.accept();
                    break;
                case 2:
                    releaseFocusDelay = uri.getDelay();
                    if (System.currentTimeMillis() - lastActivityTime >= releaseFocusDelay) {
                        if (getApplication().isActive()) {
                            getApplication().setActive(false, ApplicationState.FEATURE_INACTIVE);
                        }
                    }
                uri.accept();
                break;
                default:
                    if (ServicesLog.isLoggable(LogLevel.WARN)) {
                        ServicesLog.debugLogger.warn(this.getClass().
                                getName(),
                                "?",
                                "XsiOverview::processAppReleaseFocus--(" + "Invalid Priority in URI-(" +
                                        uri.getUriText() + ")\n");
                    }
                uri.reject();
                break;
                }
            } else {
                // Deferred when a node above the deepest one matched, rejected otherwise, as for
                // focus requests.
                if (inactiveAppFound) {
                    uri.defer();
                } else {
                    uri.reject();
                }
            }

        }

    }

    /**
     * Processes app minimize event.
     *
     * @param uri
     */
    public final void processAppMinimize(AppUri uri) {
        if (ServicesLog.isLoggable(LogLevel.DEBUG)) {
            ServicesLog.debugLogger.debug(this.getClass().getName(),
                    "?",
                    "XsiOverview::processAppMinimize--(" + "Name:"
                            + this.getName() + "," + "Uri:" + uri.toString()
                            + "," + "thread:" + Thread.currentThread().getName()
                            + ")\n");
        }

        synchronized (lock) {

            boolean appIdFound = false;

            // Uses the same app id fallback and matching as the focus requests.
            String appIdParameter = uri.getAppId();

            if (appIdParameter.equals("")) {
                appIdParameter = getActiveExternalAppId();
            }

            if (appIdParameter.equals("")) {

                uri.reject();
                return;
            }

            CallNode callNode = findViewForAppId(appIdParameter);
            if (callNode != null) {
                Object callScreen = callNode.getViewObject();
                if (callScreen instanceof XsiServiceModel) {
                    appIdFound = ((XsiServiceModel) callScreen).
                            matchesAppId(appIdParameter);
                }
            }

            if (appIdFound) {
                // Priority 0 minimizes at once and 1 schedules through checkMinimizeDelay.
                // Priority 2 minimizes only if the idle time since lastActivityTime reaches the
                // URI's delay, which is also stored in minimizeDelay.
                switch (uri.getPriority()) {
                case 0:
                    getApplication().minimize();
                    uri.accept();
                    break;
                case 1:
                    minimizeDelay = uri.getDelay();
                    checkMinimizeDelay();
                    uri.accept();
                    break;
                case 2:
                    minimizeDelay = uri.getDelay();
                    if ((System.currentTimeMillis() - lastActivityTime)
                            >= uri.getDelay()) {
                        getApplication().minimize();
                    }
                    uri.accept();
                    break;
                default:
                    if (ServicesLog.isLoggable(LogLevel.WARN)) {
                        ServicesLog.debugLogger.warn(this.getClass().getName(),
                                "?",
                                "XsiOverview::processAppMinimize--(" + "Invalid Priority in URI-(" +
                                        uri.getUriText() + ")\n");
                    }
                    uri.reject();
                break;
                }
            } else {
                if (inactiveAppFound) {
                    uri.defer();
                } else {
                    uri.reject();
                }
            }

        }

    }

    /**
     * Processes app Close event.
     *
     * @param uri
     */
    public final void processAppClose(AppUri uri) {
        if (ServicesLog.isLoggable(LogLevel.DEBUG)) {
            ServicesLog.debugLogger.debug(this.getClass().getName(),
                    "?",
                    "XsiOverview::processAppClose--(" + "Name:"
                            + this.getName() + "," + "Uri:" + uri.toString()
                            + "," + "thread:" + Thread.currentThread().getName()
                            + ")\n");
        }

        synchronized (lock) {

            boolean appIdFound = false;

            // Uses the same app id fallback and matching as the other App URI handlers.
            String appIdParameter = uri.getAppId();

            if (appIdParameter.equals("")) {
                appIdParameter = getActiveExternalAppId();
            }

            if (appIdParameter.equals("")) {

                uri.reject();
                return;
            }

            CallNode callNode = findViewForAppId(appIdParameter);
            if (callNode != null) {
                Object callScreen = callNode.getViewObject();
                if (callScreen instanceof XsiServiceModel) {
                    appIdFound = ((XsiServiceModel) callScreen).
                            matchesAppId(appIdParameter);
                }
            }
            if (appIdFound) {
                // Priority 1 schedules through checkCloseDelay. Priority 2 terminates only after
                // closeDelay of idle time since lastActivityTime, and otherwise is accepted with
                // no action. Any other priority is rejected.
                switch (uri.getPriority()) {
                case 0:
                    // Priority 0 terminates at once.
                    terminateApplication();
                    uri.accept();
                    break;
                case 1:
                    closeDelay = uri.getDelay();
                    checkCloseDelay();
                    uri.accept();
                    break;
                case 2:
                    closeDelay = uri.getDelay();
                    if ((System.currentTimeMillis() - lastActivityTime)
                            >= closeDelay) {
                        terminateApplication();
                    }
                    uri.accept();
                    break;
                default:
                    if (ServicesLog.isLoggable(LogLevel.WARN)) {
                        ServicesLog.debugLogger.warn(this.getClass().getName(),
                                "?",
                                "XsiOverview::processAppClose--(" + "Invalid Priority in URI-(" +
                                        uri.getUriText() + ")\n");
                    }
                uri.reject();
                break;
                }

            } else {
                if (inactiveAppFound) {
                    uri.defer();
                } else {
                    uri.reject();
                }
            }

        }

    }

    /**
     * Gets the ExternalAppId of the active application.
     *
     * @return the external app id of the deepest model, or an empty string
     *
     *
     */
    public final String getActiveExternalAppId() {

        // Takes the lock itself so it can be called from outside; inside locked methods the
        // reentrant monitor lets the call through.
        synchronized (lock) {

            // The value stays empty when rootNode is null or the deepest view object is not a
            // TitleProvider. The process methods reject a URI when both its app id and this value
            // are empty.
            String externalAppId = "";

            CallNode callNode = findDeepestView();
            if (callNode != null) {
                Object callScreen = callNode.getViewObject();
                if (callScreen instanceof TitleProvider) {
                    externalAppId = ((TitleProvider) callScreen).getTitle();
                }
            }
            return externalAppId;
        }
    }

    /**
     * Returns the last node reached by repeatedly taking the last child not taken away (Back),
     * and null only when rootNode is null. Caller must hold the lock.
     */
    private CallNode findDeepestView() {
        CallNode ourView = ((ManagedServiceModel) this.getModel()).rootNode;

        CallNode parentCallNode = ourView;

        CallNode node = ourView;

        CallNode parentNode = ourView;

        // Example: root R has children A and B, and B's ListScreen is removed, so A is taken. If A
        // has no children the loop stops and A is returned.
        while (parentNode != null) {

            node = null;
            if (parentNode.getModel().hasChildren()) {
                Enumeration childEnum = parentNode.getModel().getChildren();
                while (childEnum.hasMoreElements()) {
                    final CallNode child = (CallNode) childEnum.nextElement();
                    if (!takenAway(child)) {
                        node = child;
                    }
                }
            }
            parentCallNode = parentNode;

            parentNode = node;

        }

        return parentCallNode;
    }

    /** Whether the node's page took itself away (Back): it is off the chain, as for getTopView. */
    private static boolean takenAway(CallNode node) {
        // A view object that is not a ListScreen never counts as taken away.
        return node.getViewObject() instanceof ListScreen && ((ListScreen) node.getViewObject()).isRemoved();
    }

    /**
     * Finds the view that matches the given app id.
     * This function additionally sets the variable
     * inactiveAppFound--this variable is used by calling classes
     * to determine if a matching app id was found.
     *
     * @param appId
     *            for which to find matching view
     * @return :
     *         the deepest CallNode of the chain
     */
    private CallNode findViewForAppId(String appId) {

        CallNode ourView = ((ManagedServiceModel) this.getModel()).rootNode;

        CallNode parentCallNode = ourView;

        CallNode node = ourView;

        // Reset on every call, so the flag reflects only this walk. Callers read it right after,
        // under the same lock.
        inactiveAppFound = false;

        while (parentCallNode != null) {

            node = null;
            if (parentCallNode.getModel().hasChildren()) {
                Enumeration childEnum = parentCallNode.getModel().getChildren();
                while (childEnum.hasMoreElements()) {
                    final CallNode child = (CallNode) childEnum.nextElement();
                    if (!takenAway(child)) {
                        node = child;
                    }
                }
            }
            ourView = parentCallNode;

            parentCallNode = node;

            // The deepest node is never compared, because once no child remains the loop ends
            // before the check. Example: chain R, A, B checks R and A and returns B.
            if (parentCallNode == null) {
                continue;
            }

            // After the first match the walk keeps going to reach the deepest node, but it
            // compares no more nodes.
            if (!inactiveAppFound) {

                Object m = ourView.getViewObject();

                if (m instanceof XsiServiceModel) {

                    ((XsiServiceModel) m).getTitle();

                    XsiServiceModel xsiModel = (XsiServiceModel) m;
                    inactiveAppFound = xsiModel.matchesAppId(appId);
                }
            }
        }

        return ourView;
    }

    /**
     * Find the contained view whose model is the same as @param ourModel. If
     * the model is found, set the variable ourModelInTree to true (to use in
     * some calling methods).
     *
     * @param
     *            ourModel
     * @return
     *         the parent of the matching view, or null for the root node
     */
    private CallNode findViewContaining(Object ourModel) {

        // Cleared first, so a miss leaves the flag false even if an earlier call set it.
        ourModelInTree = false;

        CallNode ourView = ((ManagedServiceModel) this.getModel()).rootNode;

        CallNode parentCallNode = null;

        CallNode node = ourView;

        // Compares view objects by identity and follows the last child without skipping taken-away
        // ones. In chain R, A, B: ourModel on A returns R, and on R returns null with the flag
        // true. No match returns B with the flag false.
        while (ourView != null) {

            if (ourView.getViewObject() == ourModel) {

                ourModelInTree = true;
                break;
            }

            Enumeration childEnum = ourView.getModel().getChildren();
            node = null;
            while (childEnum.hasMoreElements()) {
                node = (CallNode) childEnum.nextElement();
            }
            parentCallNode = ourView;

            ourView = node;

        }

        return parentCallNode;

    }

    /**
     * Forwards the given key to the deepest model not taken away, if it is an XsiServiceModel;
     * every caller holds the lock.
     */
    private void applyPriority(int focus) {
        CallNode callNode = findDeepestView();
        if (callNode != null) {
            Object callScreen = callNode.getViewObject();
            if (callScreen instanceof XsiServiceModel) {
                ((XsiServiceModel) callScreen).forwardKey(focus);
            }
        }
    }

    /**
     * Cancels the field the argument equals, checked in the order request focus, release focus,
     * minimize, close. An argument equal to none of them is only logged. The field keeps its timer
     * object afterwards.
     */
    private void clearTimer(PollTimer timer) {
        PollTimer timerToClear;
        if (timer.equals(requestFocusTimer)) {
            timerToClear = requestFocusTimer;
        } else if (timer.equals(releaseFocusTimer)) {
            timerToClear = releaseFocusTimer;
        } else if (timer.equals(minimizeTimer)) {
            timerToClear = minimizeTimer;
        } else if (timer.equals(closeTimer)) {
            timerToClear = closeTimer;
        } else {
            if (ServicesLog.isLoggable(LogLevel.WARN)) {
                ServicesLog.debugLogger.warn(this.getClass().getName(),
                        "?",
                        "XsiOverview-clearAppTimer:" +
                                "Request to clear Invalid Timer-(" + timer.getName()
                                + ")\n");
            }
            return;
        }
        timerToClear.cancel();
    }

    /**
     * Example: delay 5000 with the manager's activity time 2000 ms ago gives nowOffset 2000, so
     * the timer is scheduled for 3000. At 6000 ms ago the application is brought to front at once.
     */
    final void checkRequestFocusDelay() {
        long baseTime = SystemManager.getApplicationManager().getActivityTime();
        long nowOffset = System.currentTimeMillis() - baseTime;
        if (nowOffset >= requestFocusDelay) {
            getApplication().bringToFront();
            return;
        }
        // If scheduling throws IllegalArgumentException for the computed limit, a fixed limit of
        // 60000 is used instead.
        try {
            scheduleRequestFocusTimer(requestFocusDelay - nowOffset);
        } catch (IllegalArgumentException ex) {
            scheduleRequestFocusTimer(
                    60000);
        }
    }

    /**
     * Creates the timer with the shared listener on first use and starts it; later calls restart
     * the existing timer with the new limit.
     */
    private void scheduleRequestFocusTimer(long timeLimit) {
        if (requestFocusTimer.equals(PollTimer.NONE)) {
            requestFocusTimer = new PollTimer(timerListener, timeLimit,
                    1,
                    "AppRequestFocusTimer");
            requestFocusTimer.start();
        } else {
            requestFocusTimer.restart(timeLimit);
        }
    }

    /**
     * Measured from lastActivityTime. When the delay is already due, the application is
     * deactivated only if it is active; otherwise the remaining time is scheduled, with the same
     * 60000 fallback.
     */
    final void checkReleaseFocusDelay() {
        long nowOffset = System.currentTimeMillis() - lastActivityTime;
        if (nowOffset >= releaseFocusDelay) {
            if (getApplication().isActive()) {
                getApplication().setActive(false, ApplicationState.FEATURE_INACTIVE);
            }
            return;
        }
        try {
            scheduleReleaseFocusTimer(releaseFocusDelay - nowOffset);
        } catch (IllegalArgumentException ex) {
            scheduleReleaseFocusTimer(
                    60000);
        }
    }

    private void scheduleReleaseFocusTimer(long timeLimit) {
        if (releaseFocusTimer.equals(PollTimer.NONE)) {
            releaseFocusTimer = new PollTimer(timerListener, timeLimit,
                    1,
                    "AppReleaseFocusTimer");
            releaseFocusTimer.start();
        } else {
            releaseFocusTimer.restart(timeLimit);
        }
    }

    /**
     * Same scheme with minimizeDelay: when due it minimizes, otherwise it schedules the remaining
     * time.
     */
    final void checkMinimizeDelay() {
        long nowOffset = System.currentTimeMillis() - lastActivityTime;
        if (nowOffset >= minimizeDelay) {
            getApplication().minimize();
            return;
        }
        try {
            scheduleMinimizeTimer(minimizeDelay - nowOffset);
        } catch (IllegalArgumentException ex) {
            scheduleMinimizeTimer(
                    60000);
        }
    }

    private void scheduleMinimizeTimer(long timeLimit) {
        if (minimizeTimer.equals(PollTimer.NONE)) {
            minimizeTimer = new PollTimer(timerListener, timeLimit,
                    1,
                    "AppMinimizeTimer");
            minimizeTimer.start();
        } else {
            minimizeTimer.restart(timeLimit);
        }
    }

    /**
     * Same scheme with closeDelay: when due it calls terminateApplication.
     */
    final void checkCloseDelay() {
        long nowOffset = System.currentTimeMillis() - lastActivityTime;
        if (nowOffset >= closeDelay) {
            terminateApplication();
            return;
        }
        try {
            scheduleCloseTimer(closeDelay - nowOffset);
        } catch (IllegalArgumentException ex) {
            scheduleCloseTimer(
                    60000);
        }
    }

    /**
     * Ends the application (App:Close). In focus, its page closes as it loses the focus
     * (XsiApplication.lostFocus); out of it (minimised, behind a call or the main menu) no focus
     * change follows, so the page closes here: a later App: URI naming it finds no page.
     */
    private void terminateApplication() {
        // Read before terminate, so the close decision below uses the focus state from before the
        // application ended.
        final boolean inFocus = getApplication().isInFocus();
        getApplication().terminate(ApplicationState.FEATURE_INACTIVE);
        if (!inFocus && getTopView() instanceof XsiServiceModel) {
            ((XsiServiceModel) getTopView()).close();
        }
    }

    private void scheduleCloseTimer(long timeLimit) {
        if (closeTimer.equals(PollTimer.NONE)) {
            closeTimer = new PollTimer(timerListener, timeLimit,
                    1,
                    "AppCloseTimer");
            closeTimer.start();
        } else {
            closeTimer.restart(timeLimit);
        }
    }

    /**
     * Used by the stop, terminate and detach paths, and by the activation, prune, deactivation and
     * child update handlers before they walk the tree.
     */
    private final void cancelAllTimers() {
        clearTimer(requestFocusTimer);
        clearTimer(releaseFocusTimer);
        clearTimer(minimizeTimer);
        clearTimer(closeTimer);
    }
}
