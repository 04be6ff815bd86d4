/*
 * Shows the configured idle URL once the phone has been idle for the configured time. It listens
 * to three configuration properties and reserves the application.idlephone resource, and it runs a
 * PollTimer whose events reach timerFired through its own queue. updateTimer arms the timer only
 * when the system state is 3, configuration has been processed and the idle page is not showing.
 * Losing the reservation closes the idle page and stops the timer; regaining it delivers any
 * deferred URL. stop undoes the listeners, timer, reservation and queue set up in the constructor.
 */
package cip.service;

import app.ApplicationState;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.PollTimer;
import cip.sys.ReservableResource;
import cip.sys.ReservationListener;
import cip.sys.ScheduledTask;
import cip.sys.SystemManager;
import cip.sys.Reservation;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;

final class IdlePhoneMonitor implements IPropertyListener, TimerEvents, ReservationListener
{
    /**
     * The empty string means nothing is waiting; a second deferred destination overwrites the
     * first.
     */
    private String pendingUrl = "";

    /**
     * Idle time in milliseconds; 0 counts as disabled.
     */
    private int ms;

    private Services services;

    private PollTimer idleTimer;

    private TimerMessageSink timerListener;

    private ReservableResource phoneService;

    private Reservation idleSession;

    private ScheduledTask timerHandle;

    /**
     * True while the idle page is showing; updateTimer does nothing while it is set, until reset
     * clears it.
     */
    private boolean idleFired = false;

    private boolean idleActive = true;

