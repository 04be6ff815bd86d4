package cip.display;

/**
 * An image loaded from a file to be shown on a screen (a pushed image).
 */
public class Image extends ImageLoader {
    public Image(String path) {
        super(path);
    }
}
