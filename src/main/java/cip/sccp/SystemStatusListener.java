package cip.sccp;

import cip.cfg.ConfigService;
import cip.logger.LogLevel;
import cip.sys.EventListener;
import cip.sys.ModuleControl;
import cip.sys.ResetStatus;
import cip.sys.SystemManager;

class SystemStatusListener implements EventListener {

    final CcApi ccApi;

    /**
     * Set by a soft or dual-stack reset: the config session is stopped once the stopped
     * registration it asked for has been taken here, so the connections that the new
     * configuration starts are not disposed by that status.
     */
    private boolean stopSessionOnStop;
    
    SystemStatusListener(CcApi api)
    {
        ccApi = api;
    }

	@Override
	public void statusChanged(ResetStatus resetstatus) {
		// A soft or dual-stack reset takes precedence and returns early. The secondary-scope check
		// below only runs when neither reset is pending.
		if (resetstatus.isSoftResetPending() || resetstatus.isDualStackResetPending()) {
			if (SccpLog.isLoggable(LogLevel.NOTICE))
            {
                SccpLog.logger.notice(getClass().getName(), "?", "CcApi doing soft/dual reset ACTION");
            }
			// Tracked call connections are reset before the connections are disposed.
			ccApi.callConnections.reset();
			ccApi.disposeConnections();
			ModuleControl modulecontrol = (ModuleControl)SystemManager.getRegisteredInterface(ModuleControl.class).getInterface(ModuleControl.class);
			modulecontrol.clearPendingReset();
			modulecontrol.stopRegistration();
			stopSessionOnStop = true;
            return;
		}
		// Secondary scope disposes connections; after a soft or dual-stack reset it then stops
		// the config session.
		if (resetstatus.isSecondaryScope()) {
			ccApi.disposeConnections();
			if (stopSessionOnStop) {
				stopSessionOnStop = false;
				ConfigService configservice = (ConfigService)SystemManager.getRegisteredInterface(ConfigService.class).getInterface(ConfigService.class);
				configservice.stopSession();
			}
		}
	}

}
