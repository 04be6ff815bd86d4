package javax.microedition.lcdui;

import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ItemController;
import cip.comp.ComponentModel;
import cip.display.Skin;
import cip.midp.midlet.MidletManager;
import midp.midletsuite.CleanupReference;
import cip.midp.ui.CommandDispatcher;
import cip.midp.ui.FormContainer;
import cip.midp.ui.AlertData;
import cip.midp.ui.FormItemData;
import cip.midp.ui.ItemListScreen;
import cip.midp.ui.ItemPropertySender;
import cip.midp.ui.ItemPropertySink;
import cip.midp.ui.ScreenMessageSink;
import cip.sys.PollTimer;
import cip.sys.ScheduledTask;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;

/**
 * The <code>Alert</code> class is a screen that shows a title, an optional
 * image or gauge and a text wrapped over several lines, and that is
 * dismissed either by a command or when its timeout expires.
 * <p>
 * A timeout of <code>FOREVER</code> keeps the <code>Alert</code> on the
 * screen until it is dismissed explicitly. If no command has been added, the
 * <code>DISMISS_COMMAND</code> is present.
 */
public class Alert extends Screen {
    // ------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------

    /**
     * Value passed to the <code>setTimeout</code> method that indicates
     * that the application wishes to dismiss the <code>Alert</code>
     * explicitly.
     * <p>
     * <strong>Value: <code>-2</code></strong>
     */
    public static final int FOREVER = -2;

    // ------------------------------------------------------------------------
    // Commands
    // ------------------------------------------------------------------------

    /**
     * A default command for dismissing this alert.
     */
    public static final Command DISMISS_COMMAND = new Command("Ok", Command.OK, 0);

    // ------------------------------------------------------------------------
    // Listeners
    // ------------------------------------------------------------------------

    /**
     * Default listener for the ok command.
     */
    final CommandListener DEFAULT_LISTENER = new AlertCommandListener(this);

    // ------------------------------------------------------------------------
    // Private constants
    // ------------------------------------------------------------------------

    /** Default time out in milliseconds. */
    private static final int DEFAULT_TIMEOUT = 5000;

    /** The prefix used to fill in a component name. */
    private static final String COMPONENT_TYPE = "MIDP_Alert-";

    // ------------------------------------------------------------------------
    // Properties
    // ------------------------------------------------------------------------

    /** Aggregated properties of this alert. */
    AlertData alertData = new AlertData();

    // ------------------------------------------------------------------------
    // Private data members
    // ------------------------------------------------------------------------

    /** The model that holds this list object. */
    private ItemListScreen theModel;

    /**
     * The items holding the alert text when it was (possibly) split
     * across several lines.
     */
    private StringItem[] stringItems = null;

    /** The full display. */
    private FormContainer theFullDisplay;

    // ------------------------------------------------------------------------
    // Private static data members
    // ------------------------------------------------------------------------

    /** The error image. */
    private static Image alertErrorImage = Image.createImage("/icons/Blank.png", true);

    /** The info image. */
    private static Image alertInfoImage = Image.createImage("/icons/Blank.png", true);

    /** The warning image. */
    private static Image alertWarningImage = Image.createImage("/icons/Blank.png", true);

    /** The alarm image. */
    private static Image alertAlarmImage = Image.createImage("/icons/Blank.png", true);

    // ------------------------------------------------------------------------
    // Message proxies and listeners
    // ------------------------------------------------------------------------

    /** Used to route activity events to the bridge object. */
    private ItemPropertySender theAlertProxy;

    /** Used to receive activity events from the UI event thread. */
    private ItemPropertySink theAlertListener;
    
    /** Used to deliver the timer events. */
    private ScheduledTask timerProxy;
    
    /** Used to receive the timer events. */
    private TimerEvents timerListener;

    // ------------------------------------------------------------------------
    // Timer object
    // ------------------------------------------------------------------------
    
    /** The timer used to calculate timeouts. */ 
    private PollTimer timer;

    // ------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------

    /**
     * Creates a new, empty <code>Alert</code>, with
     * the given title.  The timeout value is set to the
     * default and the <code>AlertType</code> is set to <code>null</code>.
     *
     * @param title the title text of the <code>Alert</code>, which may be
     *           <code>null</code>
     */
    public Alert(String title) {
        // Text, image and type are all null, so this alert starts with no image, no text lines and
        // no type sound.
        this(title, null, null, null);
    }

