/*
 * Holds a soft key's four images, both as public fields and in one array, so that release can
 * unload all four loaders in a single call.
 */
package cip.display;

/**
 * The images of a soft key: normal, pressed, disabled and the "more" key.
 */
public final class SoftKeyView extends View {
    public final Drawable activeIcon;
    public final Drawable pressedIcon;
    public final Drawable inactiveIcon;
    public final Drawable highlightedIcon;
    private final ImageLoader[] loaders;

    public SoftKeyView(ImageLoader softKey, ImageLoader softKeyDown, ImageLoader softKeyDisabled, ImageLoader softKeyMore) {
        this.activeIcon = softKey;
        this.pressedIcon = softKeyDown;
        this.inactiveIcon = softKeyDisabled;
        this.highlightedIcon = softKeyMore;
        // The order matches the fields; this array is all that release unloads, so a loader added
        // as a field must also be added here.
        this.loaders = new ImageLoader[] { softKey, softKeyDown, softKeyDisabled, softKeyMore };
    }

    @Override
    public void release() {
        unload(loaders);
    }
}
