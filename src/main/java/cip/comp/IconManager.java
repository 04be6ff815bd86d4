package cip.comp;

/**
 * Gives the icon (an {@link cip.display.IconState} or another drawable) shown for a state.
 */
public interface IconManager extends cip.sys.ConfigSubsystem {
    /** The icon for the state, or null. */
    Object getIcon(int state);

    /** Registers the icon shown for the state (null removes it). */
    void setIcon(int state, Object icon);
}
