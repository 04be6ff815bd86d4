/*
 * Each test makes its own MessageQueueManager and a ScheduledTask queue whose TimerMessageSink
 * hands timer events to an anonymous TimerEvents owner. The owner appends each event to a Vector,
 * so the order of the entries is the order in which the queue delivered them. The tests poll that
 * Vector with bounded waits, then destroy the task's queue.
 */
package cip.sys;

import org.junit.jupiter.api.Test;

import java.util.Vector;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Timers of the timer manager fire in due order on their owner's queue, and a canceled timer
 * does not fire.
 */
class TimerManagerTest
{
    @Test
    void timersFireInDueOrderAndNotAfterCancel() throws Exception
    {
        SystemStart.ready();

        final Vector events = new Vector();
        TimerEvents owner = new TimerEvents()
        {
            public void timerFired( PollTimer timer ) { events.addElement( "fired " + timer.getName() ); }
            public void timerCanceled( PollTimer timer ) { events.addElement( "canceled " + timer.getName() ); }
        };
        MessageQueueManager queue = new MessageQueueManager( null, "timer test", 3 );
        ScheduledTask task = (ScheduledTask) queue.createMessageQueue( new TimerMessageSink( owner ),
                                                                      TimerEvents.TIMER_FAMILY );

        PollTimer late = new PollTimer( task, 300L, "late" );
        PollTimer early = new PollTimer( task, 100L, "early" );
        PollTimer middle = new PollTimer( task, 200L, "middle" );
        // Canceled right after start, so its cancel event arrives first, at about 0 ms, ahead of
        // early at 100 ms.
        PollTimer canceled = new PollTimer( task, 150L, "canceled" );
        late.start();
        early.start();
        middle.start();
        canceled.start();
        canceled.cancel();

        long end = System.currentTimeMillis() + 5000;
        // Four events are expected; the 300 ms sleep afterwards lets a firing of the canceled
        // timer show up as a fifth entry and fail the comparison.
        while ( events.size() < 4 && System.currentTimeMillis() < end )
            Thread.sleep( 10 );
        Thread.sleep( 300 );

        // Started late, early, middle, yet delivered 100, 200, 300 ms: due order, not start order.
        assertEquals( "[canceled canceled, fired early, fired middle, fired late]", events.toString() );
        assertFalse( early.isRunning() );
        queue.destroyQueue( task );
    }

    @Test
    void equalDueTimesKeepStartOrderAndRepeatingTimerStopsWhenCanceled() throws Exception
    {
        SystemStart.ready();

        final Vector events = new Vector();
        TimerEvents owner = new TimerEvents()
        {
            public void timerFired( PollTimer timer ) { events.addElement( timer.getName() ); }
            public void timerCanceled( PollTimer timer ) { events.addElement( "canceled " + timer.getName() ); }
        };
        MessageQueueManager queue = new MessageQueueManager( null, "timer test", 3 );
        ScheduledTask task = (ScheduledTask) queue.createMessageQueue( new TimerMessageSink( owner ),
                                                                      TimerEvents.TIMER_FAMILY );

        PollTimer first = new PollTimer( task, 50L, "first" );
        PollTimer second = new PollTimer( task, 50L, "second" );
        // The extra argument makes tick repeat every 40 ms, as the count of three ticks below
        // relies on.
        PollTimer tick = new PollTimer( task, 40L, 0, "tick" );
        tick.start();
        first.start();
        second.start();
        Thread.sleep( 30 );
        // At 30 ms the first 40 ms tick has not fired yet, so the timer is still running.
        assertTrue( tick.isRunning() );

        long end = System.currentTimeMillis() + 5000;
        while ( count( events, "tick" ) < 3 && System.currentTimeMillis() < end )
            Thread.sleep( 5 );
        tick.cancel();
        // The first 200 ms lets a tick already queued before the cancel arrive; the second 200 ms
        // must then add none.
        Thread.sleep( 200 );
        int ticks = count( events, "tick" );
        Thread.sleep( 200 );

        assertTrue( ticks >= 3 );
        assertEquals( ticks, count( events, "tick" ) );
        // Both are due at 50 ms; first was started before second and must fire first.
        assertTrue( events.indexOf( "first" ) < events.indexOf( "second" ) );
        assertEquals( "canceled tick", events.lastElement() );
        queue.destroyQueue( task );
    }

    /**
     * Counts exact matches only, so "canceled tick" is not counted as a tick.
     */
    private static int count( Vector events, String name )
    {
        int n = 0;
        for ( int i = 0; i < events.size(); i++ )
            if ( name.equals( events.elementAt( i ) ) )
                n++;
        return n;
    }
}
