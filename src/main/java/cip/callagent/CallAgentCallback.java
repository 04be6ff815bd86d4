/*
 * Callback through which the call agent reports feature lifecycle steps, key and status changes,
 * timer changes and refresh requests. It also handles application events and takes part in
 * configuration.
 */
package cip.callagent;

import app.AppCallback;
import app.AppEvent;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

public interface CallAgentCallback extends AppCallback, ConfigSubsystem {
    /**
     * Interface constants are static, so every implementation shares this one family instance.
     */
    public static final ComponentFamily factory = new CallAgentCallbackFamily();

    void featureAdded(CallFeature callFeature, CallAgentListener callAgentListener);

    void featureStarted(CallFeature callFeature);

    void featureStopped(CallFeature callFeature);

    void featureRemoved(CallFeature callFeature);

    void keyChanged(IntegerArrayKey integerArrayKey, boolean z);

    void statusChanged(boolean z, int i, long j);

    void refresh();

    void timerChanged(int i, long j);

    @Override // app.AppCallback
    void handleEvent(AppEvent appEvent);
}
