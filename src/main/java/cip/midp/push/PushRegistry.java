/*
 * Holds one MIDlet suite's push entries, connection and alarm, in a Vector, and mirrors them in
 * the suite's push.reg file. The constructor loads the file. addEntry, removeEntry and
 * removeConnectionEntries each rewrite the whole file through save, while clear deletes it. The
 * file holds a header string with a version number, then for each entry its class name followed by
 * that entry's own writeTo fields, then a footer with the same version. load rebuilds entries by
 * class name and drops everything if the header, footer or any entry cannot be read.
 */
package cip.midp.push;

import cip.logger.LogLevel;
import midp.midletsuite.SuiteDescriptor;
import cip.midp.rms.FileStoreManager;
import cip.midp.rms.SuiteFileName;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Internal PushRegistry implementation class. 
 * 
 */
public class PushRegistry {
	private final Vector entries = new Vector();
	private final SuiteDescriptor midletSuite;
	/**
	 * Raised by one on every save and written into both header and footer; load restores it so the
	 * next save continues counting.
	 */
	private int version = 0;
	
	PushRegistry(SuiteDescriptor midletSuite) {
		this.midletSuite = midletSuite;
		load();
	}
	
	/**
	 * Returns a new array each call, so changing the array does not change the registry.
	 */
	public RegistryEntry[] getEntries() {
		RegistryEntry[] list = new RegistryEntry[entries.size()];
		for (int i = 0; i < entries.size(); i++)
			list[i] = (RegistryEntry) entries.elementAt(i);
		 return list;
	}
	
	/**
	 * Despite the parameter name, true keeps only connection entries whose protocol holds a queued
	 * arrival; false returns every connection entry.
	 */
	public ConnectionEntry[] getConnectionEntries(boolean activeOnly) {
		Vector list = new Vector();
		for (int i = 0; i < entries.size(); i++) {
			RegistryEntry re = (RegistryEntry) entries.elementAt(i);
			if (re instanceof ConnectionEntry) {
				ConnectionEntry ce = (ConnectionEntry) re;
				if (!activeOnly || ce.hasQueuedConnection2())
					list.add(ce);
			}
		}
		
		ConnectionEntry [] ce = new ConnectionEntry[list.size()];
		for (int i = 0; i < ce.length; i++)
			ce[i] = (ConnectionEntry) list.elementAt(i);
		return ce; 
	}
	
	public RegistryEntry[] getEntriesByName(String name) {
		Vector list = new Vector();
		for (int i = 0; i < entries.size(); i++) {
			RegistryEntry re = (RegistryEntry) entries.elementAt(i);
			if (re.getName().equals(name))
				list.add(re);
		}
		
		RegistryEntry[] le = new RegistryEntry[list.size()];
		for (int i = 0; i < le.length; i++)
			le[i] = (RegistryEntry) list.elementAt(i);
		return le;
	}
	
	/**
	 * Exact string match on the stored URL; the first match is returned, or null when there is
	 * none.
	 */
	public ConnectionEntry findEntryByUri(String uri) {
		ConnectionEntry[] ce = getConnectionEntries(false);
		for (int i = 0; i < ce.length; i++)
			if (ce[i].getUrl().equals(uri))
				return ce[i];
		return null;
	}

	public AlarmEntry[] getTimerEntries() {
		Vector list = new Vector();
		for (int i = 0; i < entries.size(); i++) {
			RegistryEntry re = (RegistryEntry) entries.elementAt(i);
			if (re instanceof AlarmEntry) 
				list.add(re);
		}
		
		AlarmEntry[] ce = new AlarmEntry[list.size()];
		for (int i = 0; i < ce.length; i++)
			ce[i] = (AlarmEntry) list.elementAt(i);
		return ce; 
		
	}

	/**
	 * The entry is linked to this registry before saving, so its unregister and getMidletSuite can
	 * reach it.
	 */
	public void addEntry(RegistryEntry entry) {
		entries.add(entry);
		entry.setRegistry(this);
		save();
	}
	
	/**
	 * If several alarm entries share the name, the last one found is replaced. The new entry is
	 * added before the old one is removed, so the file is saved twice. The return value is the
	 * replaced entry's alarm time, or 0 when no entry had that name.
	 */
	public long addAlarmEntry(AlarmEntry entry) {
		// Check for name collision on AlarmEntries
		AlarmEntry[] ale = getTimerEntries();
		AlarmEntry duplicate = null;
		for (int i = 0; i < ale.length; i++)
			if (ale[i].getName().equals(entry.getName()))
				duplicate = ale[i];
		
		// Remove previous entry
		addEntry(entry);
		if (duplicate == null)
			return 0;
		removeEntry(duplicate);
		return duplicate.getAlarmTime();
	}
	
	public void removeEntry(RegistryEntry entry) {
		entry.deactivate();
		entries.remove(entry);
		save();
	}
	
