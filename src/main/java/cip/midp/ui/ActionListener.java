/*
 * Callback interface with one method that takes no arguments and returns nothing.
 */
package cip.midp.ui;

public interface ActionListener {
    void onAction();
}
