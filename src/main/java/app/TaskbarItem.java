/*
 * Pairs an Application with its TaskbarView and reads the app's taskbar order. Display mode,
 * highlight, reset and visibility calls go straight to the view.
 */
package app;

import cip.display.TaskbarView;
import cip.props.IntegerProperty;
import cip.props.Property;

class TaskbarItem {
    private Application application;
     TaskbarView view;
    int taskbarOrder;
    final TaskbarPresenter owner;

    public TaskbarItem(TaskbarPresenter presenter, Application application, TaskbarView view) {
        this.owner = presenter;
        this.taskbarOrder = 0;
        this.application = application;
        this.view = view;
        Property property = application.getParameter("taskbarOrder");
        // Overwrites the 0 set above: an IntegerProperty named taskbarOrder gives its value, and
        // any other or missing parameter gives -1.
        this.taskbarOrder = (property == null || !(property instanceof IntegerProperty)) ? -1 : ((IntegerProperty) property).getValue();
    }

    boolean isOf(Application app) {
        // Compares by identity, not equals.
        return this.application == app;
    }

    public boolean isActive() {
        return this.application.isActive();
    }

    public int getTaskbarOrder() {
        return this.taskbarOrder;
    }

    public void setDisplayMode(int i) {
        // Mode 1 makes the view compact; any other value gives the full view.
        if (i == 1) {
        	view.setCompact(true);
        } else {
        	view.setCompact(false);
        }
    }

    public void setHighlighted(boolean z) {
        this.view.setHighlighted(z);
    }

    public void show() {
        // Only resets the view; visibility comes from update.
        this.view.reset();
    }

    public void update(boolean z) {
        // True shows the view and false hides it.
        if (z) {
        	view.show();
        } else {
        	view.hide();
        }
    }
}