	/**
	 * Entries are deactivated before the list is emptied; no save follows, so no push.reg remains
	 * until the next change.
	 */
	public void clear() {
		for (int i = 0; i < entries.size(); i++)
			((RegistryEntry) entries.elementAt(i)).deactivate();
		entries.removeAllElements();
		
		// If push.reg exists, delete it.
		try {
			SuiteFileName fn = new SuiteFileName(midletSuite.getSuite(), "push.reg");
			String s = FileStoreManager.toFileName(fn);
			File f = new File(s);
			f.delete();
		} catch (Exception e) {
			PushLog.debugLog.error(getClass().toString(), "?", "Unable to delete PushRegistry " + midletSuite.getSuite() + ": " + e);
		}		
	}
	
	public void removeConnectionEntries() {
		for (int i = 0; i < entries.size(); i++) {
			RegistryEntry re = (RegistryEntry) entries.elementAt(i);
			if (re instanceof ConnectionEntry) {
				re.deactivate();
				entries.remove(re);
				// Vector.remove shifts later elements left, so the index is stepped back to test
				// the element that moved into this slot. With [conn, alarm], removing conn at 0
				// puts alarm at 0, which the next pass then checks.
				i--;
			}
		}
		save();
	}
	
	private void save() {
		DataOutputStream out = null;
		try {
			SuiteFileName fn = new SuiteFileName(midletSuite.getSuite(), "push.reg");
			String s = FileStoreManager.toFileName(fn);
			if (PushLog.isEnabled(LogLevel.DEBUG))
				PushLog.debugLog.debug(getClass().toString(), "?", "Saving PushRegistry to " + s);
			// The version is raised before writing, so header and footer carry the same new
			// number.
			version++;
			
			// If push.reg exists, delete it
			try { 
				File f = new File(s);
				f.delete();   
			} catch (Exception ex) {}

			// Write the push.reg file
			out = new DataOutputStream(new FileOutputStream(s));
			out.writeUTF("PushRegistryHeader v");
			out.writeUTF(String.valueOf(version));
			out.writeUTF("\r\n");
			for (int i = 0; i < entries.size(); i++) {
				RegistryEntry re = (RegistryEntry) entries.elementAt(i);
				if (PushLog.isEnabled(LogLevel.DEBUG))
					PushLog.debugLog.debug(getClass().toString(), "?", "Saving PushRegistry of class: " + re.getClass().getName());
				// The class name lets load recreate the right subclass before handing it the
				// stream.
				out.writeUTF(re.getClass().getName());
				re.writeTo(out);
			}
			out.writeUTF("PushRegistryFooter v");
			out.writeUTF(String.valueOf(version));
			out.writeUTF("\r\n");
			if (PushLog.isEnabled(LogLevel.DEBUG))
				PushLog.debugLog.debug(getClass().toString(), "?", "PushRegistry save completed.");
		} catch (Exception e) {
			PushLog.debugLog.error(getClass().toString(), "?", "Unable to save PushRegistry " + midletSuite.getSuite() + ": " + e);
		} finally {
			 if (out != null)
		        try { out.close(); }
		        catch (IOException ex) {};
		}
	}
	
	@SuppressWarnings("unchecked")
	private void load() {
		DataInputStream in = null;
		try {
			SuiteFileName fn = new SuiteFileName(midletSuite.getSuite(), "push.reg");
			String s = FileStoreManager.toFileName(fn);
			if (PushLog.isEnabled(LogLevel.DEBUG))
				PushLog.debugLog.debug(getClass().toString(), "?", "Loading PushRegistry from " + s);
			// The lock on entries is held while the list is emptied and rebuilt.
			synchronized (entries) {
				version = 0;
				entries.removeAllElements();

				// Check for file store
				if (!new File(s).exists()) 
					return;
	   
				// Read the push.reg file	
				in = new DataInputStream(new FileInputStream(s));
				if (!in.readUTF().equals("PushRegistryHeader v"))
					throw new IOException("Invalid header");
				version = Integer.parseInt(in.readUTF());
				in.readUTF();
				String name = in.readUTF();
				while (!name.equals("PushRegistryFooter v")) {
					if (PushLog.isEnabled(LogLevel.DEBUG))
						PushLog.debugLog.debug(getClass().toString(), "?", "Loading RegistryEntry of class: " + name);
					// Each stored class must be a RegistryEntry subclass with a public no-argument
					// constructor, or loading fails and the list is cleared.
					RegistryEntry re = (RegistryEntry) Class.forName(name).newInstance();
					re.readFrom(in);
					entries.add(re);
					re.setRegistry(this);
					name = in.readUTF();
				}
				// A version mismatch means the file does not hold one complete save, so the whole
				// load is rejected.
				if (Integer.parseInt(in.readUTF()) != version)
					throw new IOException("Header and footer version do not match");
			}
			return;
		} catch (Exception e) {
			// On any load error the registry starts empty rather than with a partial list.
			entries.removeAllElements();
			 PushLog.debugLog.error(getClass().toString(), "?", "Unable to load PushRegistry " + midletSuite.getSuite() + ":" + e);
		} finally {
			if (in != null)
				try { in.close(); }
				catch (IOException ex) {};
		}
	}

	public SuiteDescriptor getMidletSuite() {
		return midletSuite;
	}
}
