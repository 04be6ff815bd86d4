package midp.midletsuite;

import cip.cfg.XmlServiceObject;
import cip.logger.LogLevel;
import cip.sys.SystemManager;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Set;

/**
 * This thread runs in the background and retries installing Midlets that
 * have experienced errors, using a randomized exponential backoff.
 */
final class RetryInstallerThread extends cip.sys.SystemThread {

    private volatile boolean stopRequested = false;

    private final RetrySchedule retrySchedule = new RetrySchedule(this);

    /**
     * All values are in ms. 60000 is one minute, and 7680000 is 128 minutes, which is one minute
     * doubled seven times.
     */
    private final long initialRetryDelay = 1000 * 60, // retry starting at one minute
            maxRetryDelay = 7680000, // max retry delay is 128 minutes
            maxSleepInterval = 1000 * 60 * 5; // max sleep is every five minutes

    // Reference to owning module
    final InstallerModule module;
    
    public RetryInstallerThread(final InstallerModule module) {
        super(module, "RetryInstallerThread");

        this.module = module;

        resetRetryInterval();
    }

    @Override
    protected void onStop() {
        if (Log.isLoggable(LogLevel.DEBUG)) {
            Log.diagnostics.log(getClass().getName(), "?", "provokeShutDown");
        }
        // The flag is set before the interrupt, so the woken thread sees it and returns instead of
        // waiting again.
        this.stopRequested = true;
        this.interrupt();
    }

    @Override
    public void execute() {
        // Each pass waits until endTime, resends every failed service, then schedules the next
        // attempt. It schedules even when the pass threw.
        while (!stopRequested) {
            try {
                // synchronize on our retry schedule
                synchronized (this.retrySchedule) {

                    // now that we're synchronized, we may have been interrupted while waiting for this lock, so check now
                    // to see if it's actually time to retry scheduled installs
                    long currTime = System.currentTimeMillis();

                    // sleep till it's time to install
                    while (currTime < this.retrySchedule.endTime) {
                        // Waits in slices of at most five minutes. Nothing notifies this wait, so
                        // an earlier endTime set by resetRetryInterval takes effect within five
                        // minutes.
                        try {

                            // sleep till it's time to check again
                            long delay = this.retrySchedule.endTime - currTime;
                            // don't wait longer than maxSleepInterval at a time
                            if (this.maxSleepInterval > delay) {
                                this.retrySchedule.wait(delay);
                            } else {
                                delay = this.maxSleepInterval;
                                this.retrySchedule.wait(delay);
                            }
                        } catch (InterruptedException e) {
                            // Clears the interrupt flag so the next wait does not throw at once.
                            // Unless a stop was requested, waiting resumes until endTime.
                            interrupted();
                            if (Log.isLoggable(LogLevel.DEBUG)) {
                                Log.diagnostics.log(getClass().getName(), "?", "Retry installer interrupted");
                            }
                            if (stopRequested) return;
                        } finally {
                            // get the current time
                            currTime = System.currentTimeMillis();
                        }
                    }
                }
                
                if (Log.isLoggable(LogLevel.DEBUG)) {
                    Log.diagnostics.log(getClass().getName(), "?", "Retry installing MIDLet services that failed to install..." +
                            this.retrySchedule.delay / 60000 + " minute interval");
                }

                // The set is re-read from the module on every pass. A null or empty set skips the
                // resend, but the next retry is still scheduled.
                final Set errors = module.errorMidlets;
                if (null != errors) {
                    if (errors.isEmpty()) {
                        if (Log.isLoggable(LogLevel.DEBUG)) {
                            Log.diagnostics.log(getClass().getName(), "?", "Found [ZERO] MIDlet services that failed to install");
                        }
                    } else {     
                        // lock the main staging list
                        synchronized (errors) {
                            // go through the midlet services in error
                            for (Iterator iter = errors.iterator(); iter.hasNext();) {
                                // The errors lock is held while every service is resent, so other
                                // code that synchronizes on the set waits until the pass ends.
                                final XmlServiceObject service = (XmlServiceObject) iter.next();

                                if (Log.isLoggable(LogLevel.DEBUG)) {
                                    Log.diagnostics.log(getClass().getName(), "?", "Retry Installing MIDlet [" + service.getName() + "," +
                                            service.getUrl() + "," + service.getVendor() + "," + service.getVersion() + "]");
                                }

                                final SuiteEvents sender = (SuiteEvents) SystemManager.getRegisteredInterface(SuiteEvents.class).getInterface(SuiteEvents.class);
                                try {
                                    sender.sendConfiguration(service);
                                } catch (Exception e) {
                                    // one failed service must not stop the rest of the pass
                                    Log.diagnostics.log(getClass().getName(), "?", "Retry Installing MIDlet [" + service.getName() + "] failed: " + e);
                                }
                            }
                        }
                    }
                }

            } catch (Throwable exp) {
                // error installing or creating records

                if (Log.isLoggable(LogLevel.DEBUG)) {
                    Log.diagnostics.log(getClass().getName(), "?", exp.getMessage());
                }

            } finally {
                // schedule up the next retry
                scheduleNextRetry();

                // now, if we were interrupted, we're basically ready to retry install anyway, so just clear the inturrupted status
                Thread.interrupted();
            }
        }
    }

