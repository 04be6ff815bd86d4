/*
 * A push URI handler that hands each pushed user-data request to its CallAgent and then adds a
 * Success item. The variant that takes a connection id does nothing.
 */
package cip.callagent;

import cip.push.PushUriHandler;
import cip.push.PushRequest;

class CallAgentPushListener implements PushUriHandler {
     /**
  * @supplierCardinality 1 
  */
 final CallAgent owner;
     
     CallAgentPushListener (CallAgent owner) {
         this.owner = owner;
     }

     @Override
     public void handleUri (final String contentType, PushRequest msg) {
         owner.handleUserDataPush(contentType, msg);
         // The item is added only after handleUserDataPush returns, so it is skipped if that call
         // throws.
         msg.addItem (contentType, "Success", 0);
     }
     
     @Override
     public void handleUriWithCode (final String contentType, int connectionId, PushRequest msg) {
     }
 }
