/*
 * Runs the footer prompt area, the soft key bar and a six-slot notification table. The constructor
 * creates and registers the widgets. createComponents must run next: it builds the timer queue,
 * icon placements, taskbar presenter, soft key view and the three status bars. dispose tears them
 * down. Slot 0 of the table feeds the prompt bar, and the first filled slot of 1 to 5 feeds the
 * notification bar. All slot access is synchronized on the array. setCurrentPrompt is a static,
 * lock-guarded path that pushes prompt text to every config subsystem.
 */
package app;

import cip.display.IconPlacement;
import cip.display.IconState;
import cip.display.IconWidget;
import cip.display.Point;
import cip.display.R2d;
import cip.display.RootWindow;
import cip.display.Skin;
import cip.display.SoftKeyView;
import cip.display.TextWidget;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageQueueManager;
import cip.sys.PollTimer;
import cip.sys.ScheduledTask;
import cip.sys.SystemManager;
import cip.sys.TimerMessageSink;

final class PromptController implements PromptListener, MessageListener, cip.comp.ContextProvider, cip.sys.TimerEvents {
	private final TextWidget promptText;
	private final IconWidget promptIconLeft;
	private final IconWidget promptIconRight;
	private final SoftKeyBar softKeyBar;
	private MessageQueueManager context;
	private TaskbarPresenter taskbarPresenter;
	private SoftKeyBarView messageSink;
	private PromptStatusData statusBar;
	private PromptStatusData notificationBar;
	/**
	 * Index comes from clampSlot. A new entry replaces any older one in the same slot.
	 */
	final  ActiveNotification[] slots = new ActiveNotification[6];
	/**
	 * The notification now on the notification bar; refreshBar compares it by reference to skip
	 * redundant updates.
	 */
	private ActiveNotification lastNotification;
	private PromptStatusData promptBar;
	/**
	 * The entry last read from slot 0 when the prompt bar refreshed.
	 */
	private ActiveNotification lastPrompt;
	/**
	 * Queue for notification timers: created in createComponents, destroyed last in dispose.
	 */
	private ScheduledTask timerRegistration;
	/**
	 * Static, so one value is shared by all controllers; it only changes under currentPromptLock.
	 */
	private static String currentPrompt = "";
	private static final Object currentPromptLock = new Object();

	/**
	 * Only creates and registers the widgets. The fields set in createComponents stay null until
	 * it runs.
	 */
	PromptController(MessageQueueManager manager) {
		context = manager;
		promptText = new TextWidget("application.prompt.text", null);
		SystemManager.registerService(promptText);
		promptIconLeft = new IconWidget("application.prompt.icon.left", null);
		SystemManager.registerService(promptIconLeft);
		promptIconRight = new IconWidget("application.prompt.icon.right", null);
		SystemManager.registerService(promptIconRight);
		softKeyBar = new SoftKeyBar("application.softkeybar", null);
		SystemManager.registerService(softKeyBar);
	}

	void createComponents() {
		// The TimerMessageSink wraps this object, so timer events on this queue come back to
		// timerFired and timerCanceled.
		timerRegistration = (ScheduledTask) context.createMessageQueue(new TimerMessageSink(this), TIMER_FAMILY);
		RootWindow root = R2d.getRootWindow();
		IconState none = Skin.noIconState;
		// Both footer icons start with no icon state.
		promptIconLeft.attach(new IconPlacement(this, root, Skin.footerIconBounds.getTopLeft(), none, Skin.lineCanvas, 0));
		promptIconRight.attach(new IconPlacement(this, root, Skin.footerRightIconBounds.getTopLeft(), none, Skin.lineCanvas, 0));
		promptText.attach(root);
		taskbarPresenter = new TaskbarPresenter(this, context, root);
		messageSink = new SoftKeyBarView(this);
		// Giving the bar a non-null view also enables it; see SoftKeyBar.setSink.
		softKeyBar.setSink(messageSink);
		promptBar = new PromptStatusData(this, root, "prompt", 10);
		notificationBar = new PromptStatusData(this, root, "notification", 20);
		statusBar = new PromptStatusData(this, root, "status", 30);
	}

