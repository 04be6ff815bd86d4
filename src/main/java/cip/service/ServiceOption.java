/*
 * Immutable key, value and enabled flag, fixed when the option is built.
 */
package cip.service;

public final class ServiceOption
{
    public final String key;

    public final String value;

    public final boolean enabled;

    public ServiceOption(String key, String value, boolean enabled)
    {
        this.key = key;
        this.value = value;
        this.enabled = enabled;
    }
}
