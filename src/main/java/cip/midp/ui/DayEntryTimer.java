/*
 * When the poll timer fires, writes the typed number into calendar field 5 if it lies between 1
 * and that field's actual maximum and differs from the current value, then refreshes the host;
 * both firing and cancelling clear the digits.
 */
package cip.midp.ui;

import cip.sys.PollTimer;
import cip.sys.TimerEvents;

class DayEntryTimer implements TimerEvents {
	
	  @Override
	  public void timerFired(PollTimer pollTimer) {
		  synchronized (this) {
			  int i = Integer.parseInt(owner.typedDigits);
			  if (i <= owner.currentCalendar.getActualMaximum(5) && i >= 1) {
				  int j = owner.currentCalendar.get(5);
				  if (j != i) {
					  owner.setCalendarField(5, i);
					  owner.host.refresh();
				  }
			  } 
			  owner.typedDigits = "";
		  }
	  }

	  @Override
	  public void timerCanceled(PollTimer pollTimer) {
		owner.typedDigits = "";
	  }
	  
	  DayEntryTimer(CalendarScreen owner) { 
		  this.owner = owner;
	  }
	  
	  final CalendarScreen owner;
}
