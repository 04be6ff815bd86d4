package cip.authui;

import cip.comp.BaseCallScreen;

/**
 * The root model of a screen, which names it.
 */
public class ScreenIdentifier extends BaseCallScreen {
    public ScreenIdentifier(String name, Object data) {
        super(name, data);
    }
}
