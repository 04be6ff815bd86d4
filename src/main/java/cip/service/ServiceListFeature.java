package cip.service;

import app.AppEvent;
import cip.comp.CallItem;

/**
 * A service list entry whose listener is a DisplayCallInListener.
 */
public class ServiceListFeature extends cip.authui.ComponentDescriptor {

    /** Hears the dial string of the call shown with the list and types it into the list. */
    protected cip.callagent.CallDisplayListener callListener;

    public ServiceListFeature(CallItem call, AppEvent feature) {
        super(call, feature);
        // Assigned after the superclass constructor, so this listener is the one in effect.
        callListener = new DisplayCallInListener(this);
    }

    /** Text typed into the list (a dialed character or dial string). Nothing by default. */
    public void onTextEntry(String typed) {
    }

    /** The last typed character is taken back. Nothing by default. */
    public void onBackspace() {
    }

    /** Typing starts again. Nothing by default. */
    public void onReset() {
    }

}
