package cip.callagent;

import app.UniqueKey;

/**
 * Shared UniqueKey keys of the call history (BLF call types; FeatureIconMap gives each its icon), created once at class load. The class cannot be
 * instantiated.
 */
public class CallHistoryKeys
{
    public static final UniqueKey callStateKey;
    public static final UniqueKey callInfoKey;
    
    private CallHistoryKeys() {
    }
    
    static {
        callStateKey = UniqueKey.create();
        callInfoKey = UniqueKey.create();
    }
}
