package cip.authui;

import app.LogHelper;

/**
 * Image tags of the checked and unchecked states of a check box.
 */
public final class CheckTags
{
    public static final LogHelper CHECKED = LogHelper.create();
    public static final LogHelper UNCHECKED = LogHelper.create();

    private CheckTags()
    {
    }
}
