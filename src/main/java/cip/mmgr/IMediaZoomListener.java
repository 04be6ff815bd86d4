package cip.mmgr;

import cip.sys.ConfigSubsystem;

/**
 * Told when the video unit's zoom changes; registered with IMediaManager.addZoomListener.
 */
public interface IMediaZoomListener
        extends ConfigSubsystem
{
	void onZoomChanged(int zoom);
}
