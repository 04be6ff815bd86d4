package cip.midp.ui;

import app.AppEvent;
import cip.comp.NodeModel;
import cip.midp.midlet.MidletInfo;
import cip.midp.midlet.MidletManager;
import cip.l10n.LocalizedStrings;
import app.ListenedFeature;
import cip.service.TitleProvider;
import cip.sys.SystemThreadGroup;
import cip.core.ChainHolder;
import cip.core.ItemIterator;
import cip.core.ItemList;
import java.util.ArrayList;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

/**
 * Base screen that lays out the lcdui commands in fixed slots and forwards command actions to the
 * displayable's listener.
 */
abstract public class CommandScreen extends NodeModel implements TitleProvider {
	final private DisplayableState screenData;
	private final String ownerId; // to restore title

	AppEvent[] commands;

	public CommandScreen(String callId, AppEvent sourceCall) {
		super(callId, sourceCall);
		screenData = (DisplayableState) sourceCall.getData();
		// Must be constructed on a thread whose group is a SystemThreadGroup carrying a
		// MidletInfo, or the casts fail.
		final MidletInfo info = (MidletInfo) ((SystemThreadGroup) Thread.currentThread().getThreadGroup()).getMidlet();
		ownerId = info.getDescriptor();
		// The screen belongs to the MIDlet's application: its items are made in that skin context.
		if (info.hmvcComponent != null && info.hmvcComponent.getModel() != null)
			setApplicationProxy(info.hmvcComponent.getModel().getApplicationProxy());
	}

	@Override
	public java.lang.String getTitle() {
		return ownerId;
	}

	/** The displayable's title: the header shows it, drawn again while the screen is shown. */
	@Override
	public void setTitle(final String title) {
		super.setTitle(title);
		notifyUpdateToView();
	}

	@Override
	public void populate() {
		// optional
	}

	@Override
	protected void onOpen() {
		opened = true;
		openMe();
		updateStatus();
		// The empty status is a fallback, used only when updateStatus did not set one.
		if (getStatus() == null) {
			setStatus(createStatus(""));
		}
	}

	/** The screen resumes with its application: its soft keys are the application's again. */
	@Override
	protected void onResume() {
		setDynamicFeatures(getDynamicFeatures());
	}

	@Override
	protected void handleEvent(final AppEvent e, final int extention) {
		if (e.getData() instanceof Command) {
			runCommand((Command) e.getData());
		} else {
			deferFeature(e, extention);
		}
	}

	/**
	 * The displayable's listener gets the command on the MIDlet's thread (the Display's serial
	 * calls), where the screens it makes find their MIDlet.
	 */
	protected void runCommand(final Command cmd) {
		final javax.microedition.lcdui.CommandListener listener = screenData.commandListener;
		if (listener != null && screenData.display != null) {
			screenData.display.callSerially(() -> listener.commandAction(cmd, screenData.displayable));
			return;
		}
		try {
			if (listener != null)
				listener.commandAction(cmd, screenData.displayable);
		} catch (Throwable e) {
			MidletManager.reportError(e);
		}
	}

