/*
 * Callbacks a SystemModule calls as it enters each lifecycle state, grouped under the shared
 * ModuleStateFamily instance.
 */
package cip.sys;

public interface ModuleStateListener extends ConfigSubsystem
{
    ComponentFamily family = new ModuleStateFamily();
    
    void onPreloading (SystemModule module);
	void onLoading (SystemModule module);
	void onLoaded (SystemModule module);
	void onUnloading (SystemModule module);
	void onUnloaded (SystemModule module);
}
