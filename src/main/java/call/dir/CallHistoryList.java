/*
 * Shows a call-history property as a selectable list. loadHistory fetches the property named at
 * construction and takes its calls into lines. refreshItems turns each call into a menu item, and
 * rebuildItems adds the status line and soft keys. Soft-key presses go through handleFeature to
 * open details, delete one call, clear all, or go back. The history listener is added when an item
 * is selected and removed on deactivate or dispose. refreshItems and buildFeatures read history
 * and lines directly, so they rely on loadHistory having run first.
 */
package call.dir;

import app.AppEvent;
import app.UniqueKey;
import cip.callagent.CallDirection;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallInfo;
import cip.callagent.CallState;
import cip.comp.CallNode;
import cip.comp.ItemRoot;
import cip.comp.Feature;
import cip.core.ItemIterator;
import cip.core.DateTimeFormat;
import cip.authui.ItemGroup;
import cip.authui.ListComponent;
import cip.authui.MenuItem;
import cip.authui.SoftKeyActions;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.props.IPropertyListener;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.util.Enumeration;

public class CallHistoryList extends ListComponent {
    
	/**
	 * Image keys for connected and other calls. DirectoryMappings binds them to skin images, and
	 * refreshItems picks one for each row.
	 */
	public static final UniqueKey missedIcon = UniqueKey.create();
	public static final UniqueKey activeIcon = UniqueKey.create();
	CallHistoryProperty history;
	/**
	 * Rows are built from this array, and each row's CallHistoryItem index is a position in it.
	 */
	CallInfo[] lines;
	String propertyName;
	/**
	 * Records whether historyListener is currently added to history, so registerListener adds it
	 * at most once until unregisterListener resets the flag.
	 */
	private boolean listening = false;
    private IPropertyListener historyListener;
	/**
	 * Set by loadHistory; when true, focusing a row also shows the call's line title.
	 */
	private boolean multiLines = false;

	CallHistoryList(String name, ItemGroup ig, String baseName, ItemRoot parent, String propName, AppEvent si) {
		super(name, ig, baseName, parent, si, 2057, 2058);
		propertyName = CallHistoryProperty.toPropertyName(propName);
		itemGroup = new ItemGroup(getName());
	    historyListener = new CallHistoryPropertyListener(this);
	}

	@Override
	protected AppEvent[] buildFeatures() {
		// Slots 0 and 1 stay null in both branches. With calls present, slots 2 to 5 hold Back,
		// Details, Delete and Clear; with none, only Back in slot 2 is set.
		AppEvent[] result = new AppEvent[6];
		if (history.getCount() > 0) {
			result[0] = null;
			result[1] = null;
			result[2] = SoftKeyActions.create(SoftKeyActions.BACK, 2058);
			result[3] = SoftKeyActions.create(SoftKeyActions.DETAILS, 2083);
			result[4] = SoftKeyActions.create(SoftKeyActions.DELETE, 2088);
			result[5] = SoftKeyActions.create(SoftKeyActions.CLEAR, 2056);
		} else {
			result[2] = SoftKeyActions.create(SoftKeyActions.BACK, 2058);
		}
		return result;
	}

	@Override
	protected final void loadHistory() {
		try {
			history = (CallHistoryProperty)
				SystemManager.getPropertyManager().getProperty(propertyName);
		} catch (PropertyException e) {
			if (DirLog.isEnabled(LogLevel.DEBUG))
				DirLog.detailLogger.log(getClass().getName(), "?", e.getMessage());
		}
		// Rows reflect the calls returned at the last load, not later changes to the property.
		lines = history.getCalls();
		multiLines = hasMultipleLines();
	}

	private boolean hasMultipleLines() {
		// Only counts the matching line properties without reading them. For example, two entries
		// give lcount 2 and a true result, and any PropertyException is treated as a single line.
		int lcount = 0;
		try {
			Enumeration devline = SystemManager.getPropertyManager().
				getProperties("device.callagent.lines.*");
			while (devline.hasMoreElements()) {
				devline.nextElement();
				lcount++;
			}
		} catch (PropertyException e) {
			if (DirLog.isEnabled(LogLevel.DEBUG))
				DirLog.detailLogger.log(getClass().getName(), "?", e.getMessage());
			return false;
		}
		// we display which line the call belongs to iff there are multiple lines
		return (lcount > 1);
	}

