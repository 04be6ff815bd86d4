package cip.authui;

import app.AppEvent;
import cip.comp.CallView;
import cip.comp.ListItemState;

/**
 * The controller of a component made by a factory.
 */
public class DialItemNode extends CallView {
    public DialItemNode(String name, ListItemState state, AppEvent feature) {
        super(name, state, feature);
    }
}
