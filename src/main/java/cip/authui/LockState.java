package cip.authui;

import app.UniqueKey;
import cip.comp.Feature;

public final class LockState extends Feature
{
    /**
     * Three independent log helpers, created once when the class loads.
     */
    public static final UniqueKey softKeyLogA = UniqueKey.create();
    public static final UniqueKey softKeyLogB = UniqueKey.create();
    public static final UniqueKey softKeyLogC = UniqueKey.create();    

    /** The states of a lock row (the CTL lock): locked, unlocked; the icon states of the lock images. */
    public static final Feature LOCKED = new Feature("Locked", true, LockTags.LOCKED.getId(), null);
    public static final Feature UNLOCKED = new Feature("Unlocked", true, LockTags.UNLOCKED.getId(), null);
}