	@Override
	protected final void onDeactivate() {
		unregisterListener();
	}

	@Override
	protected final void onActivate() {
		// Rows, status and soft keys are rebuilt before the superclass activation runs.
		rebuildItems();
		super.onActivate();
	}

	@Override
	protected final void rebuildItems() {
		refreshItems();
		if (history.getCount() > 0) {
			// With calls present, the status shows their count through the plurals format;
			// otherwise it shows the localized string with id 353.
			setStatus(createStatus(LocalizedStrings.plurals.format(history.getCount())));
		}
		else {
			setStatus(createStatus(LocalizedStrings.getString(353)));
		}
		setDynamicFeatures(buildFeatures());
		super.rebuildItems();
	}

	@Override
	protected final void onItemAction(int action) {
	}

	@Override
	protected final void onItemSelected(int action) {
		// The history listener is only added here. Repeated selections don't add it twice because
		// registerListener checks the listening flag.
		registerListener();
		setDynamicFeatures(buildFeatures());
		super.onItemSelected(action);
	}

	@Override
	protected final void onDispose() {
		// Releases each item's icon before clearing the group, as refreshItems does, then releases
		// both application-proxy locks and removes the listener.
		ItemIterator i = itemGroup.items.iterator();
		// release icons
		while (i.hasNext()) {
			((MenuItem)i.next()).release();
		}
		// clear the dictionary
		itemGroup.items.clear();
		super.onDispose();
		getApplicationProxy().unlock(1);
	    getApplicationProxy().unlock(2);
		unregisterListener();
	}

	private void refreshItems() {
		ItemIterator i = itemGroup.items.iterator();
		// release icons
		while (i.hasNext()) {
			((MenuItem)i.next()).release();
		}
		// clear the dictionary
		itemGroup.items.clear();
		// One MenuItem per call, in array order. The row's CallHistoryItem carries the index so
		// focus handling can map the row back to lines.
		for (int k = 0; k < lines.length; k++) {
			int j = k;
			String number    = getItemNumber(j);
	        String subtitle  = getItemSubtitle(j);
            CallHistoryItem ai = new CallHistoryItem(number, subtitle, j, null);
            // Outbound calls (line type 0) get action 2067; inbound calls and unknown directions
            // keep 2066.
            int action = 2066;
            if (getLineType(j) == 0) {
                action = 2067;
            }
            int iconId;
			// Only connected calls get the active icon; every other state gets the missed icon.
			if (lines[j].getState() == CallState.connected) {
				iconId = activeIcon.getId();
			} else {
				iconId = missedIcon.getId();
			}
            MenuItem mi = new MenuItem(iconId, getItemDescription(j), ai, XsiFactory.class, "", DialContext.INSTANCE, action, 0);
	         itemGroup.items.add(mi);
		}
	}

	private String getLineTitle(CallInfo pi) {
		CallInfo ci = pi;
		String lt = ci.getLabel();
		String lp = ci.getCustomLabel();
		return (lp.equals("")) ? lt : lp;
	}

	private String getItemDescription(int item) {
		String name = "";
		String number = "";
		// Outbound calls use the call's name and number; inbound calls and unknown directions (-1)
		// use the alternate name and number.
		int lineType = getLineType(item);
		if (lineType == 0) {
			name   = lines[item].getName();
			number = lines[item].getNumber();
		}
		else {
			name   = lines[item].getAltName();
			number = lines[item].getAltNumber();
		}
		// The name is preferred over the number. For example, name "" and number "1001" give
		// "1001", while a blank name with number "  " falls to the localized placeholder.
		String sender = (name.equals("")) ? number : name;
		if (sender.trim().equals(""))
			sender = LocalizedStrings.getString(319);
		String key;
		// Outbound senders are formatted with numberLabel; all other directions use lineLabel.
		if (lineType == 0)
			key = LocalizedStrings.numberLabel.format(sender);
		else
			key = LocalizedStrings.lineLabel.format(sender);
		return key;
	}
	
	private String getItemNumber(int item) {
       String number = "";
        // Uses the same direction rule as getItemDescription. The result becomes the row's number,
        // which XsiFactory uses to seed its search view.
        int lineType = getLineType(item);
        if (lineType == 0)
            number = lines[item].getNumber();
        else
            number = lines[item].getAltNumber();
        return number;
    }

