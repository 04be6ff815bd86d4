package cip.sys;

/**
 * Test helper: preloads and loads a module the way SystemManager's start does, for tests that
 * need a module the shipped manifests do not list yet.
 */
public final class ModuleStarter
{
    private static int nextId = 200;

    private ModuleStarter()
    {
    }

    public static synchronized SystemModule start(String name, String className) throws Exception
    {
        SystemModule module = (SystemModule) Class.forName(className).getDeclaredConstructor().newInstance();
        if (!module.preload(nextId++, name, name) || !module.load())
            throw new IllegalStateException(name + " did not load");
        return module;
    }
}
