/*
 * Represents an installed certificate, with the LSC or MIC case chosen by property name, and
 * drives CAPF sessions for it. On success, startCapfSession starts a 3-second PollTimer whose
 * events reach a CertificateTimerListener through a queue from the task registry. loadCapfStatus
 * copies the shared CapfStatusObject into capfStatus and capfError, which getCapfStatusMessage
 * turns into localized text. onReset and setTaskRegistry must both run before the first session,
 * because each supplies an object the timer needs.
 */
package cip.sec;

import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.props.Property;
import cip.sys.MessageQueueManager;
import cip.sys.PollTimer;
import cip.sys.ScheduledTask;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;

import java.io.DataInput;
import java.io.DataOutput;

public class CertificateProperty extends Property
{
	private TimerEvents timerListener;
	private PollTimer timer;
	private ScheduledTask task;
	private MessageQueueManager taskRegistry;

	private int capfStatus;
	/**
	 * Package-private, like lastCapfReason, so other cip.sec classes can read it directly.
	 */
	int capfError;
	private int certType;

	int lastCapfReason;

	public CertificateProperty()
	{
		super();
		lastCapfReason = 0;
	}

	void setLastCapfReason(int capfReason)
	{
		if (SecurityLogger.isLoggable(LogLevel.INFO))
			SecurityLogger.logger.info(this.getClass().getName(),"?","Setting Last CAPF Reason to " + capfReason);
		lastCapfReason = capfReason;
	}

	public void setTaskRegistry(MessageQueueManager manager)
	{
		taskRegistry = manager;
	}

	@Override
	public void onReset()
	{
		// The listener must exist before startCapfSession, which wraps it in the timer's message
		// sink and also calls it directly.
		timerListener = new CertificateTimerListener(this);
		super.onReset();
		updateCertType();
	}

	@Override
	public void dispose()
	{
		// Timer and task are created together, so a non-null timer also means there is a queue to
		// destroy.
		if (timer != null)
		{
			timer.cancel();
			taskRegistry.destroyQueue(task);
		}
		super.dispose();
	}

	@Override
	public String toString()
	{
		String result = "";
		// Types 0, 1 and 2 map to localized text; any other value gives an empty string.
		switch (getCertType())
		{
			case 0:
				result = LocalizedStrings.getString(757);
				break;
			case 1:
				result = LocalizedStrings.getString(758);
                break;
			case 2:
			    result = LocalizedStrings.getString(759);
                break;
		}
		return result;
	}

	@Override
	public void readAttributes(DataInput in)
	{ }

	@Override
	public void writeAttributes(DataOutput out)
	{ }

	@Override
	public int getClassVersion()
	{ return 1; }

	public int getCertType()
	{ return certType; }

	/*package*/ final void updateCertType()
	{
		// Stays -1 when no native lookup happens, so the log shows which argument, if any, went to
		// getCertInfo.
		int certVar = -1;
		// A running poll timer overrides the native answer and reports type 2. Otherwise native
		// argument 1 serves the LSC property, 0 serves the MIC property, and any other name
		// reports 1.
		if (timer != null && timer.isRunning())
		{
			certType = 2;
		}
		else if (getName().equals("device.settings.security.lscinstalled"))
		{
			certType = NativeSecurity.getCertInfo(certVar = 1);
		}
		else if (getName().equals("device.settings.security.micinstalled"))
		{
			certType = NativeSecurity.getCertInfo(certVar = 0);
		}
		else certType = 1;

		if (SecurityLogger.isLoggable(LogLevel.INFO))
            SecurityLogger.logger.info(this.getClass().getName(),"?","Cert Type is " + certVar + " ---");
	}

	public void startCapf(String ipaddress)
	{ startCapfSession(1, ipaddress, 1); }

	public void startCapfSession(int certtype, String ipaddress, int operation)
	{
		int result = NativeSecurity.startCapf(certtype, ipaddress, operation);
		// A native refusal sets status 14, which getCapfStatusMessage shows as text 724, and
		// leaves the timer untouched.
		if (result != 0)
		{
			capfStatus = 14;
			setPropertyChanged();
	        if (SecurityLogger.isLoggable(LogLevel.WARN))
	            SecurityLogger.logger.warn(this.getClass().getName(),"?","RETURNING Can't start capf! Capf status is " + capfStatus + "---");
			return;
		}
		setLastCapfReason(operation);
		// The timer and its queue are built once and reused by later sessions, which only reset
		// the interval.
		if (timer == null)
		{
			task = (ScheduledTask)taskRegistry.createMessageQueue(
				new TimerMessageSink(timerListener), TimerEvents.TIMER_FAMILY);
			timer = new PollTimer(task, 3000L,
								  "CertificateProperty");
		}
		else
		{
			timer.setInterval(3000L);
		}
		// polls every 3000 ms until the listener cancels it at the session's end
		timer.start(3000L, 0);

		// Refreshes the type once the timer has started, then fires the listener right away so the
		// first poll does not wait a full interval.
		updateCertType();
		timerListener.timerFired(timer);
	}

	/**
	 * Retrieve and store locally the status of the current CAPF call.
	 */
	/*package*/ final void loadCapfStatus()
	{
		CapfStatusObject status = CapfStatusObject.getStatus();
		capfStatus = status.state;
		capfError = status.error;
	}

	public String getCapfStatusMessage()
	{
		String result = "";
		// With error code 1, text appears only after polling stops: state 18 gives 758, and 16 or
		// 17 give 757. The timer must already exist, since its state is read here.
		if (capfError == 1)
		{
			if (!timer.isRunning())
			{
				switch (capfStatus)
				{
					case 18:
						result = LocalizedStrings.getString(758);
						break;
					case 16:
					case 17:
						result = LocalizedStrings.getString(757);
						break;
				}
			}
		}
		else
		{
			// Otherwise each listed state maps to one string, with states 6, 12 and 14 sharing
			// 724. Unlisted states give an empty string.
			switch (capfStatus)
			{
				case 2:
					result = LocalizedStrings.getString(720);
					break;
				case 3:
					result = LocalizedStrings.getString(725);
					break;
				case 5:
					result = LocalizedStrings.getString(721);
					break;
				case 6:
				case 12:
				case 14:
					result = LocalizedStrings.getString(724);
					break;
				case 7:
					result = LocalizedStrings.getString(718);
					break;
				case 8:
					result = LocalizedStrings.getString(726);
					break;
				case 9:
					result = LocalizedStrings.getString(728);
					break;
				case 10:
					result = LocalizedStrings.getString(719);
					break;
				case 11:
					result = LocalizedStrings.getString(717);
					break;
				case 13:
					result = LocalizedStrings.getString(723);
					break;
			}
		}
		return result;
	}

	public void cancelCapf()
	{ NativeSecurity.cancelCapf(); }
}
