package cip.midp.ui;

import app.AppListener;

/**
 * Listener notified of changes to the items of a {@link ListData}.
 */

public interface ListListener extends AppListener {
    public void onAdded(Object item);

    public void onRemoved(Object item);

    public void onCleared();

    public void onInserted(int index, Object item);

    public void onReplaced(int index, Object item);
}
