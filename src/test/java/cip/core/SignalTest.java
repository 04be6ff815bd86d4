package cip.core;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The signal SystemManager's state, shutdown and restart locks rest on: an auto-reset signal lets
 * one wait through per release (a second shutdown watchdog must wait for its own unload), a
 * manual one stays given.
 */
class SignalTest
{
    @Test
    void autoResetSignalIsTakenByOneWait() throws Exception
    {
        Signal lock = new Signal( true );
        assertFalse( lock.waitFor( 20 ) );
        lock.release();
        assertTrue( lock.waitFor( 20 ) );
        assertFalse( lock.waitFor( 20 ), "a release lets only one wait through" );

        Thread releaser = new Thread( () -> { sleep( 50 ); lock.release(); } );
        releaser.start();
        lock.acquire();
        releaser.join();
    }

    @Test
    void manualSignalStaysGivenUntilRetained()
    {
        Signal done = new Signal( false );
        done.signal();
        assertTrue( done.waitFor( 20 ) );
        assertTrue( done.waitFor( 20 ) );
        done.retain();
        assertFalse( done.waitFor( 20 ) );
    }

    private static void sleep( long ms )
    {
        try
        {
            Thread.sleep( ms );
        }
        catch ( InterruptedException e )
        {
            Thread.currentThread().interrupt();
        }
    }
}
