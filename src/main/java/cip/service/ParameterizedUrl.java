package cip.service;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Encapsulates parsing and storage of a Url and its proposed parameters
 */
public class ParameterizedUrl extends ServiceUrl
{
	private final String scheme;
	private String host;
	private final String path;
	private Hashtable params = null;
	private String query = null;
	
	/**
	 * Keeps the query as one string rather than splitting it into parameters.
	 */
	public ParameterizedUrl(String url)
	{
		this(url, false);
	}

	/**
	 * Initializes a url, host and parameters fields with the values from the input url.  The parameter
	 * flag controls whether parameters should or should not be individually maintained
	 * @param url the url data to parse and store
	 * @param params true if the url parameters should be parsed and retained individually, false
	 * if the query portion of the url should be simply retained as a string
	 */
	public ParameterizedUrl(String url, boolean params)
	{
		// Exactly one of params or query is filled here; the other stays null unless putParam
		// later adds parameters.
		super(url);
		
		this.scheme = ParameterizedUrl.parseScheme(url);
		this.host = ParameterizedUrl.parseHost(url);
		this.path = ParameterizedUrl.parsePath(url);
		
		if (params)
		{
			this.params = parseParams(url);
		}
		else
		{
			this.query = parseQuery(url);
		}
	}
	
	/**
	 * Only the stored url and, when params is true, the host are refreshed; scheme, path, query
	 * and parameters keep their old values.
	 */
	public void resetUrl(String url, boolean params)
	{
		setUrl(url);
		
		if (params)
		{
			this.host = ParameterizedUrl.parseHost(getUrl());
		}
	}
	
	public final String buildUrl()
	{
		// With no scheme (no ':' in the url) nothing is built, whatever else was parsed or added.
		if (scheme.equals(""))
		{
			return "";
		}
		else
		{
			StringBuffer u = new StringBuffer(scheme);
			
			u.append("://");
			u.append(host);
			u.append('/');
			
			// check for case where the host is included without the path
			if (path.equals(""))
			{
				return u.toString();
			}
			else
			{
				u.append(path);
			}
			
			if (params != null || query != null)
			{
				u.append('?');
				
				if (query != null)
				{
					u.append(query);
				}
				
				if (params != null)
				{
					// Parameters come out in Hashtable order, not the order they were put.
					Enumeration e = params.elements();
					
					int mask = (int)'&';
					
					// need to begin with a delimeter if particular mode
					if (query != null)
					{
						u.append((char)mask);
					}
					
					while (e.hasMoreElements())
					{
						u.append(e.nextElement().toString());
						
						if (e.hasMoreElements())
						{
							u.append((char)mask);
						}
					}
				}
			}
			
			return u.toString();
		}
	}
	
	@Override
	public String toString()
	{
		return buildUrl();
	}
	
	/**
	 * A repeated name only replaces the value; the enc flag from the first put is kept.
	 */
	public final void putParam(String name, String value, boolean enc)
	{
		if (params == null)
		{
			params = new Hashtable();
		}
		
		if (params.containsKey(name))
		{
			((EncodedNameValue)params.get(name)).value = value;
		}
		else
		{
			params.put(name, new EncodedNameValue(name, value, enc));
		}
	}
	
	/**
	 * Extracts the parameters from the provided url and adds them to the existing parameter list
	 * (the latter parameter list will not be cleared)
	 * 
	 * @param url url from which parameters will be extracted
	 */
	public final void moveParams(String url)
	{
		// Parsing starts at index 0, so the whole string is read as a parameter list: pass
		// "a=1&b=2", not a full url.
		Hashtable t = parseParamTable(url, 0);
		
		if (t != null)
		{
			Enumeration e = t.elements();
			
			while (e.hasMoreElements())
			{
				EncodedNameValue v = (EncodedNameValue)e.nextElement();
				
				putParam(v.name, v.value, false);
			}
			
			t.clear();
		}
	}
	
	static final String parseScheme(String url)
	{
		String scheme = "";
		
		int index = url.indexOf(':');
		
		if (index != -1)
		{
			scheme = url.substring(0, index);
		}
		
		return scheme;
	}
	
	public static final String parseHost(String url)
	{
		int hostIndex = url.indexOf("//") + 2;
		
		// check for cases where there is no host
		if (hostIndex == 1)
		{
			return "";
		}
		else
		{
			int mark = url.indexOf('/', hostIndex);

			if (mark == -1)
			{
				return url.substring(hostIndex);
			}
			else
			{
				return url.substring(hostIndex, mark);
			}
		}
	}
	
	public static final String parseHostName(String url)
	{
		String hostname = "";
		String host = ParameterizedUrl.parseHost(url);
		
		int hostNameEnd = 0;
		// Searching for ':' only after ']' keeps IPv6 colons from being read as a port:
		// "[::1]:8080" gives "[::1]", with the brackets kept.
		int pos = host.indexOf("]");
		
		if (pos != -1)
		{
			hostNameEnd = pos;
		}
		
		pos = host.indexOf(':', hostNameEnd);
		
		if (pos == -1)
		{
			hostname = host;
		}
		else
		{
			hostname = host.substring(0, pos);
		}
		
		return hostname;
	}
	
