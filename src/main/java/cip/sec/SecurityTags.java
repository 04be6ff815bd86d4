package cip.sec;

import app.LogHelper;
import cip.comp.Feature;

/**
 * Tags shared by the security classes.
 */
public final class SecurityTags
    extends Feature
{
    /**
     * Each tag is created once, when the class is loaded, and shared by the package.
     */
    public static final LogHelper ctlTag = LogHelper.create ();

    public static final LogHelper authTag = LogHelper.create ();

}