	void dispose() {
		taskbarPresenter.close();
		taskbarPresenter = null;
		SystemManager.unregisterService(promptIconRight);
		promptIconRight.getHandle().close();
		SystemManager.unregisterService(promptIconLeft);
		promptIconLeft.getHandle().close();
		SystemManager.unregisterService(promptText);
		statusBar.release();
		notificationBar.release();
		promptBar.release();
		SystemManager.unregisterService(softKeyBar);
		messageSink.close();
		context.destroyQueue(timerRegistration);
	}

	@Override
	public void timerFired(PollTimer timer) {
		((NotificationTimer) timer).getListener().timerFired(timer);
	}

	@Override
	public void timerCanceled(PollTimer timer) {
		((NotificationTimer) timer).getListener().timerCanceled(timer);
	}

	@Override
	public MessageQueueManager getContext() {
		return context;
	}

	SoftKeyBarView getSink() {
		return messageSink;
	}

	/** Whether a screen's own keys (a SoftkeyBarManager's) are on the bar. */
	boolean holdsBar() {
		return softKeyBar.getCurrent() != null;
	}

	void itemChanged(ItemHost host, PromptItem promptItem) {
		updatePrompt(promptItem);
	}

	/**
	 * A null item clears the status bar's text and both of its icons.
	 */
	void updatePrompt(PromptItem promptItem) {
		statusBar.setText(promptItem != null ? promptItem.getText() : null);
		statusBar.setLeftIcon(promptItem != null ? promptItem.getIcon() : null);
		statusBar.setRightIcon(promptItem != null ? promptItem.getSecondaryIcon() : null);
	}

	int getSinkCount() {
		return messageSink.getCount();
	}

	@Override
	public void onMessage(SinkMessage sinkMessage) {
		messageSink.post(sinkMessage);
	}

	@Override
	public void onCancel(SinkMessage sinkMessage) {
		messageSink.cancel(sinkMessage);
	}

	void dispatch(SinkMessage[] sinkMessageArr, SoftKeyView softKeyView, int i) {
		messageSink.post(sinkMessageArr, softKeyView, i);
	}

	private static boolean isPrimary(KeyedValue notification) {
		// Size 0 marks the prompt, so only that refresh targets the prompt bar.
		return notification.getSize() == 0;
	}

	@Override
	public void showNotification(KeyedValue value) {
		synchronized (slots) {
			ActiveNotification n = new ActiveNotification(this, value);
			// The entry is shown at once. Example: size 7 clamps to slot 5.
			slots[clampSlot(value)] = n;
			refreshBar(isPrimary(value));
		}
	}

	@Override
	public void showNotificationDelayed(KeyedValue notification, long j) {
		synchronized (slots) {
			ActiveNotification agen = new ActiveNotification(this, notification);
			slots[clampSlot(notification)] = agen;
			// The entry fills its slot and the bar refreshes right away. The timer only gets
			// started here, with delay j, on the controller's timer queue.
			agen.timer = new NotificationTimer(timerRegistration, j, 1, agen, "StartNotification");
			agen.timer.start();
			refreshBar(isPrimary(notification));
		}
	}

	@Override
	public void dismissNotification(KeyedValue notification) {
		synchronized (slots) {
			// The entry is found through the value's data, not its slot; null data does nothing.
			ActiveNotification n = (ActiveNotification) notification.getData();
			if (null != n) {
				removeNotification(n);
			}
		}
	}

	@Override
	public KeyedValue[] getNotifications() {
		KeyedValue[] res;
		synchronized (slots) {
			int i = 0;
			int len = slots.length;
			// The result always has 6 elements, in slot order, with null for empty slots.
			res = new KeyedValue[len];
			while (i < len) {
				if (null != slots[i]) {
					res[i] = slots[i].value;
				}
				i++;
			}
		}
		return res;
	}

	@Override
	public String getPromptText() {
		synchronized (slots) {
			ActiveNotification n;
			if (slots.length > 0 && null != (n = slots[0])) {
				return n.value.getName();
			}
			return "";
		}
	}

