package midp.midletsuite;

import cip.io.PathResolver;
import cip.logger.LogLevel;
import util.table.CsvSplitter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Fetches permissions by using a standard policy.
 */
public final class SecurityPolicy {

	/**
	 * Both tables map a domain name to a Permission array. domainGrants holds the first level of
	 * each policy line and domainPermissions the second. domainPermissions == null means the
	 * policy is not loaded.
	 */
	private static Hashtable domainGrants;
	private static Hashtable domainPermissions;

	/**
	 * The requested argument is the set of permissions that are 
	 * requested by the MIDlet suite. The missing level value is set
	 * by resolving permissions with the given domain policy.
	 * @param requested
	 *            MIDlet suite permissions for which values are requested.
	 * @param domainStr
	 *            security domain.
	 * @return the array containing the granted permissions or NULL if the 
	 * policy cannot be loaded or the domain is unknown.
	 * @throws InstallException
	 *             if required permissions are denied.
	 */
	public static Permission[] resolvePermissions (
			Permission[] requested, String domainStr)
			throws InstallException {


		// The policy is loaded on first use. If loading fails, null is returned and the next call
		// tries again, because the tables stay null on error.
		if (domainPermissions == null) {
			try {
				load();
			} catch (IOException e) {
				return null;
			}
		}
		// Starts with every requested permission; denied ones are removed below.
		Vector possibleGrants = new Vector(requested.length);
		for (int i = 0; i < requested.length; i++) {
			possibleGrants.add(requested[i]);
		}

		Permission[] permissions = 
				(Permission[]) domainPermissions.get(domainStr);
		if (permissions == null) {
			return null;
		}
		// The untrusted domain returns copies of all its listed permissions, whatever the suite
		// requested, and never throws.
		if (domainStr.equals("untrusted")) {
			Permission[] results = new Permission[permissions.length];
			for (int i = 0; i < results.length; i++) {
				results[i] = permissions[i].copy();
			}
			return results;
		}
		for (int i = 0; i < requested.length; i++) {
			Permission permission = null;
			// There is no break, so if a name is listed twice in the domain, the last entry wins.
			for (int j = 0; j < permissions.length; j++) {
				if (requested[i].getName().equals(permissions[j].getName())) {
					permission = permissions[j];
				}
			}
			// An absent entry or level 0 means denied. That is fatal for a required permission;
			// otherwise the request is dropped.
			if (permission == null || permission.getLevel() == 0) {
				if (requested[i].isRequired()) {
					throw new InstallException(
							"Permission authorization failure", 
							requested[i].getName());
				}
				// Vector.remove uses equals, which Permission does not override, so this exact
				// requested object is removed.
				possibleGrants.remove(requested[i]);
				continue;
			}
			// Changes the caller's object in place. The results hold these same objects, not
			// copies.
			requested[i].setLevel(permission.getLevel());
		}

		Permission[] results = new Permission[possibleGrants.size()];
		for (int i = 0; i < results.length; i++) {
			results[i] = (Permission) possibleGrants.elementAt(i);
		}
		return results;
	}

	private static Vector expandAliases (Vector names, Hashtable aliases) {
		if (aliases == null || names == null) {
			return names;
		}
		Vector vec = new Vector(names.size());
		for (int i = 0; i < names.size(); i++) {
			boolean done = false;
			String name = (String) names.elementAt(i);
			// Only names without '.' are alias candidates. Names with no matching alias are kept
			// as written.
			if (name.indexOf('.') == -1) {
				Enumeration enu = aliases.keys();
				while (enu.hasMoreElements()) {
					String alias = (String) enu.nextElement();
					if (name.equals(alias)) {
						Vector expanse = (Vector) aliases.get(alias);
						for (int j = 0; j < expanse.size(); j++) {
							vec.addElement(expanse.elementAt(j));
						}
						done = true;
						break;
					}
				}
			}
			if (done) {
				done = false;
				continue;
			}
			vec.addElement(name);
		}

		return vec;
	}

	/**
	 * Maps a level word to its number: allow 8, blanket 6, session 5, oneshot 4. Any other word
	 * throws, which fails the whole load.
	 */
	private static byte parseLevel (String s) {
		byte result;
		if ("allow".equals(s)) {
			result = 8;
		} else if ("blanket".equals(s)) {
			result = 6;
		} else if ("session".equals(s)) {
			result = 5;
		} else if ("oneshot".equals(s)) {
			result = 4;
		} else {
			throw new IllegalArgumentException("bad perm level: " + s);
		}
		return result;
	}

