/*
 * Keeps a set of AppEvent features with one enabled flag, and calls changed() on every held
 * feature whenever the flag is set, so each feature refreshes. Flag updates and membership changes
 * lock the same Hashtable, so the set cannot change while the notification loop runs.
 */
package cip.callagent;

import app.AppEvent;
import cip.logger.LogLevel;
import java.util.Enumeration;
import java.util.Hashtable;

final class FeatureSet {
    private final Hashtable features;
    private volatile boolean enabled;

    FeatureSet(boolean isEnabled) {
        enabled = isEnabled;
        features = new Hashtable();
    }

    final void disable() {
        // Features are told about the disable before the set is emptied; clearing first would
        // leave them unnotified.
        setEnabled(false);
        features.clear();
    }

    void setEnabled(boolean isEnabled) {
        if(CallAgentLog.isLogEnabled(LogLevel.INFO)) CallAgentLog.logger.info(this.getClass().getName(), "?", "Set is enabled; " + isEnabled + " ");
        // enabled is written under the map lock; it is volatile, so isEnabled() reads it without taking the lock.
        synchronized (features) {
            enabled = isEnabled;
            for (Enumeration elements = features.elements(); elements.hasMoreElements(); ) {
                AppEvent feature = (AppEvent)elements.nextElement();
                if(CallAgentLog.isLogEnabled(LogLevel.INFO)) CallAgentLog.logger.info(this.getClass().getName(), "?", "Feature:" + feature.getLabel() + " changed to:" + isEnabled );
                feature.changed();
            }
        }
    }

    final boolean isEnabled() {
        return enabled;
    }

    void addFeature(AppEvent appEvent) {
        synchronized (features) {
            // Each event is its own key, so adding the same event twice keeps a single entry.
            features.put(appEvent, appEvent);
        }
    }

    final void removeFeature(AppEvent appEvent) {
        synchronized (features) {
            features.remove(appEvent);
        }
    }
}
