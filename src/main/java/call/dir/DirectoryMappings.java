package call.dir;

import cip.comp.ComponentMappings;
import cip.display.Skin;
import cip.authui.ItemKind;
import cip.snf.BlfState;

class DirectoryMappings extends ComponentMappings
{

	/**
	 * Must unmap exactly the keys initMappings maps, or stale images survive a reinitialisation.
	 */
	@Override
	protected void clearMappings()
	{
		unmap (ItemKind.SPEED_DIAL);
		unmap (BlfState.NORMAL);
		unmap (BlfState.SPEED_DIAL);
		unmap (BlfState.IDLE);
		unmap (BlfState.DND);
		unmap (BlfState.ALERTING);
		unmap (CallHistoryList.missedIcon);
		unmap (CallHistoryList.activeIcon);
	}

	@Override
	protected void initMappings()
	{
		map (ItemKind.SPEED_DIAL, Skin.speedDialImage);
		map (BlfState.NORMAL, Skin.speedDialImage);
		map (BlfState.SPEED_DIAL, Skin.blfSpeedDialImage);
		map (BlfState.IDLE, Skin.blfIdleImage);
		map (BlfState.DND, Skin.blfDndImage);
		map (BlfState.ALERTING, Skin.blfAlertingState);
		// History icons reuse intercom images: missed shows whisper, active shows connected.
		map (CallHistoryList.missedIcon, Skin.intercomWhisperImage);
		map (CallHistoryList.activeIcon, Skin.intercomConnectedImage);
	}

}
