/*
 * Gives out an array of holders, and each holder can report a call state.
 */
package cip.callagent;

public interface AddressSource {
    StateHolder[] getAddresses();
}
