/*
 * Host stand-in for the phone's native property manager: the table of properties the device's
 * own (non-Java) software owns, read and written by index through NativeDataInput/Output, listed
 * by NativePropertyEnumeration and built by NativePropertyFactory, plus the network
 * statistics it counts.
 *
 * The table lives in <data folder>/native/properties (one line per entry: index, name, data type,
 * property class, value), so values written persist across runs. On the first start the table is
 * made from this machine (entries missing from the file are added at every start): the phone's
 * addresses (index 21 device.settings.network.hostipaddress, 23 ipv6hostipaddress) are the
 * loopback addresses the simulator serves on, 22 device.settings.network.hostname is this
 * machine's host name, 24 device.settings.network.macaddress the hardware address of its first
 * network interface that has one, and 25 device.settings.network.ipstacksstate the IP stacks'
 * state (IPv4 bound, IPv6 off; a command the Java side writes there, such as static addressing
 * after the network settings were applied, is answered with the stack's new state a second later,
 * once the network layer has taken the stack down and brought it up). Index 38 device.settings.loadid, the running firmware load, is
 * there once the firmware loader has fetched a load (setRunningLoad). 39
 * device.settings.udiversionidentifier is the device identity's version (1), 40
 * device.settings.network.dhcpserver and 41 device.settings.network.bootp say that no DHCP or BOOTP
 * server gave the address (0.0.0.0, false), 42 device.settings.serialnumber is the hardware
 * address in hex, 43 device.settings.network.swportconfig the switch port's configuration
 * (negotiated), 44 device.settings.network.swportstatus its link (up while this machine's loopback
 * is, set at every start). Statistics (getNativeStatProperty) are this machine's packet counters
 * (/proc/net/dev, all interfaces but loopback) since the last clear.
 *
 * Data types: 1 boolean, 2 byte, 3 char, 4 short, 5 int, 6 long, 7 string, 8 byte array. A
 * property class names a Property subclass built instead of the plain one of its data type.
 */
package cip.props;

