/*
 * Runs one start and restart of the phone to check persistence. A program-added setting and a
 * manifest-provided one are changed and committed, the system is restarted, and both are read back
 * from the new manager. The same setting then checks revert and a prefix listener before it is
 * removed.
 */
package cip.props;

import cip.sys.SystemManager;
import cip.sys.SystemStart;
import org.junit.jupiter.api.Test;

import java.util.Vector;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A setting committed (one added by the program, one by the manifest) is read back after a
 * restart, a revert restores the committed value,
 * and a listener on a prefix hears a change.
 */
class SettingsTest
{
    @Test
    void committedSettingSurvivesRestartRevertRestoresAndPrefixListenerHears() throws Exception
    {
        SystemStart.ready();
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        String name = "device.settings.test.greeting";
        // Clears a leftover from an earlier run so the add below does not meet an existing name.
        if ( pm.propertyExists( name ) )
            pm.removeProperty( name );

        pm.addProperty( new StringProperty( "one" ), name, true );
        StringProperty p = (StringProperty) pm.getProperty( name );
        p.setValue( "two" );
        p.commit();
        // a setting the shipped manifest adds
        StringProperty dns = (StringProperty) pm.getProperty( "device.settings.network.dnsserver1" );
        dns.setValue( "10.9.8.7" );
        dns.commit();

        // pm and p are fetched again after the restart instead of reusing the references taken
        // before it.
        SystemStart.restart();
        pm = SystemManager.getPropertyManager();
        p = (StringProperty) pm.getProperty( name );
        assertEquals( "two", p.getValue() );
        assertEquals( "10.9.8.7", ( (StringProperty) pm.getProperty( "device.settings.network.dnsserver1" ) ).getValue() );

        p.setValue( "three" );
        // The revert must bring back "two", the value committed before the restart, not "one".
        p.revert();
        assertEquals( "two", p.getValue() );

        // Vector because the listener's calls are awaited by polling, which allows for them
        // arriving on another thread.
        final Vector heard = new Vector();
        IPropertyListener listener = new IPropertyListener()
        {
            public void propertyAdded( Property property ) { }
            public void propertyRemoved( Property property ) { }
            public void propertyChanged( Property property ) { heard.addElement( property.getName() ); }
        };
        pm.addListener( listener, "device.settings.test.*" );
        p.setValue( "four" );
        p.commit();
        // Waits up to 5 s for the first notification, checking every 10 ms.
        long end = System.currentTimeMillis() + 5000;
        while ( heard.isEmpty() && System.currentTimeMillis() < end )
            Thread.sleep( 10 );
        // Removed before the assertion so a failed check does not leave the listener or the
        // setting behind.
        pm.removeListener( listener, "device.settings.test.*" );
        pm.removeProperty( name );

        assertTrue( heard.contains( name ), heard.toString() );
    }
}
