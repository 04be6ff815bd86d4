package cip.midp.media;

import java.security.PrivilegedAction;

/**
 * Starts the prefetched ringer request of a SampledAudioPlayer; run under doPrivileged by start().
 */
final class RingerStarter implements PrivilegedAction
{
    final SampledAudioPlayer player;

    RingerStarter(SampledAudioPlayer player)
    {
        this.player = player;
    }

    /**
     * Returns the media manager's result, -1 when it refused.
     */
    @Override
    public Object run()
    {
        return new Integer(player.ringerRequest.start());
    }
}
