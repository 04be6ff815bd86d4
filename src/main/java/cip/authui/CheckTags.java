package cip.authui;

import app.UniqueKey;

/**
 * Image tags of the checked and unchecked states of a check box.
 */
public final class CheckTags
{
    public static final UniqueKey CHECKED = UniqueKey.create();
    public static final UniqueKey UNCHECKED = UniqueKey.create();

    private CheckTags()
    {
    }
}
