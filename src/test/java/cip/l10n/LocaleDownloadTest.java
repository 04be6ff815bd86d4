package cip.l10n;

import app.TftpFolder;
import cip.cfg.ConfigService;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;
import cip.sys.SystemStart;
import org.junit.jupiter.api.Test;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A new user locale (as the configuration sets it) is fetched by TFTP while the network is up,
 * before the phone is registered (the call control waits for it to register), and the items of
 * its JAR are applied; a locale whose file the server lacks fails and leaves the items as they
 * were.
 */
class LocaleDownloadTest
{
    @Test
    void newUserLocaleFetchedByTftpIsApplied() throws Exception
    {
        // a data folder of its own: the locale this test sets is stored
        System.setProperty( "cip.data.dir", Files.createTempDirectory( "phone-data" ).toString() );
        try ( TftpFolder tftp = TftpFolder.start() )
        {
            Path dir = Files.createDirectory( tftp.folder().resolve( "Test_Locale" ) );
            dir.toFile().setReadable( true, false );
            dir.toFile().setExecutable( true, false );
            try ( JarOutputStream jar = new JarOutputStream( new FileOutputStream( dir.resolve( "g3-locale.jar" ).toFile() ) ) )
            {
                entry( jar, "resources/xml/gen-kate.utf8.xml", "<selectLists><selectList type=\"Alpha\" count=\"10\">"
                    + "<list i=\"2\" l=\"abc2\"/><list i=\"7\" l=\"pqrs7\"/></selectList></selectLists>" );
                entry( jar, "resources/xml/gen-skin.utf8.xml", "<skin><font index=\"0\" size=\"14\" style=\"0\" columns=\"20\" rows=\"5\"/></skin>" );
            }
            dir.resolve( "g3-locale.jar" ).toFile().setReadable( true, false );

            tftp.startPhone();
            SystemStart.awaitState( 3, 30000 );
            PropertyManagerServices pm = SystemManager.getPropertyManager();
            LocaleProperty user = (LocaleProperty) pm.getProperty( "device.settings.config.localization.userlocale" );
            KateProperty kate = (KateProperty) pm.getProperty( "device.localization.kate" );
            // the download asks the configuration (on its own thread) from the thread the VPN
            // module shares, while the configuration asks the VPN module once the system is
            // ready: wait until the configuration has handled the start (its queue is in order)
            Thread.sleep( 100 );
            ((ConfigService) SystemManager.getRegisteredInterface( ConfigService.class )
                                          .getInterface( ConfigService.class )).setEmccMode( 2 );

            // a locale the server does not have: the download fails, the items stay
            user.setLocale( new LocaleId( "No_Such_Locale", "1" ) );
            await( user, 2 );
            // the failed state is set before the set reverts to its stored locale: a locale set
            // before the revert ends would be overwritten
            for ( long end = System.currentTimeMillis() + 30000; user.hasChanged() && System.currentTimeMillis() < end; )
                Thread.sleep( 20 );
            assertEquals( "pqrs", kate.getListItem( "Alpha", 7 ) );

            user.setLocale( new LocaleId( "Test_Locale", "1.0" ) );
            await( user, 1 );
            assertEquals( "pqrs7", kate.getListItem( "Alpha", 7 ) );
            assertEquals( 14, ((SkinProperty) pm.getProperty( "device.localization.skin" )).getFontEntry( Integer.valueOf( 0 ) ).getSize() );
            assertEquals( "Test_Locale", pm.getProperty( "device.settings.config.localization.userlocale.name" ).toString() );
        }
    }

    private static void entry( JarOutputStream jar, String name, String text ) throws Exception
    {
        jar.putNextEntry( new ZipEntry( name ) );
        jar.write( text.getBytes( StandardCharsets.UTF_8 ) );
        jar.closeEntry();
    }

    private static void await( LocaleProperty locale, int state ) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 30000;
        while ( locale.getState() != state && System.currentTimeMillis() < end )
            Thread.sleep( 20 );
        assertEquals( state, locale.getState() );
    }
}
