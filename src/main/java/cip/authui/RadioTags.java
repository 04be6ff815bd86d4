package cip.authui;

import app.LogHelper;

/**
 * Image tags of the on and off states of a radio button.
 */
public final class RadioTags
{
    public static final LogHelper ON = LogHelper.create();
    public static final LogHelper OFF = LogHelper.create();

    private RadioTags()
    {
    }
}