    /**
     * Creates a new <code>Alert</code> with the given title, string,
     * image, and type.  The timeout is set to the
     * default value.
     *
     * @param title the title text of the <code>Alert</code>, which may be
     *           <code>null</code>
     * @param label the text contents of the <code>Alert</code>, which may
     *                  be <code>null</code>
     * @param image the image contents of the <code>Alert</code>, which may
     *        be <code>null</code>
     * @param alertType the <code>AlertType</code> of the <code>Alert</code>,
     * which may be <code>null</code>.  If it is <code>null</code>, the
     * <code>Alert</code> has no type.
     */
    public Alert(String title, String label, Image image, AlertType alertType) {
        alertData.title = title;
        alertData.label = label;
        // An image is wrapped in a centered ImageItem with a line break after it; null leaves no
        // image item.
        alertData.imageItem = (image == null ? null : createImageItem(image));
        alertData.alertType = alertType;
        
        // alertData is filled first so initialization sees the full initial content; the command
        // and timeout below are sent after it.
        initialize(alertData);        
        
        // Add the ok command.
        displayableProxy.addCommand(DISMISS_COMMAND);
        
        // Goes through the same validation and proxy as a caller's setTimeout, with the 5000 ms
        // default.
        setTimeout(DEFAULT_TIMEOUT);
    }

    // ------------------------------------------------------------------------
    // String methods
    // ------------------------------------------------------------------------

    /**
     * Sets the string contents of this <code>Alert</code>.
     * @param str the new contents of the <code>Alert</code>, which may be
     * <code>null</code>
     */
    public void setString(String str) {
        // The text is not stored here; it is only sent through the alert proxy.
        theAlertProxy.sendTextProperty(str);
    }

    /**
     * Stores the string properly in the data objects and coordinates
     * the changes in the model.
     */
    final void setStringImpl(String theString) {
        // Null or empty text leaves components null, so the existing line items are removed
        // and the list is rebuilt without text.
        StringItem newAlert[] = null;
        StringItem alert = null;
        int lineLength = 0;
        String components[] = null;

        // Set the alert's label.
        alertData.label = theString;

        // Wrap the string over several lines as necessary.
        if (theString != null && !theString.equals("")) {
            // Get the menu item font.
            components = Skin.menuItemFont.wrap(theString, Skin.callTextBounds.getWidth());
        }

        if (components != null) {
            // If the number of new components is the same as the number of old ones,
            // then update the values of these components without doing a list cleanup
            // and rebuild procedure to reduce flickering.
            if (stringItems != null && components.length == stringItems.length) {
                // Lines are compared position by position, and an item is rewritten only when its
                // line text differs.
                for (int i = 0 ; i < components.length; i++) {
                    // A temporary StringItem is built only to read back the line text for
                    // comparison.
                    alert = new StringItem(null, components[i], StringItem.PLAIN);
                    // Only update the components that have text changes.
                    if (!alert.getText().equals(stringItems[i].getText())) {
                        // Disable autorefresh in the model so the list doesn't change behind
                        // the scenes during the following iterations.
                        if (theModel != null) {
                            theModel.setAutoRefresh(false);
                        }
                        // Update the text of the existing item.
                        stringItems[i].setText(alert.getText());
                    }

                }
                if (theModel != null) {
                    theModel.setAutoRefresh(true);
                }
            } else {
                // The number of new components is not the same as the old, rebuild all.
                updateContents();
            }

        } else if (stringItems != null) {
            // No text remains, so the old line items are removed.
            stringItems = null;
            updateContents();
        }

        // Re-applies the timeout rule after each content change.
        updateTimeout();
    }

    /**
     * Retrieves the string contents of this <code>Alert</code>.
     * @return the current string contents of the <code>Alert</code>
     */
    public String getString() {
        return alertData.label;
    }

    // ------------------------------------------------------------------------
    // Timeout methods
    // ------------------------------------------------------------------------

    /**
     * Retrieves the timeout value in milliseconds.
     * @return the timeout value in milliseconds, or <code>FOREVER</code>
     */
    public int getTimeout() {
        return alertData.timeout;
    }