    IdlePhoneMonitor(Services services)
    {
        this.services = services;
        this.timerListener = new TimerMessageSink(this);

        // Add Property Listeners
        try
        {
            SystemManager.getPropertyManager().addListener(this, "device.settings.config.idletimer");
            SystemManager.getPropertyManager().addListener(this, "device.settings.configprocessed");
            SystemManager.getPropertyManager().addListener(this, "device.settings.config.idleurl");

            // get the idle timer; property returns in seconds,
            // we need ms
            this.ms = ((IntegerProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.idletimer")).getValue() * 1000;
        }
        catch (PropertyException pe)
        {
            // If a registration or the read throws, ms keeps its initial 0, so the idle timeout
            // counts as disabled.
            if (ServicesLog.isLoggable(LogLevel.INFO))
            {
                ServicesLog.debugLogger.info(getClass().getName(), "?",
                        "Failed to add listeners: " + pe.toString());
            }
        }

        // The queue must exist before updateTimer builds a PollTimer on timerHandle.
        this.timerHandle = (ScheduledTask) services.getQueueManager().createMessageQueue(this.timerListener,
                TimerEvents.TIMER_FAMILY);
        this.phoneService = SystemManager.getService("application.idlephone");
        // This one reservation drives onGranted, onPreempted and isPhoneActive.
        this.idleSession = this.phoneService.reserve(this, 31);
        this.idleSession.setMarked(true);
    }

    /**
     * Undoes the constructor's setup: listeners first, then the timer, the reservation and finally
     * the timer queue.
     */
    final void stop()
    {
        try
        {
            SystemManager.getPropertyManager().removeListener(this, "device.settings.config.idletimer");
            SystemManager.getPropertyManager().removeListener(this, "device.settings.configprocessed");
            SystemManager.getPropertyManager().removeListener(this, "device.settings.config.idleurl");
        }
        catch (PropertyException pe)
        {
            if (ServicesLog.isLoggable(LogLevel.INFO))
            {
                ServicesLog.debugLogger.info(getClass().getName(), "?",
                        "Failed to remove listeners: " + pe.toString());
            }
        }
        if (idleTimer != null)
        {
            idleTimer.cancel();
        }
        idleSession.detach();
        services.getQueueManager().destroyQueue(timerHandle);
    }

    /*
     * @see cip.props.IPropertyListener#propertyAdded(cip.props.Property)
     */
    @Override
    public void propertyAdded(Property p)
    {
    }

    /*
     * @see cip.props.IPropertyListener#propertyChanged(cip.props.Property)
     */
    @Override
    public void propertyChanged(Property p)
    {
        if (p.getName().equals("device.settings.configprocessed"))
        {
            updateTimer();
        }
        else if (p.getName().equals("device.settings.config.idleurl"))
        {
            SettingsUrl urlProperty = new SettingsUrl("device.settings.config.idleurl");
            // Clearing the idle URL while the idle page is showing stops the timer and closes the
            // page.
            if (urlProperty.isUrlEmpty() && idleFired)
            {
                if (idleTimer != null)
                {
                    idleTimer.cancel();
                }
                services.requestToClose(ApplicationState.FEATURE_INACTIVE);
            }
        }
        else
        {
            // Only the idle timer property is left among the three registered ones; its seconds
            // become milliseconds, e.g. 30 gives 30000.
            this.ms = ((IntegerProperty) p).getValue() * 1000;
            updateTimer();
        }
    }

    /*
     * @see cip.props.IPropertyListener#propertyRemoved(cip.props.Property)
     */
    @Override
    public void propertyRemoved(Property p)
    {
    }

    public void onReserved(Reservation reservation, ReservableResource resource)
    {
    }

    @Override
    public void onGranted(Reservation reservation, ReservableResource resource)
    {
        // A destination deferred by sendOrDefer is shown on regaining the reservation; otherwise
        // the idle countdown starts again.
        if (!pendingUrl.equals(""))
        {
            services.showIncomingScreen(new ParameterizedUrl(pendingUrl));
            pendingUrl = "";
        }
        else
        {
            updateTimer();
        }
    }

    @Override
    public void onPreempted(Reservation reservation, ReservableResource resource, boolean transfer)
    {
        // The phone is no longer idle (a call came): the idle page shown gives way.
        if (idleFired)
        {
            services.requestToClose(ApplicationState.FEATURE_INACTIVE);
        }
        if (idleTimer != null)
        {
            idleTimer.cancel();
        }
        // The preempted reservation is removed and marked again.
        reservation.remove();
        reservation.setMarked(true);
    }

    @Override
    public void onReleased(Reservation reservation, ReservableResource resource)
    {
    }

    @Override
    public void timerFired(PollTimer source)
    {
        // Counts idle time from the last application activity rather than from when the timer
        // started.
        if (!SystemManager.getApplicationManager().isAnyActive())
        {
            long lastAccess = System.currentTimeMillis() - SystemManager.getApplicationManager().getActivityTime();

            // only show the idle URL once the whole idle time has elapsed,
            // otherwise re-arm the timer for the remaining time
            if (lastAccess >= ms)
            {
                idleFired = true;
                idleActive = true;
                services.showCallScreen(new SettingsUrl("device.settings.config.idleurl"));
            }
            else
            {
                // Example: with ms 60000 and activity 45000 ms ago the timer is re-armed for
                // 15000; 59500 ms ago gives 500, which is raised to 1000.
                long delay = ms - lastAccess;
                if (delay < 1000L)
                    delay = 1000L;
                idleTimer.restart(delay);
            }
        }
        else
        {
            if (!idleFired)
            {
                // Some application is active, so the full countdown starts over unless the idle
                // page is already showing.
                updateTimer();
            }
        }
    }

    /**
     * Timer Canceled Handler.
     * 
     */
    @Override
    public void timerCanceled(PollTimer timer)
    {
    }

    /**
     * Starts, restarts or cancels the idle timer. This only happens when the
     * system state is 3, the configuration has been processed and the idle URL
     * has not been shown yet. If the idle timeout is disabled, an existing
     * timer is canceled.
     */
    private synchronized void updateTimer()
    {
        boolean configProcessed = ((BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.configprocessed")).getValue();
        // Initialize the timer
        if (SystemManager.getSystemState() == 3 && configProcessed && !idleFired)
        {
            // The timer is built once and then restarted; cancel keeps the object, so a later
            // enable restarts that same timer.
            if (isIdleTimeoutEnabled() && idleTimer == null)
            {
                idleTimer = new PollTimer(timerHandle, ms, 1, "IdleUrl");
                idleTimer.start();
            }
            else if (isIdleTimeoutEnabled())
            {
                idleTimer.restart(ms);
            }
            else if (idleTimer != null)
            {
                idleTimer.cancel();
            }
        }
    }

    void sendOrDefer(String destination)
    {
        // Shows the destination now while this monitor holds the phone, otherwise holds it for
        // onGranted.
        if (isPhoneActive())
        {
            services.showIncomingScreen(new ParameterizedUrl(destination));
        }
        else
        {
            pendingUrl = destination;
        }
    }

    boolean isPhoneActive()
    {
        // The phone counts as active for this monitor only while its own reservation is the
        // current one.
        return idleSession.equals(phoneService.getCurrent());
    }

    /**
     * Clears idleFired and arms the timer again, so the idle URL comes back after the next idle
     * time.
     */
    void reset()
    {
        idleFired = false;
        idleActive = true;
        updateTimer();
    }

    boolean isIdleActive()
    {
        return idleActive;
    }

    /**
     * Returns whether idle timeout is enabled. The timeout is disabled if the
     * value is zero, or if the idle URL is empty.
     */
    private boolean isIdleTimeoutEnabled()
    {
        // Example: ms 30000 with an empty idle URL is disabled, and ms 0 is disabled whatever the
        // URL.
        return ms != 0 && !(new SettingsUrl("device.settings.config.idleurl")).isUrlEmpty();
    }
}
