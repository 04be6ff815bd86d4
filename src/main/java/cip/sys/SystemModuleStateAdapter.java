/*
 * Forwards each lifecycle callback to SystemManager: the first four stages go to its log methods,
 * while onUnloaded calls onModuleUnloaded.
 */
package cip.sys;

final class SystemModuleStateAdapter implements ModuleStateListener
{
    public void onPreloading(SystemModule module) 
    {
    	SystemManager.logPreloading(module);
    }

    public void onLoading(SystemModule module) 
    {
    	SystemManager.logLoading(module);
    }

    public void onLoaded(SystemModule module) 
    {
    	SystemManager.logLoaded(module);
    }
    
    public void onUnloading(SystemModule module) 
    {
    	SystemManager.logUnloading(module);
    }
    
    public void onUnloaded(SystemModule module) 
    {
        SystemManager.onModuleUnloaded(module);
    }
}
