package cip.service;

import app.AppEvent;
import cip.comp.CallItem;

/**
 * A service list entry whose listener is a DisplayCallInListener.
 */
public class ServiceListFeature extends cip.authui.ComponentDescriptor {

    public ServiceListFeature(CallItem call, AppEvent feature) {
        super(call, feature);
        // Assigned after the superclass constructor, so this listener is the one in effect.
        callListener = new DisplayCallInListener(this);
    }

}
