package call.dir;

import cip.authui.SoftKeyActions;
import app.ApplicationState;
import cip.callagent.CallFeaturesProperty;
import cip.comp.CallNode;
import cip.authui.MenuItemStyles;
import cip.props.IPropertyListener;
import cip.props.PropertyException;
import cip.sys.SystemManager;
import cip.sys.MessageSink;
import cip.sys.ComponentFamily;
import cip.sys.MessageSource;

/**
 * This view contains details regarding a call in call history
 * <p>
 * This consists of 2 lines
 */
public class CallDetailsView extends cip.authui.ListView
        implements CallHistoryHost {

    /**
     * This contains the call history entry associated with the details view
     */
    private final cip.callagent.CallInfo historyEntry;

    /**
     * This is used to identify whether or not the view is caller primary
     * or secondary
     */
    private int mode;

    /**
     * This is the object with responsibility for name token display
     */
    private CallHistoryAnnouncer announcer;

    /**
     * Property used to determine if this station is configured with call
     * features or not
     */
    CallFeaturesProperty callFeaturesProperty;

    /** Contains the features listener used to monitor call features */
    private IPropertyListener featuresListener;

    /**
     * Used to determine if we are currently listening
     */
    private boolean listening = false;

    /**
     * Used to keep track of what item was last selected in the list
     * so that we know if we need to enable the details key or not
     */
    private int selectedIndex = 0;


    /**
     * Create a new CallDetailsView.
     *
     * @param name      the name of the list
     * @param root      the parent of this view
     * @param helpKey   contextual help associated with this displayable
     * @param homeEvent the event this view uses to return to its parent
     * @param entry     the call log info that drives this call details pane
     * @param mode      the mode used to resolve primary/secondary text
     */
    CallDetailsView(final String name, final cip.comp.ItemRoot root,
            final String helpKey, final app.AppEvent homeEvent,
            final cip.callagent.CallInfo entry, final int mode) {

        // The screen name is fixed for every details view. The last two values match those passed
        // by CallHistoryListView.
        super(name, new cip.authui.ScreenName(
                        "CallHistoryDetails"), helpKey, root, homeEvent,
                        2057, 2058);


        setTitle(cip.l10n.LocalizedStrings.getString(861));


        // Hold on to the call path
        historyEntry = entry;

        // Hold on to the display mode
        this.mode = mode;

        // Setup the featureListener used to monitor when call features get
        // enabled or disabled
        featuresListener = new DynamicFeaturesListener(this);

        // If the lookup fails, callFeaturesProperty stays null. startListening, stopListening and
        // createButtons all dereference it, so they require the lookup to have succeeded.
        try {

            // Setup property listening for call features
            callFeaturesProperty = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
        }

        // Ignored
        catch (PropertyException e) {
        }
    }


    /**
     * This method is meant for evaluating which primary or secondary
     * text to include in the label for an entry
     *
     * @param index the index of the call entry in the call log associated
     *              with the call log info
     *
     * @return a string used to resolve identifying text for this line
     */
    private String getLabel(final int index) {

        String label;

        // Mode 0 uses the leg's primary text. Otherwise the alternate text is used, falling back
        // to the secondary text when null or empty. index must be a valid leg index.
        if (mode == 0) {
            label = historyEntry.entries[index].calledNumber;
        }

        else {

            final String altName = historyEntry.entries[index].callingAltId;
            label = (altName == null || altName.equals("")) ?
                    historyEntry.entries[index].callingNumber : altName;
        }

        return label;
    }


    /**
     * Stops the announcer and the call features listener
     */
    private void stopListening() {

        // Completely destroy the announcer if we currently have something
        if (announcer != null) {
            // Can run more than once: the announcer is null-checked, and the listener is removed
            // whether or not it was added.
            announcer.stop();
            announcer = null;
        }

        // Disable listening of the call features property
        callFeaturesProperty.removeListener(featuresListener);

        // Record the fact that we have stopped listening
        listening = false;
    }


    /**
     * Starts the announcer and the call features listener
     */
    private void startListening() {

        // Only begin listening if we aren't already listening
        if (!listening) {

            // Create a announcer that we will use to say the names as
            // necessary
            announcer = new CallHistoryAnnouncer(this, getApplicationProxy());

            // Allocate necessary resources and announce the same as the
            // currently selected location
            announcer.start();
            // Requires a row at selectedItemName, so buildDetailRows must have run, through
            // refreshDetails, before activation.
            announcer.speak(((CallHistoryRowData) getMenuItem(
                    selectedItemName).data).primary);

            // Hook up to the feature property
            callFeaturesProperty.addListener(featuresListener);

            // Once we are active, we start listening
            listening = true;
        }
    }


    /**
     * Stops listening when the listeners are detached
     */
    @Override
    final protected void detachListeners() {
        // Detaching only stops the announcer and the features listener.
        stopListening();
    }


    /**
     * Called to refresh the contents of this details list. The dynamic buttons
     * will have to be redrawn if applicable.
     */
    @Override
    final protected void refreshDetails() {

        // Rows are rebuilt first, then the status shows the leg count, then the buttons are
        // recreated.
        buildDetailRows();

        // Populate the status bar value with info regarding the number of calls
        setStatus(createStatus(cip.l10n.LocalizedStrings.callCount.formatCount(
                historyEntry.getLegCount())));

        // Now handle the dynamic buttons
        setDynamicFeatures(createButtons());

        // Allow super to take care any final cleanup or action
        super.refreshDetails();
    }


    /**
     * This method is called following activation of list item.
     *
     * @param index the entry that was activated.
     */
    @Override
    final protected void onItemAction(final int index) {

        // The row is looked up again by name, because the passed index is resolved through the
        // list.
        final cip.authui.MenuItem item = (cip.authui.MenuItem) getListItem(
                ((cip.authui.MenuItem) getListItem(index)).getLabel());

        // Enter the call history entry that was selected and dial it out
        announcer.dial(((CallHistoryRowData) item.data).primary);
    }


    /**
     * Called when an item is activated
     *
     * @param index the index of the entry that was activated
     */
    @Override
    final protected void onItemActivated(final int index) {

        // Listening starts at most once, because of the listening flag. It must come before the
        // superclass activation and after rows exist.
        startListening();

        setDynamicFeatures(createButtons());

        super.onItemActivated(index);
    }


    /**
     * Called when the item becomes deactive
     */
    @Override
    final protected void onDeactivate() {

        // Cleanup any objects we created
        final cip.core.ItemIterator iter = listModel.items.iterator();
        // Every row is disposed before the model is emptied. Locks and listeners are released only
        // after the superclass cleanup.
        while (iter.hasNext()) {
            final cip.authui.MenuItem item = (cip.authui.MenuItem) iter.next();
            item.dispose();
        }

        // Empty the list in our model
        listModel.items.clear();

        // Allow super to take care of anything else that must be
        // cleaned up
        super.onDeactivate();

        // Deactive the lock
        getApplicationProxy().unlock(1);

        // Always make sure that we deactivate the call display
        // object which is responsible for name tokens
        stopListening();
    }


    /**
     * Builds the content display of this List.
     * Dynamic buttons will have to be redrawn if applicable.
     */
    private void buildDetailRows() {

        // Cleanup any objects we created
        final cip.core.ItemIterator iter = listModel.items.iterator();
        // Rows from the previous build are disposed before being replaced, so repeated refreshes
        // do not keep old items.
        while (iter.hasNext()) {
            final cip.authui.MenuItem item = (cip.authui.MenuItem) iter.next();
            item.dispose();
        }

        // Empty the list of menu items in our model
        listModel.items.clear();

        // List is made up of two locations
        for (int index = 0; index < 2; index++) {

            // Grab the title associated with this call entry
            final String title = mode == 0 ? historyEntry.entries[index].calledName
                    : historyEntry.entries[index].callingName;

            // Grab the text associated with the call log entry
            String text = mode == 0 ? historyEntry.entries[index].calledNumber
                    : historyEntry.entries[index].callingAltId;

            // There are always exactly two rows, from entries[0] and entries[1], so entries must hold at
            // least two. In mode 0, the fallback reads primaryText again. In mode 1, an empty
            // alternate text falls back to the secondary text.
            if (text == null || text.equals("")) {
                text = mode == 0 ? historyEntry.entries[index].calledNumber
                        : historyEntry.entries[index].callingNumber;
            }

            // Report an empty label when there is no title
            final String label = title.equals("") ? "" : text;

            // Get the row data associated with this entry
            final CallHistoryRowData rowData = new CallHistoryRowData(
                    text, label, index, new cip.snf.CallDisplayData(
                        historyEntry.getName(), getLabel(index)));

            // Fall back to the unknown string if there is nothing to show
            String description = title.equals("") ? text : title;
            // A row with no title shows its text instead. Text that is blank after trimming shows
            // the unknown string.
            if (description.trim().equals("")) {
                description = cip.l10n.LocalizedStrings.getString(319);
            }

            // Construct a new menu item and initialize it
            final cip.authui.MenuItem item = new cip.authui.MenuItem(
                MenuItemStyles.DEFAULT.create(),
                mode == 0 ? cip.l10n.LocalizedStrings.primaryFormat.format(description)
                : cip.l10n.LocalizedStrings.secondaryFormat.format(description),
                rowData,
                XsiFactory.class,
                cip.l10n.LocalizedStrings.getString(762),
                DialContext.INSTANCE,
                mode == 0 ? 2067
                : 2066);

            // Rows are added to the model only. Nothing here initializes them or sets their owner.
            listModel.items.add(item);
        }
    }


    /**
     * Annoys the user by showing the 'not implemented' message.
     */
    @Override
    public final void showMessage() {

        // Lock this down to only accept feature keys for the moment
        getApplicationProxy().showTimed(cip.l10n.LocalizedStrings.getString(532), 3000, 0);
        getApplicationProxy().setState(ApplicationState.DIAL_FEATURE_INACTIVE);
    }


    /**
     * Hides the "not implemented" message.
     */
    @Override
    public final void hideMessage() {
        // Turn off the dial feature lock
        getApplicationProxy().clearState(
                ApplicationState.DIAL_FEATURE_INACTIVE);
    }


    /**
     * Dials the currently highlighted call.
     */
    public final void dialSelected() {

        // Needed for resolving from list
        final cip.authui.MenuItem selectedItem = (cip.authui.MenuItem) getListItem(
                selectedItemName);

        // Dial the selected item
        announcer.dialEntry(((CallHistoryRowData)
                selectedItem.data).primary);
    }


    /**
     * Opens the detailed view of the selected call history item.
     */
    private final void openFullDetails() {

        // Opens full details for this same call as a child. DETAILS is offered only while row 0 is
        // selected.
        final cip.comp.Feature feature = new cip.comp.Feature("", false, 0, null);
        final cip.comp.CallNode node = new CallDetailsFactory().createView(
                new CallHistoryTarget(historyEntry, historyEntry.getTargetNumber()),
                "", getApplicationProxy(), feature);

        addChild(node);
        openChild(node.getView());
    }


    /**
     * Shows a child node of the call details view.
     *
     * @param node the call node being presented
     */
    @Override
    public final void showChild(final CallNode node) {

        // Stop the announcer and the features listener
        stopListening();

        addChild(node);
        openChild(node.getView());
    }


    /**
     * This is an overridden version of handleFeature() used to handle dynamic
     * feature requests associated with this list
     *
     * @param event  the event describing the action to be performed
     * @param source the source device of the event
     */
    @Override
    protected void handleFeature(final app.AppEvent event, final int source) {

        // Handle the calling feature
        if (event.getData().equals(SoftKeyActions.CALL)) {

            // Need to get the back index as the index doesn't match the
            //  selection
            final int index = getListItemNumber(selectedItemName);

            // Need to shutdown
            stopListening();

            // Release focus lock
            getApplicationProxy().unlock(1);

            // Let super take care of actual processing
            super.onItemAction(index);
        }

        // Handle the enter feature (can only be the number)
        else if (event.getData().equals(SoftKeyActions.DIAL)) {
            dialSelected();
        }

        // Handle the back feature by disposing this display if we got it as a
        // fullscreen
        else if (event.getData().equals(SoftKeyActions.BACK) && removable) {

            // BACK is handled only when shown full screen. Otherwise it falls through to
            // deferFeature.
            removeMe();
        }
        else if (event.getData().equals(SoftKeyActions.DETAILS)) {
            openFullDetails();
        }

        // By default let the super handle this event
        else {
            // Anything not matched above goes to deferFeature, including BACK when not full
            // screen.
            deferFeature(event, source);
        }
    }


    /**
     * Called when the current menu item receives the focus.
     *
     * @param itemName the item that has the focus
     */
    @Override
    final protected void onItemHighlighted(final String itemName) {

        // Find the underlying item that displays this row based on the name
        // supplied
        // for our convenience
        final cip.authui.MenuItem item = (cip.authui.MenuItem)
                getListItem(itemName);

        // Announce the number if the announcer has been enabled
        if (announcer != null && item != null) {
            // The announcer exists only between startListening and stopListening.
            announcer.speak(
                ((CallHistoryRowData)item.data).primary);
        }

        // Store last select intem
        if (item != null) {

            // Get the index of required list item
            selectedIndex = getListItemNumber(itemName);

            // Perform processing for particular index and update our feature
            // buttons
            if (selectedIndex >= 0) {
                // selectedIndex is stored before createButtons reads it. A negative index is
                // stored but does not rebuild the buttons.
                super.onItemHighlighted(itemName);
                setDynamicFeatures(createButtons());
            }
        }
    }


    /**
     * Create the dynamic feature buttons for this application.
     *
     * @return an array of the dynamic buttons
     */
    @Override
    protected app.AppEvent[] createButtons() {

        // Allocate buttons
        final app.AppEvent featureEvents[] =
            new app.AppEvent[4];


        // Fill in the buttons
        featureEvents[0] = SoftKeyActions.create(SoftKeyActions.DIAL,
                2059);
        // CALL and BACK are always present. DIAL below follows the call-features setting.
        featureEvents[1] = SoftKeyActions.create(SoftKeyActions.CALL,
                2060);
        featureEvents[2] = SoftKeyActions.create(SoftKeyActions.BACK,
                2058);


        // Enable/disable dialing based on whether call features are enabled
        featureEvents[0].setEnabled(callFeaturesProperty.getValue());


        // Add the detail feature if appopriate..
        if (selectedIndex == 0) {
            // DETAILS is shown only for row 0. Slot 3 is null otherwise.
            featureEvents[3] = SoftKeyActions.create(
                SoftKeyActions.DETAILS, 2083);
        }

        // Otherwise, eliminate the details button
        else {
            featureEvents[3] = null;
        }

        // Always four slots.
        return featureEvents;
    }


    /**
     * Registers to perform a feature
     *
     * @param family the family to target
     * @param sink   the receiver to target
     *
     * @return a handle of the interceptor
     */
    @Override
    final public MessageSource registerFeature(final ComponentFamily family,
            final MessageSink sink) {
        // Delegates to the application proxy. unregisterFeature takes the handle returned here.
        return getApplicationProxy().registerFeature(family, sink);
    }


    /**
     * Releases the specified feature interceptor
     *
     * @param handle the interceptor
     */
    @Override
    final public void unregisterFeature(final MessageSource handle) {
        getApplicationProxy().unregisterFeature(handle);
    }
}