	/**
	 * Preconfigured commands keep their indexes. Each slot type then takes the first sa command
	 * whose type matches its row in COMMAND_SLOTS, else a sys command; leftovers fill the free
	 * slots, sa before sys.
	 */
	protected void setupCommands(final AppEvent[] screenCommands, final Vector saCommands, final Vector sysCommands) {
		int[][] slotTypes = CommandSlots.COMMAND_SLOTS;
		boolean isSelectList = (this instanceof SelectList);
		int number = 0;
		if (screenCommands != null) // can be null
			for (int index = 0; index < screenCommands.length; ++index) // pre-configured commands
				if (screenCommands[index] != null)
					++number;
		if (saCommands != null) // can be null
			number += saCommands.size();
		if (sysCommands != null) // can be null
			number += sysCommands.size();
		// There are at least five slots; for example, 1 screen, 2 sa and 0 sys commands give 3,
		// raised to 5.
		if (number < 5)
			number = 5;
		if (screenCommands != null && number < screenCommands.length)
			number = screenCommands.length;
		commands = new AppEvent[number];
		if (screenCommands != null && screenCommands.length > 0)
			System.arraycopy(screenCommands, 0, commands, 0, screenCommands.length);
		ArrayList comms = null;
		if (saCommands != null) {
			int size = saCommands.size();
			// Copies are used because findCommand removes matches, which leaves the caller's
			// Vectors untouched.
			comms = new ArrayList(size);
			for (int i = 0; i < size; ++i)
				comms.add(saCommands.elementAt(i));
		}
		ArrayList sysComms = null;
		if (sysCommands != null) {
			int size = sysCommands.size();
			sysComms = new ArrayList(size);
			for (int i = 0; i < size; ++i)
				sysComms.add(sysCommands.elementAt(i));
		}
		// slot commands
		for (int type = 0; type < slotTypes.length; type++) {
			// A slot is filled only while still empty, so sa commands take precedence over sys
			// commands.
			if (commands[type] == null && saCommands != null) {
				for (int i = 0; i < slotTypes[type].length; i++) {
					Command c = findCommand(comms, slotTypes[type][i], isSelectList);
					if (c != null) {
						commands[type] = toCommandItem(c, isSelectList);
						break;
					}
				}
			}
			if (commands[type] == null && sysCommands != null) {
				for (int i = 0; i < slotTypes[type].length; i++) {
					Command c = findCommand(sysComms, slotTypes[type][i], isSelectList);
					if (c != null) {
						commands[type] = toSimpleItem(c);
						break;
					}
				}
			}
		}
		int slot = 0;
		// other commands
		if (saCommands != null)
			while (comms.size() > 0) {
				if (commands[slot] == null) {
					Command c = (Command) comms.get(0);
					commands[slot] = toCommandItem(c, isSelectList);
					comms.remove(c);
				}
				slot++;
			}
		if (sysCommands != null)
			while (sysComms.size() > 0) {
				if (commands[slot] == null) {
					Command c = (Command) sysComms.get(0);
					commands[slot] = toSimpleItem(c);
					sysComms.remove(c);
				}
				slot++;
			}
		setDynamicFeatures(commands);
	}

	private Command findCommand(final ArrayList commands, final int type, final boolean isSelectList) {
		for (int i = 0, size = commands.size(); i < size; ++i) {
			Command c = (Command) commands.get(i);
			int t = c.getCommandType();
			// In a SelectList, List.SELECT_COMMAND counts as an ITEM command.
			if (isSelectList && c == List.SELECT_COMMAND)
				t = Command.ITEM;
			if (t == type) {
				// The match is removed so it cannot be placed in a second slot.
				commands.remove(c); // delete now
				return c;
			}
		}
		return null;
	}

	private ListenedFeature toCommandItem(final Command c, final boolean isSelectList) {
		String text = c.getLabel();
		if (isSelectList && c == List.SELECT_COMMAND)
			text = LocalizedStrings.getString(590);
		return new ListenedFeature(text, true, 0, c);
	}

	private LabeledItem toSimpleItem(final Command c) {
		return new LabeledItem(c.getLabel(), true, 0, c);
	}

	public abstract void updateStatus();

	/**
	 * Matches by identity across all slots and ignores null; it needs setupCommands to have run
	 * first.
	 */
	public void setCommandEnabled(final Command command, final boolean enabled) {
		if (command == null)
			return;
		for (int slot = 0; slot < commands.length; ++slot) {
			if (commands[slot] != null && commands[slot].getData() == command)
				commands[slot].setEnabled(enabled);
		}
	}

	public void setStatusText(final String text) {
		setStatus(createStatus(text));
	}

	// The screen as a list: its items (views) in a chain, the name of the focused one, the
	// list the screen shows and the changes told to it.

	/** The screen's items. */
	protected ChainHolder chain = new ChainHolder();
	/** The name of the focused item, or null. */
	protected String currentName = null;

	/** The screen's items (read through getSecondary()). */
	public ChainHolder getList() {
		return chain;
	}

	/**
	 * Shows the list: a list other than the screen's own becomes its items; the items are
	 * what the screen shows and moves through.
	 */
	protected void setList(ItemList list) {
		if (list != chain.getSecondary() && list != chain.getPrimary()) {
			chain.getPrimary().clear();
			for (ItemIterator it = list.iterator(); it.hasNext();)
				chain.addPrimary(it.next());
		}
		syncItems();
		notifyUpdateToView();
	}