    /**
     * Sets the timeout value in milliseconds. The timeout is treated as
     * <code>FOREVER</code> while the <code>Alert</code> has more than one
     * command or its display has the focus.
     *
     * @param timeout the timeout value in milliseconds
     * @throws IllegalArgumentException if the time value is zero or is a
     * negative number other than the value FOREVER
     */
    public void setTimeout(int timeout) {
        // Accepts 1 or more, or exactly FOREVER (-2); 0, -1 and every other negative value are
        // rejected.
        if (timeout < 1 && timeout != FOREVER) {
            throw new IllegalArgumentException("Timeout value must be non-negative or Alert.FOREVER");
        }

        // Only the requested value travels through the proxy; validation has already happened on
        // the caller's thread.
        theAlertProxy.sendIntProperty(timeout);
    }

    final void setTimeoutImpl(int timeout) {
        // The requested value is kept as defaultTimeout; the effective timeout may still become
        // FOREVER in updateTimeout.
        alertData.defaultTimeout = timeout;
        updateTimeout();
    }

    /**
     * Retrieves the default timeout value in milliseconds.
     *
     * @return the default timeout value in milliseconds
     */
    public int getDefaultTimeout() {
        // Always 5000 ms, whatever was passed to setTimeout.
        return DEFAULT_TIMEOUT;
    }

    // ------------------------------------------------------------------------
    // Type methods
    // ------------------------------------------------------------------------

    /**
     * Retrieves the <code>AlertType</code> of this
     * <code>Alert</code>.
     * @return the <code>AlertType</code> of the <code>Alert</code>
     */
    public AlertType getType() {
        return alertData.alertType;
    }

    /**
     * Sets the <code>AlertType</code> of this
     * <code>Alert</code>.
     * @param alertType the <code>AlertType</code> of the <code>Alert</code>
     */
    public void setType(AlertType alertType) {
        theAlertProxy.sendAlertType(alertType);
    }

    final void setTypeImpl(AlertType alertType) {
        // A type change can change the image chosen in updateContents, so the whole list is
        // rebuilt.
        alertData.alertType = alertType;
        // Force an update of the contents.
        updateContents();
    }

    // ------------------------------------------------------------------------
    // Gauge methods
    // ------------------------------------------------------------------------

    /**
     * Retrieves the <code>Gauge</code> indicator associated with this
     * <code>Alert</code>.
     * @return the gauge object used with the <code>Alert</code>, or
     * <code>null</code> if no gauge is attached to the <code>Alert</code>.
     */
    public Gauge getIndicator() {
        return alertData.gauge;
    }

    /**
     * Sets the <code>Gauge</code> indicator associated with this
     * <code>Alert</code>.
     * <p>
     * An <code>IllegalArgumentException</code> is thrown if:
     * <ul>
     * <li>
     * the <code>Gauge</code> is interactive, or
     * <li>
     * the <code>Gauge</code> is already attached to another screen, or
     * <li>
     * the <code>Gauge</code> has a command, or
     * <li>
     * the <code>Gauge</code> has an item listener, or
     * <li>
     * the <code>Gauge</code> has a label, or
     * <li>
     * the <code>Gauge</code> has a locked width or height, or
     * <li>
     * the <code>Gauge</code> has a layout other than the default.
     * </ul>
     *
     * @param gauge the <code>Gauge</code> to be displayed on the
     * <code>Alert</code>, or <code>null</code> if no <code>Gauge</code>
     * is desired
     * @throws IllegalArgumentException if the <code>Gauge</code> does
     * not meet the requirements above.
     */
    public void setIndicator(Gauge gauge) {
        if (gauge != null) {
            // All requirements are checked before the gauge is sent, so the exception is thrown to
            // the caller rather than when the proxy delivers the gauge.
            if (gauge.isInteractive()
                || ((gauge.parentScreen != null) && gauge.parentScreen != this)
                || gauge.itemData.commands.size() != 0
                || gauge.itemData.listener != null
                || gauge.getLabel() != null
                || gauge.itemData.heightLocked
                || gauge.itemData.widthLocked
                || gauge.itemData.layout != Item.LAYOUT_DEFAULT) {
                
                throw new IllegalArgumentException("Gauge does not meet requirements for Alert indicators");
            }
        }

        theAlertProxy.sendGaugeProperty(gauge);
    }

