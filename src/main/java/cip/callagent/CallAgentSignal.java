/*
 * Marker interface that extends InterfaceHost without adding any method.
 */
package cip.callagent;

import cip.sys.InterfaceHost;

public interface CallAgentSignal extends InterfaceHost {
}
