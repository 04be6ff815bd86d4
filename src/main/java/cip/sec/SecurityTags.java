package cip.sec;

import app.UniqueKey;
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
    public static final UniqueKey ctlTag = UniqueKey.create ();

    public static final UniqueKey authTag = UniqueKey.create ();

}
