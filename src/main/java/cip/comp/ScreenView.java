package cip.comp;

import app.AppEvent;

/**
 * A view that fills a screen while it is on top: opened for the application (through its
 * proxy), handed the features invoked in the application, closed again.
 */
public interface ScreenView {
    void open(ApplicationProxy proxy);

    void close();

    /** @return whether the view took the feature */
    boolean offerFeature(AppEvent feature, int reason);
}
