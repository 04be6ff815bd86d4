package cip.comp;

/**
 * The skin context of an application (2 directories, 8 call screens, 9 menu, ...): where its
 * components go, its mode view and its soft key view.
 */
public interface CallItem extends ListItemState, ScreenLayout {
    /** A new {@link ComponentHolder} for a component of the application. */
    Object createHolder();

    /** The application's {@link cip.display.ModeView}. */
    Object getModeView();

    /** The application's {@link cip.display.SoftKeyView}. */
    Object getSoftKeyView();

    /** The application type. */
    int getType();
}
