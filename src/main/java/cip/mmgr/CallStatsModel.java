/*
 * Drives the call statistics node: populate fills in title and status, registers a timer sink and
 * opens the node. While the node is active, a PollTimer fires every 1000 ms, and each firing marks
 * the feature changed. Closing cancels the timer and unregisters the sink; deactivating only
 * cancels the timer.
 */
package cip.mmgr;

import app.AppEvent;
import app.ListenedFeature;
import cip.comp.NodeModel;
import cip.l10n.LocalizedStrings;
import cip.sys.PollTimer;
import cip.sys.ScheduledTask;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;

// ************************************************************************
//  FILENAME:           CallStatsModel.java
// ************************************************************************

public class CallStatsModel
	extends NodeModel
    implements TimerEvents 
{
    private String title;
    /**
     * Created in onActivate and null until the first activation, which is why each use checks it
     * first.
     */
    private PollTimer timer;
    private ScheduledTask subscription;
    private TestTone testTone;

    public CallStatsModel(String listenerID,
	                   AppEvent feature,
                       String title)
	{
		super(listenerID,feature);
        this.title = title;
        testTone = new TestTone();
	}

    @Override
    protected void handleEvent(AppEvent feature, int action) {
        // Help index 9013 comes from the feature built in slot 2 and removes the node; 9014 comes
        // from slot 0 and plays the test tone.
        int helpIndex = feature.getHelpIndex();
        if ( helpIndex == 9013 ) {
            removeMe();
        }
        else if (helpIndex == 9014) {
            testTone.playTone();
        }
    }

    public void handleMessage( int msgID, Object param1, Object param2 ) {
    }

    @Override
    public void populate() {
        setData(getFeature().getData());
        buildDynamicFeatures();
        setTitle(LocalizedStrings.getString(339));
        setStatus(title);
        // The returned task is kept for onActivate, which builds the PollTimer on it, and for
        // onClose, which unregisters it.
        subscription = (ScheduledTask) getApplicationProxy().
            registerFeature(TimerEvents.TIMER_FAMILY, new TimerMessageSink(this));

        openMe();

        refresh();
    }

    private void buildDynamicFeatures() {
        // Slot 0 holds the test-tone feature only when the tone is enabled, slot 1 is left empty,
        // and slot 2 always holds the feature with help index 9013.
        AppEvent[] features = new AppEvent[3];

        if (testTone.isTestToneEnabled()) {
            features[0] = new ListenedFeature(LocalizedStrings.getString(1114),
                                              true, 0, null, 9014);
        }
        features[2] = new ListenedFeature(LocalizedStrings.getString(589),
                                          true, 0, null, 9013);
        setDynamicFeatures(features);
    }

	@Override
	protected void onClose() {
        if (timer != null) {
            timer.cancel();
        }
        getApplicationProxy().unregisterFeature(subscription);
    }

	@Override
	protected void onActivate() {
		super.onActivate();
        timer = new PollTimer(subscription, 1000L, "CallStatsModel.activated");
    }

    @Override
    protected void onDeactivated() {
        if (timer != null) {
            timer.cancel();
        }
    }

	protected void onRefresh() {
        buildDynamicFeatures();
        if (timer != null) {
            timer.restart(1000L);
        }
    }

	@Override
	public void timerFired(PollTimer pollTimer) {
        getFeature().changed();
    }

	@Override
	public void timerCanceled(PollTimer pollTimer) {
    }

}
