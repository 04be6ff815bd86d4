package cip.mmgr;

import app.LogHelper;
import cip.comp.Feature;

/**
 * Feature subtype that adds only shared log helpers for the handset, mute, headset, speaker and
 * external speaker path states.
 */
public final class AudioPathFeature extends Feature {
	public static final LogHelper HANDSET_STATE = LogHelper.create();
	public static final LogHelper MUTE_STATE = LogHelper.create();
    public static final LogHelper HEADSET_STATE = LogHelper.create();
    public static final LogHelper SPEAKER_STATE = LogHelper.create();
    public static final LogHelper EXT_SPEAKER_STATE = LogHelper.create();

	public AudioPathFeature( String featureName
						   , boolean enabled
						   , int xl8id
						   , Object data )
	{
		super(featureName, enabled, xl8id, data);
	}
}
