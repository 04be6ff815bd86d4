/*
 * Defines three distinct UniqueKey constants, one per named hook event, and passes all five
 * constructor arguments, including the resource string, straight to MediaFeature.
 */
package cip.mmgr;

import app.UniqueKey;

public class HookSwitchFeature
        extends MediaFeature
{
    public static final UniqueKey ON_HOOK = UniqueKey.create();
    public static final UniqueKey OFF_HOOK = UniqueKey.create();
    public static final UniqueKey FLASH_HOOK = UniqueKey.create();

    public HookSwitchFeature(String featureName,
            boolean enabled,
            int xl8id,
            Object data,
            String resource)
    {
        super(featureName, enabled, xl8id, data, resource);
    }
}
