package cip.display;

/**
 * An image shown in a rectangle of a window over a background (a call bubble's priority or
 * check mark, or an arrow beside an entry field), shown and hidden as a button.
 */
public class ImageButton extends TextLabel {
    private boolean shown = false;

    public ImageButton(Object owner, RootWindow root, Rect bounds, Drawable background, Drawable image, Point offset) {
        super(owner, root, bounds, background, image, offset);
    }

    /** Shows the image as the button's state. */
    public void setState(Drawable image) {
        setImage(image);
    }

    /** The image shown (set while the label is made, so it has no initializer). */
    private Drawable image;

    @Override
    public void setImage(Drawable image) {
        this.image = image;
        super.setImage(image);
    }

    /** The button's area on the screen: its image's part of its rectangle (which other views' text may share). */
    private Rect imageArea() {
        return (image == null) ? new Rect(rect.getX(), rect.getY(), 0, 0) : new Rect(rect.getX(), rect.getY(), Math.min(rect.getWidth(), image.getWidth()),
                Math.min(rect.getHeight(), image.getHeight()));
    }

    /** Runs the label's step on the image's area only. */
    private void onImageArea(Runnable step) {
        final Rect whole = rect;
        if (whole != null) {
            rect = imageArea();
        }
        step.run();
        rect = whole;
    }

    /** Only the image's area is cleared and drawn. */
    @Override
    protected void prepare() {
        onImageArea(super::prepare);
    }

    /** Only the image's area is taken off the screen. */
    @Override
    public void cancel() {
        onImageArea(super::cancel);
    }

    /** Moves the button to the bounds; with redraw it is drawn there at once. */
    public void setContent(Rect bounds, boolean redraw) {
        layout(bounds, redraw);
    }

    /** Draws the button on the layer. */
    public void setLayer(Drawable layer) {
        setCanvas(layer);
    }

    /** The button is drawn on the window from now on. */
    public void setRoot(RootWindow root) {
        setCanvas(root);
    }

    /** Moves the button to the bounds; with redraw it is drawn there at once. */
    public void setBounds(Rect bounds, boolean redraw) {
        layout(bounds, redraw);
    }

    /** The button takes the rectangle. */
    public void setPosition(Rect bounds) {
        applyBounds(bounds);
    }

    /** The button is to be shown at the next {@link #showButton()}. */
    public void setVisibleFlag() {
        shown = true;
    }

    public void showButton() {
        if (shown) {
            setVisible(true);
        }
    }

    public void hideButton() {
        shown = false;
        setVisible(false);
    }
}
