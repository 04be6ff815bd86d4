package cip.comp;

import app.UniqueKey;
import cip.display.ImageLoader;
import cip.sys.SystemManager;

/**
 * Base of the sets of images a part shows under its own tags: start registers them with the
 * display's icon manager (the tag's id is the icon state), stop removes them.
 */
public abstract class ImageRegistry {
    /** Adds the images with addImage. */
    protected abstract void registerImages();

    /** Removes the images with removeImage. */
    protected abstract void unregisterImages();

    public void start() {
        registerImages();
    }

    public void stop() {
        unregisterImages();
    }

    protected final void addImage(UniqueKey tag, ImageLoader image) {
        icons().setIcon(tag.getId(), image);
    }

    /** Registers an icon that changes with a state (drawn from several images). */
    protected final void addImage(UniqueKey tag, cip.display.IconState state) {
        icons().setIcon(tag.getId(), state);
    }

    protected final void removeImage(UniqueKey tag) {
        icons().setIcon(tag.getId(), null);
    }

    private static IconManager icons() {
        return (IconManager) SystemManager.getRegisteredInterface(IconManager.class).getInterface(IconManager.class);
    }
}
