package cip.callagent;

import cip.sys.MessageSignal;

/**
 * Marker interface: a distinct type for call agent signals with nothing added to MessageSignal.
 */
public interface CallAgentSignal extends MessageSignal {
}
