package cip.authui;

/**
 * The content of an image window: the placed image.
 */
public final class ImageData {
    private final ImagePlacement placement;

    public ImageData(ImagePlacement placement) {
        this.placement = placement;
    }

    public ImagePlacement getPlacement() {
        return placement;
    }
}
