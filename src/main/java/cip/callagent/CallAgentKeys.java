package cip.callagent;

import app.UniqueKey;

/**
 * Shared UniqueKey keys of the call agent (FeatureIconMap gives each its icon), created once at class load. The class cannot be
 * instantiated.
 */
public class CallAgentKeys
{
    public static final UniqueKey lineStateKey;
    public static final UniqueKey callEventKey;
    public static final UniqueKey callerKey;
    public static final UniqueKey callDataKey;
    public static final UniqueKey callGroupKey;
    
    private CallAgentKeys() {
    }
    
    static {
        lineStateKey = UniqueKey.create();
        callEventKey = UniqueKey.create();
        callerKey = UniqueKey.create();
        callDataKey = UniqueKey.create();
        callGroupKey = UniqueKey.create();
    }
}
