package cip.authui;

import cip.comp.NodeModel;

/**
 * The root model of a screen, which names it.
 */
public class ScreenIdentifier extends NodeModel {
    public ScreenIdentifier(String name, Object data) {
        super(name, data);
    }
}
