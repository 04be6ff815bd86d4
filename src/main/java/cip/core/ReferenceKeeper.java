package cip.core;

/**
 * Told when the last reference to a RefCounted object is released.
 */
public interface ReferenceKeeper
{
    public void onReleased( RefCounted object );
}
