package cip.midp.ui;

import app.AppEvent;
import app.InputMode;
import app.NavigationKey;
import cip.core.ItemCursor;
import cip.display.Rect;
import cip.midp.midlet.MidletManager;
import javax.microedition.lcdui.Command;

/**
 * Builds one ItemView for each FormItemData in the call's ItemContainer, and rebuilds the command
 * slots whenever the focused item changes.
 */
public class ItemListScreen extends CommandScreen {
	private final ItemContainer itemList;
	private final ListData host; // container for UI (list)
	private final FormContainer owner;
	private final CommandDispatcher style;
	private ItemView selectedItem;
	/** The focused item takes the up and down keys (it was entered: its inner focus moves). */
	private boolean moving;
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
			FormItemData item = (FormItemData) itemList.items.elementAt(i);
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
				FormItemData data = (FormItemData) selectedItem.getEvent().getData();
				if (evt.getData() instanceof Command) {
					runCommand((Command) evt.getData(), data);
				} else if (selectedItem.isInteractive(evt)) {
					updateStatus();
				}
				refresh();
			}
		} else if (selectedItem != null && isItemCommand(evt)) {
			// a soft key of the focused item (a gauge's or a choice group's)
			if (selectedItem.isInteractive(evt) | selectedItem.handleCommand(evt))
				updateStatus();
			refresh();
		} else {
			super.handleEvent(evt, keyCode);
		}
	}

	/** Whether the event is one of the focused item's own soft keys. */
	private boolean isItemCommand(final AppEvent evt) {
		final AppEvent[] subApps = selectedItem.getSubApps();
		for (int i = 0; subApps != null && i < subApps.length; i++)
			if (subApps[i] == evt)
				return true;
		return false;
	}

	/**
	 * The focused item takes its keys first, as the form's list (ScrollList) hands them to it: up
	 * and down move inside the item it entered (a choice group's options) and enter the item they
	 * move to (a text field starts editing); left and right move inside the item (a gauge's
	 * value); Select runs its action (a gauge's edit, a choice group's selection); a text field
	 * entered takes the characters typed. Its row is drawn again with its value.
	 */
	@Override
	public boolean offerFeature(final AppEvent feature, final int reason) {
		final Object key = (feature == null) ? null : feature.getData();
		// the row focused as the form opened: it is entered (a text field edited)
		if (selectedItem == null && getItemCount() > 0) {
			selectedItem = findItem(keyAt(getSelectedIndex()));
			moving = selectedItem != null && itemKey(selectedItem, 0);
		}
		final ItemView item = selectedItem;
		if (reason != 2 || !isActive() || item == null)
			return super.offerFeature(feature, reason);
		if (key == NavigationKey.UP || key == NavigationKey.DOWN) {
			final int direction = (key == NavigationKey.DOWN) ? 6 : 1;
			if (!moving || !itemKey(item, direction)) {
				final int from = getSelectedIndex();
				super.offerFeature(feature, reason);
				if (getSelectedIndex() != from) {
					item.onInit();
					moving = selectedItem != null && itemKey(selectedItem, direction);
				}
			}
		} else if (key == NavigationKey.LEFT || key == NavigationKey.RIGHT) {
			itemKey(item, (key == NavigationKey.RIGHT) ? 5 : 2);
		} else if (key == NavigationKey.SELECT) {
			layOut(item);
			item.runAction();
		} else if (key instanceof InputMode && moving && item instanceof cip.display.TextInputSink) {
			((cip.display.TextInputSink) item).typeChar(((InputMode) key).getChar());
		} else {
			return super.offerFeature(feature, reason);
		}
		updateStatus();
		refresh();
		return true;
	}

	/**
	 * Lays the item out in the form's window as the form's list did before it took keys (its
	 * parts, a choice group's option rows, are made then).
	 */
	private static Rect layOut(final ItemView item) {
		final Rect area = cip.display.Skin.modeWindow.getBounds();
		if (!item.activated)
			item.setBounds(new Rect(0, 0, area.getWidth(), area.getHeight()));
		item.tryStart(area.getWidth(), area.getHeight());
		return area;
	}

	/** The item takes the direction key (0 none, 1 up, 2 left, 5 right, 6 down) if it moves inside. */
	private static boolean itemKey(final ItemView item, final int direction) {
		final Rect area = layOut(item);
		return item.handleKeys(direction, area.getWidth(), area.getHeight(), new int[4]);
	}

	private void runCommand(Command cmd, FormItemData data) {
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
		moving = false;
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
			FormItemData data = (FormItemData) selectedItem.getEvent().getData();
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
	 * The view the list knows by the name (its rows' key, the view's name; a label can be null or
	 * shared by several items).
	 */
	private final ItemView findItem(final String text) {
		ItemCursor elt = host.getItems().iterator();
		while (elt.hasNext()) {
			ItemView view = (ItemView) elt.next();
			if (view.getName().equals(text))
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
		this.notifyHighliteThisToView((itemAt(index)).getName());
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

	public void insertItem(final int index, final FormItemData data, final boolean insertMode) {
		// When index is the end of the list, insert mode appends instead of inserting at index.
		boolean exist = (index == host.getItems().size());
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
		refresh();
	}

	public void applyStyle(final int index, final Rect title) {
		ItemView view = itemAt(index);
		if (view instanceof CustomItemView)
			this.owner.paintCustomItem((CustomItemView) view, title);
	}

	/** While the focused item is edited (dirty) the header shows the title it gave the form (a gauge's "Level: 5"). */
	@Override
	protected String getHeaderText() {
		final boolean editing = selectedItem != null && ((FormItemData) selectedItem.getEvent().getData()).dirty;
		return editing ? owner.getTitle() : super.getHeaderText();
	}

	/** The form's items are the host's. */
	protected cip.core.ItemList shownItems() {
		return host.getItems();
	}
}