    private String getItemSubtitle(int item) {
        String name = "";
        String number = "";
        int lineType = getLineType(item);
        if (lineType == 0) {
            name   = lines[item].getName();
            number = lines[item].getNumber();
        }
        else {
            name   = lines[item].getAltName();
            number = lines[item].getAltNumber();
        }
        // The number is only returned when a name exists, because without a name the number
        // already forms the description. For example, name "" gives "".
        return (name.equals("")) ? "" : number;
    }
		
	private final void clearHistory() {
	    getApplicationProxy().unlock(1);
        getApplicationProxy().unlock(2);
		history.clearHistory();
	}
	
	private final void deleteItem(int i) {
	    getApplicationProxy().unlock(1);
	    getApplicationProxy().unlock(2);
	    // The index is resolved through history.getCall, against the property itself, while the
	    // rows were built from the lines array.
	    history.deleteCall(history.getCall(i));
	}
	
	private final void openDetail(int i) {
	    Feature deadFeature = new Feature("", false, 0, null);
	    // The details view receives a Feature with an empty name and null data. Its target pairs
	    // the selected call with the history's name.
	    CallNode aNode = (new CallDetailsFactory()).createView(new CallHistoryTarget(history.getCall(i), history.getName()), "", getApplicationProxy(), deadFeature);
	    addChild(aNode);
	    openChild(aNode.getView());
	}

	/**
	 * Returns 1 for inbound, 0 for outbound and -1 for anything else. Callers only test for 0, so
	 * -1 is handled like inbound.
	 */
	private int getLineType(int i) {
		String direction = lines[i].getDirectionName();
		if (direction.equals(CallDirection.INBOUND.toString()))
			return 1;
		else if (direction.equals(CallDirection.OUTBOUND.toString()))
			return 0;
		else
			return -1;
	}

	@Override
	protected void handleFeature(AppEvent si, int index) {
		if (si.getData().equals(SoftKeyActions.DETAILS)) {
			openDetail(getListItemNumber(selectedItemName));
		} else if (si.getData().equals(SoftKeyActions.BACK) && removable) {
			removeMe();
		} else if (si.getData().equals(SoftKeyActions.DELETE)) {
			deleteItem(getListItemNumber(selectedItemName));
		} else if (si.getData().equals(SoftKeyActions.CLEAR)) {
			clearHistory();
		} else {
		    deferFeature(si, index);
		}
	}

	@Override
	protected final void onFocusItem(String key) {
		MenuItem tempItem = (MenuItem) getListItem(key);
		if (tempItem != null) {
			int itemIndex = ((CallHistoryItem)tempItem.data).index;
			// A negative index has no entry in lines, so no time is shown and focus is not passed
			// on to the superclass.
			if (itemIndex >= 0) {
				long time = lines[itemIndex].getTimestamp();
				// With several lines, the line title shows for 5000 in slot 1 and the time for
				// 15000 in slot 2; with one line, only the time shows, for 10000 in slot 1.
				if (multiLines) {
					getApplicationProxy().showTimed(LocalizedStrings.titleFormat.format
						(getLineTitle(lines[itemIndex])), 5000,1);
					getApplicationProxy().showTimed(DateTimeFormat.formatTime(time) ,15000, 2);
				} else
					getApplicationProxy().showTimed
						(DateTimeFormat.formatTime(time),10000, 1);
				super.onFocusItem(key);
				setDynamicFeatures(buildFeatures());
			}
		}
	}

	@Override
	protected final void onSelectItem(String key) {
		// Selection is only forwarded once the list is initialized and the key names a list row
		// (number >= 0).
		if (this.isInitialized() && getListItemNumber(key) >= 0) {
			super.onSelectItem(key);
			getApplicationProxy().unlock(1);
			getApplicationProxy().unlock(2);
		}
	}

	private void unregisterListener() {
	    // Removes the listener whether or not it was added, then clears the flag so the next
	    // selection adds it again.
	    history.removeListener(historyListener);
	    listening = false;
	}

	private void registerListener() {
	    if (!listening) {
		    history.addListener(historyListener);
		    listening = true;
	    }
	}

}
