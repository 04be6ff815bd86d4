package cip.mmgr;

import cip.sys.ConfigSubsystem;

/**
 * Told when the video unit's pan changes; registered with IMediaManager.addPanListener.
 */
public interface IMediaPanListener
        extends ConfigSubsystem
{
	void onPanChanged(int pan);
}
