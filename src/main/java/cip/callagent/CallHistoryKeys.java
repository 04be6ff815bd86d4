package cip.callagent;

import app.LogHelper;

/**
 * Shared LogHelper keys for call history logging, created once at class load. The class cannot be
 * instantiated.
 */
public class CallHistoryKeys
{
    public static final LogHelper callStateKey;
    public static final LogHelper callInfoKey;
    
    private CallHistoryKeys() {
    }
    
    static {
        callStateKey = LogHelper.create();
        callInfoKey = LogHelper.create();
    }
}