	@Override
	public String getNotificationText() {
		synchronized (slots) {
			// Picks the same entry refreshBar shows: the lowest filled slot from 1 up.
			for (int i = 1; i < slots.length; i++) {
				if (null != slots[i]) {
					return slots[i].value.getName();
				}
			}
			return "";
		}
	}

	/**
	 * Dismisses the entry, then clears its slot only if the slot still holds it, so a newer entry
	 * there survives. The bar refreshes only if this entry was the one last shown.
	 */
	private void removeNotification(ActiveNotification notification) {
		KeyedValue val = notification.value;
		notification.dismiss();
		int slot = clampSlot(val);
		synchronized (slots) {
			if (notification.equals(slots[slot])) {
				slots[slot] = null;
			}
		}
		if (notification.equals(lastPrompt)) {
			refreshBar(true);
		} else if (notification.equals(lastNotification)) {
			refreshBar(false);
		}
	}

	// Slot 0 holds the prompt, slots 1 to 5 hold notifications.
	private static int clampSlot(KeyedValue val) {
		// Example: size 9 gives slot 5, and -2 gives slot 0.
		int slot = val.getSize();
		if (slot > 5) {
			slot = 5;
		} else if (slot < 0) {
			slot = 0;
		}
		return slot;
	}

	/**
	 * The prompt branch always rewrites the prompt bar from slot 0. The notification branch writes
	 * only when the lowest filled slot of 1 to 5 changed. Example: slots 2 and 4 are filled, slot
	 * 2 is removed, and the bar switches to slot 4.
	 */
	private void refreshBar(boolean isPrompt) {
		PromptStatusData itembar = null;
		ActiveNotification activeNotification;
		if (!isPrompt) {
			int idx;
			activeNotification = null;
			// If all five notification slots are empty, the bar gets null and is hidden below.
			for (idx = 1; idx < 6; idx++) {
				activeNotification = slots[idx];
				if (activeNotification != null) {
					break;
				}
			}
			if (lastNotification != activeNotification) {
				itembar = notificationBar;
			}
			lastNotification = activeNotification;
		} else {
			activeNotification = slots[0];
			itembar = promptBar;
			lastPrompt = activeNotification;
		}
		if (itembar != null) {
			if (activeNotification != null) {
				itembar.setText(activeNotification.value.getName());
				IconState rightIcon = null;
				IconState icon;
				// Kind 1 starts with the throbber icon; any other kind starts with no icon.
				if (activeNotification.value.getKind() == 1) {
					icon = Skin.throbberState;
				} else {
					icon = Skin.noIconState;
				}
				// An ExtendedNotification's icons override the defaults only where they are
				// non-null.
				if (activeNotification.value instanceof ExtendedNotification) {
					ExtendedNotification extendedNotification = (ExtendedNotification) activeNotification.value;
					IconState leftIcon = extendedNotification.getLeftIcon();
					if (leftIcon != null) {
						icon = leftIcon;
					}
					IconState notificationRightIcon = extendedNotification.getRightIcon();
					if (notificationRightIcon != null) {
						rightIcon = notificationRightIcon;
					}
				}
				itembar.setLeftIcon(icon);
				itembar.setRightIcon(rightIcon);
			} else {
				// With no entry, the text is emptied and the bar hidden.
				itembar.setText("");
				itembar.hide();
			}
		}
	}

	public static final void setCurrentPrompt(String prompt) {
		// Null counts as the empty string.
		if (prompt == null) {
			prompt = "";
		}
		synchronized (currentPromptLock) {
			// Repeating the same prompt sends nothing. A change goes to each config subsystem, and
			// the cast fails for any subsystem that is not a SoftkeyHandler.
			if (!currentPrompt.equals(prompt)) {
				currentPrompt = prompt;
				ConfigSubsystem[] subsystems = SystemManager.getApplicationManager().getConfigSubsystems();
				for (int i = 0; i < subsystems.length; i++) {
					((SoftkeyHandler) subsystems[i]).setText(prompt);
				}
			}
		}
	}
}
