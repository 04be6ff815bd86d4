/*
 * Keeps the device's time zone, date field order, date separator and AM/PM flag, and pushes them
 * into cip.core.DateTimeFormat whenever a zone, date format or clock change is made or the
 * settings are loaded. Windows-style zone names are turned into Java TimeZone IDs through a static
 * table, or in legacy mode passed through mapZoneName. The chosen zone is also written as a TZ
 * string to a device property and made the JVM default. setTime writes a new clock value to a
 * device property and records how far the clock moved. readAttributes and writeAttributes stream
 * the settings in one fixed order.
 */
package cip.cfg;

import cip.logger.LogLevel;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.StringProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Holds the time zone name, date separator, date order and AM/PM flag. Every setter re-applies
 * them through DateTimeFormat.applyFormat so the displayed format stays in step.
 */
public final class TimeDateProperty extends Property {

	/**
	 * Java TimeZone ID resolved by getTimeZone; setTimeZone stores the mapped ID here, not the
	 * name it was given, and readAttributes restores it exactly as written.
	 */
	private String timeZoneName = "Greenwich Standard Time";
	private char dateSeparator = '/';
	/**
	 * Field codes produced by orderForChar (Y=1, M=2, D=5), so the default {2, 5, 1} is month,
	 * day, year; setDateFormat overwrites indices 0 to 2 in place, while readAttributes replaces
	 * the array with one of the stored length.
	 */
	private int dateOrder[] = {2, 5, 1};
	/**
	 * Cleared by a trailing 'A' in setDateFormat and set by any other final character.
	 */
	private boolean usesAmPm = false;
	/**
	 * The three device properties are looked up by name on first use and then cached;
	 * timeZoneProperty is only written when its lookup found it.
	 */
	private LongProperty timeShiftProperty;
	private StringProperty timeZoneProperty;
	private StringProperty timeProperty;

	/**
	 * Static, so one call to setLegacyMode changes how setTimeZone validates and maps names for
	 * every instance.
	 */
	private static boolean legacyMode = false;

	/**
	 * Aliases that mapZoneName rewrites: both signed zero-offset GMT forms become "GMT", and "ROC"
	 * becomes "Asia/Taipei".
	 */
	private static String gmtPlusZeroAlias = "GMT+0";
	private static String gmtMinusZeroAlias = "GMT-0";
	private static String gmtZone = "GMT";
	private static String rocZoneName = "ROC";
	private static String taipeiZoneId = "Asia/Taipei";
	/**
	 * Raw Hashtable from Windows-style zone names to Java TimeZone IDs, filled once in the static
	 * block; lookups are exact and case-sensitive, several names share one ID, and outside legacy
	 * mode only these keys pass setTimeZone.
	 */
	private static Hashtable windowsZoneMap = new Hashtable();

