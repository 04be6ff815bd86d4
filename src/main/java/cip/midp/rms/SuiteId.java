package cip.midp.rms;

/*
 * *********************************************************************************************** *
 * SuiteId contains the abstraction of a unique suite identity. It includes the two part suiteId,  *
 * vendor_name, and provides a unique identity scope for suite-owned files.                        *
 * *********************************************************************************************** *
 */
public class SuiteId {
	private String vendor;
	private String name;
	private String key;

	public SuiteId(String vendor, String name) {
		this.vendor = vendor;
		this.name = name;
		// The key joins vendor and name with "_" separators. equals and hashCode both use only the
		// key, so they stay consistent as HashMap keys.
		this.key = vendor + "_" + name + "_";
	}

	public String getVendor() {
		return vendor;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return key;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof SuiteId) {
			return ((SuiteId) o).toString().equals(this.toString());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}
}
