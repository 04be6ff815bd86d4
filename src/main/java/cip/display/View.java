package cip.display;

/**
 * A set of images that draws one kind of screen element; views are shared through
 * {@link Skin#getView(Class, int)} and released with the skin.
 */
public abstract class View {
    /** Releases the images of the view. */
    public abstract void release();

    /** Unloads each loader that is not null. */
    protected static void unload(ImageLoader[] loaders) {
        for (int i = 0; i < loaders.length; i++) {
            if (loaders[i] != null) {
                loaders[i].unload();
            }
        }
    }
}
