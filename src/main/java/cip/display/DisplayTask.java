package cip.display;

import cip.comp.IconManager;
import cip.sys.ComponentHandle;
import cip.sys.ConfigSubsystem;
import cip.sys.SystemManager;
import cip.sys.SystemModule;

/**
 * The display module: starts the renderer, loads the skin (images, icons, fonts, the
 * windows) and shows the first screen; adds the display settings of the device and, if the
 * device takes pointer input, opens the "Pointer:" push channel. Unloading releases the
 * skin and shuts the renderer down.
 */
public class DisplayTask extends SystemModule implements ComponentHandle {
    private final SkinIconManager iconManager = new SkinIconManager();

    @Override
    protected boolean onPreload() {
        final boolean rc = super.onPreload();
        if (rc) {
            SystemManager.registerInterface(IconManager.class, this);
        }
        return rc;
    }

    @Override
    public ConfigSubsystem getInterface(Class c) {
        return (c == IconManager.class) ? iconManager : null;
    }

    @Override
    protected boolean onLoad() {
        addDefaultProperties();
        R2d.initialize();
        Skin.initialize(null);
        Skin.loaded = true;
        if (usesPushChannel()) {
            startPushChannel();
        }
        return super.onLoad();
    }

    @Override
    protected void onUnload() {
        if (usesPushChannel()) {
            stopPushChannel();
        }
        if (Skin.loaded) {
            Skin.loaded = false;
            Skin.release();
        }
        R2d.shutdown();
        SystemManager.unregisterInterface(IconManager.class);
        super.onUnload();
    }

    /** Adds the display settings of the device; none by default. */
    protected void addDefaultProperties() {
    }

    /** Removes the display settings of the device; none by default. */
    void removeDefaultProperties() {
    }

    /** Whether the device takes pointer input through the "Pointer:" push channel. */
    boolean usesPushChannel() {
        return false;
    }

    void startPushChannel() {
        R2d.startPush();
    }

    void stopPushChannel() {
        R2d.stopPush();
    }
}
