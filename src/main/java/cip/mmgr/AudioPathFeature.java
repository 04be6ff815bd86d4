/*
 * Declares five distinct UniqueKey constants, one for each named audio path state, created once
 * when the class loads, and otherwise passes every constructor argument unchanged to Feature.
 */
package cip.mmgr;

import app.UniqueKey;
import cip.comp.Feature;

public final class AudioPathFeature extends Feature {
	public static final UniqueKey HANDSET_STATE = UniqueKey.create();
	public static final UniqueKey MUTE_STATE = UniqueKey.create();
    public static final UniqueKey HEADSET_STATE = UniqueKey.create();
    public static final UniqueKey SPEAKER_STATE = UniqueKey.create();
    public static final UniqueKey EXT_SPEAKER_STATE = UniqueKey.create();

	public AudioPathFeature( String featureName
						   , boolean enabled
						   , int xl8id
						   , Object data )
	{
		super(featureName, enabled, xl8id, data);
	}
}
