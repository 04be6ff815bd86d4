/*
 * A reservable resource that is enabled only while it has a SoftKeyBarView to post to. The
 * constructor passes that same condition to the superclass, then stores the view.
 */
package app;

import cip.sys.ReservableResource;

final class SoftKeyBar extends ReservableResource {
    private SoftKeyBarView sink;

    public SoftKeyBar( String name, SoftKeyBarView sink) {
        super( name, sink != null);
        setSink( sink);
    }

    public SoftKeyBarView getSink() {
        return this.sink;
    }

    public void setSink( SoftKeyBarView messageSink) {
        this.sink = messageSink;
        // A null view disables the bar, and setting a view enables it again.
        setEnabled( messageSink != null);
    }

    @Override
    protected void onReleased() {
        // On release, the bar shows the soft keys of the application in focus again.
        if ( cip.sys.SystemManager.getApplicationManager() instanceof FireboxApplicationManager) {
            ((FireboxApplicationManager) cip.sys.SystemManager.getApplicationManager()).showFocusSoftKeys();
        }
    }
}