	/** The items the screen shows and moves through: its chain's. */
	protected ItemList shownItems() {
		return chain.getSecondary();
	}

	/** The rows of the list are the items shown. */
	private void syncItems() {
		listModel.items.clear();
		for (ItemIterator it = shownItems().iterator(); it.hasNext();)
			listModel.items.add(it.next());
		if (selectedIndex >= listModel.items.size())
			selectedIndex = Math.max(0, listModel.items.size() - 1);
	}

	/** Draws the screen's items. */
	public void refresh() {
		syncItems();
		super.refresh();
	}

	/** The name of the item at the position: the view's name. */
	protected String keyAt(int index) {
		final Object item = listModel.items.get(index);
		return (item instanceof cip.comp.ItemController) ? ((cip.comp.ItemController) item).getName() : super.keyAt(index);
	}

	/** The screen's items changed: it is drawn again. */
	protected void notifyUpdateToView() {
		if (isActive())
			refresh();
	}

	/** Focuses the item with the name (as if the selection moved to it). */
	protected void notifyHighliteThisToView(String name) {
		final int index = getListItemNumber(name);
		if (index >= 0 && index != selectedIndex)
			moveSelection(index - selectedIndex);
		else if (index >= 0)
			selectByKey(name);
	}

	/** The selection moved: the old item loses the focus, the new one gains it. */
	protected void onListIndexChanged(int index) {
		if (currentName != null)
			onFocusLost(currentName);
		selectByKey(keyAt(index));
		onFocusChanged(index);
		super.onListIndexChanged(index);
	}

	/** The item with the name is focused. */
	protected void selectByKey(String name) {
		currentName = name;
		onFocusGained(name);
	}

	/** The selected item runs its own feature. */
	protected void onSelect(int index) {
		final Object item = listModel.items.get(index);
		if (item instanceof cip.comp.ItemController && ((cip.comp.ItemController) item).getEvent() != null)
			handleEvent(((cip.comp.ItemController) item).getEvent(), 2);
	}

	protected void onFocusGained(String name) {
		final Object item = getListItem(name);
		if (item instanceof cip.comp.ItemController)
			((cip.comp.ItemController) item).setFocused(true);
	}

	protected void onFocusLost(String name) {
		final Object item = getListItem(name);
		if (item instanceof cip.comp.ItemController)
			((cip.comp.ItemController) item).setFocused(false);
	}

	/** The screen lost the focus. */
	protected void onFocusLost() {
		if (currentName != null)
			onFocusLost(currentName);
	}

	protected void onFocusChanged(int index) {
	}

	/** An item's view reports a change. */
	public void onViewUpdate(int code, Object sender, Object argument) {
	}

	/** The model of an item changed. */
	public void onUpdate(int modelId, Object index, Object itemInfo) {
	}

	/** The screen is cleared of its items. */
	protected void onClear() {
		releaseItems();
	}

	/** Releases the screen's item views. */
	protected void releaseItems() {
	}

	public void onWindowShown() {
	}

	public void onWindowHidden() {
	}

	/** A window feature (a soft key or key) invoked on the screen. */
	public void featureInvoked(AppEvent feature, int reason) {
		invokeFeature(feature, reason);
	}

	/** Runs the command as if its soft key was pressed. */
	protected void handleEvent(final Command cmd) {
		runCommand(cmd);
	}

	/** The screen is released: its items are cleared. */
	protected void cleanup() {
		onClear();
	}

	/** The command screen whose list the shared mode window shows, or null. */
	private static CommandScreen shownScreen = null;

	/** The screen is shown: the mode window shows its list. */
	public void onShown() {
		shownScreen = this;
		super.onShown();
	}

	/**
	 * Hides the screen. A MIDlet's new screen opens before the old one closes, and closing hides
	 * the shared mode window: the screen shown there then draws it again.
	 */
	public void hide() {
		super.hide();
		final CommandScreen other = shownScreen;
		if (other == this)
			shownScreen = null;
		else if (other != null && other.isShown())
			other.refresh();
	}
}
