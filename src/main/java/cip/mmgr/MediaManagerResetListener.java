/*
 * Reacts to a factory reset request by deleting the stored audio path and wideband properties. The
 * next onPreload then recreates them with default values, and the handset wideband value comes
 * from the manufacturing flag.
 */
package cip.mmgr;

import cip.logger.LogLevel;
import cip.props.PropertyException;
import cip.sys.EventListener;
import cip.sys.ResetStatus;
import cip.sys.SystemManager;

class MediaManagerResetListener implements EventListener {

    final MediaManager owner;

    /**
     * Constructor
     *
     * @param mediaManager the owning media manager
     */
    MediaManagerResetListener(final MediaManager mediaManager) {
        owner = mediaManager;
    }


    @Override
    public final void statusChanged(final ResetStatus status) {
        // Other reset statuses are ignored. The removals run in order, so a PropertyException on
        // one skips the rest and is logged only at debug level.
        if (status.isFactoryResetRequest()) {
            try {
                SystemManager.getPropertyManager().removeProperty("device.settings.mediamanager.audiopath.ringer");
                SystemManager.getPropertyManager().removeProperty("device.settings.mediamanager.audiopath.speaker");
                SystemManager.getPropertyManager().removeProperty("device.settings.mediamanager.audiopath.mic");
                SystemManager.getPropertyManager().removeProperty("device.settings.mediamanager.widebandheadset");
                SystemManager.getPropertyManager().removeProperty("device.settings.mediamanager.widebandhandset");
            }
            catch (PropertyException pEx) {
                if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",pEx.toString());
                }
            }
        }
    }
}
