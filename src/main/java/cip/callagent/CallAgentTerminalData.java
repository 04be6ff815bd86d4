package cip.callagent;

/**
 * What a feature button (CallAgentTerminal) shows: its state, reason, duration, call count, call
 * flags and stamp. Call count and flags change after creation.
 */
final class CallAgentTerminalData {
    final int state;
    final int reason;
    final int duration;
    int callCount;
    int callFlags;
    final int stamp;

    CallAgentTerminalData(int state, int reason, int duration, int callCount, int callFlags, int stamp) {
        this.state = state;
        this.reason = reason;
        this.duration = duration;
        this.callCount = callCount;
        this.callFlags = callFlags;
        this.stamp = stamp;
    }
}
