/*
 * Keeps an in-memory map from suite-scoped virtual file names to native file paths, and stores it
 * as a file made of a run of UTF strings. getSystemName creates missing entries through
 * createEntry. createEntry builds a prefixed native name from the encoded vendor, suite name, base
 * name and extension. If that name is too long or already used, it falls back to a shortened name
 * plus a random three-digit suffix. createEntry, removeEntry and removeEntries rewrite the whole
 * map file through save, which increments version and writes it into both the header and the
 * footer; load checks that the two match. reconcile and reconcileWithSuites bring the map in line
 * with the directory contents and the list of installed suites. setMapPath must be called before
 * save, load or deleteMapFile.
 */
package cip.midp.rms;

import cip.logger.LogLevel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

/*
 * ********************************************************************************************* *
 * This class provides a level of translation for RMS virtual filenames to the native file system. *
 * It contains HashMap of virtual full filenames mapped to their native filesystem filenames, and  *
 * methods for loading and saving the file map.                                                    *
 * ********************************************************************************************* *
 */
class FileNameMap {
	// Static class random generator for making unique filenames if collisions occur.
	private static final Random random = new Random();

	// A collection of filename mappings, [virtual file name, native path].
	private HashMap nameMap;
	// Full path of filename where mappings should be stored.
	private String mapPath;
	// Storage map version number.
	private int version;
	// Maximum length of a native filesystem filename.
	private int maxNameLength;
	// Name prefix used for native names.
	private String prefix;

	/**
	 * version starts at 0, so the first save writes version 1. maxNameLength limits only the name
	 * without prefix, because createEntry compares basicName, not the prefixed path.
	 */
	FileNameMap(int maxNameLength, String prefix) {
		this.nameMap = new HashMap();
		this.version = 0;
		this.maxNameLength = maxNameLength;
		this.prefix = prefix;
	}

	/**
	 * Set the file map path to be used for load/store operations.
	 */
	void setMapPath(String mapPath) {
		this.mapPath = mapPath;
	}

	String getMapPath() {
		return mapPath;
	}

	/**
	 * Return the current version of this mapFile.
	 */
	int getVersion() {
		return version;
	}

	/**
	 * Keys match by SuiteFileName equality, which compares the full "vendor_name_" + file name
	 * string. A missing entry is created and saved right away, so this lookup can write the map
	 * file and throw IOException.
	 */
	String getSystemName(SuiteFileName fileName) throws IOException {
		String systemName = (String) nameMap.get(fileName);
		if (systemName == null) {
			systemName = createEntry(fileName);
		}

		return systemName;
	}

