package cip.midp.ui;

/**
 * Told by a {@link CommandDispatcher} of each navigation key on the screen's items.
 */
public interface KeyNavigationListener {
    void onUp();

    void onDown();

    void onLeft();

    void onRight();

    void onSelect();

    void onBack();

    void onMenu();

    void onHome();

    void onEnd();
}
