package cip.mmgr;

import app.AppEvent;

/**
 * What the media manager's model tells its own view and component: the features it drives
 * (volume slider, audio path, services stream, speaker, headset, camera).
 */
interface MediaManagerModelInformation
{
	/** The volume slider. */
	AppEvent getMediaSession();

	/** The audio path feature. */
	AppEvent getCallSession();

	/** The services stream feature. */
	AppEvent getRtpSession();

	/** The speaker feature. */
	AppEvent getTxSession();

	/** The headset feature. */
	AppEvent getRxSession();

	/** The camera feature. */
	AppEvent getMixerSession();
}