	static {

		// mapping of windows timezone names to java.util.TimeZone ID's

		windowsZoneMap.put("Call Manager Time", "GMT");
                windowsZoneMap.put("Dateline Standard Time", "Etc/GMT-12");
		windowsZoneMap.put("Samoa Standard Time", "Pacific/Apia");

		windowsZoneMap.put("Hawaiian Standard Time", "Pacific/Honolulu");
		windowsZoneMap.put("Hawaii Standard Time", "Pacific/Honolulu");
		windowsZoneMap.put("Alaskan Standard/Daylight Time", "America/Anchorage");

		windowsZoneMap.put("Pacific Standard/Daylight Time", "America/Los_Angeles");
		windowsZoneMap.put("Mexico Pacific Standard/Daylight Time", "America/Tijuana");
		windowsZoneMap.put("Mexico Mountain Standard/Daylight Time", "America/Mazatlan");
		windowsZoneMap.put("US Mountain Standard Time", "America/Phoenix");
		windowsZoneMap.put("Mountain Standard/Daylight Time", "America/Denver");

		windowsZoneMap.put("Central Standard/Daylight Time", "America/Chicago");
		windowsZoneMap.put("Mexico Standard/Daylight Time", "America/Mexico_City");
		windowsZoneMap.put("Mexico Standard Time", "America/Regina");

		windowsZoneMap.put("Canada Central Standard Time", "America/Regina");

		windowsZoneMap.put("Central America Standard Time", "America/Regina");
		windowsZoneMap.put("SA Pacific Standard Time", "America/Lima");
		windowsZoneMap.put("Eastern Standard/Daylight Time", "America/New_York");
		windowsZoneMap.put("US Eastern Standard Time", "America/Cayman");
		windowsZoneMap.put("Venezuela Standard Time", "America/Caracas");
		windowsZoneMap.put("Atlantic Standard/Daylight Time", "America/Halifax");
		windowsZoneMap.put("SA Western Standard Time", "America/La_Paz");
		windowsZoneMap.put("Pacific SA Daylight Time", "America/Santiago");
		windowsZoneMap.put("Central Brazillian Daylight Time", "America/Manaus");
		windowsZoneMap.put("Newfoundland Standard/Daylight Time","America/St_Johns");
		windowsZoneMap.put("Montevideo Daylight Time", "America/Montevideo");
		windowsZoneMap.put("E. South America Standard/Daylight Time", "America/Sao_Paulo");
		windowsZoneMap.put("America Standard/Daylight Time", "America/Sao_Paulo");
		windowsZoneMap.put("Argentina Standard/Daylight Time", "America/Buenos_Aires");
		windowsZoneMap.put("SA Eastern Standard Time", "America/Buenos_Aires");
		windowsZoneMap.put("Greenland Daylight Time", "America/Godthab");
		windowsZoneMap.put("Mid-Atlantic Standard/Daylight Time", "America/Noronha");
		windowsZoneMap.put("Azores Standard/Daylight Time", "Atlantic/Azores");
		windowsZoneMap.put("Cape Verde Standard Time", "Atlantic/Cape_Verde");

		windowsZoneMap.put("GMT Standard/Daylight Time", "Europe/London");
		windowsZoneMap.put("British Summer Time", "Europe/London");
		windowsZoneMap.put("Greenwich Standard Time", "GMT");
		windowsZoneMap.put("Standard Time", "GMT");
		windowsZoneMap.put("W. Europe Standard/Daylight Time", "Europe/Amsterdam");
		windowsZoneMap.put("W.Central Africa Standard Time", "Africa/Luanda");
		windowsZoneMap.put("Namibia Daylight Time", "Africa/Windhoek");
		windowsZoneMap.put("GTB Standard/Daylight Time", "Europe/Athens");
		windowsZoneMap.put("GFT Standard/Daylight Time", "Europe/Athens");
		windowsZoneMap.put("Egypt Standard/Daylight Time", "Africa/Cairo");
		windowsZoneMap.put("E. Europe Standard/Daylight Time", "Europe/Minsk");
		windowsZoneMap.put("Romance Standard/Daylight Time", "Europe/Brussels");
		windowsZoneMap.put("Central Europe Standard/Daylight Time", "Europe/Prague");
		windowsZoneMap.put("South Africa Standard Time", "Africa/Harare");
		windowsZoneMap.put("Jerusalem Standard/Daylight Time", "Asia/Jerusalem");
		windowsZoneMap.put("Israel Standard/Daylight Time", "Asia/Jerusalem");
		windowsZoneMap.put("E.Europe Daylight Time", "Europe/Bucharest");
		windowsZoneMap.put("FLE Standard Time", "Europe/Helsinki");
		windowsZoneMap.put("Jerusalem Standard Time", "Asia/Jerusalem");
		windowsZoneMap.put("Arabic Daylight Time", "Asia/Baghdad");
		windowsZoneMap.put("E. Africa Standard Time", "Africa/Nairobi");
		windowsZoneMap.put("Saudi Arabia Standard Time", "Asia/Riyadh");
		windowsZoneMap.put("Russian Standard/Daylight Time", "Europe/Moscow");
		windowsZoneMap.put("Iran Standard/Daylight Time", "Asia/Tehran");
		windowsZoneMap.put("Caucasus Standard/Daylight Time", "Asia/Baku");
		windowsZoneMap.put("Azerbaijan Daylight Time", "Asia/Baku");
		windowsZoneMap.put("Arabian Standard Time", "Asia/Muscat");
		windowsZoneMap.put("Afghanistan Standard Time", "Asia/Kabul");
		windowsZoneMap.put("West Asia Standard Time", "Asia/Karachi");
		windowsZoneMap.put("Ekaterinburg Standard Time", "Asia/Yekaterinburg");
		windowsZoneMap.put("India Standard Time", "Asia/Calcutta");
		windowsZoneMap.put("Sri Lanka Standard Time", "Asia/Colombo");
		windowsZoneMap.put("Nepal Standard Time", "Asia/Katmandu");
		windowsZoneMap.put("Central Asia Standard Time", "Asia/Dhaka");
		windowsZoneMap.put("N. Central Asia Standard/Daylight Time", "Asia/Novosibirsk");
		windowsZoneMap.put("Myanmar Standard Time", "Asia/Rangoon");
		windowsZoneMap.put("SE Asia Standard Time", "Asia/Jakarta");

		windowsZoneMap.put("Bangkok Standard Time", "Asia/Jakarta");

		windowsZoneMap.put("North Asia Daylight Time", "Asia/Krasnoyarsk");
		windowsZoneMap.put("North Asia East Daylight Time", "Asia/Irkutsk");
		windowsZoneMap.put("China Standard/Daylight Time", "Asia/Shanghai");
		windowsZoneMap.put("Taipei Standard Time", "Asia/Taipei");
		windowsZoneMap.put("Singapore Standard Time", "Asia/Singapore");
		windowsZoneMap.put("W. Australia Standard Time", "Australia/Perth");
		windowsZoneMap.put("Tokyo Standard Time", "Asia/Tokyo");
		windowsZoneMap.put("Yakutsk Standard Time", "Asia/Yakutsk");
		windowsZoneMap.put("Cen. Australia Standard/Daylight Time", "Australia/Adelaide");

		windowsZoneMap.put("AUS Central Standard Time", "Australia/Darwin");

		windowsZoneMap.put("E. Australia Standard Time", "Australia/Brisbane");
		windowsZoneMap.put("Brisbane Time", "Australia/Brisbane");
		windowsZoneMap.put("AUS Eastern Standard/Daylight Time", "Australia/Sydney");
		windowsZoneMap.put("Sydney Standard/Daylight Time", "Australia/Sydney");
		windowsZoneMap.put("West Pacific Standard Time", "Pacific/Guam");
		windowsZoneMap.put("Tasmania Standard/Daylight Time", "Australia/Hobart");
		windowsZoneMap.put("Vladivostok Standard/Daylight Time", "Asia/Vladivostok");
		windowsZoneMap.put("Central Pacific Standard Time", "Pacific/Noumea");
		windowsZoneMap.put("Fiji Standard Time", "Pacific/Majuro");
		windowsZoneMap.put("New Zealand Standard/Daylight Time", "Pacific/Auckland");

		windowsZoneMap.put("Tonga Standard Time",	"Pacific/Tongatapu");

	};

