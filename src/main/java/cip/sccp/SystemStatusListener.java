package cip.sccp;

import cip.cfg.ConfigService;
import cip.logger.LogLevel;
import cip.sys.EventListener;
import cip.sys.ModuleControl;
import cip.sys.ResetStatus;
import cip.sys.SystemManager;

class SystemStatusListener implements EventListener {

    final CcApi ccApi;
    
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
			modulecontrol.flush();
			modulecontrol.resume();
			ConfigService configservice = (ConfigService)SystemManager.getRegisteredInterface(ConfigService.class).getInterface(ConfigService.class);
			configservice.stopSession();
            return;
		}
		// Secondary scope only disposes connections. Module control and the config session are
		// left untouched.
		if (resetstatus.isSecondaryScope())
			ccApi.disposeConnections();
	}

}