    /**
     * Stores the Gauge properly in the data object.
     */
    final void setIndicatorImpl(Gauge gauge) {
        // If the gauge doesn't exist, then it has been asked to be deleted,
        // handle the request.
        if (gauge == null) {
            // Clearing parentScreen and owner detaches the old gauge so it passes the parent check
            // of setIndicator on another screen.
            if (alertData.gauge != null) {
                alertData.gauge.parentScreen = null;
                alertData.gauge.itemData.owner = null;
                alertData.gauge = null;
            }
        } else {
            // parentScreen is set to this alert, so passing the same gauge again still passes the
            // parent check.
            alertData.gauge = gauge;
            gauge.parentScreen = this;
        }

        // Force an update.
        updateContents();
        // The timeout is recomputed after the item list changes.
        updateTimeout();
    }

    // ------------------------------------------------------------------------
    // Image Methods
    // ------------------------------------------------------------------------

    /**
     * Gets the image contents or null if there is none.
     *
     * @return The image.
     */
    public Image getImage() {
        return (alertData.imageItem == null ? null : alertData.imageItem.getImage());
    }

    /**
     * Sets the image content of this <code>Alert</code>.
     * Setting the image to <code>null</code> deletes the current image
     * contents.
     *
     * @param image new contents of the <code>Alert</code>, which may
     *        be <code>null</code>
     */
    public void setImage(Image image) {
        theAlertProxy.sendImageProperty(image);
    }

    /**
     * Stores the image properly in the data objects and coordinates
     * the changes in the model.
     */
    final void setImageImpl(Image image) {
        // If image is null, then it has been asked to be deleted,
        // handle the request.
        if (image == null) {
            // With no explicit image, updateContents falls back to the image for the alert type,
            // if any.
            alertData.imageItem = null;
            updateContents();
        // If there's no image, then it's the first time an image has
        // been set and it needs to be handled a bit differently.
        } else if (alertData.imageItem == null) {
            // The first image needs a new item inserted, so the list is rebuilt.
            alertData.imageItem = createImageItem(image);
            updateContents();
        } else {
            // The image item already exists, so only its image has to change.
            if (theModel != null) {
                // Only the picture of the existing item changes, so the list is kept and auto
                // refresh is turned off before the change.
                theModel.setAutoRefresh(false);
            }
            alertData.imageItem.setImage(image);
            if (theModel != null) {
                theModel.setAutoRefresh(true);
            }
        }

        updateTimeout();
    }

    private ImageItem createImageItem(Image image) {
        // Centered with a line break after it; the alternate text is shown in place of an image
        // that cannot be displayed.
        return new ImageItem(null, image, Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER, "<Alert Image too large>");
    }

    // ------------------------------------------------------------------------
    // Misc item methods
    // ------------------------------------------------------------------------

    /**
    * Updates a components contents.
    */
    private void updateContents() {
        // Delete all the items.
        alertData.items.removeAllElements();
        // alertData.items and the model are emptied together so their indexes stay aligned for
        // insertItem and getItemIndex.
        if (theModel != null) {
            theModel.deleteAllItems();
        }

        // First add the image.
        ImageItem image = null;
        // An explicit image takes precedence over the type's image; CONFIRMATION and a null type
        // get no image unless one is set.
        if (alertData.imageItem != null) {
            image = alertData.imageItem;
        } else if (alertData.alertType != null) {
            if (alertData.alertType.equals(AlertType.ERROR)) {
                image = createImageItem(alertErrorImage);
            } else if (alertData.alertType.equals(AlertType.INFO)) {
                image = createImageItem(alertInfoImage);
            } else if (alertData.alertType.equals(AlertType.WARNING)) {
                image = createImageItem(alertWarningImage);
            } else if (alertData.alertType.equals(AlertType.ALARM)) {
                image = createImageItem(alertAlarmImage);
            }
        }

        if (image != null) {
            image.parentScreen = this;
            // Items are kept in the order image, gauge, then text lines, and the model receives
            // the same order.
            alertData.items.addElement(image.itemData);
        }

        // Now add the progress bar.
        if (alertData.gauge != null) {
            alertData.items.addElement(alertData.gauge.itemData);
        }

        // Wrap the string over several lines as necessary.
        String[] components = null;
        // Uses the same font and width as setStringImpl, so line counts compare correctly on the
        // next text change.
        if (alertData.label != null && !alertData.label.equals("")) {
            // Get the menu item font.
            components = Skin.menuItemFont.wrap(alertData.label, Skin.callTextBounds.getWidth());
        }

        if (components != null) {
            if (stringItems != null) {
                stringItems = null;
            }

            // Construct the items that correspond to the components of the text to display.
            stringItems = new StringItem[components.length];
            StringItem alert;
            for (int i = 0 ; i < components.length; i++) {
                alert = new StringItem(null, components[i], StringItem.PLAIN);
                // Each line is centered on a row of its own.
                alert.setLayout(Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_CENTER);
                alertData.items.addElement(alert.itemData);
                stringItems[i] =  alert;
                stringItems[i].parentScreen = this;
            }
        }

        // If the model is created, then fill it.
        if (theModel != null) {
            // Each item is inserted at the index it holds in alertData.items.
            for (int i = 0; i < alertData.items.size(); i++) {
                // Disable the refresh for every insert of an item, but activate it once all
                // of the items have been inserted.
                theModel.setAutoRefresh(false);
                FormItemData item = (FormItemData)alertData.items.elementAt(i);
                theModel.insertItem(i, item, true);
            }
            // One refresh after all inserts instead of one per item.
            theModel.setAutoRefresh(true);
        }
    }

