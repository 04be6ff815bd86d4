/*
 * Passes each push delivery on to the model layer under one fixed event code, wrapping the id and
 * the push data in a ServiceEntry.
 */
package cip.service;

import cip.comp.ItemParent;
import cip.authui.NodeWrapper;
import cip.push.PushRequest;

public class PushNotifier extends NodeWrapper {

    public PushNotifier(ItemParent parent) {
        super(parent);
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    @Override
    public void deliverPush(String id, PushRequest pushData) {
        notifyModel(4194304, new ServiceEntry(id,
                pushData));
    }

}
