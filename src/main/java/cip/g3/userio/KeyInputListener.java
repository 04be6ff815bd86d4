package cip.g3.userio;

/**
 * An {@link InputListener} that also hears the keys themselves.
 */
public interface KeyInputListener extends InputListener, KeyListener {
}
