/*
 * Forwards incoming-call and call-ended events to NativePopupNotification.
 */
package cip.notify;

public final class CallNotifier
{
    public static void showIncomingCall(int callId,String address,String name)
    {
        try
        {
            NativePopupNotification.notifyIncomingCall(callId,address,name);
        }
        catch(Exception e)
        {
            // Any Exception from the popup is printed and not rethrown, so callers carry on.
            e.printStackTrace();
        }
    }
    
    public static void notifyCallEnded(int callId)
    {
        try
        {
            NativePopupNotification.notifyEndCall(callId);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

}
