package cip.comp;

/**
 * The application context a screen is opened in.
 */
public interface AppContext extends ItemContainer {
}
