/*
 * Package-private class with no members and no behaviour.
 */
package cip.callagent;

class CallAgentHelper {
}
