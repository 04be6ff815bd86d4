/*
 * Forwards window, push-URI and reservation callbacks either to the owning Go4Application or to
 * the reserved resource. A granted SerialPoll starts polling the application's current poll
 * target. A preempted SerialPoll is finished, and its reservation is removed and then marked. Any
 * other preempted reservation is only removed. Feature events and push URIs go straight to the
 * application.
 */
package cip.authui;

import app.AppEvent;
import app.WindowListener;
import cip.push.PushUriHandler;
import cip.push.PushRequest;
import cip.sys.ReservableResource;
import cip.sys.ReservationListener;
import cip.sys.Reservation;

final class Go4Listener implements WindowListener, PushUriHandler, ReservationListener
{
   final Go4Application application;

   Go4Listener(Go4Application application)
   {
      this.application = application;
   }

   @Override
   public void onReleased(Reservation timerEntry, ReservableResource reservableResource)
   {
   }

   public void onDestroy(Reservation timerEntry, ReservableResource reservableResource)
   {

   }

   @Override
   public void onGranted(Reservation timerEntry, ReservableResource reservableResource)
   {
      // Only SerialPoll resources react to a grant. The poll target is read from the application
      // at grant time, not when the listener is built.
      if (reservableResource instanceof SerialPoll) {
         SerialPoll serialPoll = (SerialPoll) reservableResource;
         serialPoll.start(application.getPollTarget());
      }
   }

   @Override
   public void onPreempted(Reservation timerEntry, ReservableResource reservableResource, boolean b)
   {
      // The poll is finished before its reservation is removed, and the mark is set only after
      // removal.
      if (reservableResource instanceof SerialPoll) {
         ((SerialPoll) reservableResource).finish();
         timerEntry.remove();
         /* mark the entry as handled */
         timerEntry.setMarked(true);
      } else {
         timerEntry.remove();
      }
   }

   @Override
   public void featureInvoked(AppEvent appEvent, int i)
   {
      application.handleEvent(appEvent);
   }

   @Override
   public void handleUri(String s, PushRequest pushRequest)
   {
      application.handlePush(s, pushRequest);
   }

   @Override
   public void handleUriWithCode(String s, int i, PushRequest pushRequest)
   {
      // The integer code is dropped, so a coded URI reaches handlePush exactly like an uncoded
      // one.
      handleUri(s, pushRequest);
   }
}
