package cip.authui;

/**
 * A row that takes keypad keys while it is edited. One that handles the key events itself
 * starts and stops them on its own; the others have them started while they are shown.
 */
public interface KeyListener {
    boolean handlesKeyEvents();
}
