package cip.comp;

/**
 * Where and how a screen is laid out: the skin context it is drawn with.
 */
public interface ScreenLayout {
}
