package cip.authui;

import app.UniqueKey;

/**
 * Image tags of a locked, unlocked or authenticated item.
 */
public final class LockTags
{
    public static final UniqueKey LOCKED = UniqueKey.create();
    public static final UniqueKey UNLOCKED = UniqueKey.create();
    public static final UniqueKey AUTHENTICATED = UniqueKey.create();

    private LockTags()
    {
    }
}
