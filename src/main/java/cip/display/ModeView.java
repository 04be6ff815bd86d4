package cip.display;

/**
 * The images of one mode (settings, directories, services, help, messages, line overview,
 * call view): the mode's view, bubble, selected bubble, full display and icon, and the
 * call and line images.
 */
public final class ModeView extends View {
    public final Drawable modeView;
    public final ImageLoader bubble;
    public final ImageLoader bubbleSelected;
    public final ImageLoader fullDisplay;
    public final ImageLoader icon;
    /** What the mode's windows are drawn from (the mode view). */
    public final Drawable renderer;
    /** The background of the mode's windows (the full display image). */
    public final Drawable background;
    /** The surface rows are drawn on (the mode view). */
    public final Drawable surface;
    /** The highlight of a selected row (the selected bubble). */
    public final Drawable highlight;
    private final Drawable[] images;

    public ModeView(Drawable modeView, ImageLoader bubble, ImageLoader bubbleSelected, ImageLoader fullDisplay,
            ImageLoader icon, Drawable... images) {
        this.modeView = modeView;
        this.bubble = bubble;
        this.bubbleSelected = bubbleSelected;
        this.fullDisplay = fullDisplay;
        this.icon = icon;
        this.images = images;
        this.renderer = modeView;
        this.background = fullDisplay;
        this.surface = modeView;
        this.highlight = bubbleSelected;
    }

    /** One of the further images, in the order given at construction, or null. */
    public Drawable getImage(int index) {
        return (index >= 0 && index < images.length) ? images[index] : null;
    }

    @Override
    public void release() {
        unload(new ImageLoader[] { bubble, bubbleSelected, fullDisplay, icon });
    }
}
