package cip.midp.ui;

/**
 * Adds nothing to DisplayableState. WindowApp casts event data to this type.
 */
public class WindowData extends DisplayableState {
}
