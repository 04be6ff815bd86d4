/*
 * Image registry that maps directory item keys to skin images. registerImages binds the speed-dial
 * kind, five BLF states and the two call-history icons, and unregisterImages removes the same
 * eight keys.
 */
package call.dir;

import cip.comp.ImageRegistry;
import cip.display.Skin;
import cip.authui.ItemKind;
import cip.snf.BlfState;

class DirectoryMappings extends ImageRegistry
{

	@Override
	protected void unregisterImages()
	{
		removeImage (ItemKind.SPEED_DIAL);
		removeImage (BlfState.NORMAL);
		removeImage (BlfState.SPEED_DIAL);
		removeImage (BlfState.IDLE);
		removeImage (BlfState.DND);
		removeImage (BlfState.ALERTING);
		removeImage (CallHistoryList.missedIcon);
		removeImage (CallHistoryList.activeIcon);
	}

	@Override
	protected void registerImages()
	{
		addImage (ItemKind.SPEED_DIAL, Skin.speedDialImage);
		// The BLF NORMAL state shares the plain speed-dial image with the speed-dial item kind.
		addImage (BlfState.NORMAL, Skin.speedDialImage);
		addImage (BlfState.SPEED_DIAL, Skin.blfSpeedDialImage);
		addImage (BlfState.IDLE, Skin.blfIdleImage);
		addImage (BlfState.DND, Skin.blfDndImage);
		addImage (BlfState.ALERTING, Skin.blfAlertingState);
		// The missed and active call-history icons reuse the two intercom images.
		addImage (CallHistoryList.missedIcon, Skin.intercomWhisperImage);
		addImage (CallHistoryList.activeIcon, Skin.intercomConnectedImage);
	}

}