	public final boolean isIpv6Host()
	{
		boolean ipv6 = false;
		
		String host = ParameterizedUrl.parseHost(getUrl());
		int start = host.indexOf("[");
		int end = host.indexOf("]");
		
		// True whenever both '[' and ']' occur in the host.
		if (start > -1 && end > -1)
		{
			ipv6 = true;
		}
		
		return ipv6;
	}
	
	public static final String parsePort(String url)
	{
		String port = "";
		String host = ParameterizedUrl.parseHost(url);
		
		int hostNameEnd = 0;
		int pos = host.indexOf("]");
		
		if (pos != -1)
		{
			hostNameEnd = pos;
		}
		
		pos = host.indexOf(':', hostNameEnd);
		
		if (pos != -1)
		{
			// "[::1]:8080" gives "8080"; a host without a port gives "".
			port = host.substring(pos + 1, host.length());
		}
		
		return port;
	}
	
	public static final String replaceHost(String url, String host)
	{
		int hostIndex = url.indexOf("//") + 2;
		
		// check for cases where there is no host
		if (hostIndex == 1)
		{
			return "";
		}
		else
		{
			StringBuffer buff = new StringBuffer();
			
			int pathStart = url.indexOf('/', hostIndex);
			// The old port is carried onto the new host, and everything after the first '/' past
			// the host is copied unchanged, query included.
			String port = ParameterizedUrl.parsePort(url);
			
			buff.append(ParameterizedUrl.parseScheme(url));
			buff.append("://");
			buff.append(host);
			if (!port.equals(""))
			{
				buff.append(":"+port);
			}
			
			if (pathStart != -1)
			{
				buff.append("/");
				buff.append(url.substring(pathStart + 1, url.length()));
			}
			
			return buff.toString();
		}
	}
	
	public static final String parsePath(String url)
	{
		String path = "";
		
		int hostIndex = url.indexOf("//") + 2;
		
		if (hostIndex != 1)
		{
			int pathIndex = url.indexOf('/', hostIndex) + 1;
				
			if (pathIndex != 0)
			{
				int queIndex = url.indexOf('?', pathIndex);
				
				if (queIndex != -1)
				{
					path = url.substring(pathIndex, queIndex);
				}
				else
				{
					path = url.substring(pathIndex);
				}
			}
		}
		
		return path;
	}
	
	private final String parseQuery(String url)
	{
		String query = null;
		
		int mark = url.indexOf('?');
		
		if (mark != -1)
		{
			// advance past the '?' character
			mark++;
			
			// A trailing '?' gives "" rather than null; null means there is no '?' at all.
			query = url.substring(mark);
		}
		
		return query;
	}
	
	public final EncodedNameValue[] getParameters()
	{
		// Reparsed from the current url on every call, so parameters added through putParam are
		// not included.
		Hashtable ps = parseParams(getUrl());
		
		if (ps == null)
		{
			return new EncodedNameValue[0];
		}
		
		Object[] keys = ps.keySet().toArray();
		
		EncodedNameValue[] param = new EncodedNameValue[keys.length];
		
		for (int i=0;i<keys.length;i++)
		{
			param[i] = (EncodedNameValue)ps.get(keys[i]);
		}
		
		return param;
	}
	
	private final Hashtable parseParams(String url)
	{
		int mark = url.indexOf('?');

		if (mark != -1)
		{
			// advance past the '?' character
			mark++;

			return parseParamTable(url, mark);
		}
		else
		{
			return null;
		}
	}
	
	private final Hashtable parseParamTable(String url, int start)
	{
		Hashtable t = null;
		
		// Leading '&'s are skipped; a string made only of '&'s yields null.
		while(url.indexOf('&', start) == start && url.length() > 1)
		{
			// in the case that the '&' is last character move it past the end as the end will return
			if (++start == url.length())
			{
				return null;
			}
		}
		
		while (start != -1)
		{
			EncodedNameValue e = parseParam(url.substring(start));
			
			// failed to parse a valid parameter
			if (e == null)
			{
				// Parsing stops at the first empty segment, so "a=1&&b=2" keeps only "a".
				break;
			}
			
			start = url.indexOf('&', start);
			
			// advance the start to the next parameter, if one exists
			if (start != -1)
			{
				start++;
			}

			if (t == null)
			{
				t = new Hashtable();
			}
			
			// A later duplicate name replaces the earlier one.
			t.put(e.name, e);
		}
		
		return t;
	}
	
	private EncodedNameValue parseParam(String url)
	{
		String s;
		
		int n = url.indexOf('&');

		if (n != -1)
		{
			s = url.substring(0, n);
		}
		else
		{
			s = url;
		}

		// Splits at the first '=', so the value may itself contain '='; "a" gives a null value and
		// "a=" an empty one.
		int mark = s.indexOf('=');
		
		// need to advance too the next string only if the mark is set at all
		// otherwise the one gets added to the zero index position
		n = mark + 1;
		String value = null;
		
		if (mark != -1)
		{
			String nameString = s.substring(0, mark);
			value = s.substring(n);
			return new EncodedNameValue(nameString, value, false);
		}
		else if (s.length() > 0)
		{
			return new EncodedNameValue(s, value, false);
		}
		
		return null;
	}
}