	private static void load () throws IOException {
		// The device's system file /etc/MIDPSecurityPolicy.txt; the simulator keeps the device's
		// files in its data folder. If opening fails, the exception leaves load before the tables
		// are touched.
		InputStream in = new FileInputStream(PathResolver.resolve("etc/MIDPSecurityPolicy.txt"));
		if (in == null) {
			throw new IOException(
					"Unable to open security policy file: "
							+ "etc/MIDPSecurityPolicy.txt");
		}
		try {
			domainGrants = new Hashtable();
			domainPermissions = new Hashtable();
			PolicyFileReader reader = new PolicyFileReader();
			Vector dg = new Vector();
			Vector dp = new Vector();
			String domain = null;
			Hashtable aliases = null;
			reader.parse(in);
			// Entries are handled in index order, so an alias or domain line affects only later
			// entries.
			for (int i = 0; i < reader.size(); i++) {
				String key = reader.getKey(i);
				String value = reader.getValue(i);

				if ("alias".equals(key)) {
					// "alias name a,b" maps name to the list split from the text after the first
					// space.
					int space = value.indexOf(' ');
					String alias = value.substring(0, space);
					String expansion = value.substring(space + 1, value
							.length());
					if (aliases == null) {
						aliases = new Hashtable();
					}
					aliases.put(alias, CsvSplitter.split(expansion));
					continue;
				}
				if ("domain".equals(key)) {
					// A new domain line stores the lists gathered so far under the previous
					// domain. Entries before the first domain line are kept and go to the first
					// domain.
					if (domain != null) {
						domainGrants.put(domain, toPermissionArray(dg));
						domainPermissions.put(domain, toPermissionArray(dp));
						dg.clear();
						dp.clear();
					}
					domain = value;
					continue;
				}

				if ("allow".equals(key)) {
					addPermissions(expandAliases(CsvSplitter.split(value),
							aliases), dg, dp, (byte) 8, (byte) 8);
					continue;
				}

				byte l1;
				byte l2;

				// "blanket(session): x" gives grant level 6 and permission level 5; "oneshot: x"
				// gives 4 and 2.
				int open = key.indexOf('(');
				if (open != -1) {
					String k = key.substring(0, open);
					String v = key.substring(open + 1, key.indexOf(')'));
					l1 = parseLevel(k);
					l2 = parseLevel(v);
				} else {
					l1 = parseLevel(key);
					l2 = 2;
				}

				addPermissions(expandAliases(CsvSplitter.split(value), aliases),
						dg, dp, l1, l2);
			}

			// The last domain has no following domain line, so it is stored here.
			if (domain != null) {
				domainGrants.put(domain, toPermissionArray(dg));
				domainPermissions.put(domain, toPermissionArray(dp));
				dg.clear();
				dp.clear();
			}
		} catch (Exception e) {
			// Any parse error drops both tables, so the policy stays unloaded.
			domainGrants = domainPermissions = null;
			throw new IOException("Exception occured while parsing policy file");
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		// Runs only at debug level, and also writes to System.out.
		if (Log.isLoggable(LogLevel.DEBUG)) {
			dump(domainGrants);
			dump(domainPermissions);
		}
	}

	private static Permission[] toPermissionArray (Vector vec) {
		Permission[] a = new Permission[vec.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = (Permission) vec.elementAt(i);
		}
		return a;
	}

	private static void dump (Hashtable h) {
		Object[] keys = h.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			Log.diagnostics.debug("SecurityPolicy", "?", 
					"Domain:" + keys[i]);
			System.out.println("Domain:" + keys[i]);
			Permission[] vals = (Permission[]) h.get(keys[i]);
			for (int j = 0; j < vals.length; j++) {
				Log.diagnostics.debug("SecurityPolicy", "?", 
						vals[j].toString());
				System.out.println(vals[j]);
			}
		}
	}

	private static void addPermissions (Vector names, 
			Vector dg, Vector dp, byte l1, byte l2) {
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			dg.add(Permission.create(name, l1));
			dp.add(Permission.create(name, l2));

		}
	}
}
