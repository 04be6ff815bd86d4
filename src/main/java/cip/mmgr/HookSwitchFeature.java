package cip.mmgr;

import app.LogHelper;

/**
 * Media feature that adds only log helpers for on-hook, off-hook and flash-hook events.
 */
public class HookSwitchFeature
        extends MediaFeature
{
    public static final LogHelper ON_HOOK = LogHelper.create();
    public static final LogHelper OFF_HOOK = LogHelper.create();
    public static final LogHelper FLASH_HOOK = LogHelper.create();

    public HookSwitchFeature(String featureName,
            boolean enabled,
            int xl8id,
            Object data,
            String resource)
    {
        super(featureName, enabled, xl8id, data, resource);
    }
}
