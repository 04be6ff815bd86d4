package cip.sys;

/**
 * SystemManager's own reset status listener. Once a reset the modules asked for is pending
 * (every module has agreed through ModuleControl.resetReady), the system restarts; a pending load
 * update restarts into the upgrade.
 */
final class SystemResetListener implements EventListener
{
    public void statusChanged(ResetStatus status)
    {
        if (status.resetType == ResetType.HARD_RESET_PENDING
            || status.resetType == ResetType.FACTORY_RESET_PENDING)
        {
            SystemManager.requestRestart();
        }
        else if (status.resetType == ResetType.LOAD_UPDATE_RESET_PENDING)
        {
            SystemManager.requestUpgrade();
        }
    }
}
