package cip.mmgr;

import app.AppEvent;

/**
 * What the media manager's model tells its own view and component: the features it drives
 * (volume slider, audio path, services stream, speaker, headset, camera).
 */
interface MediaManagerModelInformation
{
	/** The volume slider. */
	AppEvent getSliderFeature();

	/** The audio path feature. */
	AppEvent getAudioPathFeature();

	/** The services stream feature. */
	AppEvent getServicesStreamFeature();

	/** The speaker feature. */
	AppEvent getSpeakerFeature();

	/** The headset feature. */
	AppEvent getHeadsetFeature();

	/** The camera feature. */
	AppEvent getCameraFeature();
}