	/**
	 * Reads the fields in the same order and types that writeAttributes writes them: zone ID,
	 * separator, AM/PM flag, array length, then each order code. The loaded settings take effect
	 * only through the applyFormat call at the end; the zone is not made the JVM default and the
	 * TZ property is not rewritten here.
	 */
	public void readAttributes(DataInput datainput) throws IOException
	{
		timeZoneName = datainput.readUTF();
		dateSeparator = datainput.readChar();
		usesAmPm = datainput.readBoolean();
		dateOrder = new int[datainput.readInt()];
		for(int i = 0; i < dateOrder.length; i++)
			dateOrder[i] = datainput.readInt();

		cip.core.DateTimeFormat.applyFormat(getTimeZone(), getDateSeparator(), getDateOrder(), usesAmPm());
	}

	/**
	 * Writes the layout readAttributes expects; the array length goes first so any number of order
	 * codes round-trips.
	 */
	public void writeAttributes(DataOutput dataoutput) throws IOException
	{
		dataoutput.writeUTF(timeZoneName);
		dataoutput.writeChar(dateSeparator);
		dataoutput.writeBoolean(usesAmPm);
		dataoutput.writeInt(dateOrder.length);
		for(int i = 0; i < dateOrder.length; i++)
			dataoutput.writeInt(dateOrder[i]);

	}

