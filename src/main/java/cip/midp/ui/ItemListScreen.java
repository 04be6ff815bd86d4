package cip.midp.ui;

import app.AppEvent;
import cip.core.ItemCursor;
import cip.display.Rect;
import cip.midp.midlet.MidletManager;
import javax.microedition.lcdui.Command;

/**
 * Builds one ItemView for each ItemData2 in the call's ItemContainer, and rebuilds the command
 * slots whenever the focused item changes.
 */
public class ItemListScreen extends CommandScreen {
	private final ItemContainer itemList;
	private final ListData host; // container for UI (list)
	private final FormContainer owner;
	private final CommandDispatcher style;
	private ItemView selectedItem;
	private boolean autoRefresh = true;
       
	public ItemListScreen(final String listId, final AppEvent sourceCall, final FormContainer form, final CommandDispatcher callTarget) {
		super(listId, sourceCall);
		// The call's data must be an ItemContainer and the call itself a ListData, or construction
		// fails with a ClassCastException.
		itemList = (ItemContainer) sourceCall.getData();
		host = (ListData) sourceCall;
		owner = form;
		style = callTarget;
	}

	@Override
	public void populate() {
		// Existing views are cleared first, so populating again does not duplicate them.
		host.getItems().clear();
		for (int i = 0; i < itemList.items.size(); i++) {
			ItemData2 item = (ItemData2) itemList.items.elementAt(i);
			item.owner = owner;
			ItemView view = item.createView(getApplicationProxy().getCallItem());
			view.attach();
			view.setDispatcher(style);
			host.add(view);
		}
		updateStatus();
	}

	@Override
	protected void handleEvent(final app.AppEvent evt, final int keyCode) {
		// LabeledItem events are handled here only while an item is selected; with no selection
		// they are dropped, and all other events go to the base class.
		if (evt instanceof LabeledItem) {
			if (selectedItem != null) {
				ItemData2 data = (ItemData2) selectedItem.getEvent().getData();
				if (evt.getData() instanceof Command) {
					runCommand((Command) evt.getData(), data);
				} else if (selectedItem.isInteractive(evt)) {
					updateStatus();
				}
			}
		} else {
			super.handleEvent(evt, keyCode);
		}
	}

	private void runCommand(Command cmd, ItemData2 data) {
		try {
			if (data.listener != null)
				data.listener.commandAction(cmd, data.item);
		} catch (Throwable e) {
			MidletManager.reportError(e);
		}
	}

	/*
	 * event analog for extension of notifyShow event
	 */
	@Override
	public void onShow() {
	}

	/*
	 * event analog for extension of notifyHide event
	 */
	@Override
	public void onHide() {
	}

	@Override
	public void onUpdate(final int modelId, final Object index, final Object itemInfo) {
		this.notifyUpdateToView();
	}

	@Override
	protected final void onFocusChanged(final int i) {
	}

	@Override
	protected void selectByKey(final String source) {
		super.selectByKey(source);
		// selectedItem becomes null when no view has this label; updateStatus then shows only the
		// list's commands.
		selectedItem = findItem(source);
		// When autoRefresh is false, exactly one status update is skipped; the flag is set back to
		// true after every selection.
		if (autoRefresh) {
			updateStatus();
		}
		if (!autoRefresh) {
			autoRefresh = true;
		}
	}

	@Override
	public void updateStatus() { // focused component
		if (selectedItem != null) {
			ItemData2 data = (ItemData2) selectedItem.getEvent().getData();
			// A dirty item shows only its sub-app commands; the list and item commands are
			// withheld until it is no longer dirty.
			setupCommands(selectedItem.getSubApps(), (data.dirty) ? null : itemList.commands, (data.dirty) ? null : data
				.commands);
		} else {
			setupCommands(null, itemList.commands, null);
		}
	}

	private final ItemView itemAt(final int index) {
		return (ItemView) host.getItems().get(index);
	}

	/**
	 * The first view whose label equals text wins, so duplicate labels resolve to the earliest
	 * item.
	 */
	private final ItemView findItem(final String text) {
		ItemCursor elt = host.getItems().iterator();
		while (elt.hasNext()) {
			ItemView view = (ItemView) elt.next();
			if (view.getLabel().equals(text))
				return view;
		}
		return null; // not found
	}

	@Override
	protected void releaseItems() {
		// Every view is detached before the list is emptied.
		ItemCursor elt = host.getItems().iterator();
		while (elt.hasNext())
			((ItemView) elt.next()).detach();
		host.getItems().clear();
	}

	public void highlightItem(int index) {
		this.notifyHighliteThisToView((itemAt(index)).getLabel());
	}

	public void deleteItem(final int index) {
		// Any failure is logged and swallowed, not thrown to the caller.
		try {
			ItemView it = itemAt(index);
			if (it != null) {
				host.remove(it);
				it.detach();
			}
		} catch (Exception ex) {
			LcduiLog.loggerService.error(this.getClass().getName(), "deleteItem", ex.getMessage());
		}
	}

	public void deleteAllItems() {
		// The views are copied out before host.clear(), because itemAt reads the list that clear
		// empties; they are detached afterwards.
		ItemView[] victims = new ItemView[host.getItems().size()];
		for (int i = 0; i < host.getItems().size(); ++i)
			victims[i] = itemAt(i);
		host.clear();
		for (int i = 0; i < victims.length; ++i) {
			victims[i].detach();
		}
	}

	public void setItemValue(final int index, final Object value) {
		try {
			ItemView it = itemAt(index);
			if (it != null) {
				it.activate(value);
			}
		} catch (Exception ex) {
			LcduiLog.loggerService.error(this.getClass().getName(), "?", ex.toString());
		}
	}

	public void setAutoRefresh(final boolean focusVisibility) {
		autoRefresh = focusVisibility;
	}

	public void insertItem(final int index, final ItemData2 data, final boolean insertMode) {
		// When index is the focused position, insert mode appends at the end instead of inserting
		// at index.
		boolean exist = (index == host.getIndex());
		data.owner = owner;
		ItemView it = data.createView(getApplicationProxy().getCallItem());
		it.attach();
		it.setDispatcher(style);
		if (insertMode) {
			if (exist)
				host.add(it);
			else
				host.insert(index, it);
		} else {
			// replace item 
			ItemView rmitem = itemAt(index);
			// The replaced view is detached only after its successor is in place.
			host.replace(index, it);
			if (rmitem != null) {
				rmitem.detach();
			}
		}
	}

	public void applyStyle(final int index, final Rect title) {
		ItemView view = itemAt(index);
		if (view instanceof CustomItemView)
			this.owner.paintCustomItem((CustomItemView) view, title);
	}

	/** The form's items are the host's. */
	protected cip.core.ItemList shownItems() {
		return host.getItems();
	}
}
