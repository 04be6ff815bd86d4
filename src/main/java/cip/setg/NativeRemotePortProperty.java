/*
 * Holds no state or behavior; its private constructor blocks creating instances.
 */
package cip.setg;

final class NativeRemotePortProperty
{
    // Not instantiable.
    private NativeRemotePortProperty()
    {
    }
}
