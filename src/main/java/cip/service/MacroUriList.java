package cip.service;

import cip.core.StringUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents a parsed converged macro uri list
 */
public final class MacroUriList
{
	private final List items;

	private boolean valid = false;
	
	public MacroUriList(String macro)
	{
		items = new LinkedList();

		parseItems(macro);
	}

	/***
	 * Processes Macro requests and adds each action Uri as a string as a distinct entry into the
	 * items list
	 */
	private void parseItems(String macro)
	{
		// Entries are split on ';' and blank ones are dropped, so "a;;b" gives two entries.
		String[] strings = StringUtil.split(macro,
				";".charAt(0));

		// Filter any blank ("") strings from the uri array
		for (String item : strings) {
			if (!item.equals("")) {
				items.add(item);
			}
		}

		int numHTTPUris = 0;

		for (Object item: items)
		{
			String url = (String)item;

			if (url.startsWith("http:") || url.startsWith("https:"))
			{
				numHTTPUris++;
			}
		}

		// At most one http or https entry is accepted; any more marks the whole macro invalid.
		if (numHTTPUris > 1)
		{
			ServicesLog.debugLogger.e(this.getClass().getName(),
				"?", "XsiMacro::split--" +
					"(Macro:(" + macro + ")" +
					"contains more than " + 1 +
					" HTTP/HTTPS Uri" +
					"),WILL NOT EXECUTE" + '\n');
			valid = false;
			return;
		}
		else if (numHTTPUris > 0)
		{
			int startHTTPUri = 0;

			String lastUri = (String)items.get(items.size() - 1);

			//if last entry is not an HTTP URL, fold the trailing entries into the last HTTP URL entry
			if (!(lastUri.startsWith("http:") || lastUri.startsWith("https:")))
			{
				for (int i = items.size() - 1; i >= 0; i--)
				{
					if (isHttpUrl((String)items.get(i)))
					{
						startHTTPUri = i;
						break;
					}
				}

				for (int i = startHTTPUri + 1; i < items.size(); i++)
				{
					String s = (String)items.get(i);

					items.set(startHTTPUri,
							(String)items.get(startHTTPUri)
							+ ";"
							+ (String)items.get(i));
				}

				while (items.size()!= (startHTTPUri + 1))
				{
					items.remove(items.size() - 1);
				}
			}
		}

		// After the joining, one to three entries are allowed; an empty macro ends up here as
		// invalid.
		if (items.size() > 3 || items.size() < 1)
		{
			ServicesLog.debugLogger.e(this.getClass().getName(),
				"?", "XsiMacro::split--" +
					"(Macro:(" + macro + ")" +
					"contains too few or " +
					"too many Uris" +
					"),WILL NOT EXECUTE" + '\n');
			valid = false;
			return;
		}

		valid = true;
	}

	public List getItems()
	{
		return items;
	}

	/**
	 * True for strings that contain ';' and do not themselves start with http: or https:.
	 */
	public static boolean isMacroList(String uri)
	{
		boolean usesMacro = false;
		
		if (uri.indexOf(";") != -1)
		{
			if (!isHttpUrl(uri))
			{
				usesMacro = true;
			}
		}
		
		return usesMacro;
	}
	
	private static boolean isHttpUrl(String url)
	{
		boolean b = false;
		
		if (url.startsWith("http:") || url.startsWith("https:"))
		{
			b = true;
		}
		
		return b;
	}
	
	public boolean isValid()
	{
		return this.valid;
	}
}
