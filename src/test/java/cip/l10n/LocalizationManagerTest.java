package cip.l10n;

import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;
import cip.sys.SystemStart;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * At start the default locale files are applied (user locale: key letters and skin; network
 * locale: tones) and LocalizedStrings serves the string table.
 */
class LocalizationManagerTest
{
    @Test
    void defaultLocaleFilesAppliedAndStringsServed() throws Exception
    {
        SystemStart.ready();
        PropertyManagerServices pm = SystemManager.getPropertyManager();

        LocaleProperty user = (LocaleProperty) pm.getProperty( "device.settings.config.localization.userlocale" );
        LocaleProperty network = (LocaleProperty) pm.getProperty( "device.settings.config.localization.networklocale" );
        assertTrue( user.isUsable() );
        assertTrue( network.isUsable() );
        assertEquals( "ASCII", pm.getProperty( "device.settings.config.localization.userlocale.charset" ).toString() );

        KateProperty kate = (KateProperty) pm.getProperty( "device.localization.kate" );
        assertEquals( "pqrs", kate.getListItem( "Alpha", 7 ) );

        TonesProperty tones = (TonesProperty) pm.getProperty( "device.localization.tones" );
        assertEquals( 2, tones.getToneCount( TonesProperty.BUSY ) );
        assertEquals( 480, tones.getFirstFrequencies( TonesProperty.BUSY )[ 0 ] );
        assertEquals( 0, tones.getToneCount( TonesProperty.RECORDING ) );

        SkinProperty skin = (SkinProperty) pm.getProperty( "device.localization.skin" );
        assertEquals( 12, skin.getFontEntry( Integer.valueOf( 0 ) ).getSize() );

        // the shipped table lists the ids without texts; an id absent from it has none either
        assertEquals( "", LocalizedStrings.getString( 454 ) );
        assertEquals( "", LocalizedStrings.getString( 99999 ) );
    }

    /** The key lists read back from the stored settings keep their length. */
    @Test
    void storedKeyListsReadBackWhole() throws Exception
    {
        SystemStart.ready();
        KateProperty kate = (KateProperty) SystemManager.getPropertyManager().getProperty( "device.localization.kate" );
        int length = kate.getList( "Alpha" ).length;
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        kate.writeAttributes( new DataOutputStream( stored ) );
        kate.readAttributes( new DataInputStream( new ByteArrayInputStream( stored.toByteArray() ) ) );
        assertEquals( length, kate.getList( "Alpha" ).length );
        assertEquals( "pqrs", kate.getListItem( "Alpha", 7 ) );
    }
}