	public static void setLegacyMode(boolean flag)
	{
		legacyMode = flag;
	}

	private int[] getDateOrder()
	{
		return dateOrder;
	}

	private char getDateSeparator()
	{
		return dateSeparator;
	}

	private boolean usesAmPm()
	{
		return usesAmPm;
	}

	/**
	 * Builds the value for the device time zone property: "TZ=", the zone's short standard name,
	 * the raw offset with its sign inverted (a zone ahead of GMT gets '-'), and, for zones with
	 * daylight time, the short daylight name, the inverted total offset and two day numbers. The
	 * offset text itself comes from DateTimeFormat.formatOffset.
	 */
	private String buildTzString()
	{
		StringBuffer stringbuffer = new StringBuffer();
		TimeZone timezone = getTimeZone();
		stringbuffer.append("TZ=" + timezone.getDisplayName(false, 0));
		int i = timezone.getRawOffset();
		stringbuffer.append(i >= 0 ? '-' : '+');
		stringbuffer.append(cip.core.DateTimeFormat.formatOffset(Math.abs(i), true));
		if(timezone.useDaylightTime())
		{
			stringbuffer.append(timezone.getDisplayName(true, 0));
			int j = getDstStartDay();
			int k = getDstEndDay(j);
			Calendar calendar = Calendar.getInstance(timezone);
			// Calendar field 6 is DAY_OF_YEAR and 16 is DST_OFFSET; the daylight offset is sampled
			// on day j + 1, after the first day found in daylight time, and added to the raw
			// offset.
			calendar.set(6, j + 1);
			int l = timezone.getRawOffset() + calendar.get(16);
			stringbuffer.append(l >= 0 ? '-' : '+');
			stringbuffer.append(cip.core.DateTimeFormat.formatOffset(Math.abs(l), true));
			// The day-of-year values found by the scans are appended minus one, so a start day of
			// 88 is written as 87.
			stringbuffer.append("," + (j - 1));
			stringbuffer.append("," + (k - 1));
		}
		return stringbuffer.toString();
	}