    /**
     *  Reset retry counter and crank up retry schedule
     */
    public void resetRetryInterval() {
        if (Log.isLoggable(LogLevel.DEBUG)) {
            Log.diagnostics.log(getClass().getName(), "?", "Resetting Retry Interval to 1 minute");
        }

        // The three fields are changed under the schedule lock, so the retry thread never sees a
        // start time without its matching end time.
        synchronized (this.retrySchedule) {
            // initialize the retry schedule
            this.retrySchedule.startTime = System.currentTimeMillis();
            this.retrySchedule.delay = this.initialRetryDelay;
            this.retrySchedule.endTime = this.retrySchedule.startTime + this.retrySchedule.delay;
        }
    }

    /**
     * Example: with delay 60000, endTime becomes now plus 1 to 3 minutes and delay becomes 120000.
     * Doubling stops once delay reaches 7680000.
     */
    private void scheduleNextRetry() {
        synchronized (this.retrySchedule) {
            // set the retry schedule start time
            this.retrySchedule.startTime = System.currentTimeMillis();

            // retrieve our previous delay
            long delay = this.retrySchedule.delay;

            // schedule the next retry
            long backoff = computeBackoff(delay);

            // set the retry schedule end time
            this.retrySchedule.endTime = this.retrySchedule.startTime + backoff;

            // if delay is less than maxDelay, update delay
            if (delay<this.maxRetryDelay) {  
                // Update the retry schedule delay
                this.retrySchedule.delay = delay << 1;
            }
        }
    }

    // returns the next randomized retry delay in ms
    private long computeBackoff(final long initialDelay) {
        // The base is twice the delay in minutes, capped at 128. Example: a delay of 3840000 gives
        // a base of 128 and a result between 64 and 192 minutes.
        double backoff = initialDelay;

        if (initialDelay < this.maxRetryDelay) {
            // convert from ms to min
            backoff /= 60000.0;

            // 2 * current 
            backoff = backoff * 2;
        } else {
            // capped at max retry delay, in min
            backoff = this.maxRetryDelay/60000.0;
        }

        final double baseInterval = backoff;

        // compute backoff
        double factor = (backoff / 2.0) * Math.random();

        // random sign
        int doodah = Math.random() > 0.5 ? 1 : -1;

        // factor is below half the base, so the result always stays above half the base and never
        // reaches zero.
        backoff += factor * doodah;
        if (Log.isLoggable(LogLevel.DEBUG)) {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(2);
            nf.setMinimumFractionDigits(2);
            Log.diagnostics.log(getClass().getName(), "?", "Next Retry Interval [" + baseInterval + "] min, will retry in " + Math.round(backoff) +
                    " [" + nf.format(backoff) + "] min (random backoff)");
        }

        // value in ms
        return Math.round(backoff * 60000);
    }
}
