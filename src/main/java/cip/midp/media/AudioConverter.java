package cip.midp.media;

/**
 * Base class for audio format converters.
 */
public abstract class AudioConverter extends MediaCache
{
}
