/*
 * A callback interface for hook, hook-switch, tone, call-progress, free-line-count and prompt
 * updates. Each update arrives as a single primitive value.
 */
package cip.callagent;

public interface CallAgentStateListener {
    public void setOnHook (boolean onHook);
    public void setHookSwitch(int newSwitchState);
    public void setToneEnabled(boolean enabled);
    public void setCallProgress (boolean progress);
    public void onAvailableLines (int numberFreeExternalLines);
    public void setPrompt (boolean newPromptFlag);  
}