	/**
	 * Matches by SuiteId equality on its "vendor_name_" key. Returns an empty Vector when no entry
	 * belongs to the suite.
	 */
	Vector getFilesForSuite(SuiteId suite) {
		Vector files = new Vector();
		Object[] keys = nameMap.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			SuiteFileName fileName = (SuiteFileName) keys[i];
			if (fileName.getSuite().equals(suite)) {
				files.add(fileName);
			}
		}
		return files;
	}

	/**
	 * Returns false without touching disk when the name is unmapped. Otherwise the native file is
	 * deleted before the entry is removed and the map is saved.
	 */
	boolean removeEntry(SuiteFileName fileName) throws IOException {
		String systemName = (String) nameMap.get(fileName);
		if (systemName == null) {
			return false;
		}

		FileStoreManager.deleteFile(new File(systemName));
		nameMap.remove(fileName);
		save();

		return true;
	}

	/**
	 * A null or empty array returns false and saves nothing. Otherwise unmapped names are skipped,
	 * the map is saved once after the loop, and true is returned even if none of the names was
	 * mapped.
	 */
	boolean removeEntries(SuiteFileName[] fileNames) throws IOException {
		if (fileNames == null || fileNames.length == 0) {
			return false;
		}

		for (int i = 0; i < fileNames.length; i++) {
			String systemName = (String) nameMap.get(fileNames[i]);
			if (systemName != null) {
				FileStoreManager.deleteFile(new File(systemName));
				nameMap.remove(fileNames[i]);
			}
		}

		save();

		return true;
	}

	void deleteMapFile() {
		FileStoreManager.deleteFile(new File(mapPath));
	}

	/**
	 * Keeps only entries whose vendor is empty, such as those built by SuiteFileName(fileName),
	 * and removes all others. If nothing matches, removeEntries gets an empty array and returns
	 * false without saving.
	 */
	void removeNonSuiteEntries() throws IOException {
		Object[] keys = nameMap.keySet().toArray();
		Vector files = new Vector();
		for (int i = 0; i < keys.length; i++) {
			SuiteFileName fileName = (SuiteFileName) keys[i];
			if (!fileName.getSuite().getVendor().equals("")) {
				files.add(fileName);
			}
		}

		removeEntries((SuiteFileName[]) files.toArray(new SuiteFileName[files.size()]));
	}

	/**
	 * Returns false both when the name is unmapped and when the mapped native file is absent from
	 * disk.
	 */
	boolean systemFileExists(SuiteFileName fileName) {
		String systemName = (String) nameMap.get(fileName);
		if (systemName == null) {
			return false;
		}
		File systemFile = new File(systemName);
		return systemFile.exists();
	}

	/**
	 * Every entry is written as six UTF strings: vendor, suite name, virtual name, "=", native
	 * path, and CRLF. These sit between a header and a footer, each made of a marker, the version
	 * as text and CRLF. load reads strings in exactly this order.
	 */
	void save() throws IOException {
		if (RmsLog.isLoggable(LogLevel.DEBUG)) {
			RmsLog.diagnostics.debug(
					this.getClass().getName(), "?",
					"Saving filename map to " + mapPath + "  ..."
			);
		}

		// Incremented before anything is written. Example: after loading version 4, the next save
		// writes 5 in both the header and the footer.
		version++;
		DataOutputStream saveStream = null;
		try {
			// Get rid of any old file of the same name
			try {
				FileStoreManager.deleteFile(new File(mapPath));
			} catch (Exception ignored) {
			}

			saveStream = new DataOutputStream(new FileOutputStream(mapPath));

			// Save mapFile header:
			saveStream.writeUTF("FilenameMapHeader v");
			saveStream.writeUTF(String.valueOf(version));
			if (RmsLog.isLoggable(LogLevel.DEBUG)) {
				RmsLog.diagnostics.debug(
						this.getClass().getName(), "?",
						"  writing HEADER ver=" + version
				);
			}
			saveStream.writeUTF("\r\n");

			// Save filename mappings:
			Object[] keys = nameMap.keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				SuiteFileName fileName = (SuiteFileName) keys[i];
				String systemName = (String) nameMap.get(fileName);
				String vendor = fileName.getSuite().getVendor();
				String midletId = fileName.getSuite().getName();
				String virtualName = fileName.getFileName();
				if (RmsLog.isLoggable(LogLevel.DEBUG)) {
					RmsLog.diagnostics.debug(
							this.getClass().getName(), "?",
							"  writing entry: " + vendor + "_" + midletId + "_" + virtualName + "=" + systemName
					);
				}
				saveStream.writeUTF(vendor);
				saveStream.writeUTF(midletId);
				saveStream.writeUTF(virtualName);
				saveStream.writeUTF("=");
				saveStream.writeUTF(systemName);
				saveStream.writeUTF("\r\n");
			}

			// Save mapFile footer:
			if (RmsLog.isLoggable(LogLevel.DEBUG)) {
				RmsLog.diagnostics.debug(
						this.getClass().getName(), "?",
						"  writing FOOTER ver=" + version
				);
			}
			saveStream.writeUTF("FilenameMapFooter v");
			saveStream.writeUTF(String.valueOf(version));
			saveStream.writeUTF("\r\n");
		} catch (IOException ioe) {
			// IOExceptions pass through unchanged. Any other exception is logged and wrapped, so
			// callers only ever see IOException.
			throw ioe;
		} catch (Exception e) {
			if (RmsLog.isLoggable(LogLevel.DEBUG)) {
				RmsLog.diagnostics.logException(e);
			}

			throw new IOException("Unknown save error" + e);
		} finally {
			// A failure in close is swallowed so that it cannot replace an exception already
			// thrown from the try block.
			try {
				if (null != saveStream) {
					saveStream.close();
				}
			} catch (Throwable ignored) {
			}
		}

		if (RmsLog.isLoggable(LogLevel.DEBUG)) {
			RmsLog.diagnostics.debug(
					this.getClass().getName(), "?",
					"Map save complete."
			);
		}
	}

	void load() throws IOException {
		// The lock on nameMap is held for the whole read.
		synchronized (nameMap) {
			DataInputStream loadStream = null;
			try {
				// The map and version are reset before anything is read, so after a failure the
				// map holds only the entries read before the error.
				version = 0;
				nameMap.clear();

				if (RmsLog.isLoggable(LogLevel.DEBUG)) {
					RmsLog.diagnostics.debug(
							this.getClass().getName(), "?",
							"Loading filename map from " + mapPath
					);
				}

				// FileNotFoundException is an IOException, so the first catch rethrows it
				// unchanged and callers can tell a missing map apart from a corrupt one.
				if (new File(mapPath).exists() == false) {
					// a missing map file is reported to the caller
					throw new FileNotFoundException(mapPath);
				}

				loadStream = new DataInputStream(new FileInputStream(mapPath));

				// Load mapFile header:
				String headerTest = loadStream.readUTF();
				if (!headerTest.equals("FilenameMapHeader v")) {
					throw new IOException("Invalid header");
				}
				version = Integer.parseInt(loadStream.readUTF());
				if (RmsLog.isLoggable(LogLevel.DEBUG)) {
					RmsLog.diagnostics.debug(
							this.getClass().getName(), "?",
							"  loaded HEADER ver=" + version
					);
				}
				// Skips the CRLF string that follows the header version.
				loadStream.readUTF();

				// Load filename mappings:
				SuiteFileName virtualFile = null;
				int entryNum = 0;
				String vendor = loadStream.readUTF();
				// Each pass reads one six-string entry. The loop ends when the string in the
				// vendor position is the footer marker.
				while (!vendor.equals("FilenameMapFooter v")) {
					String midletId = loadStream.readUTF();
					String virtualName = loadStream.readUTF();
					loadStream.readUTF(); // "="
					String nativeName = loadStream.readUTF();
					if (RmsLog.isLoggable(LogLevel.NOTICE)) {
						RmsLog.diagnostics.notice(
								this.getClass().getName(), "?",
								"  loaded entry: " + vendor + "_" + midletId + "_" + virtualName + "=" + nativeName
						);
					}
					// The three-argument constructor rebuilds the same full name, "vendor_name_" +
					// virtual name, so the loaded key equals the one that was saved.
					this.nameMap.put(new SuiteFileName(vendor, midletId, virtualName), nativeName);

					// Skips the CRLF that ends the entry.
					loadStream.readUTF();
					vendor = loadStream.readUTF();
				}

				// A non-numeric version makes parseInt throw NumberFormatException, which the
				// generic catch turns into IOException.
				int verCheck = Integer.parseInt(loadStream.readUTF());
				if (RmsLog.isLoggable(LogLevel.DEBUG)) {
					RmsLog.diagnostics.debug(
							this.getClass().getName(), "?",
							"  loaded FOOTER ver=" + verCheck
					);
				}
				if (verCheck != version) {
					throw new IOException(
							"Header and footer version do not match"
					);
				}
			} catch (IOException ioe) {
				throw ioe;
			} catch (Exception e) {
				if (RmsLog.isLoggable(LogLevel.DEBUG)) {
					RmsLog.diagnostics.logException(e);
				}

				throw new IOException("Unknown loading error: " + e);
			} finally {
				try {
					if (null != loadStream) {
						loadStream.close();
					}
				} catch (Throwable ignored) {
				}
			}
		}
	}

	/**
	 * Linear scan over all native paths. createEntry calls it again for every random suffix it
	 * tries.
	 */
	private boolean containsSystemName(String systemName) {
		Object[] keys = nameMap.values().toArray();
		for (int i = 0; i < keys.length; i++) {
			String entryName = (String) keys[i];
			if (entryName.equals(systemName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates a new file map entry. Translates fully-qualified file names
	 * of the form "vendor_midletId_virtualName" to a native file system format:
	 * prefix + "vendorcode_midletcode_varname[nnn].ext"
	 * The maximum length for native filenames allowed by the file system is taken into account.
	 *
	 * @return The new translated filename
	 */
	private String createEntry(SuiteFileName virtualFile) throws IOException {
		if (RmsLog.isLoggable(LogLevel.DEBUG)) {
			RmsLog.diagnostics.debug(
					this.getClass().getName(), "?",
					"Creating new file map entry for file " + virtualFile.toString()
			);
		}

		// Each part is encoded separately, so the "_" separators added below stay distinct from
		// the encoded text.
		String vendorCode = FileStoreManager.encodeFileName(virtualFile.getSuite().getVendor());
		String midletCode = FileStoreManager.encodeFileName(virtualFile.getSuite().getName());
		String vnameCode = FileStoreManager.encodeFileName(virtualFile.getBaseName());
		String extCode = FileStoreManager.encodeFileName(virtualFile.getExtensionText());
		// The dot is added only for a non-empty extension, so a name without an extension gets no
		// trailing dot.
		if (extCode.length() > 0) {
			extCode = "." + extCode;
		}

		String basicName = vendorCode + "_" + midletCode + "_" + vnameCode + extCode;

		String systemName = prefix + basicName;

		// The length test uses the name without prefix, while the collision test uses the full
		// prefixed path that is stored as a map value.
		if (basicName.length() > this.maxNameLength || containsSystemName(systemName)) {
			if (RmsLog.isLoggable(LogLevel.DEBUG)) {
				RmsLog.diagnostics.debug(
						this.getClass().getName(), "?",
						"  Filename '" + basicName + "' is not acceptable ... transforming"
				);
			}
			String namePart;
			// Example: with maxNameLength 20 and basicName "v_m_data.db" (11 characters), 11+3 <=
			// 20, so namePart is "v_m_data" and a result looks like "v_m_data042.db". With a
			// 30-character basicName ending in ".db", namePart is the first 14 characters, and
			// adding 3 digits and ".db" gives exactly 20.
			if (basicName.length() + 3 <= this.maxNameLength) {
				namePart = basicName.substring(0, basicName.length() - extCode.length());
			} else {
				namePart = basicName.substring(
						0, this.maxNameLength - 3 - extCode.length()
				);
			}
			do {
				// nextInt(999) returns 0 to 998, and the zero padding always gives three digits: 7
				// becomes "007" and 42 becomes "042".
				int randInt = random.nextInt(999);
				String randPart = (randInt < 100 ? "0" : "") +
						(randInt < 10 ? "0" : "") + Integer.toString(randInt);
				String uniqueName = namePart + randPart + extCode;
				systemName = prefix + uniqueName;
			} while (containsSystemName(systemName));
		} else {
			if (RmsLog.isLoggable(LogLevel.DEBUG)) {
				RmsLog.diagnostics.debug(
						this.getClass().getName(), "?",
						"  Filename '" + basicName + "' is acceptable."
				);
			}
		}

		if (RmsLog.isLoggable(LogLevel.DEBUG)) {
			RmsLog.diagnostics.debug(
					this.getClass().getName(), "?",
					"Adding new entry to filename map: " + virtualFile + "=" + systemName
			);
		}

		// The mapping is saved before the name is returned, so a caller never gets a native name
		// that is missing from the map file.
		this.nameMap.put(virtualFile, systemName);
		save();

		return systemName;
	}

	/**
	 * Check the rms directory and remove any files that are neither recorded in the map
	 * nor listed as registered suite files. Also removes the map entry for any files that do not
	 * occur in the rms directory.
	 */
	void reconcile(File rmsDir, String[] registeredSuiteFiles) {
		// The first pass deletes each directory file whose path is neither a map value nor a
		// registered suite file. Paths are compared as File.getPath strings, so stored native
		// paths must have the same form that listFiles produces.
		File[] files = rmsDir.listFiles();
		for (int i = 0; i < files.length; i++) {
			String path = files[i].getPath();
			if (!this.nameMap.containsValue(path)) {
				boolean suiteFound = false;
				for (int j = 0; j < registeredSuiteFiles.length && !suiteFound; j++) {
					if (registeredSuiteFiles[j].equals(path)) {
						suiteFound = true;
					}
				}

				if (!suiteFound) {
					// A file was found in the directory that is not contained
					// in the loaded map
					FileStoreManager.deleteFile(new File(path));
					if (RmsLog.isLoggable(LogLevel.WARN)) {
						RmsLog.diagnostics.warn(
								this.getClass().getName(), "?",
								files[i].getPath() + " was not found in file map - deleting file"
						);
					}
				}
			}
		}

		// The directory is listed again so that the second pass sees the state after the deletions
		// above.
		files = rmsDir.listFiles();
		// Iterating over an array copy of the keys allows removing entries inside the loop. The
		// map file is not rewritten here; the removals are persisted only by a later save.
		Object[] keys = nameMap.keySet().toArray();
		for (int j = 0; j < keys.length; j++) {
			String fileName = (String) nameMap.get(keys[j]);
			boolean found = false;
			for (int k = 0; k < files.length && !found; k++) {
				found = files[k].getPath().equals(fileName);
			}
			if (!found) {
				nameMap.remove(keys[j]);
				if (RmsLog.isLoggable(LogLevel.DEBUG)) {
					RmsLog.diagnostics.debug(
							this.getClass().getName(), "?",
							fileName + " was not found in directory - deleting map entry"
					);
				}
			}
		}

		if (RmsLog.isLoggable(LogLevel.DEBUG)) {
			RmsLog.diagnostics.debug(
					this.getClass().getName(), "?",
					"File map reconciled with directory:"
			);
			logEntries();
		}
	}

	private void logEntries() {
		if (RmsLog.isLoggable(LogLevel.DEBUG)) {
			Object[] keys = nameMap.keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				RmsLog.diagnostics.debug(
						this.getClass().getName(), "?",
						"virtualFile=" + keys[i] + " systemFile=" + nameMap.get(keys[i])
				);
			}
		}
	}

	/**
	 * Runs reconcile first, then removes every remaining entry whose suite is not installed.
	 * Entries with an empty vendor and the suite index file are skipped.
	 */
	void reconcileWithSuites(File rmsDir, String[] registeredSuiteFiles, SuiteId[] installedSuites) {
		reconcile(rmsDir, registeredSuiteFiles);
		SuiteFileName[] fileNames = (SuiteFileName[]) this.nameMap.keySet().toArray(
				new SuiteFileName[this.nameMap.size()]
		);
		if (fileNames == null || fileNames.length == 0) {
			return;
		}

		for (int j = 0; j < fileNames.length; j++) {
			if (fileNames[j].getSuite().getVendor().equals("") || isSuitesIndex(fileNames[j])) {
				if (RmsLog.isLoggable(LogLevel.DEBUG)) {
					RmsLog.diagnostics.debug(
							this.getClass().getName(), "?",
							"Find an internal suite " + fileNames[j].getSuite().getVendor()
									+ "_" + fileNames[j].getSuite().getName() + " for file "
									+ this.nameMap.get(fileNames[j])
					);
				}

				continue;
			}

			int i = 0;
			// Linear search: if the loop finishes with i equal to installedSuites.length, no
			// installed suite matched.
			while (i < installedSuites.length) {
				if (fileNames[j].getSuite().equals(installedSuites[i])) {
					if (RmsLog.isLoggable(LogLevel.DEBUG)) {
						RmsLog.diagnostics.debug(
								this.getClass().getName(), "?",
								"Find the suite " + installedSuites[i].getVendor()
										+ "_" + installedSuites[i].getName() + " for file "
										+ this.nameMap.get(fileNames[j]) + " in the suite list."
						);
					}

					break;
				} else {
					i++;
				}
			}

			if (i == installedSuites.length) {
				RmsLog.diagnostics.error(
						this.getClass().getName(), "?",
						"Can not find the suite " + fileNames[j].getSuite().getVendor() + "_"
								+ fileNames[j].getSuite().getName() + " in the suite list."
								+ " Remove the file " + this.nameMap.get(fileNames[j])
				);

				// removeEntry deletes the file and saves the map for each orphan. An IOException
				// is only logged, so the loop goes on with the next entry.
				try {
					removeEntry(fileNames[j]);
				} catch (IOException e) {
					RmsLog.diagnostics.logException(e);
				}
			}
		}
	}

	/**
	 * Matches one fixed vendor, suite name and file name combination, so reconcileWithSuites never
	 * removes the suite index as an orphan.
	 */
	private boolean isSuitesIndex(SuiteFileName fileName) {
		// index of suites
		return fileName.getSuite().getVendor().equals("Cisco")
				&& fileName.getSuite().getName().equals("MIDlet")
				&& fileName.getFileName().equals("suites.utf");
	}
}
