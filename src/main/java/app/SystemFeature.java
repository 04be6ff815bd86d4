package app;

/**
 * The keys of the system-wide features an application holds besides its call features: the
 * hard keys that open the settings, directories, messages, services and help.
 */
public final class SystemFeature {
	public static final SystemFeature SETTINGS = new SystemFeature("SETTINGS");
	public static final SystemFeature DIRECTORIES = new SystemFeature("DIRECTORIES");
	public static final SystemFeature MESSAGES = new SystemFeature("MESSAGES");
	public static final SystemFeature SERVICES = new SystemFeature("SERVICES");
	public static final SystemFeature HELP = new SystemFeature("HELP");

	private final String name;

	private SystemFeature(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
