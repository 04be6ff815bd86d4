package cip.callagent;

import app.AppEvent;
import cip.sys.ConfigSubsystem;

/**
 * The service that owns the hook switch: a call kept across an outage hands its toggle feature
 * back to it with the level to set (0 releases it).
 */
public interface HookSwitchController extends ConfigSubsystem {
    void setLevel(AppEvent feature, int level);
}
