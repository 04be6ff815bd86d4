package app;

import cip.display.RootWindow;
import cip.display.Skin;
import cip.display.TaskbarView;
import cip.sys.MessageQueueManager;

import java.util.Vector;

/**
 * The task bar of the prompt controller: one entry for each application shown in it, the
 * one in focus highlighted.
 */
final class TaskbarPresenter {
	private final PromptController controller;
	private final MessageQueueManager context;
	private final RootWindow window;
	private final Vector items = new Vector();

	TaskbarPresenter(PromptController controller, MessageQueueManager context, RootWindow window) {
		this.controller = controller;
		this.context = context;
		this.window = window;
	}

	/** Adds the application's entry, of the application type's view. */
	synchronized TaskbarItem add(Application application) {
		final TaskbarItem item = new TaskbarItem(this, application,
				(TaskbarView)Skin.getView(TaskbarView.class, application.getAppType()));
		items.addElement(item);
		item.show();
		return item;
	}

	synchronized void remove(TaskbarItem item) {
		items.removeElement(item);
		item.update(false);
	}

	/** Highlights the entry of the application in focus. */
	synchronized void setFocus(Application application) {
		for (int i = 0; i < items.size(); i++) {
			final TaskbarItem item = (TaskbarItem)items.elementAt(i);
			item.setHighlighted(item.isOf(application));
		}
	}

	synchronized void close() {
		for (int i = 0; i < items.size(); i++) {
			((TaskbarItem)items.elementAt(i)).update(false);
		}
		items.removeAllElements();
	}
}
