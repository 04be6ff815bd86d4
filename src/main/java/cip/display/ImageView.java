package cip.display;

import cip.comp.ViewHost;

/**
 * An image shown in a rectangle of a window over a background.
 */
public class ImageView extends View {
    private Drawable image;

    public ImageView(ViewHost owner, RootWindow root, Rect bounds, Drawable background, Drawable image, Point offset) {
        super(owner, root, bounds, background, offset);
        this.image = image;
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
        if (isVisible()) {
            draw(true);
        }
    }

    @Override
    public void draw(boolean doPush) {
        if (!isVisible() || root == null) {
            return;
        }
        clearBackground();
        if (image != null && root.getSurface() != null) {
            image.draw(root.getSurface(), bounds.getTopLeft());
        }
        if (doPush) {
            root.pushAt(bounds, offset);
        }
    }
}
