package call.dir;

import cip.authui.SoftKeyActions;
import app.ApplicationState;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHistoryProperty;
import cip.comp.CallNode;
import cip.display.R2d;
import cip.display.Skin;
import cip.authui.MenuItemStyles;
import cip.logger.LogLevel;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.ComponentFamily;
import cip.sys.MessageSource;
import cip.sys.MessageSink;
import cip.sys.SystemManager;

import java.util.Enumeration;

/**
 * This is the view that displays all call history data for a particular list
 * category (ie. - Missed Calls, Recent Calls).
 */
class CallHistoryListView extends cip.authui.ListView implements CallHistoryHost,
		IPropertyListener {

	/** Contains the underlying call history data displayed by this display */
	private CallHistoryProperty historyProperty;

	/** This is used to hold a name for the underlying call history property */
	private String historyPropertyName;

	/**
	 * This is the dispatching object used to broadcast calling name token
	 * information. It is created once an item of this view is activated
	 */
	private CallHistoryAnnouncer announcer;

	/**
	 * Used to determine whether or not this device is configured with the call
	 * features
	 */
	private CallFeaturesProperty callFeaturesProperty;

	/** Used to record whether or not the announcer is currently active */
	private boolean announcerActive = false;

	/** Used to record if this object is a multiple line phone */
	private boolean hasMultipleLines = false;

	/**
	 * Used to guard against updating whenever this view is not actually visible
	 */
	private boolean suppressUpdates = false;

	/**
	 * Used to indicate when a pending update has occurred so that this view can
	 * do something about it later on when it is resumed
	 */
	private boolean pendingUpdate = false;

	/**
	 * This is used to track the case where the status was updated while
	 * this view has some children. In this case, we simply record the fact that
	 * an update is pending so we can update the status later on
	 */
	private boolean pendingRefresh = false;

	/** Used to dispatch property updates */
	private IPropertyListener.Proxy propertyProxy;

	/**
	 * Records whether the last opened details view was the grouped call view,
	 * so that the announcer gets refreshed once this view is activated again
	 */
	private boolean grouped = false;


	/**
	 * Creates a new call history list
	 * 
	 * @param name
	 *            the name of the display
	 * @param screenName
	 *            the class name of the screen
	 * @param helpKey
	 *            contextual help associated with this displayable
	 * @param dad
	 *            the parent displayable of this view
	 * @param root
	 *            the property used to extract the source for the list items
	 * @param homeEvent
	 *            the event this view uses to return to its parent
	 */
	CallHistoryListView(String name, cip.authui.ScreenName screenName,
			String helpKey, cip.comp.ItemRoot dad, String root,
			app.AppEvent homeEvent) {

		// The last two values are not explained here. The second is the same value given to the
		// BACK soft key in createButtons.
		super(name, screenName, helpKey, dad, homeEvent,
                2057, 2058);

		// Grab the property name for the call history that we want to use
		// and then resolve it down to the name we can use to acquire it
		historyPropertyName = CallHistoryProperty.toPropertyName(root);

		// Grab the feature status information
		callFeaturesProperty = (CallFeaturesProperty) Property
				.getProperty("device.callagent.callfeaturesenabled");
	}

	/**
	 * Called whenever the call history property is changed.
	 * 
	 * @param  property  the call history property
	 */
	@Override
	public void propertyChanged(final Property property) {

		// Insures that we are observing the call history property
		if (property.getName().equals(historyPropertyName)) {

			// This should occur whenever state changes from "has record(s)" to
			// "has no records". In this scenario, we need to stop whatever
			// we are currently announcing. Only does this if the announcer is
			// currently active.
			if (historyProperty.getCount() == 0
					&& announcerActive) {

				// announcerActive is only true while announcer is non-null, because
				// ensureAnnouncer and releaseAnnouncer set both together. This runs even while
				// updates are suppressed, so an emptied history silences the announcer at once.
				announcer.speak("");
			}

			// We suppress updates while this view is not actually visible
			if (!suppressUpdates) {

				// Need to put the current, first item in the call history list
				// first on the display if only a single addition has occurred
				if (list.size() + 1 == historyProperty
						.getCount()) {

					// Perform the necessary update
					refreshList();

				}

				// Otherwise update the whole view
				else {

                    // Reached whenever the count did not grow by exactly one. For example, 5 rows
                    // shown and a count of 4 after a delete, or 0 after a clear, land here. 5 rows
                    // and a count of 6 take the single-row refreshList path instead. The rows
                    // and soft keys are made again from the history.
                    reloadList();
                    setDynamicFeatures(createButtons());
                    updateStatus();

				}

                // Clear the fact that we have done a pending update if that
                // indeed what we were taking care of
				pendingUpdate = false;
			}

			// See the previous comment for an explanation
			else {

                // Since suppressed, all we do is record the fact that we might
                // care about it at some future time
				pendingUpdate = true;
			}
		}

		// Update the list of dynamic feature buttons if necessary
		else if (property.getName().equals(
				"device.callagent.callfeaturesenabled") && !hasChildren()) {

			// Note that in this case, we must recreate them completely
			setDynamicFeatures(createButtons());
		}
	}

	/**
	 * Nothing to do when a property is removed
	 * 
	 * @param property
	 *            the property being removed
	 */
	@Override
	public void propertyRemoved(final Property property) {
	}

	/**
	 * Nothing to do when a property is added
	 * 
	 * @param property
	 *            the property being added
	 */
	@Override
	public void propertyAdded(final Property property) {
	}

	/**
	 * Called in response to a property update to perform localized update of
	 * the displayed list
	 */
	public void refreshList() {

		// Grab the representation of the current list
		final cip.core.ItemList list = this.list;

		// Delete the last entry if we can't add a new entry
		if (list.size() >= historyProperty.getCapacity()) {

			// Get the item we are going to be removing
			final cip.authui.MenuItem deadMenuItem = (cip.authui.MenuItem) list.getLast();

			// Perform the actual removal and get rid of the node
			list.remove(deadMenuItem);
			// The row is taken out of the list before it is disposed, so the list never holds a
			// disposed item. This frees the slot the new row takes at the top.
			deadMenuItem.dispose();
		}

		// Add the new entry to the top
		final cip.authui.MenuItem item = createRow(0, historyProperty
				.getLatestCall());

		// This insures that we have something to add in the event the list is
		// currently
		// empty
		if (list.size() == 0) {
			list.add(item);
		}

		// Otherwise, perform the insertion at the top of the list
		else {
			list.insert(0, item);
		}

		// Rebase all the indices
		for (int i = 0; i < list.size(); i++) {
			// Every row shifted down by one after the insert at position 0, so each row's index is
			// rewritten to its list position. onItemHighlighted passes that index to
			// historyProperty.getCall, so a stale index would show another call's time. For
			// example, the old row 0 becomes 1.
			final CallHistoryRowData ld = ((CallHistoryRowData) ((cip.authui.MenuItem) list
					.get(i)).data);
			ld.index = i;
		}

		// Now insure that the focused item remains the same
		final cip.authui.MenuItem focused = getMenuItem(selectedItemName);
		// Highlights whatever row now sits at selectedItemName. selectedItemName itself is not changed by the
		// insert above.
		if (focused != null) {
			notifyHighliteThisToView(focused.getLabel());
		}

		// Otherwise focus the last item of the list
		else {
			// A row was just added, so the list is non-empty and getLast() has an item here.
			notifyHighliteThisToView(((cip.authui.MenuItem) list.getLast()).getLabel());
		}

        // Don't forget to set the list back into the view
        setList(list);

		// Update the call count
		setStatus(createStatus(cip.l10n.LocalizedStrings.callCount
				.formatCount(historyProperty.getCount())));

	}

	/*
	 * Creates the necessary applications events to back the dynamic button
	 * specifications.
	 */
	@Override
	protected app.AppEvent[] createButtons() {

		// Go with this as the default case
		final app.AppEvent[] featureEvents = { null, null, null, null, null,
				null };

		// Create the call/dial feature events if there is something to deal
		// with
		if (historyProperty.getCount() > 0) {

			// Create dialing feature
			featureEvents[0] = SoftKeyActions.create(
					SoftKeyActions.DIAL, 2059);
			// DIAL starts out following the call-features setting. The empty-primary check below
			// can only turn it off, never on.
			featureEvents[0].setEnabled(callFeaturesProperty.getValue());

			// Create the calling feature
			featureEvents[1] = SoftKeyActions.create(
					SoftKeyActions.CALL, 2060);

			// Create the back feature
			featureEvents[2] = SoftKeyActions.create(
					SoftKeyActions.BACK, 2058);

			// Create the details feature for call history
			featureEvents[3] = SoftKeyActions.create(
					SoftKeyActions.DETAILS, 2083);

			// Create the delete feature
			featureEvents[4] = SoftKeyActions.create(
					SoftKeyActions.DELETE, 2088);

			// Create the clear history feature
			featureEvents[5] = SoftKeyActions.create(
					SoftKeyActions.CLEAR_HISTORY,
					2056);


			// Disable the dialing features if the selected location is not
			// dialable
			final cip.authui.MenuItem selectedItem = (cip.authui.MenuItem) getListItem(selectedItemName);
			// A selected row whose primary label is empty disables both DIAL and CALL. With no
			// selected row, the values set above stand.
			if (selectedItem != null
					&& ((CallHistoryRowData) selectedItem.data).primary
							.equals("")) {
				featureEvents[0].setEnabled(false);
				featureEvents[1].setEnabled(false);
			}

		}

		// This is the case where the history is currently empty
		else {

			// Only the back feature is available
			featureEvents[2] = SoftKeyActions.create(
					SoftKeyActions.BACK, 2058);
		}

		// Always six slots, with BACK in slot 2 in both branches. Unfilled slots stay null, so an
		// empty history yields only BACK.
		return featureEvents;

	}

	/**
	 * Attach this objects listeners
	 */
	@Override
	protected final void attachListeners() {

		// Re-enable updates
		suppressUpdates = false;

		// Create a property proxy out of this view and then setup the
		// property listener for it
		propertyProxy = (IPropertyListener.Proxy) getApplicationProxy().registerFeature(
						IPropertyListener.LISTENER_ID,
						new IPropertyListener.Dispatcher(this));

		// historyProperty is assigned only here. getDisplayMode, createButtons, reloadList and the
		// property callbacks all dereference it, so attachListeners must run before any of them.
		historyProperty = (CallHistoryProperty) CallHistoryProperty
				.getProperty(historyPropertyName);
		// One proxy is registered on both properties. propertyChanged tells the two apart by
		// property name.
		historyProperty.addListener(propertyProxy);
		callFeaturesProperty.addListener(propertyProxy);

		// Cached once per attach. Lines added or removed later are not seen until the next attach.
		hasMultipleLines = hasMultipleLines();

	}

	/**
	 * Returns true if this phone is a multiple line phone (ie - > 1 line
	 * configured for it and returns false if it is not
	 * 
	 * @return returns true if the caller configuration has multiple lines
	 */
	private boolean hasMultipleLines() {

		// How many line properties are configured
		int linePropertiesCount = 0;

		// Get an enumeration of the valid line properties
		try {
			final Enumeration lineProperties = SystemManager
					.getPropertyManager().getProperties(
							"device.callagent.lines.*");

			// Iterate through the line properties and count 'em like sheep
			while (lineProperties.hasMoreElements()) {

				lineProperties.nextElement();

				// We break out if we find 2 of them as we don't have to
				// figure out exactly how many lines there are for this
				// phone
				if (++linePropertiesCount > 1) {
					// Counting stops at the second property, because only "more than one" matters.
					// 0 or 1 properties give false, and any count from 2 up gives true.
					break;
				}
			}

		}

		// On failure this is treated as a single line phone
		catch (final PropertyException e) {

			// Make a note of this for diagnostic purposes
			if (DirLog.isEnabled(LogLevel.WARN)) {
				DirLog.detailLogger.write(this.getClass().getName(), "?",
						e.getMessage());
			}

			// A failed lookup counts as a single-line phone, so onItemHighlighted then shows only
			// the timestamp.
			return false;
		}

		// And report our results. A return of true means that this is
		// a multiple line phone. A return of false means that this is
		// something else
		return linePropertiesCount > 1;
	}

	/**
	 * Detach this objects listener
	 */
	@Override
	protected final void detachListeners() {

		// Mirrors attachListeners: the proxy leaves both properties and the dispatcher, then is
		// nulled. The next attach creates a fresh proxy.
		historyProperty.removeListener(propertyProxy);
		callFeaturesProperty.removeListener(propertyProxy);

		// Make sure that we disable any dispatch on the listener
		getApplicationProxy().unregisterFeature(propertyProxy);
		propertyProxy = null;

		// Release the announcer
		releaseAnnouncer();

		// The superclass is detached last, after this view's listeners and announcer are gone.
		super.detachListeners();
	}

	/**
	 * A node opened from the list (its details) also hangs under the list's node model, where
	 * the application's overview finds the screen on top.
	 */
	@Override
	public void addChild(final CallNode node) {
		super.addChild(node);
		if (root instanceof cip.comp.NodeModel)
			((cip.comp.NodeModel) root).addChild(node);
	}

	@Override
	public void removeChild(final CallNode node) {
		if (root instanceof cip.comp.NodeModel)
			((cip.comp.NodeModel) root).removeChild(node);
		super.removeChild(node);
	}

	/**
	 * The list is shown again: a node opened from it that took itself away (Back from the
	 * details) is taken off, so that a status update it held back is made.
	 */
	@Override
	protected void onActivate() {
		if (root instanceof cip.comp.NodeModel) {
			for (final Enumeration e = ((cip.comp.NodeModel) root).getChildren(); e.hasMoreElements();) {
				final CallNode node = (CallNode) e.nextElement();
				if (node.getView() instanceof cip.authui.ListScreen
						&& ((cip.authui.ListScreen) node.getView()).isRemoved())
					removeChild(node);
			}
		}
		super.onActivate();
	}

	/**
	 * If we are handling a pending status, we will handle that here
	 */
	@Override
	public void onChildChanged(final int changeType, final Object data1,
			final Object data2) {
		// The superclass handles the child change first, so hasChildren() below reflects it.
		super.onChildChanged(changeType, data1, data2);

		// If we have a refresh pending, handle it here
		if (pendingRefresh && !hasChildren()) {

            // Runs the status update deferred while a child view was open. It runs only once the
            // last child is gone, and the flag is cleared so it runs once.
            updateStatus();
			pendingRefresh = false;
		}
	}

	/**
	 * Updates the view status.
	 */
	@Override
	protected final void updateStatus() {

		// First check and see if this ListView has children. If they have
		// children, then we would like to delay the updateStatus() until
		// later and simply save what we've seen.
		if (hasChildren()) {

			// Simply note the fact that a pending refresh has occurred for
			// later action and return
			pendingRefresh = true;
			// While a child is open, only the announcer status is refreshed. The list status waits
			// for onChildChanged.
			if (historyProperty.getCount() > 0 && announcerActive) {
				announcer.showStatus();
			}
		}

		// In all other cases we perform the update
		else {

			// Create the status message
			if (historyProperty.getCount() > 0) {

				setStatus(createStatus(cip.l10n.LocalizedStrings.callCount
						.formatCount(historyProperty.getCount())));

				if (announcerActive) {
					announcer.showStatus();
				}
			}

			// Report that there are no calls and be sure to say nothing
			else {
				// An empty history shows the no-calls text and hides the announcer status instead
				// of showing a zero count.
				setStatus(createStatus(cip.l10n.LocalizedStrings.getString(353)));
				if (announcerActive) {
					announcer.hideStatus();
				}
			}

			// Only finally perform the status update
			super.updateStatus();
		}
	}

	/**
	 * Dials the entry of the activated item
	 * 
	 * @param index
	 *            the index of the menu item used by onItemAction()
	 */
	@Override
	protected final void onItemAction(final int index) {

		// Get the derived MenuItem (need to pull out of list as index is
		// derived)
		final cip.authui.MenuItem item = (cip.authui.MenuItem) getListItem(((cip.authui.MenuItem) getListItem(index))
				.getLabel());

		// Dial the selected number
		announcer.dialEntry(((CallHistoryRowData) item.data).primary);
	}

	/**
	 * Implements the behavior when an item in this list has the focus
	 * 
	 * @param item
	 *            the item that has the focus
	 */
	@Override
	protected final void onItemActivated(final int item) {

		// Prepare of first use
		ensureAnnouncer();

		// Update the dynamic feature buttons
		setDynamicFeatures(createButtons());

		// Let standard processing occur
		super.onItemActivated(item);
	}

	/**
	 * Releases the announcer and the input locks when this view is deactivated
	 */
	@Override
	protected final void onDeactivate() {

		// Always make sure that we deactivate the call display object which
		// is responsible for name tokens
		releaseAnnouncer();

		// Deactivate the lock
		final cip.comp.ApplicationProxy proxy = getApplicationProxy();
		// Skipped when there is no application proxy. Both 1 and 2 are unlocked, as at the other
		// unlock sites in this class.
		if (proxy != null) {
			proxy.unlock(1);
			proxy.unlock(2);

		}

		// Allow super to take care of anything else that must be cleaned up
		super.onDeactivate();
	}

	/**
	 * Reloads the contents of list
	 */
	@Override
	protected void reloadList() {

		// Grab the call history
		final cip.callagent.CallInfo[] history = historyProperty.getCalls();

		// Create the rows
		final cip.core.ItemList rows = new cip.core.LinkedItemList();
		for (int i = 0; i < history.length; i++) {
			// Row i is built from history[i], so each row index equals its position in
			// historyProperty and can be passed to getCall. An empty history gives an empty list.
			rows.add(createRow(i, history[i]));
		}

		// Cleanup the old rows and then deliver the new ones
		clearList();
		// The old rows are cleared before the new list is set.
		setList(rows);
	}

	/**
	 * Creates a row entry for the requested call history element.
	 * 
	 * @param index
	 *            the index of the entry
	 * @param call
	 *            the element for which the row is requested
	 * 
	 * @return a menu item representing this call history row
	 */
	private final cip.authui.MenuItem createRow(final int index,
			final cip.callagent.CallInfo call) {

		// Get the name related information for this call history entry
		final String primary = getPrimaryLabel(call);
		// The description line, while the announcer data below pairs the call name with
		// getSecondaryLabel.
		final String secondary = getDescription(call);

		// Get the call history data associated with this entry
		final CallHistoryRowData rowData = new CallHistoryRowData(primary,
				secondary, index, new cip.snf.CallDisplayData(
						call.getName(), getSecondaryLabel(call)));

		// Pick the icon to use
		final int icon = getDisplayMode() == 0 ? 2067
				: 2066;

		// Construct a new menu item and initialize it
		final cip.authui.MenuItem item = new cip.authui.MenuItem(
				MenuItemStyles.DEFAULT.create(),
				buildRowText(call), rowData,
				XsiFactory.class,
				cip.l10n.LocalizedStrings.getString(762),
				DialContext.INSTANCE, icon, 0);

		// Initialize the item we are going to be adding to the list
		item.initialize();
		// This wiring happens after initialize() for every row, whether it comes from reloadList
		// or refreshList.
		item.setApplicationProxy(getApplicationProxy());
		item.setOwner(this);
		item.addListener(itemListener);

		return item;
	}

	/**
	 * Returns the alias of the specified <code>call</code>, or the name of
	 * the call if the alias is blank.
	 * 
	 * @param call
	 *            the call history entry
	 * @return the title of the call
	 */
	private String titleOf(final cip.callagent.CallInfo call) {

		final String displayName = call.getName();
		final String alias = call.getAlias();

		// Only an exactly empty alias falls back to the name. An alias of spaces is kept.
		return alias.equals("") ? displayName : alias;
	}

	/**
	 * Builds the text shown for the row of the specified call.
	 * 
	 * @param call
	 *            An entry containing the unformatted data.
	 * 
	 * @return The text of the row.
	 */
	private String buildRowText(final cip.callagent.CallInfo call) {

		// Mode 0 shows the called number and display name. Mode 1 (missed or received) shows the
		// secondary number and name.
		final int mode = getDisplayMode();
		String number, details;

		// If this is an outgoing call, then pick up the called
		// information
		if (mode == 0) {
			number = call.getNumber();
			details = call.getDisplayName();
		}

		// This is the case where it is the incoming call
		else {

			// Get the number associated with this call and then grab the
			// name associated with the call
			number = call.getSecondaryNumber();

			// A null or empty alternate name falls back to the secondary name. getSecondaryLabel
			// and getDescription apply the same rule.
			final String altName = call.getAltName();
			if (altName == null || altName.equals("")) {
				details = call.getSecondaryName();
			} else {
				details = altName;
			}
		}

		// If this is a right-to-left locale and the number is a telephone
		// number, retain LTR directionality for this telephone number alone
		final boolean ReshRTL = Skin.isDefaultLocale();
		// Only an RTL default locale with a non-empty number gets the directional marks.
		if (ReshRTL && !number.equals("")) {
			final String displayString = R2d.getDisplayString(number);
			if (displayString.equals(number)) {
				// U+202A opens a Unicode left-to-right embedding and U+202C closes it. They are
				// added only when R2d.getDisplayString returns the number unchanged.
				number = '\u202a' + number + '\u202c';
			}
		}

		// Create the required string using the content
		String description;

		// With no first or last name, the number wins over the details. Details are used only when
		// the number is empty. A result that is blank after trimming shows the unknown string.
		if (call.getFirstName().equals("") && call.getLastName().equals("")) {
			description = number.equals("") ? details : number;

			// If we couldn't get any name info, show 'unknown'
			if (description.trim().equals("")) {
				description = cip.l10n.LocalizedStrings.getString(319);
			}

		} else {

			// If we don't have a number, show the unknown string
			if (number.equals("") && details.equals("")) {
				// In this branch, number and details are compared exactly with no trim, unlike the
				// branch above.
				description = cip.l10n.LocalizedStrings.getString(319);
			}

			// Display just the details (name) if we have no number
			else if (number.equals("")) {
				description = details;
			} else {
				// A number N with details D gives "N (D)". In RTL, the " (D)" part, leading space
				// included, sits inside its own left-to-right embedding. Empty details leave the
				// number alone.
				final String extra = details
						.equals("") ? ""
						: ReshRTL ? new StringBuilder().append("\u202a (").append(
								details).append(")").append('\u202c').toString() : new StringBuilder()
								.append(" (").append(details).append(")")
								.toString();
				description = number + extra;
			}
		}

		// Figure out the correct mode for the formatting so we get the correct
		// format
		final String text;
		// The same mode test as above picks between the primary and secondary format.
		if (mode == 0) {
			text = cip.l10n.LocalizedStrings.primaryFormat
					.format(description);
		} else {
			text = cip.l10n.LocalizedStrings.secondaryFormat
					.format(description);
		}

		return text;
	}

	/**
	 * Returns the primary label of the specified call.
	 * 
	 * @param call
	 *            An entry containing the unformatted data
	 * 
	 * @return the string that should be put in the primary field
	 */
	private String getPrimaryLabel(final cip.callagent.CallInfo call) {

		// Figure out what data to use depending on the call mode
		String primary;

		// Mode 0 uses the called number. Otherwise the alternate id is used, falling back to the
		// calling number (the dialable entry, as the details view has it).
		if (getDisplayMode() == 0) {
			primary = call.getNumber();
		} else {

			final String altName = call.getAltName();
			if (altName == null || altName.equals("")) {
				primary = call.getSecondaryNumber();
			} else {
				primary = altName;
			}
		}

		return primary;
	}

	/**
	 * Returns the secondary label of the specified call.
	 * 
	 * @param call
	 *            An entry containing the unformatted data.
	 * 
	 * @return The string that should be added to the secondary field.
	 */
	private String getSecondaryLabel(final cip.callagent.CallInfo call) {

		String secondary;

		// The name beside the number getPrimaryLabel gives.
		if (getDisplayMode() == 0) {
			secondary = call.getDisplayName();
		} else {

			final String altName = call.getAltName();
			if (altName == null || altName.equals("")) {
				secondary = call.getSecondaryName();
			} else {
				secondary = altName;
			}
		}

		return secondary;
	}

	/**
	 * Get call description
	 * 
	 * @param call
	 *            the call history node
	 * 
	 * @return the resolved string if one exists
	 */
	private String getDescription(final cip.callagent.CallInfo call) {

		final String number;
		final String details;

		// Depending on the mode, pick up the appropriate information
		if (getDisplayMode() == 0) {
			number = call.getNumber();
			details = call.getDisplayName();
		} else {

			number = call.getSecondaryNumber();

			final String altName = call.getAltName();
			if (altName == null || altName.equals("")) {
				details = call.getSecondaryName();
			} else {
				details = altName;
			}
		}

		// Grab the first and last name associated with this call
		String firstName = call.getFirstName();
		final String lastName = call.getLastName();

		// Now depending on the mode in which we find ourselves, report
		// the appropriate line of information.
		String description;

		// We don't have the friendly name so we just go with the called
		// name
		if (firstName.equals("") && lastName.equals("")) {
			// Without a first or last name, details are shown here only when there is a number.
			// When the number is empty, buildRowText already shows the details as the row text, so
			// they would otherwise appear twice.
			description = number.equals("") ? "" : details;
		} else {

			// Insure that the format of the first name properly reflects the
			// directionality of the chosen locale
			if (!firstName.equals("") && Skin.isDefaultLocale()) {
				// The first name gets the same left-to-right embedding as the number in
				// buildRowText, and only when R2d returns it unchanged.
				final String displayString = R2d.getDisplayString(firstName);
				if (displayString.equals(firstName)) {
					firstName = '\u202a' + firstName + '\u202c';
				}
			}

			// We have a description that we can use
			description = cip.l10n.LocalizedStrings.descriptionFormat.format(
					firstName.equals("") ? lastName.equals("") ? cip.l10n.LocalizedStrings.getString(319)
							: lastName : firstName);
		}

		return description;
	}

	/**
	 * Clears your history.
	 */
	private final void clearHistory() {
        // Release focus lock
		getApplicationProxy().unlock(1);
		getApplicationProxy().unlock(2);
		// Both locks are released before the history is changed.
		historyProperty.clearHistory();
	}

	/**
	 * Deletes an entry of the history
	 * 
	 * @param index
	 *            Index into the history list
	 */
	private final void deleteEntry(final int index) {
        // Release focus lock
		getApplicationProxy().unlock(1);
		getApplicationProxy().unlock(2);
		// index is a history position from getListItemNumber, resolved back to the CallInfo the
		// property holds.
		historyProperty.deleteCall(historyProperty.getCall(index));
	}

	/**
	 * Dials the currently highlighted call.
	 */
	public final void dialSelected() {

		// Needed for resolving from list
		final cip.authui.MenuItem selectedItem = (cip.authui.MenuItem) getListItem(selectedItemName);

		// Dial the selected item
		announcer.dialEntry(((CallHistoryRowData) selectedItem.data).primary);
	}

	/**
	 * Opens the detailed view of the selected call history item if it has
	 * multiple legs otherwise we open the view of the call history detail
	 * 
	 * @param index
	 *            Selected entry
	 */
	private final void openDetails(final int index) {

		// Insure that we present the correct display
		if (historyProperty.getCall(index).getLegCount() > 1) {

			// A call with more than one leg opens the grouped view, which is given the call and
			// the display mode. A single-leg call opens the details view with the call and this
			// list's property name.
			final cip.comp.Feature feature = new cip.comp.Feature(
					"", false, 0, null);
			final cip.comp.CallNode node = new CallHistoryDetailsFactory()
					.createView(new CallHistoryEntry(historyProperty
                            .getCall(index),
                            getDisplayMode()), "", getApplicationProxy(),
							feature);
			addChild(node);
			openChild(node.getView());

			// Makes the next ensureAnnouncer call refresh the still-active announcer when this
			// view is activated again.
			grouped = true;
		} else {

			final cip.comp.Feature feature = new cip.comp.Feature(
					"", false, 0, null);
			final cip.comp.CallNode node = new CallDetailsFactory()
					.createView(new CallHistoryTarget(historyProperty
                            .getCall(index), historyProperty.getName()),
							"", getApplicationProxy(), feature);
			addChild(node);
			openChild(node.getView());

			// Cleared so returning from a plain details view does not trigger that refresh.
			grouped = false;
		}

	}

	/**
	 * Shows a child node of the call history list.
	 * 
	 * @param node
	 *            the call node to be shown
	 */
	@Override
	public final void showChild(final CallNode node) {

        // Release the announcer
		releaseAnnouncer();

		// The announcer is released before the child opens.
		addChild(node);
		openChild(node.getView());

	}

	/**
	 * Annoys the user by showing the 'not implemented' message.
	 */
	@Override
	public final void showMessage() {

        // Lock this down to only accept feature keys for the moment
		getApplicationProxy().showTimed(cip.l10n.LocalizedStrings.getString(532),
				3000, 0);
		getApplicationProxy().setState(
				ApplicationState.DIAL_FEATURE_INACTIVE);
	}

	/**
	 * Hides the "not implemented" message.
	 */
	@Override
	public final void hideMessage() {

		// Turn off the global lock
		getApplicationProxy().clearState(ApplicationState.DIAL_FEATURE_INACTIVE);
	}

	/**
	 * Returns the text descriptor display type: 1 for the missed and received
	 * call lists, 0 otherwise.
	 * 
	 * @return the text descriptor display type
	 */
	private int getDisplayMode() {

		// Missed and received lists return 1, and every other list returns 0. All row, label and
		// icon choices branch on this value.
		if (historyProperty.getName().equals("device.calls.missed")) {
			return 1;

		} else

		if (historyProperty.getName().equals("device.calls.received")) {
			return 1;
		} else {
			return 0;
		}

	}

	/**
	 * This is an overridden version of handleFeature() used to handle dynamic
	 * feature requests associated with this list
	 * 
	 * @param event
	 *            the event describing the action to be performed
	 * @param sourceDevice
	 *            the source device of the event
	 */
	@Override
	protected void handleFeature(final app.AppEvent event, final int sourceDevice) {

		// Handle the call feature
		if (event.getData().equals(SoftKeyActions.CALL)) {


			// Need to get the back index as the index doesn't match the
			// selection
			final int callIndex = getListItemNumber(selectedItemName);

			// Need to shutdown the current announcer
			releaseAnnouncer();

			// Unlock system for immediate feedback
			getApplicationProxy().unlock(1);
			// callIndex is taken before the announcer is released and the locks are cleared. The
			// superclass then handles the call.
			getApplicationProxy().unlock(2);

			// Let super actually processing this event
			super.onItemAction(callIndex);
		}

		// Handle the dial feature
		else if (event.getData().equals(SoftKeyActions.DIAL)) {

			// Go ahead and perform the actual dial
			dialSelected();

		}

		// Support dynamic detail softkey
		else if (event.getData().equals(SoftKeyActions.DETAILS)) {

			// DETAILS works on the history position behind the focused row, not on selectedItemName
			// itself.
			openDetails(getListItemNumber(selectedItemName));
		}

		// Handle the back feature by removing this view if it was shown
		// full screen
        else if (event.getData().equals(SoftKeyActions.BACK) && removable) {

			// BACK is handled here only for a full-screen view. Otherwise it falls through to
			// deferFeature.
			removeMe();
		}

		// Handle the delete feature
		else if (event.getData().equals(SoftKeyActions.DELETE)) {
			deleteEntry(getListItemNumber(selectedItemName));
		}

		// Handle the clear history feature
		else if (event.getData().equals(SoftKeyActions.CLEAR_HISTORY)) {
			clearHistory();
		}

		// By default, let the super handles this event
		else {
			// Anything not matched above goes to deferFeature, including BACK when the view is not
			// full screen.
			deferFeature(event, sourceDevice);
		}
	}

	/**
	 * Announces the highlighted entry and shows its time.
	 * 
	 * @param itemName
	 *            the item that was highlighted
	 */
	@Override
	protected final void onItemHighlighted(final String itemName) {

		// Find the underlying item that displays this row based on the name
		// supplied
		// for our convenience
		final cip.authui.MenuItem item = (cip.authui.MenuItem) getListItem(itemName);

		// Announce the primary information if possible
		if (item != null) {


			// The announcer is null before the first activation and after release, so speaking is
			// skipped then.
			if (announcer != null) {
				announcer.speak(((CallHistoryRowData) item.data).primary);
			}

			// Show the proper name/time combination if the selected item
			// actually has an index (ie- index of >= 0)
			final int index = ((CallHistoryRowData) item.data).index;
			// A row with a negative index gets no time display and no superclass highlight call.
			if (index >= 0) {

				// Grab the timestamp associated with this entry
				final long timeval = historyProperty.getCall(index)
						.getTimestamp();

				// We have to display the name to provide context for the time
				// if
				// this is a multiple line setup otherwise we just ignore
				// the name
				if (hasMultipleLines) {
					// With several lines, the caller title comes first so the time shown after it
					// has context.
					getApplicationProxy().showTimed(cip.l10n.LocalizedStrings.callingFormat
									.format(titleOf(historyProperty.getCall(index))),
                            5000, 1);

					// And show the time again after a set amount of time
					getApplicationProxy().showTimed(cip.core.Timestamps.format(timeval),
							15000, 2);
				}

				// Otherwise, we just show the timestamp information
				else {

					getApplicationProxy().showTimed(cip.core.Timestamps.format(timeval),
							10000, 1);
				}

				// Notify of this change after populating the primary name
				// value
				super.onItemHighlighted(itemName);
			}
		}
	}

	/**
	 * Overriden so that we can setup and release the StatusField as necessary
	 * 
	 * @param itemName
	 *            the item that has the focus
	 */
	@Override
	protected final void onItemFocused(final String itemName) {

		// Only setup the status field when we actually have list items to deal
		// with
		if (isInitialized() && getListItemNumber(itemName) >= 0) {

			// Now activate the list
			super.onItemFocused(itemName);

			// Show that we are no longer taking care of a feature
			getApplicationProxy().unlock(1);
			getApplicationProxy().unlock(2);

		}

	}

	/**
	 * Releases this object's announcer
	 */
	private void releaseAnnouncer() {

		// Only need to do something once
		if (announcerActive) {

			// Release all announcer related resources
			if (announcer != null) {
				// Does nothing when already inactive. The announcer and the flag are cleared
				// together, keeping "active" and "non-null" in step.
				announcer.stop();
				announcer = null;
			}

			// Deactivate ourself
			announcerActive = false;
		}
	}

	/**
	 * Insures ourself properly activated announcement
	 */
	private void ensureAnnouncer() {

		// Turn ourselves on if we aren't already on
		if (!announcerActive) {

			// Crank the dispatcher up
			announcer = new CallHistoryAnnouncer(this, getApplicationProxy());
			// The announcer is started before the flag is set, so announcerActive is never true
			// for an unstarted announcer.
			announcer.start();
			announcerActive = true;
		} else if (grouped) {
			// Refresh happens only for an already-active announcer after returning from the
			// grouped view, and only once per return.
			announcer.refresh();
			grouped = false;
		}

		// Show the proper status value
		if (historyProperty.getCount() > 0) {
			announcer.showStatus();

			// This requires a row at selectedItemName whenever the history is non-empty.
			final cip.authui.MenuItem item = getMenuItem(selectedItemName);
			announcer.speak(((CallHistoryRowData) item.data).primary);
		} else {
			announcer.hideStatus();
		}
	}

	/**
	 * Turn off the status field when we lose control.
	 */
	@Override
	protected final void onDeselect() {

		// disable status update
		suppressUpdates = true;

		// Unlock the input
		getApplicationProxy().unlock(1);
		getApplicationProxy().unlock(2);

		// Make sure that we are inactive
		if (announcerActive) {
			// The announcer stays active while deselected. Only its status is hidden, and onResume
			// shows it again.
			announcer.hideStatus();
		}
	}

	/**
	 * This method is overriden so that the status field gets populated if it is
	 * empty
	 */
	@Override
	protected final void onResume() {

		// Ensure that we enable status updates
		suppressUpdates = false;

		// Handle any pending updates that have occurred
		if (pendingUpdate) {
            // Replays a history change that arrived while updates were suppressed.
            reloadList();
            setDynamicFeatures(createButtons());
            updateStatus();
            pendingUpdate = false;
		} else {

			// Ensure that we remain active in this view
			if (announcerActive && historyProperty.getCount() > 0) {
				announcer.showStatus();
			}
		}

		// Refresh the announcer also, if there is one
		if (announcer != null) {
			announcer.refresh();
		}
	}

	/**
	 * Registers to perform a feature
	 * 
	 * @param target
	 *            the family to target
	 * @param receiver
	 *            the receiver to target
	 */
	@Override
	public final MessageSource registerFeature(final ComponentFamily target,
			final MessageSink receiver) {
		// Delegates to the application proxy. unregisterFeature takes the handle returned here.
		return getApplicationProxy().registerFeature(target, receiver);
	}

	/**
	 * Releases the specified feature interceptor
	 * 
	 * @param interceptor
	 *            the interceptor
	 */
	@Override
	public final void unregisterFeature(final MessageSource interceptor) {
		getApplicationProxy().unregisterFeature(interceptor);
	}
}
