package cip.sys;

/**
 * Starts the program once for the tests of this JVM (SystemManager keeps its state in statics)
 * and waits until it is ready. A test that takes the system down brings it back with ready().
 */
public final class SystemStart
{
    private static boolean started = false;

    private SystemStart()
    {
    }

    /**
     * Starts the system if it is not running and waits for state 3.
     */
    public static synchronized void ready() throws InterruptedException
    {
        if ( SystemManager.getSystemState() == 3 )
            return;
        if ( !started || SystemManager.getSystemState() == 4 )
        {
            started = true;
            SystemManager.main( new String[0] );
        }
        awaitState( 3, 30000 );
    }

    /**
     * Restarts the running system (state 2, the modules unload, the start runs again) and waits
     * until the new start is ready.
     */
    public static void restart() throws InterruptedException
    {
        ready();
        SystemModule before = SystemManager.getModule( "propertymgr" );
        SystemManager.requestRestart();
        awaitRestart( before );
    }

    /**
     * Waits until the system has loaded its modules again (a property manager other than the one
     * given, from before the restart) and is ready: the idle screen has the focus (see
     * app.PhoneUp.ready).
     */
    public static void awaitRestart( SystemModule before ) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 30000;
        while ( SystemManager.getModule( "propertymgr" ) == before || SystemManager.getSystemState() != 3
                || SystemManager.getApplicationManager().getFocusApplication() == null )
        {
            if ( System.currentTimeMillis() > end )
                throw new AssertionError( "no restart, system state " + SystemManager.getSystemState() );
            Thread.sleep( 10 );
        }
    }

    /**
     * Waits until the system state is the given one.
     */
    public static void awaitState( int state, long timeoutMs ) throws InterruptedException
    {
        long end = System.currentTimeMillis() + timeoutMs;
        while ( SystemManager.getSystemState() != state )
        {
            if ( System.currentTimeMillis() > end )
                throw new AssertionError( "system state " + SystemManager.getSystemState() + ", expected " + state );
            Thread.sleep( 10 );
        }
    }
}
