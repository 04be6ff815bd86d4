package cip.logger;

import org.junit.jupiter.api.Test;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A trace level given on the command line changes what is logged. The program is started as
 * a user starts it (SystemManager.main with the level as argument), in a JVM of its own, and its
 * standard output is read until the system reports state 3.
 */
class TraceLevelTest
{
    @Test
    void commandLineLevelChangesWhatIsLogged() throws Exception
    {
        // the system package logs each thread start at INFO and the end of the trace setup at
        // DEBUG, both only when its level lets them through
        List debug = start( "DEBUG" );
        assertTrue( contains( debug, " DEBUG [" ), "DEBUG lines expected: " + debug );
        assertTrue( contains( debug, "? initializing -- " ), "thread start lines expected: " + debug );

        List error = start( "error" );
        assertFalse( contains( error, "? initializing -- " ), "no thread start lines expected: " + error );
        assertFalse( contains( error, "After initialization of Trace Modules" ), "no DEBUG line expected: " + error );
    }

    @Test
    void noticeLeavesOutDebugLinesAndTheEndUnloadsTheModules() throws Exception
    {
        List lines = start( "NOTICE" );
        // calls that ask no level first (the call control's as it unloads) are held to it too
        assertFalse( contains( lines, " DEBUG [" ) || contains( lines, " INFO [" ), "no DEBUG or INFO line expected: " + lines );
        // The end of the JVM (SIGTERM) shuts the system down, the last module loaded first
        int unloaded = indexOf( lines, "module \"Call Control\"/ccapi(32) is UNLOADED" );
        assertTrue( unloaded > 0, "the modules unloaded at the end: " + lines );
        assertTrue( indexOf( lines, "module \"Main Menu\"/menuapp(20) is UNLOADED" ) > unloaded, lines.toString() );
    }

    @Test
    void restartKeepsTheLevel() throws Exception
    {
        // "**#**" typed on the idle screen restarts the program, which goes on at INFO
        List lines = start( "INFO", "*\n*\n#\n*\n*\n" );
        List again = lines.subList( indexOf( lines, "system ready" ) + 1, lines.size() );
        assertTrue( contains( again, "system ready" ), "no restart: " + again );
        again = again.subList( indexOf( again, "system ready" ), again.size() );
        assertTrue( contains( again, " INFO [" ), "INFO lines after the restart: " + again );
    }

    @Test
    void levelSetForOneCategoryLeavesTheOthers()
    {
        TraceManagerService manager = new TraceManagerService();
        final LogLevel[] io = new LogLevel[1];
        final LogLevel[] sys = new LogLevel[1];
        manager.registerListener( new LogCategory( "cip.io", "debug", "IO", "" ), level -> io[0] = level );
        manager.registerListener( new LogCategory( "cip.sys", "debug", "System", "" ), level -> sys[0] = level );
        assertSame( LogLevel.NOTICE, io[0] );

        manager.setLevel( "cip.io", LogLevel.DEBUG );
        assertSame( LogLevel.DEBUG, io[0] );
        assertSame( LogLevel.NOTICE, sys[0] );

        // a level for all categories replaces the one set for a single category, also for
        // categories registered later
        manager.setLevel( LogLevel.ERROR );
        assertSame( LogLevel.ERROR, io[0] );
        assertSame( LogLevel.ERROR, sys[0] );
        final LogLevel[] later = new LogLevel[1];
        manager.registerListener( new LogCategory( "cip.props", "debug", "Properties", "" ), level -> later[0] = level );
        assertSame( LogLevel.ERROR, later[0] );
    }

    private static boolean contains( List lines, String text )
    {
        return indexOf( lines, text ) >= 0;
    }

    private static int indexOf( List lines, String text )
    {
        for ( int i = 0; i < lines.size(); i++ )
            if ( ((String) lines.get( i )).contains( text ) )
                return i;
        return -1;
    }

    /**
     * Runs the program with the given argument until it reports it is ready (or 60 s pass), ends
     * it 2 s later (SIGTERM) and returns its output lines, those of its end too.
     */
    private static List start( String level ) throws Exception
    {
        return start( level, null );
    }

    /** As above; the keys (lines) are typed once it is ready, and it ends 2 s after it is ready again. */
    private static List start( String level, String keys ) throws Exception
    {
        File data = Files.createTempDirectory( "phone-data" ).toFile();
        ProcessBuilder pb = new ProcessBuilder( new File( System.getProperty( "java.home" ), "bin/java" ).getPath(),
                "-cp", System.getProperty( "surefire.test.class.path", System.getProperty( "java.class.path" ) ),
                "-Djava.library.path=" + System.getProperty( "java.library.path" ),
                "-Djava.awt.headless=true",
                "-Dcip.data.dir=" + data.getPath(), "-Dphone.keypad.stdin=true",
                "cip.sys.SystemManager", level );
        pb.redirectErrorStream( true );
        Process p = pb.start();
        List lines = new ArrayList();
        long end = System.currentTimeMillis() + 60000;
        try ( BufferedReader in = new BufferedReader( new InputStreamReader( p.getInputStream(), "UTF-8" ) ) )
        {
            String line;
            while ( System.currentTimeMillis() < end && (line = in.readLine()) != null )
            {
                lines.add( line );
                // 2 s later (the configuration's first steps run after the start) SIGTERM, the
                // streams left open (Process.destroy closes them)
                if ( line.contains( "system ready" ) && keys != null )
                {
                    p.getOutputStream().write( keys.getBytes( "UTF-8" ) );
                    p.getOutputStream().flush();
                    keys = null;
                }
                else if ( line.contains( "system ready" ) )
                    CompletableFuture.delayedExecutor( 2, TimeUnit.SECONDS ).execute( () -> p.toHandle().destroy() );
            }
        }
        finally
        {
            p.destroy();
            p.waitFor( 10, TimeUnit.SECONDS );
            p.destroyForcibly();
        }
        assertTrue( contains( lines, "system ready" ), "the program did not reach state 3: " + lines );
        return lines;
    }
}
