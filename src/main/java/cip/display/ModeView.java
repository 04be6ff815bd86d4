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

    // The images the MIDlet items are drawn with. The text and row styles are the mode's
    // renderer, the focused ones its highlight; the parts (field icons, arrows, gauge fills,
    // list editor icons, text field border and cursor) are the further images in this order,
    // each the renderer when the mode has no such image.
    public final Drawable defaultStyleImage;
    public final Drawable textDrawer;
    public final Drawable textStyle;
    public final Drawable labelDrawable;
    public final Drawable valueDrawable;
    public final Drawable captionStyle;
    public final Drawable rootStyle;
    public final Drawable closedStyle;
    public final Drawable focusStyleImage;
    public final Drawable selectionDrawable;
    public final Drawable openStyle;
    public final Drawable todayDrawable;
    public final Drawable yearIcon;
    public final Drawable monthIcon;
    public final Drawable dayIcon;
    public final Drawable hourIcon;
    public final Drawable minuteIcon;
    public final Drawable arrowDrawable;
    public final Drawable leftArrowImage;
    public final Drawable rightArrowImage;
    public final Drawable leftArrowDisabled;
    public final Drawable rightArrowDisabled;
    public final Drawable fillImage;
    public final Drawable fillImageAlt;
    public final Drawable idleImage;
    public final Drawable disabledIcon;
    public final Drawable confirmIcon;
    public final Drawable cancelIcon;
    public final Drawable addIcon;
    public final Drawable removeIcon;
    public final Drawable upIcon;
    public final Drawable downIcon;
    public final Drawable moveIcon;
    public final Drawable borderImage;
    public final Drawable cursorImage;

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
        this.defaultStyleImage = renderer;
        this.textDrawer = renderer;
        this.textStyle = renderer;
        this.labelDrawable = renderer;
        this.valueDrawable = renderer;
        this.captionStyle = renderer;
        this.rootStyle = renderer;
        this.closedStyle = renderer;
        this.focusStyleImage = highlight;
        this.selectionDrawable = highlight;
        this.openStyle = highlight;
        this.todayDrawable = highlight;
        this.yearIcon = part(0);
        this.monthIcon = part(1);
        this.dayIcon = part(2);
        this.hourIcon = part(3);
        this.minuteIcon = part(4);
        this.arrowDrawable = part(5);
        this.leftArrowImage = part(6);
        this.rightArrowImage = part(7);
        this.leftArrowDisabled = part(8);
        this.rightArrowDisabled = part(9);
        this.fillImage = part(10);
        this.fillImageAlt = part(11);
        this.idleImage = part(12);
        this.disabledIcon = part(13);
        this.confirmIcon = part(14);
        this.cancelIcon = part(15);
        this.addIcon = part(16);
        this.removeIcon = part(17);
        this.upIcon = part(18);
        this.downIcon = part(19);
        this.moveIcon = part(20);
        this.borderImage = part(21);
        this.cursorImage = part(22);
    }

    private Drawable part(int index) {
        final Drawable d = getImage(index);
        return (d != null) ? d : renderer;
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
