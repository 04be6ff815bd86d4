// Host stand-in for the phone's native trace manager, whose IPC channel lets
// the device's trace tools connect to the Java trace service. A desktop host
// has no such channel: handleIPCConnections finds no connection to serve and
// returns, so the trace manager's IPC thread ends at once.
package cip.logger;

final class NativeTraceManager
{
    private NativeTraceManager()
    {
    }

    static void handleIPCConnections()
    {
        // no trace IPC channel on a host
    }
}
