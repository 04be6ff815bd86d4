package cip.authui;

/**
 * Holds the information a screen shows about itself: its title.
 */
public interface TitleHolder {
    String getTitle();
}
