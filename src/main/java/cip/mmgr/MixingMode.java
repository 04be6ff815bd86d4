package cip.mmgr;

import cip.core.IntEnum;

/**
 * How a channel's audio is mixed, as the call server names it in its open channel messages
 * (0 mix, 1 relay, 2 none).
 */
public final class MixingMode extends IntEnum
{
    private MixingMode(final int value)
    {
        super(value);
    }

    public static final MixingMode MIXING_MIX = new MixingMode(0);

    public static final MixingMode MIXING_RELAY = new MixingMode(1);

    public static final MixingMode MIXING_NONE = new MixingMode(2);
}
