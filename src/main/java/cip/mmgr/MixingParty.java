package cip.mmgr;

import cip.core.IntEnum;

/**
 * Which party a channel's mixing applies to, as the call server names it (0 both, 1 local,
 * 2 remote, 3 none).
 */
public final class MixingParty extends IntEnum
{
    private MixingParty(final int value)
    {
        super(value);
    }

    public static final MixingParty MIXING_PARTY_BOTH = new MixingParty(0);

    public static final MixingParty MIXING_PARTY_LOCAL = new MixingParty(1);

    public static final MixingParty MIXING_PARTY_REMOTE = new MixingParty(2);

    public static final MixingParty MIXING_PARTY_NONE = new MixingParty(3);
}
