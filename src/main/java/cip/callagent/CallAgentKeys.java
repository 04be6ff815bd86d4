package cip.callagent;

import app.LogHelper;

/**
 * Shared LogHelper keys for call agent logging, created once at class load. The class cannot be
 * instantiated.
 */
public class CallAgentKeys
{
    public static final LogHelper lineStateKey;
    public static final LogHelper callEventKey;
    public static final LogHelper callerKey;
    public static final LogHelper callDataKey;
    public static final LogHelper callGroupKey;
    
    private CallAgentKeys() {
    }
    
    static {
        lineStateKey = LogHelper.create();
        callEventKey = LogHelper.create();
        callerKey = LogHelper.create();
        callDataKey = LogHelper.create();
        callGroupKey = LogHelper.create();
    }
}
