/*
 * Anything that can report its current call state.
 */
package cip.callagent;

public interface StateHolder {
    CallState getState();
}
