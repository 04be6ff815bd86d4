package cip.authui;

import app.LogHelper;

/**
 * Image tags of a locked, unlocked or authenticated item.
 */
public final class LockTags
{
    public static final LogHelper LOCKED = LogHelper.create();
    public static final LogHelper UNLOCKED = LogHelper.create();
    public static final LogHelper AUTHENTICATED = LogHelper.create();

    private LockTags()
    {
    }
}
