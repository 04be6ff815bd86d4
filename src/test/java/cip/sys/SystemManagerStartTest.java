/*
 * Every test except the thread one shares one started system through SystemStart.ready(), so a
 * test that halts the start must leave the system for ready() to bring back. The halting test
 * lists an unknown module in a property that is not stored, reruns SystemManager.initModules() and
 * reads the start's standard output through a TeeStream. A listener on the timer module records
 * the system state at the moment the failure unloads it. TeeStream is package-private so that
 * ResetRestartTest can capture System.err the same way.
 */
package cip.sys;

import cip.props.StringListProperty;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The start loads the trace and core modules and reaches state 3; a listed module without
 * class properties halts loading with state 5 and its reason logged; a system thread shut down
 * before it runs never runs its body.
 */
class SystemManagerStartTest
{
    @Test
    void startLoadsCoreModulesAndReachesReady() throws Exception
    {
        SystemStart.ready();

        assertEquals( 3, SystemManager.getSystemState() );
        String[] names = { "traceManager", "traceService", "timermgr", "propertymgr", "reset", "localizationmgr" };
        for ( int i = 0; i < names.length; i++ )
        {
            SystemModule module = SystemManager.getModule( names[ i ] );
            assertNotNull( module, names[ i ] );
            assertEquals( SystemModule.LOADED, module.getState(), names[ i ] );
        }
        assertNotNull( SystemManager.getTimerManager() );
        assertNotNull( SystemManager.getRegisteredInterface( ModuleControl.class ) );
    }

    @Test
    void moduleWithoutClassPropertiesHaltsInStartupError() throws Exception
    {
        SystemStart.ready();

        // the system state while the modules are unloaded after the failure
        final int[] stateAtUnload = { -1 };
        // The probe writes the state into the shared array when timermgr starts unloading, which
        // happens only after the start has failed.
        SystemManager.getModule( "timermgr" ).addListener( new SystemModuleStateAdapterProbe( stateAtUnload ) );

        // listed (not stored, so the next start does not see it) with no device.system.modules.nosuch*
        SystemManager.getPropertyManager().addProperty( new StringListProperty( new String[] { "nosuch" } ),
                                                        "device.system.targetmodules", false );

        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Output still reaches the console while the buffer keeps a copy to search for the failure
        // reason; autoflush pushes each println through at once.
        System.setOut( new PrintStream( new TeeStream( out, log ), true ) );
        try
        {
            SystemManager.initModules();
            // State 4 follows the unloading; SystemStart.ready() treats it as down and runs main
            // again.
            SystemStart.awaitState( 4, 30000 );
        }
        finally
        {
            // Restored in finally so that a timeout in awaitState does not leave later tests
            // writing into this buffer.
            System.setOut( out );
        }

        assertEquals( 5, stateAtUnload[ 0 ] );
        assertTrue( log.toString().contains( "\"nosuch\" could not be found" ), log.toString() );
        assertNull( SystemManager.getModule( "timermgr" ) );

        // The restart reads stored properties only, so the unstored module list added above is
        // gone afterwards.
        SystemStart.ready();
        assertFalse( SystemManager.getPropertyManager().propertyExists( "device.system.targetmodules" ) );
    }

    @Test
    void threadShutDownBeforeItRunsNeverExecutes() throws Exception
    {
        final boolean[] executed = { false };
        SystemThread thread = new SystemThread( null, "early shutdown" )
        {
            protected void execute() { executed[ 0 ] = true; }
            protected void onStop() { }
        };
        // Shut down before start, so the thread must end without calling execute().
        thread.shutDown();
        thread.start();
        // The bounded join keeps a thread that never ends from hanging the test; isAlive below
        // turns that case into a failure.
        thread.join( 30000 );

        assertFalse( thread.isAlive() );
        assertFalse( executed[ 0 ] );
    }

    private static final class SystemModuleStateAdapterProbe implements ModuleStateListener
    {
        private final int[] stateAtUnload;

        SystemModuleStateAdapterProbe( int[] stateAtUnload )
        {
            this.stateAtUnload = stateAtUnload;
        }

        public void onPreloading( SystemModule module ) { }
        public void onLoading( SystemModule module ) { }
        public void onLoaded( SystemModule module ) { }
        public void onUnloading( SystemModule module ) { stateAtUnload[ 0 ] = SystemManager.getSystemState(); }
        public void onUnloaded( SystemModule module ) { }
    }

    /**
     * Both writes are synchronized, so a write from one thread reaches both streams before a write
     * from another thread starts.
     */
    static final class TeeStream extends java.io.OutputStream
    {
        private final java.io.OutputStream a;
        private final java.io.OutputStream b;

        TeeStream( java.io.OutputStream a, java.io.OutputStream b )
        {
            this.a = a;
            this.b = b;
        }

        public synchronized void write( int c ) throws java.io.IOException
        {
            a.write( c );
            b.write( c );
        }

        /**
         * The default bulk write of OutputStream would go byte by byte through write(int);
         * forwarding the whole range keeps that to one call per stream.
         */
        public synchronized void write( byte[] buf, int off, int len ) throws java.io.IOException
        {
            a.write( buf, off, len );
            b.write( buf, off, len );
        }
    }
}
