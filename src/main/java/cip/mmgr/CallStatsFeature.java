/*
 * Acts as the call statistics feature. Its constructor attaches a CallStats help item, and getPegs
 * reads the current counters from the media manager for CallStatsFullDisplay. The media manager is
 * looked up on first use and cached in a field. Failures never escape getPegs; they yield zeros
 * instead.
 */
package cip.mmgr;

import app.AppEvent;
import cip.logger.LogLevel;
import cip.sys.QueueEmptyException;
import cip.sys.SystemManager;

public class CallStatsFeature extends AppEvent
{
    private IMediaManager mediaManager = null;

    public CallStatsFeature() {
        super("", 1, true, 0, null);
        setHelpItem(new CallStats(this));
    }

    /**
     * Looks up the registered IMediaManager only while the field is still null, so later calls
     * reuse the same reference.
     */
    private IMediaManager getMediaManager() {
        if (mediaManager == null) {
            mediaManager = (IMediaManager) SystemManager.getRegisteredInterface(IMediaManager.class).getInterface(IMediaManager.class);
        }
        return mediaManager;
    }

    /**
     * Returns the media manager's array when the call succeeds. On either caught exception it
     * returns the local 80-element array filled with zeros, so callers reading fixed indexes still
     * get values.
     */
    final int[] getPegs() {
        int pegs[] = new int[80];

        try {
			try {
                int state = getMediaManager().getEgressIndex();
                // An egress index of -1 falls back to the primary egress index, and a second -1
                // falls back to 0.
                if (state == -1) {
                    state = getMediaManager().getPrimaryEgressIndex();
                }
                if (state == -1) {
                    state = 0;
                }
                pegs = getMediaManager().getPegs( state );
            }
            catch ( MediaManagerException me ) {
                if ( TraceDefaults.checkLevel( LogLevel.DEBUG ) ) {
                    TraceDefaults.traceInterface.trace( me );
                }
                for ( int i = 0 ; i < pegs.length ; ++i ) {
                    pegs[i] = 0;
                }
            }
		}
		catch ( QueueEmptyException ee ) {
			if ( TraceDefaults.checkLevel( LogLevel.DEBUG ) ) {
				TraceDefaults.traceInterface.trace( ee );
			}
            for ( int i = 0 ; i < pegs.length ; ++i ) {
                pegs[i] = 0;
            }
		}

        return( pegs );
    }

    /**
     * Starts the feature: its statistics entry (the help item) opens the call statistics.
     */
    public void start() {
        onStart();
    }

    @Override
    public void onEvent(int eventID) {
    }
}