	/**
	 * Does nothing when the requested time in milliseconds is within 10 seconds of the system
	 * clock. Otherwise it commits the time as whole seconds (time / 1000) to the device time
	 * property, then compares the clock before and after the commit to see whether it actually
	 * moved.
	 */
	public void setTime(long time)
	{
		long currentTime = System.currentTimeMillis();
		if( ConfigLog.isLoggable(LogLevel.DEBUG)) {
			ConfigLog.debugLog.debug(getClass().getName(),"setTime()"," currentTime = "+ currentTime + " time = "+ time + " (time-currenttime) = " + (time - currentTime));
		}
		if(Math.abs(currentTime - time) > 10000){
			if(timeProperty == null){
				timeProperty = (StringProperty)Property.getProperty("device.settings.config.time");
			}

			if(timeShiftProperty == null) {
				timeShiftProperty = (LongProperty)Property.getProperty("device.settings.config.timeshift");
			}

			timeProperty.setValue(Long.toString(time / 1000L));
			timeProperty.commit();
			long timeShift = System.currentTimeMillis() - currentTime;
			if(ConfigLog.isLoggable(LogLevel.DEBUG)) {
				ConfigLog.debugLog.debug(getClass().getName(),"setTime()","time shift = " + timeShift);
			}
			// A jump over 10 seconds means the commit changed the clock, so the measured jump is
			// stored; otherwise the requested difference is stored and a warning logged. Asking
			// for now + 60000 ms stores about 60000 either way, measured in the first case and
			// computed in the second.
			if(Math.abs(timeShift) > 10000L) {
				timeShiftProperty.setValue(timeShift);
			}else {
				timeShiftProperty.setValue(time - currentTime);
				if (ConfigLog.isLoggable(LogLevel.WARN)) {
					ConfigLog.debugLog.warn(getClass().getName(),"setTime()", "nativeTimeProperty.commit() failed, timeshift = "+ (time - currentTime));
				}
			}
			// The TZ property is rewritten after the clock change because buildTzString's daylight
			// scans work on the current year, which the new clock value can alter.
			cip.core.DateTimeFormat.applyFormat(getTimeZone(), getDateSeparator(), getDateOrder(), usesAmPm());
			updateTimeZoneProperty();
			setPropertyChanged();
		}
	}

	/**
	 * Looks the property up once and skips the write without error if it does not exist.
	 */
	private void updateTimeZoneProperty()
	{
		if(timeZoneProperty == null)
			timeZoneProperty = (StringProperty)Property.getProperty("device.settings.config.timezone");
		if(timeZoneProperty != null)
		{
			timeZoneProperty.setValue(buildTzString());
			timeZoneProperty.commit();
		}
	}

	/**
	 * Outside legacy mode a name missing from windowsZoneMap is logged and rejected with
	 * IllegalArgumentException before any state changes; in legacy mode every name is accepted and
	 * only the aliases in mapZoneName are rewritten, so "GMT+0" becomes "GMT".
	 */
	void setTimeZone(String tz){

		if ( !(legacyMode || windowsZoneMap.containsKey(tz)) ) {
			if(ConfigLog.isLoggable(LogLevel.ERROR)) {
				ConfigLog.debugLog.error(getClass().getName(),"?", "Could not find timezone: " + tz);
			}
			throw new IllegalArgumentException();
		}
		if ( !legacyMode ) {

			this.timeZoneName = (String)windowsZoneMap.get(tz);
		}
		else {
			this.timeZoneName = mapZoneName(tz);
		}

		System.out.println("setTimeZone tz:"+tz+" ctz:"+this.timeZoneName);

		// DateTimeFormat gets the name as passed in, while timeZoneName holds the mapped ID; for
		// "Greenwich Standard Time" those are that name and "GMT".
		cip.core.DateTimeFormat.setZoneId(tz);

		// These steps read timeZoneName through getTimeZone, so it has to be assigned first;
		// TimeZone.setDefault then changes the default zone for the whole JVM.
		cip.core.DateTimeFormat.applyFormat(getTimeZone(), getDateSeparator(), getDateOrder(), usesAmPm());
		updateTimeZoneProperty();
		TimeZone.setDefault(getTimeZone());
		setPropertyChanged();
		return;
	}

	/**
	 * Resolves the ID on every call; TimeZone.getTimeZone returns GMT for an ID it does not
	 * recognise, so an unknown stored ID yields GMT without an error.
	 */
	private TimeZone getTimeZone(){

		return TimeZone.getTimeZone(this.timeZoneName);
	}

