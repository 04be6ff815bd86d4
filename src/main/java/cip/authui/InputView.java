package cip.authui;

/**
 * The view of an input page (a form of input fields) in a window: the skin context it is drawn
 * in and the feature that opened it.
 */
public class InputView extends ComponentDescriptor {
    public InputView(Object window, Object feature) {
        super(window, feature);
    }
}
