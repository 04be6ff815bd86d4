package cip.midp.rms;

/*
 ******************************************************************************
 * Members of the SuiteFileName class are used to uniquely identify files
 * in the RMS context.
 * ****************************************************************************
 */

public class SuiteFileName {
	private SuiteId suite;
	private String fullName;
	private String baseName;
	private String extension;


	public SuiteFileName(SuiteId suite, String fileName) {
		this.suite = suite;
		// Example: SuiteId("v","m") with "data.rms" gives fullName "v_m_data.rms", baseName "data"
		// and extension ".rms".
		this.fullName = this.suite.toString() + fileName;
		// Only the last dot splits the name: "a.b.c" gives base "a.b" and extension ".c", and
		// ".rms" gives an empty base.
		int posDot = fileName.lastIndexOf('.');
		this.extension = posDot == -1 ? "" : fileName.substring(posDot);
		this.baseName = posDot == -1 ? fileName : fileName.substring(0, posDot);
	}

	public SuiteFileName(String vendor, String name, String fileName) {
		this(new SuiteId(vendor, name), fileName);
	}

	// Constructor for files that belong to no suite; they get an empty vendor
	// and the name "cip"
	public SuiteFileName(String fileName) {
		this("", "cip", fileName);
	}

	@Override
	public String toString() {
		return fullName;
	}

	public SuiteId getSuite() {
		return suite;
	}

	public String getFileName() {
		return baseName + extension;
	}

	public String getBaseName() {
		return baseName;
	}

	//returns file extension with preceeding '.', or ""
	public String getExtension() {
		return extension;
	}

	//returns file extension excluding '.', or ""
	public String getExtensionText() {
		if (this.extension.length() > 0) {
			return this.extension.substring(1, this.extension.length());
		} else {
			return "";
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof SuiteFileName) {
			// Identity is fullName alone; FileNameMap relies on this for its HashMap keys.
			return ((SuiteFileName) o).fullName.equals(this.fullName);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return fullName.hashCode();
	}
}