	/**
	 * Expects field letters at positions 0, 2 and 4, a separator at 1 that must be '/', '-' or
	 * '.', and an AM/PM marker as the last character; position 3 is not checked. Letters and
	 * separator are validated before any field is assigned. "M/D/YA" gives order {2, 5, 1},
	 * separator '/' and usesAmPm false, while a five-character "M/D/Y" treats the 'Y' as the last
	 * character and sets usesAmPm true.
	 */
	public void setDateFormat(String s)
	{
		int order0 = orderForChar(Character.toUpperCase(s.charAt(0)));
		int order1 = orderForChar(Character.toUpperCase(s.charAt(2)));
		int order2 = orderForChar(Character.toUpperCase(s.charAt(4)));
		if("/-.".indexOf(s.charAt(1)) == -1)
		{
			throw new IllegalArgumentException();
		} else
		{
			dateOrder[0] = order0;
			dateOrder[1] = order1;
			dateOrder[2] = order2;
			dateSeparator = s.charAt(1);
			usesAmPm = Character.toUpperCase(s.charAt(s.length() - 1)) != 'A';
			setPropertyChanged();
			cip.core.DateTimeFormat.applyFormat(getTimeZone(), getDateSeparator(), getDateOrder(), usesAmPm());
			return;
		}
	}

	/**
	 * Yields the same order, separator and AM/PM flag as the field defaults.
	 */
	public void setDefaultDateFormat()
	{
		setDateFormat("M/D/YA");
	}

	/**
	 * Outside legacy mode this name resolves through windowsZoneMap to "GMT"; in legacy mode it is
	 * stored as given.
	 */
	public void setDefaultTimeZone()
	{
		setTimeZone("Greenwich Standard Time");
	}

	public int getClassVersion()
	{
		return 1;
	}

	/**
	 * Any letter other than Y, M or D throws IllegalArgumentException; setDateFormat upper-cases
	 * first, so lower-case letters are accepted there.
	 */
	private int orderForChar(char c)
	{
		switch(c)
		{
		default:
			throw new IllegalArgumentException();

		case 89: // 'Y'
			return 1;

		case 77: // 'M'
			return 2;

		case 68: // 'D'
			return 5;
		}
	}

	/**
	 * Returns 0 for zones without daylight time, otherwise the first day of the current year (1 to
	 * daysInYear) on which the zone is in daylight time at the current time of day, or -1 if none
	 * is found; a zone already in daylight time on January 1 returns 1.
	 */
	private int getDstStartDay()
	{
		TimeZone timezone = getTimeZone();
		if(getTimeZone().useDaylightTime())
		{
			Calendar calendar = Calendar.getInstance(timezone);
			int i = cip.core.DateTimeFormat.daysInYear();
			for(int k = 1; k <= i; k++)
			{
				calendar.set(6, k);
				if(timezone.inDaylightTime(calendar.getTime()))
					return k;
			}

			return -1;
		} else
		{
			return 0;
		}
	}

	/**
	 * Scans forward from day i up to daysInYear - 1 for the first day not in daylight time, with
	 * the same 0 and -1 results as getDstStartDay; the last day of the year is not checked.
	 */
	private int getDstEndDay(int i)
	{
		TimeZone timezone = getTimeZone();
		if(timezone.useDaylightTime())
		{
			Calendar calendar = Calendar.getInstance(timezone);
			int j = cip.core.DateTimeFormat.daysInYear();
			for(int k = i; k < j; k++)
			{
				calendar.set(6, k);
				if(!timezone.inDaylightTime(calendar.getTime()))
					return k;
			}

			return -1;
		} else
		{
			return 0;
		}
	}

	/**
	 * Called by setTimeZone in legacy mode; any name other than the three aliases is returned
	 * unchanged and goes straight to TimeZone.getTimeZone.
	 */
	public static String mapZoneName(String tz) {

		if ( gmtMinusZeroAlias.equals(tz) || gmtPlusZeroAlias.equals(tz) )
			return gmtZone;
		else if ( rocZoneName.equals(tz) )
			return taipeiZoneId;
		else
			return tz;
	}
}
