package cip.authui;

import app.UniqueKey;

/**
 * Image tags of the on and off states of a radio button.
 */
public final class RadioTags
{
    public static final UniqueKey ON = UniqueKey.create();
    public static final UniqueKey OFF = UniqueKey.create();

    private RadioTags()
    {
    }
}
