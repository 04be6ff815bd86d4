/*
 * Callback for a call event, given an id, type, value and text.
 */
package cip.callagent;

public interface CallEventListener
{
    public void onCallEvent(final NamedId id, final int type, final int value, final String text);
}
