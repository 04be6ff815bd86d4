package cip.mmgr;

import cip.comp.Feature;

/**
 * A feature of a media resource (volume up, volume down, the hook switch): invoking it hands it
 * to the holder of the resource named by name.
 */
public class MediaFeature extends Feature {
    /** The name of the resource the feature belongs to. */
    public final String name;

    public MediaFeature(String featureName, boolean enabled, int xl8id, Object data, String name) {
        super(featureName, enabled, xl8id, data);
        this.name = name;
    }

    /**
     * Invokes the feature as an action (reason 8) when it is enabled.
     */
    public void activate() {
        invoke(8);
    }

    @Override
    public void onEvent(int type) {
        MediaResource resource = MediaResource.find(name);
        if (resource != null)
            resource.dispatch(this, type);
    }
}
