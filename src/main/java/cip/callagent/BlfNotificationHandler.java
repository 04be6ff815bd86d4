/*
 * Turns a push request string of the form prefix:KEY:callId:state into a dynamic-feature
 * notification on the call agent's event handler, then records the request as a Success item on
 * the push request. The key is matched against BLF and DCP, and each key has its own table of
 * states.
 */
package cip.callagent;

import app.UniqueKey;
import cip.push.PushUriHandler;
import cip.push.PushRequest;
import cip.snf.BlfState;

class BlfNotificationHandler implements PushUriHandler {

    final CallAgent callAgent;

    BlfNotificationHandler( CallAgent callAgent ) {
        super();
        this.callAgent = callAgent;
    }

    @Override
    public void handleUri( String request, PushRequest pushRequest ) {
        UniqueKey callType = null;

        // The key is the three characters right after the first colon, and the next character is
        // skipped as its separator. For example, x:BLF:12:BUSY gives key BLF, callId 12 (read up
        // to the last colon) and state BUSY. A non-numeric callId makes parseInt throw before
        // anything is notified.
        int shift = request.indexOf( ':' ) + 1;
        String key = request.substring( shift, shift += 3 );
        shift++;
        int callId = Integer.parseInt( request.substring( shift, request.lastIndexOf( ':' ) ) );

        String state = request.substring( request.lastIndexOf( ':' ) + 1 );
        if ( key.equals( "BLF" ) ) {
            if ( state.equals( "BUSY" ) ) {
                callType = BlfState.BUSY;
            } else if ( state.equals( "UNKNOWN" ) ) {
                callType = BlfState.UNKNOWN;
            } else if ( state.equals( "IDLE" ) ) {
                callType = BlfState.IDLE;
            } else if ( state.equals( "ALERTING" ) ) {
                callType = BlfState.ALERTING;
            }
        } else if ( key.equals( "DCP" ) ) {
            if ( state.equals( "BUSY" ) ) {
                callType = CallHistoryKeys.callInfoKey;
            } else if ( state.equals( "IDLE" ) ) {
                callType = CallHistoryKeys.callStateKey;
            }
        }
        // An unknown key or state leaves callType null, and the notification is still sent with
        // that null.
        callAgent.eventHandler.newDynamicFeatureNotify( callId, callId, key + callId, 0, 0, callType, 0, 0, 21 );
        pushRequest.addItem( request, "Success", 0 );
    }

    @Override
    public void handleUriWithCode( final String s, final int i, final PushRequest pushItem ) {
    }
}
