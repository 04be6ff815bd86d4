/*
 * Reset-status listener for a CallAgent. It stores each status on the agent. When a reset is
 * needed, it logs at DEBUG, removes the device.callagent properties on a factory reset, and then
 * asks the agent to release itself if it is inactive.
 */
package cip.callagent;

import cip.logger.LogLevel;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sys.EventListener;
import cip.sys.ResetStatus;
import cip.sys.SystemManager;

class CallAgentResetListener implements  EventListener {
     /**
  * @supplierCardinality 1 
  */
 final CallAgent owner;
     
     CallAgentResetListener (CallAgent owner) {
         this.owner = owner;
     }
     
     @Override
     public void statusChanged (ResetStatus status) {
         // The status is stored before the check, so the agent holds the latest status even when
         // no reset is needed.
         owner.resetStatus = status;
         if (status.needsReset()) {
             if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) {
                 CallAgentLog.logger.log (this.getClass().getName(), "?", "CallAgent.IResetListener.statusChanged() - reset requested"); 
             }
             if (status.isFactoryResetRequest()) {
                 PropertyManagerServices s = SystemManager.getPropertyManager();
                 // remove callagent section on factory reset
                 try {
                     s.removeProperties("device.callagent.*");
                 }
                 catch (PropertyException ex) {
                     // A failed removal is only logged at DEBUG and does not stop
                     // releaseIfInactive below.
                     if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) {
                         CallAgentLog.logger.log (this.getClass().getName(), "?", ex.toString());
                     }
                 }
             }
             // Runs for every reset, factory or not, after any property removal.
             owner.releaseIfInactive();
         }
     }
 }
