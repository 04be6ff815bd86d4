package cip.mmgr;

import app.UniqueKey;
import cip.comp.Feature;

/**
 * A media input that is on or off (speaker, headset, mute): its state is STATE_ACTIVE or
 * STATE_INACTIVE. Invoking it (the key) hands it to the holder of the resource named by name.
 */
public class InputFeature extends Feature {
    public static final UniqueKey STATE_ACTIVE = UniqueKey.create();
    public static final UniqueKey STATE_INACTIVE = UniqueKey.create();

    /** The name of the resource the feature belongs to. */
    public final String name;

    public InputFeature(String featureName, boolean enabled, int xl8id, int state, Object data, String name) {
        super(featureName, enabled, state, data);
        this.name = name;
    }

    /**
     * Sets the state and tells the feature's change listeners.
     */
    public void applyState(UniqueKey state) {
        setState(state.getValue());
        changed();
    }

    @Override
    public void onEvent(int type) {
        MediaResource resource = MediaResource.find(name);
        if (resource != null)
            resource.dispatch(this, type);
    }
}
