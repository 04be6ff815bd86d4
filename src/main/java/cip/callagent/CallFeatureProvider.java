/*
 * Extends WindowListener with the feature queries of a call agent. These cover readiness and
 * per-feature enabling, a default feature, a refresh, and feature lists that are either filtered
 * by id and call state or built for a caller.
 */
package cip.callagent;

import app.AppEvent;
import app.ListenedFeature;
import app.UniqueKey;
import app.WindowListener;

abstract interface CallFeatureProvider extends WindowListener
{
	public abstract boolean isReady();

	public abstract boolean isEnabled(AppEvent feature);

	public abstract void refresh();

	public abstract ListenedFeature getDefault();

	public abstract ListenedFeature[] filterFeatures(ListenedFeature[] features, NamedId id, CallState state);

	public abstract ListenedFeature[] getFeatures(int callerRef, String currentName, UniqueKey target);
}
