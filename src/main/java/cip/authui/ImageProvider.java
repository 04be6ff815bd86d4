package cip.authui;

/**
 * Gives the placed image a screen shows.
 */
public interface ImageProvider {
    ImageRegion getRegion();
}