import cip.io.PathResolver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class NativePropertyManager
{
	static final int TYPE_BOOLEAN = 1;
	static final int TYPE_BYTE = 2;
	static final int TYPE_CHAR = 3;
	static final int TYPE_SHORT = 4;
	static final int TYPE_INT = 5;
	static final int TYPE_LONG = 6;
	static final int TYPE_STRING = 7;
	static final int TYPE_BYTE_ARRAY = 8;

	/** One native property. */
	private static final class Entry
	{
		final String name;
		final int type;
		final String className;
		Object value;

		Entry( String name, int type, String className, Object value )
		{
			this.name = name;
			this.type = type;
			this.className = className;
			this.value = value;
		}
	}

	private static final TreeMap table = new TreeMap();
	private static boolean loaded = false;

	/** Counter baselines per statistics index, taken by clearNativeStatProperty. */
	private static final Map baselines = new HashMap();

	private NativePropertyManager() {}

	/** Loads the table (made from this machine on the first start); later calls do nothing. */
	static synchronized void init()
	{
		if ( loaded )
			return;
		loaded = true;
		File file = tableFile();
		if ( file.isFile() )
			load( file );
		int size = table.size();
		seed( 21, "device.settings.network.hostipaddress", TYPE_STRING,
			InetAddress.getLoopbackAddress().getHostAddress() );
		seed( 22, "device.settings.network.hostname", TYPE_STRING, hostName() );
		seed( 23, "device.settings.network.ipv6hostipaddress", TYPE_STRING, "::1" );
		byte[] mac = macAddress();
		if ( mac != null )
			seed( 24, "device.settings.network.macaddress", TYPE_BYTE_ARRAY,
				java.util.Base64.getEncoder().encodeToString( mac ) );
		// the IP stacks: IPv4 bound (DHCP BOUND), IPv6 turned off
		if ( !table.containsKey( new Integer( 25 ) ) )
			put( 25, "device.settings.network.ipstacksstate", TYPE_STRING, "cip.setg.IpStacksStateProperty", "1,99" );
		// a command the network layer had not answered yet when the phone stopped is answered now
		else
			answerIpStacks( (Entry) table.get( new Integer( 25 ) ), "1,99" );
		// the kernel's network error codes (comma-separated), none
		seed( 26, "device.kernel.messages", TYPE_STRING, "" );
		// the network platform's port and logging settings the vendor configuration writes
		seed( 27, "device.settings.config.vendorconfig.voicevlanaccess2", TYPE_BOOLEAN, "false" );
		seed( 28, "device.settings.config.vendorconfig.garpenable2", TYPE_BOOLEAN, "false" );
		seed( 29, "device.settings.config.pcportdisabled2", TYPE_BOOLEAN, "false" );
		seed( 30, "device.settings.config.vendorconfig.spantopcport", TYPE_BOOLEAN, "false" );
		seed( 31, "device.settings.config.vendorconfig.loggingdisplay", TYPE_INT, "1" );
		seed( 32, "device.setting.config.vendorconfig.peerfirmwaresharing", TYPE_BOOLEAN, "false" );
		seed( 33, "device.setting.config.vendorconfig.logserver", TYPE_STRING, "" );
		seed( 34, "device.settings.config.vendorconfig.ipv6logserver", TYPE_STRING, "" );
		// the device's model
		seed( 35, "device.settings.modelnumber", TYPE_STRING, "simulator" );
		// the platform clock's time and time zone, set by the configuration
		seed( 36, "device.settings.config.time", TYPE_STRING, "" );
		seed( 37, "device.settings.config.timezone", TYPE_STRING, "" );
		// the device identity's version (UDI) and how the address was obtained: the simulator's
		// address is set, not leased, so no DHCP or BOOTP server gave it
		seed( 39, "device.settings.udiversionidentifier", TYPE_INT, "1" );
		seed( 40, "device.settings.network.dhcpserver", TYPE_STRING, "0.0.0.0" );
		seed( 41, "device.settings.network.bootp", TYPE_BOOLEAN, "false" );
		// the device's serial number: this machine's hardware address in hex (none without one)
		seed( 42, "device.settings.serialnumber", TYPE_STRING, serialNumber( mac ) );
		// the switch port's speed and duplex: negotiated (code 0)
		if ( !table.containsKey( new Integer( 43 ) ) )
			put( 43, "device.settings.network.swportconfig", TYPE_INT, "cip.setg.PortConfigProperty", "0" );
		// the switch port's link, as this machine has it at every start: up while its loopback is
		// (code 0, negotiated), else none (9)
		put( 44, "device.settings.network.swportstatus", TYPE_INT, "cip.setg.PortConfigProperty", loopbackUp() ? "0" : "9" );
		if ( table.size() != size || !file.isFile() )
			save();
	}

	/**
	 * Records the firmware load the loader fetched (stubs/native/Properties.c) as the device's
	 * running load, device.settings.loadid (index 38): after the update reset the phone runs it.
	 */
	static synchronized void setRunningLoad( String load )
	{
		init();
		put( 38, "device.settings.loadid", TYPE_STRING, "", load );
		save();
	}

	/** The hardware address in upper-case hex, or the empty string without one. */
	private static String serialNumber( byte[] mac )
	{
		StringBuilder sb = new StringBuilder();
		for ( int i = 0; mac != null && i < mac.length; i++ )
			sb.append( String.format( "%02X", mac[i] & 0xff ) );
		return sb.toString();
	}

	/** Adds an entry made from this machine unless the table has one at that index. */
	private static void seed( int index, String name, int type, String text )
	{
		if ( !table.containsKey( new Integer( index ) ) )
			put( index, name, type, "", text );
	}

	/** True while this machine's loopback interface is up. */
	private static boolean loopbackUp()
	{
		try
		{
			java.net.NetworkInterface lo = java.net.NetworkInterface.getByInetAddress( InetAddress.getLoopbackAddress() );
			return lo != null && lo.isUp();
		}
		catch ( IOException e )
		{
			return false;
		}
	}

	/** The hardware address of this machine's first interface that has one, or null. */
	private static byte[] macAddress()
	{
		try
		{
			java.util.Enumeration e = java.net.NetworkInterface.getNetworkInterfaces();
			while ( e != null && e.hasMoreElements() )
			{
				java.net.NetworkInterface ni = (java.net.NetworkInterface) e.nextElement();
				byte[] mac = ni.isLoopback() ? null : ni.getHardwareAddress();
				if ( mac != null && mac.length == 6 )
					return mac;
			}
		}
		catch ( IOException e )
		{
			// no interface to ask
		}
		return null;
	}

	/** The indexes of the table, in order. */
	static synchronized int[] getPropertyIndexes()
	{
		init();
		int[] indexes = new int[table.size()];
		int i = 0;
		for ( Object key : table.keySet() )
			indexes[i++] = ((Integer) key).intValue();
		return indexes;
	}

	static synchronized String getPropertyName( int index )
	{
		Entry e = entry( index );
		return e == null ? null : e.name;
	}

	static synchronized int getPropertyDataType( int index )
	{
		Entry e = entry( index );
		return e == null ? 0 : e.type;
	}

	static synchronized String getPropertyClass( int index )
	{
		Entry e = entry( index );
		return e == null ? "" : e.className;
	}

	static synchronized boolean readBooleanValue( int index )
	{
		Object v = value( index );
		return v instanceof Boolean && ((Boolean) v).booleanValue();
	}

	static synchronized byte readByteValue( int index ) { return (byte) number( index ); }

	static synchronized short readShortValue( int index ) { return (short) number( index ); }

	static synchronized int readIntValue( int index )
	{
		Object v = value( index );
		// a byte array is read as its length, then its bytes
		if ( v instanceof byte[] )
			return ((byte[]) v).length;
		return (int) number( index );
	}

	static synchronized long readLongValue( int index ) { return number( index ); }

	static synchronized char readCharValue( int index )
	{
		Object v = value( index );
		return v instanceof Character ? ((Character) v).charValue() : '\0';
	}

	static synchronized String readStringValue( int index )
	{
		Object v = value( index );
		return v == null ? "" : v instanceof byte[] ? new String( (byte[]) v, StandardCharsets.UTF_8 ) : v.toString();
	}

	static synchronized byte[] readByteArrayValue( int index )
	{
		Object v = value( index );
		return v instanceof byte[] ? ((byte[]) v).clone() : new byte[0];
	}

	static boolean writeBooleanValue( int index, boolean v ) { return write( index, Boolean.valueOf( v ) ); }

	static boolean writeByteValue( int index, byte v ) { return write( index, new Long( v ) ); }

	static boolean writeShortValue( int index, short v ) { return write( index, new Long( v ) ); }

	static boolean writeIntValue( int index, int v ) { return write( index, new Long( v ) ); }

	static boolean writeLongValue( int index, long v ) { return write( index, new Long( v ) ); }

	static boolean writeCharValue( int index, char v ) { return write( index, new Character( v ) ); }

	static boolean writeStringValue( int index, String v ) { return write( index, v == null ? "" : v ); }

	/**
	 * The network statistics of the given index, counted since its last clear: 0 the ethernet
	 * interface, any other index a switch port (4 the network port, 5 the PC port, which this
	 * machine does not have, so its counters stay empty).
	 */
	static synchronized Property getNativeStatProperty( int index )
	{
		long[] now = counters( index );
		long[] base = (long[]) baselines.get( new Integer( index ) );
		if ( index == 0 )
		{
			NativeEthernetInfoProperty p = new NativeEthernetInfoProperty();
			// TxFrames, TxBroadcasts, TxMulticasts, TxUnicasts, RxFrames, RxMulticasts,
			// RxBroadcasts, RxUnicasts, RxPacketNoDes
			int[] fields = { TX_PACKETS, -1, -1, -1, RX_PACKETS, RX_MULTICAST, -1, -1, RX_DROP };
			fill( p, fields, now, base );
			return p;
		}
		NativePortInfoProperty p = new NativePortInfoProperty( index );
		int[] fields = new int[NativePortInfoProperty.statNames.length];
		java.util.Arrays.fill( fields, -1 );
		fields[0] = RX_PACKETS;    // RxtotalPkt
		fields[1] = RX_FRAME;      // RxcrcErr
		fields[3] = RX_MULTICAST;  // Rxmulticast
		fields[19] = TX_PACKETS;   // TxtotalGoodPkt
		fields[20] = TX_COLLS;     // Txcollisions
		fill( p, fields, index == 4 ? now : null, base );
		return p;
	}

	/** Starts the counters of the given statistics index again from zero. */
	static synchronized void clearNativeStatProperty( int index )
	{
		baselines.put( new Integer( index ), counters( index ) );
	}

	// ---- statistics from /proc/net/dev

	private static final int RX_PACKETS = 1, RX_DROP = 3, RX_FRAME = 5, RX_MULTICAST = 7;
	private static final int TX_PACKETS = 9, TX_COLLS = 13;

	private static void fill( StringListProperty p, int[] fields, long[] now, long[] base )
	{
		for ( int i = 0; i < fields.length; i++ )
		{
			String text = "";
			if ( now != null && fields[i] >= 0 )
				text = Long.toString( now[fields[i]] - ( base != null ? base[fields[i]] : 0 ) );
			p.setValue( i, text );
		}
	}

	/** The 16 counters of /proc/net/dev summed over all interfaces but loopback. */
	private static long[] counters( int index )
	{
		long[] sum = new long[16];
		File dev = new File( "/proc/net/dev" );
		if ( !dev.isFile() )
			return sum;
		try ( BufferedReader in = new BufferedReader( new InputStreamReader( new FileInputStream( dev ), StandardCharsets.US_ASCII ) ) )
		{
			String line;
			while ( ( line = in.readLine() ) != null )
			{
				int colon = line.indexOf( ':' );
				if ( colon < 0 || line.substring( 0, colon ).trim().equals( "lo" ) )
					continue;
				String[] f = line.substring( colon + 1 ).trim().split( "\\s+" );
				for ( int i = 0; i < f.length && i < 16; i++ )
					sum[i] += Long.parseLong( f[i] );
			}
		}
		catch ( IOException | NumberFormatException e )
		{
			// counters stay as read so far
		}
		return sum;
	}

	// ---- the table

	private static Entry entry( int index )
	{
		init();
		return (Entry) table.get( new Integer( index ) );
	}

	private static Object value( int index )
	{
		Entry e = entry( index );
		return e == null ? null : e.value;
	}

	private static long number( int index )
	{
		Object v = value( index );
		return v instanceof Number ? ((Number) v).longValue() : 0L;
	}

	private static synchronized boolean write( int index, Object v )
	{
		Entry e = entry( index );
		if ( e == null )
			return false;
		Object before = e.value;
		e.value = v;
		if ( "device.settings.network.ipstacksstate".equals( e.name ) && isCommand( v ) )
		{
			// a command written over one not answered yet is answered from the state before both
			if ( !isCommand( before ) )
				stacksBefore = before;
			answerLater( e, v );
		}
		return save();
	}

	/** The IP stacks' state before the command the network layer answers next. */
	private static Object stacksBefore;

	/** The time the network layer takes to take a stack down and bring it up again. */
	private static final long STACK_RESTART_MS = 1000;

	/**
	 * The network layer answers the command once it has taken the stacks down and brought them
	 * up, on a thread of its own: until then the table holds the command (the stacks down), so the
	 * phone's listeners on other threads hear of it before the answer (a command written over it
	 * meanwhile is answered in its place, a second after it). The answer goes back to the
	 * property: the property manager re-reads the table.
	 */
	private static void answerLater( final Entry e, final Object command )
	{
		Thread t = new Thread( () -> {
			try
			{
				Thread.sleep( STACK_RESTART_MS );
			}
			catch ( InterruptedException x )
			{
				return;
			}
			synchronized ( NativePropertyManager.class )
			{
				if ( e.value != command || !answerIpStacks( e, stacksBefore ) )
					return;
				save();
			}
			PropertyManager.enQueue();
		}, "Network layer" );
		t.setDaemon( true );
		t.start();
	}

	/** True for a command written to the IP stacks' state ("IPv4,IPv6", one stack's a command). */
	private static boolean isCommand( Object v )
	{
		String[] now = String.valueOf( v ).split( "," );
		return now.length == 2 && ( isStackCommand( now[0] ) || isStackCommand( now[1] ) );
	}

	/**
	 * The network layer's answer to a command written to the IP stacks' state ("IPv4,IPv6"): IPv4
	 * set to its own address (-1) runs with it (2, DHCP disabled), set to DHCP (0 fast, 14 cold
	 * boot) is bound (1) to the address of this machine, "not changed" (-99) keeps the state
	 * before; IPv6 keeps its state (turned off at the first start). True when a command was
	 * answered.
	 */
	private static boolean answerIpStacks( Entry e, Object before )
	{
		String[] now = String.valueOf( e.value ).split( "," );
		String[] old = String.valueOf( before ).split( "," );
		if ( !isCommand( e.value ) || old.length != 2 )
			return false;
		String v4 = now[0].trim();
		if ( v4.equals( "-1" ) )
			v4 = "2";
		else if ( v4.equals( "0" ) || v4.equals( "14" ) )
			v4 = "1";
		else if ( v4.equals( "-99" ) )
			v4 = old[0].trim();
		String v6 = isStackCommand( now[1] ) ? old[1].trim() : now[1].trim();
		e.value = v4 + "," + v6;
		return true;
	}

	/** The commands the Java side writes for a stack: -99 not changed, -1 static, 0 and 14 DHCP. */
	private static boolean isStackCommand( String state )
	{
		String s = state.trim();
		return s.equals( "-99" ) || s.equals( "-1" ) || s.equals( "0" ) || s.equals( "14" );
	}

	private static void put( int index, String name, int type, String className, String text )
	{
		table.put( new Integer( index ), new Entry( name, type, className, parse( type, text ) ) );
	}

	private static Object parse( int type, String text )
	{
		switch ( type )
		{
		case TYPE_BOOLEAN:
			return Boolean.valueOf( text );
		case TYPE_BYTE: case TYPE_SHORT: case TYPE_INT: case TYPE_LONG:
			return text.length() == 0 ? new Long( 0 ) : Long.valueOf( text );
		case TYPE_CHAR:
			return new Character( text.length() > 0 ? text.charAt( 0 ) : '\0' );
		case TYPE_BYTE_ARRAY:
			return java.util.Base64.getDecoder().decode( text );
		default:
			return text;
		}
	}

	private static String format( Object v )
	{
		return v instanceof byte[] ? java.util.Base64.getEncoder().encodeToString( (byte[]) v ) : String.valueOf( v );
	}

	private static File tableFile()
	{
		return new File( PathResolver.resolve( "native" ), "properties" );
	}

	private static void load( File file )
	{
		try ( BufferedReader in = new BufferedReader( new InputStreamReader( new FileInputStream( file ), StandardCharsets.UTF_8 ) ) )
		{
			String line;
			while ( ( line = in.readLine() ) != null )
			{
				String[] f = line.split( "\t", 5 );
				if ( f.length == 5 )
					put( Integer.parseInt( f[0] ), f[1], Integer.parseInt( f[2] ), f[3], unescape( f[4] ) );
			}
		}
		catch ( IOException | RuntimeException e )
		{
			System.out.println( "Native property table " + file + ": " + e );
		}
	}

	private static boolean save()
	{
		File file = tableFile();
		file.getParentFile().mkdirs();
		File temp = new File( file.getPath() + ".new" );
		try ( Writer out = new OutputStreamWriter( new FileOutputStream( temp ), StandardCharsets.UTF_8 ) )
		{
			for ( Object o : table.entrySet() )
			{
				Map.Entry me = (Map.Entry) o;
				Entry e = (Entry) me.getValue();
				out.write( me.getKey() + "\t" + e.name + "\t" + e.type + "\t" + e.className + "\t" + escape( format( e.value ) ) + "\n" );
			}
		}
		catch ( IOException e )
		{
			return false;
		}
		file.delete();
		return temp.renameTo( file );
	}

	private static String escape( String s )
	{
		return s.replace( "\\", "\\\\" ).replace( "\t", "\\t" ).replace( "\n", "\\n" );
	}

	private static String unescape( String s )
	{
		StringBuilder sb = new StringBuilder();
		for ( int i = 0; i < s.length(); i++ )
		{
			char c = s.charAt( i );
			if ( c == '\\' && i + 1 < s.length() )
			{
				char n = s.charAt( ++i );
				sb.append( n == 't' ? '\t' : n == 'n' ? '\n' : n );
			}
			else
				sb.append( c );
		}
		return sb.toString();
	}

	private static String hostName()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch ( IOException e )
		{
			return InetAddress.getLoopbackAddress().getHostName();
		}
	}
}
