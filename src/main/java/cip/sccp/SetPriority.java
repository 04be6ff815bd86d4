/*
 * Reads one priority, turns values outside 1 to 5 into 3, inverts the result and notifies the call
 * agent info object.
 */
package cip.sccp;

final class SetPriority extends SccpMessage {
    private int priority;

    @Override
    void readPayload ( SccpInputStream in ) throws java.io.IOException {
      priority = in.readInt();
    }

    @Override
    void dispatch() {
        if (priority < 1 || priority > 5) {
            priority = 3;
        }
        // For example, 1 becomes 5 and 5 becomes 1.
        priority = PriorityMsg.invertPriority (priority);
        callAgentInfoValue().notifyInt(priority);
    }
}