    // ------------------------------------------------------------------------
    // Internal event handler methods
    // ------------------------------------------------------------------------

    /** Called to create all the listeners used by the object. */
    @Override
    void createListeners() {
        // createProxies wraps theAlertListener in its message sink, so the listener must already
        // exist when createProxies runs.
        super.createListeners();

        // Construct a new listener.
        theAlertListener = new AlertBridge(this);
    }

    /**
     * Creates a new proxy objects and binds them.
     */
    @Override
    void createProxies() {
        super.createProxies();

        // Construct a new proxy and bind it.
        ScreenMessageSink messageSink =
            new ScreenMessageSink(theAlertListener);
        // Messages for the alert are sent through this proxy and delivered to the sink bound to
        // the MIDlet's thread id.
        theAlertProxy =
            (ItemPropertySender)theMidletInfo.queue.createMessageQueue(
                messageSink, ItemPropertySink.messageFamily);
        theAlertProxy.bind(messageSink , theMidletInfo.newCmdThread);

        // Register the proxy with the common clean up facility.
        new CleanupReference(this, theMidletInfo.queue, theAlertProxy);
    }

    /**
     * Creates a call node object that wraps the model objects of this
     * alert.
     *
     * @return A node object that wraps all the objects used by this system
     *         object.
     */
    @Override
    CallNode createComponent() {
        // Create up the components name.
        String name = createComponentName(COMPONENT_TYPE);

        // Construct the full display used by the model.
        theFullDisplay = new FormContainer(theMidletInfo.component, theFeature);

        // Create the models and controllers used by the system.
        ItemController view = ItemController.defaultView;
        ComponentModel model = new ComponentModel(view, theFullDisplay);
        CommandDispatcher dispatcher = new CommandDispatcher(model);
        // theModel stays null until this runs, which is why the other methods check it before use.
        theModel = new ItemListScreen(name, theFeature, theFullDisplay, dispatcher);

        // Create a node to wrap the list.
        CallNode node = new CallNode(dispatcher,
                                     theModel,
                                     new NodeRef(name),
                                     theMidletInfo.hmvcComponent);

        // Force the model to rebuild the cached bounds.
        theFullDisplay.initialize();

        // Add in all the items
        updateContents();
        // Focus can only be checked once theFullDisplay exists, so the timeout is recalculated
        // here.
        updateTimeout();

        // Return the node.
        return node;
    }

    // ------------------------------------------------------------------------
    // Item methods
    // ------------------------------------------------------------------------

    /** Called when a command is added. */
    @Override
    void onAddCommand(Command command) {
        // Every time a new command is added, check to see if the default is
        // still there and remove it if it is.
        if (alertData.commands.size() > 1 && alertData.commands.elementAt(0) == DISMISS_COMMAND) {
            // Example: an alert holding only DISMISS_COMMAND gets one application command, so the
            // size becomes 2 and the default is dropped, leaving one command and the normal
            // timeout.
            removeCommandImpl(DISMISS_COMMAND);
        }

        // Recalculate the timeout.
        updateTimeout();
    }

    /** Called when a command is removed. */
    @Override
    void onRemoveCommand(Command command) {
        // If all the commands are removed, then add the default back.
        if (alertData.commands.size() == 0) {
            // Keeps at least one command, so the alert can always be dismissed and timerExpired
            // finds a command at index 0.
            addCommandImpl(DISMISS_COMMAND);
        }

        // Recalculate the timeout.
        updateTimeout();
    }

