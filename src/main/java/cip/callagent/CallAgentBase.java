/*
 * Base for a call agent that describes itself through count, kind, text and label, and exposes its
 * dispatcher and message sink. It runs features, each tied to a listener, through add, start, stop
 * and remove. It also takes call-state updates for a line and says whether it owns a given line.
 */
package cip.callagent;

import cip.sys.MessageQueueManager;

abstract class CallAgentBase {
    abstract int getCount();

    abstract int getKind();

    abstract String getText();

    abstract String getLabel();

    abstract CallDispatcher getData();

    abstract MessageQueueManager getSink();

    abstract void addFeature(CallFeature callFeature, CallAgentListener callAgentListener);

    abstract void startFeature(CallFeature callFeature);

    abstract void stopFeature(CallFeature callFeature);

    abstract void removeFeature(CallFeature callFeature);

    /**
     * Each update names the line and carries its new state together with its privacy and
     * precedence levels.
     */
    abstract void handleCallState(NamedId namedId, CallState callState, PrivacyLevel privacyLevel, PrecedenceLevel precedenceLevel);

    abstract boolean ownsLine(NamedId namedId);
}
