package cip.sys;

/**
 * Stops the start: a module could not be found, created, preloaded or loaded.
 */
public class ModuleLoadException extends Exception
{
    public ModuleLoadException(String reason)
    {
        super(reason);
    }

    public ModuleLoadException(SystemModule module)
    {
        super("module " + module + " failed to load");
    }
}
