package cip.display;

/**
 * The key of a cached view: its class and mode.
 */
final class ViewKey {
    private final Class viewClass;
    private final int modeId;

    ViewKey(Class viewClass, int modeId) {
        this.viewClass = viewClass;
        this.modeId = modeId;
    }

    public boolean equals(Object o) {
        return (o instanceof ViewKey) && ((ViewKey) o).viewClass == viewClass && ((ViewKey) o).modeId == modeId;
    }

    public int hashCode() {
        return viewClass.hashCode() * 31 + modeId;
    }
}