    /** Called when the screen is set as the current screen. */
    @Override
    void onSetCurrent() {
        super.onSetCurrent();

        // If required, start the timer for the allotted timeout value.
        if (alertData.timeout > 0) {
            // FOREVER is -2, so only a positive timeout starts the timer.
            startTimer();
        }
        // Make sure that the command is the default alert listener.
        if (alertData.commandListener == null) {
            // A listener set by the application is kept; only a missing one is replaced.
            alertData.commandListener = DEFAULT_LISTENER;
        }

        // Play the alert sound if this alert is visible.
        if (alertData.alertType != null && alertData.display.isShown()) {
            // The sound plays only when there is a type and the display is shown.
            alertData.alertType.playSound(alertData.display);
        }
    }

    /**
     * Called when an item has changed its data.
     */
    void itemDataChanged(Item item, Object value) {
        if (theModel != null) {
            // The index comes from alertData.items, which mirrors the model's order.
            theModel.setItemValue(getItemIndex(item), value);
        }
    }

    /** Locates the index of the specified item. */
    private int getItemIndex(Item item) {
        for (int i = 0; i < alertData.items.size(); i++) {
            FormItemData itemData = (FormItemData)alertData.items.elementAt(i);
            if (itemData.item == item) {
                return i;
            }
        }

        // -1 means the item is not part of this alert.
        return -1;
    }

    // ------------------------------------------------------------------------
    // Timer management methods
    // ------------------------------------------------------------------------

    /** Starts the timer used for the timeout. */
    private void startTimer() {
        // The timer and its proxy are created once and reused until disposeTimer clears them;
        // later calls only reschedule.
        if (timer == null) {
            timerListener = new AlertTimerListener(this);
            timerProxy = (ScheduledTask)theMidletInfo.queue.createMessageQueue(
                new TimerMessageSink(timerListener), TimerEvents.TIMER_FAMILY);

            timer = new PollTimer(timerProxy, "AlertTimer");

            // Registered so the timer proxy and the timer are released together with this alert.
            new CleanupReference(this, theMidletInfo.queue, timerProxy);
            new CleanupReference(this, timer);
        }

        // Uses the effective timeout, which is positive here because onSetCurrent only calls this
        // for values above zero.
        timer.start(alertData.timeout, 1);
    }

    /** Stops the timeout. */
    private void disposeTimer() {
        if (timer != null) {
            // Clearing timer makes the next startTimer build a new timer and proxy.
            timer.cancel();
            timer = null;
            theMidletInfo.queue.destroyQueue(timerProxy);
        }
    }

    /** Called when the screen is set as the previous screen. */
    @Override
    void onSetPrevious() {
        // Leaving the screen stops the countdown so it cannot fire while another screen is
        // current.
        super.onSetPrevious();

        // Dispose the timer.
        disposeTimer();
    }

    /** Called when the timer expires. */
    final void timerExpired() {
        try {
            // Execute the command listener only if one is defined.
            if (alertData.commandListener != null) {
                // The timeout is reported to the listener as the first command, as if the user had
                // chosen it.
                alertData.commandListener.commandAction((Command)alertData.commands.elementAt(0), this);
            }
            // Runs after the listener; if the listener throws, the error is reported and the timer
            // is not disposed here.
            disposeTimer();
        } catch (Throwable ex) {
            // Errors from the listener are reported instead of propagating to the caller of
            // timerExpired.
            MidletManager.reportError(ex);
        }
    }

    /**
     * Recalculates the timeout value.
     */
    private void updateTimeout() {
        // Example: a defaultTimeout of 5000 with two commands gives FOREVER; with one command and
        // no focus it gives 5000.
        if (alertData.commands.size() > 1 || (theFullDisplay != null && theFullDisplay.hasFocus())) {
            alertData.timeout = FOREVER;
        } else {
            alertData.timeout = alertData.defaultTimeout;
        }

        if (alertData.timeout == FOREVER) {
            // A running countdown is stopped here; only onSetCurrent starts it again.
            disposeTimer();
        }
    }

    // ------------------------------------------------------------------------
    // Disposal methods
    // ------------------------------------------------------------------------

    /** Called to dispose this object. */
    @Override
    void dispose() {
        // Dispose the timer.
        disposeTimer();
        theMidletInfo.queue.destroyQueue(theAlertProxy);

        // Call the super method and return.
        super.dispose();
    }
}
