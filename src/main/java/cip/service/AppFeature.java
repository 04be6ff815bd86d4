package cip.service;

import app.AppEvent;
import cip.comp.ListItemState;
import cip.authui.ListItemNode;

/**
 * This Component wraps a feature that runs its own application.
 */
class AppFeature extends ListItemNode {

    /**
     * Constructor
     * 
     * @param title the title of the feature
     * @param itemRef the item state
     * @param feature the feature event
     */
    public AppFeature(String title, ListItemState itemRef, AppEvent feature) {
        super(title, itemRef, feature);
    }

    /**
     * Activation override for application features.
     */
    @Override
    public void activate() {
        // Activation opens the wrapped node directly. Deactivation leaves the node as it is.
        show();
    }

    /**
     * Deactivation method override for application features.
     */
    @Override
    public void deactivate() {
    }
}
