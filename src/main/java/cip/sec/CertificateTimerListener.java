/*
 * Poll-timer callback that follows a certificate (CAPF) session on a CertificateProperty. On each
 * tick it reloads the CAPF status and branches on the error code. Codes 0, 1 and 2 end the
 * session: each of them posts a status message, cancels the timer and refreshes the certificate
 * type. Depending on the last CAPF reason, codes 0 and 1 also reset the CAPF property and request
 * a hard reset. Any other code leaves the timer running. Every tick ends by marking the owner
 * property as changed.
 */
package cip.sec;

import cip.logger.LogLevel;
import cip.setg.StatusProperty;
import cip.sys.ModuleControl;
import cip.sys.PollTimer;
import cip.sys.SystemManager;
import cip.sys.TimerEvents;

class CertificateTimerListener
    implements TimerEvents
{
    
    final CertificateProperty owner;

    CertificateTimerListener (CertificateProperty owner)
    {
        this.owner = owner; 
        
    }

      
   @Override
   public void timerFired(PollTimer timer)
    {
        StatusProperty status;

        // This must run before the switch, because it refreshes owner.capfError and the status
        // message text that the cases below read.
        owner.loadCapfStatus ();

        // A code outside 0 to 2 matches no case, so the timer is not cancelled and polling goes on
        // with the next tick.
        switch(owner.capfError)
        {
          case 0:
          {
              if (SecurityLogger.isLoggable (LogLevel.DEBUG))
              {
                  SecurityLogger.logger.debug (getClass().getName(), "?", "--- CAPF_END_NO_ACTION ---");
              }
              ((CapfProperty) SystemManager.getPropertyManager().getProperty ("device.settings.capf")).resetCapf();

              status = (StatusProperty) SystemManager.getPropertyManager().getProperty ("device.settings.status.messages");
              status.addMessage("LSC: " + owner.getCapfStatusMessage ());
              if (SecurityLogger.isLoggable (LogLevel.CRIT))
              {
                  SecurityLogger.logger.crit (getClass().getName(), "?", "LSC: " + owner.getCapfStatusMessage ());
              }

              timer.cancel ();
              owner.updateCertType ();

              // Only reasons 3 and 4 lead to a hard reset after a no-action end. The reason is
              // cleared before the reset request is made. With reason 2, for example, the session
              // ends and no reset follows.
              if ((owner.lastCapfReason == 4 ) || (owner.lastCapfReason == 3 ))
              {
                  owner.setLastCapfReason (0);
                  ((ModuleControl) SystemManager.getRegisteredInterface (ModuleControl.class).getInterface (ModuleControl.class)).hardResetRequest();
              }
              break;
          }

          case 1:
          {            
              if (SecurityLogger.isLoggable (LogLevel.DEBUG))
              {
                  SecurityLogger.logger.debug (getClass().getName(), "?", "--- CAPF_END_CERT_UPDATE ---");
              }

              ((CapfProperty) SystemManager.getPropertyManager().getProperty ("device.settings.capf")).resetCapf();
              timer.cancel ();
              owner.updateCertType ();
              status = (StatusProperty) SystemManager.getPropertyManager().getProperty ("device.settings.status.messages");

              status.addMessage("LSC: " + owner.getCapfStatusMessage ());
              if (SecurityLogger.isLoggable (LogLevel.INFO))
              {
                  SecurityLogger.logger.info (getClass().getName(), "?", "LSC: " + owner.getCapfStatusMessage ());
              }

              ModuleControl svc = (ModuleControl) SystemManager.getRegisteredInterface (ModuleControl.class).getInterface (ModuleControl.class);


              // Reasons 1, 3 and 4 always request a hard reset. Any other reason requests one only
              // when the securityMode2 property's mode is not 1. For example, reason 2 with mode 1
              // gives no reset, and reason 2 with mode 0 gives a reset.
              if ((owner.lastCapfReason != 4) &&
                  (owner.lastCapfReason != 3) &&
                  (owner.lastCapfReason != 1))
                      {
                          if (((SecurityModeProperty) SystemManager.getPropertyManager().getProperty ("device.settings.security.securityMode2")).getMode() != 1)
                          {
                              svc.hardResetRequest();
                          }
                      }
                  else
                  {
                      svc.hardResetRequest();                      
                  }

              // After a certificate update the reason is cleared in every path, whether or not a
              // reset was requested.
              owner.setLastCapfReason (0);

              break;
          }

          // A failure code: the status message is posted and the timer stops. Unlike codes 0 and
          // 1, the CAPF property is not reset, no hard reset is requested and lastCapfReason stays
          // as it was.
          case 2:
          {
              status = (StatusProperty) SystemManager.getPropertyManager().getProperty ("device.settings.status.messages");

              status.addMessage("LSC: " + owner.getCapfStatusMessage ());
              if (SecurityLogger.isLoggable (LogLevel.CRIT))
              {
                  SecurityLogger.logger.crit (getClass().getName(), "?", "LSC: " + owner.getCapfStatusMessage ());
              }

              timer.cancel ();
                     
              owner.updateCertType ();
          }
        }      
        // This runs on every tick, including ticks that match no case, so listeners see each
        // status reload.
        owner.setPropertyChanged ();
    }
    
    @Override
    public void timerCanceled(PollTimer timer)
    {
    }

}
