package cip.sys;

import org.junit.jupiter.api.Test;

import java.util.Vector;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A hard reset requested from the reset service, once the modules are ready for it, restarts
 * the system: the modules start unloading in reverse order of loading and load again; a factory
 * reset does the same, its trust list erased, and the settings it erased are back at their defaults.
 */
class ResetRestartTest
{
    @Test
    void hardResetUnloadsInReverseOrderAndLoadsAgain() throws Exception
    {
        SystemStart.ready();

        SystemModule[] loaded = SystemManager.getLoadedModules();
        final Vector unloaded = new Vector();
        final Vector finished = new Vector();
        for ( int i = 0; i < loaded.length; i++ )
        {
            loaded[ i ].addListener( new ModuleStateListener()
            {
                public void onPreloading( SystemModule m ) { }
                public void onLoading( SystemModule m ) { }
                public void onLoaded( SystemModule m ) { }
                public void onUnloading( SystemModule m ) { unloaded.addElement( m ); }
                public void onUnloaded( SystemModule m ) { finished.addElement( m ); }
            } );
        }

        ModuleControl control = (ModuleControl) SystemManager.getRegisteredInterface( ModuleControl.class )
                                                             .getInterface( ModuleControl.class );
        // the system manager reports each module's state changes on the error stream
        java.io.PrintStream err = System.err;
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        System.setErr( new java.io.PrintStream( new SystemManagerStartTest.TeeStream( err, log ), true ) );
        try
        {
            control.hardResetRequest();    // hard reset requested
            control.resetReady();  // the modules are ready for it

            long end = System.currentTimeMillis() + 30000;
            while ( unloaded.size() < loaded.length && System.currentTimeMillis() < end )
                Thread.sleep( 10 );
            SystemStart.awaitState( 3, 30000 );
        }
        finally
        {
            System.setErr( err );
        }

        assertEquals( loaded.length, unloaded.size() );
        for ( int i = 0; i < loaded.length; i++ )
            assertSame( loaded[ loaded.length - 1 - i ], unloaded.elementAt( i ) );
        // an application whose unload hook hands back to the module's unload (the VPN client)
        // finishes its unload too
        for ( int i = 0; i < loaded.length; i++ )
            if ( loaded[ i ] instanceof cip.authui.Go4Application )
                assertTrue( finished.contains( loaded[ i ] ), loaded[ i ].toString() );

        SystemModule[] again = SystemManager.getLoadedModules();
        assertEquals( loaded.length, again.length );
        for ( int i = 0; i < again.length; i++ )
        {
            assertEquals( loaded[ i ].getShortName(), again[ i ].getShortName() );
            assertNotSame( loaded[ i ], again[ i ] );
            // not getState(): a module may answer it with a state of its own (the VPN client's)
            assertTrue( log.toString().contains( "module " + again[ i ] + " is LOADED" ), again[ i ].toString() );
        }
    }

    @Test
    void factoryResetRestartsWithTheErasedSettingsAtTheirDefaults() throws Exception
    {
        SystemStart.ready();
        cip.props.PropertyManagerServices pm = SystemManager.getPropertyManager();
        cip.props.IntegerProperty remote = (cip.props.IntegerProperty) pm.getProperty( "device.settings.config.vendorconfig.swremoteconfig" );
        remote.setValue( 1 );
        remote.commit();
        cip.props.StringProperty dns = (cip.props.StringProperty) pm.getProperty( "device.settings.network.dnsserver1" );
        dns.setValue( "10.9.8.7" );
        dns.commit();
        // a trust list is installed: the factory reset erases it (the settings' CTL and ITL erase)
        cip.sec.SecurityService security = (cip.sec.SecurityService) SystemManager.getRegisteredInterface( cip.sec.SecurityService.class )
                                                                                 .getInterface( cip.sec.SecurityService.class );
        assertEquals( 0, security.addTftpToCtl( "CN=ca", "CN=tftp", "tftp1", new byte[] { 1, 2, 3 }, false ) );
        assertEquals( 0, security.updateCTL() );
        // the settings' erase starts with the ring settings' removal: held there, it gives the
        // configuration's thread the time to remove device.settings.config.* if it acts already
        final cip.props.PropertyManagerServices store = pm;
        pm.addProperty( new cip.props.StringProperty( "ring" ), "device.settings.rings.test", false );
        pm.addListener( new cip.props.IPropertyListener()
        {
            public void propertyAdded( cip.props.Property p ) { }
            public void propertyChanged( cip.props.Property p ) { }
            public void propertyRemoved( cip.props.Property p )
            {
                long end = System.currentTimeMillis() + 2000;
                while ( store.propertyExists( "device.settings.config.ipaddressingmode" ) && System.currentTimeMillis() < end )
                    java.util.concurrent.locks.LockSupport.parkNanos( 10000000 );
            }
        }, "device.settings.rings.test" );
        SystemModule before = SystemManager.getModule( "propertymgr" );

        // as NetworkSettingsMediator.activate requests it
        ( (ModuleControl) SystemManager.getRegisteredInterface( ModuleControl.class )
                                       .getInterface( ModuleControl.class ) ).factoryResetRequest();

        SystemStart.awaitRestart( before );
        // the configuration settings erased come back from the manifest with their defaults
        pm = SystemManager.getPropertyManager();
        assertEquals( 2, ( (cip.props.IntegerProperty) pm.getProperty( "device.settings.config.ipaddressingmode" ) ).getValue() );
        assertEquals( 0, ( (cip.props.IntegerProperty) pm.getProperty( "device.settings.config.vendorconfig.swremoteconfig" ) ).getValue() );
        // and the network settings (the settings' network erase) are at the manifest's
        assertEquals( "0.0.0.0", ( (cip.props.StringProperty) pm.getProperty( "device.settings.network.dnsserver1" ) ).getValue() );
        security = (cip.sec.SecurityService) SystemManager.getRegisteredInterface( cip.sec.SecurityService.class )
                                                          .getInterface( cip.sec.SecurityService.class );
        assertEquals( 2, security.lookupCTL( 1 ), "the trust list is erased" );
        assertFalse( ( (cip.props.BooleanProperty) pm.getProperty( "device.settings.security.ctlinstalled" ) ).getValue() );
    }
}
