/*
 * Hands each focus and window callback straight to the Application it was built with, with the
 * same arguments and no filtering or change.
 */
package app;

final class FocusForwarder implements FocusListener, WindowListener {
    /**
     * Set once in the constructor; every callback goes to this application.
     */
    final Application application;

    FocusForwarder(Application owner) {
        this.application = owner;
    }

    @Override
    public void gettingFocus(ApplicationEnvironment environment) {
        this.application.gettingFocus(environment);
    }

    @Override
    public void gotFocus(ApplicationEnvironment environment) {
        this.application.gotFocus(environment);
    }

    @Override
    public void lostFocus(ApplicationEnvironment environment, int i) {
        // The int argument of lostFocus is passed through unchanged.
        this.application.lostFocus(environment, i);
    }

    @Override
    public void noGotFocus(ApplicationEnvironment environment) {
        this.application.noGotFocus(environment);
    }

    @Override
    public void minimized(ApplicationEnvironment environment) {
        this.application.minimized(environment);
    }

    @Override
    public void featureInvoked(AppEvent appEvent, int i) {
        this.application.featureInvoked(appEvent, i);
    }
}
