package cip.sidecar;

/**
 * The expansion modules attached to the phone, by position (1 and 2). A position with no module
 * reports empty strings.
 */
public final class SidecarModules
{
	/** What one attached module reports about itself. */
	public static final class Module
	{
		private String deviceClass = "";
		private String description = "";
		private String name = "";
		private String versionId = "";
		private String serialNumber = "";

		public String getDeviceClass()
		{
			return deviceClass;
		}

		public String getDescription()
		{
			return description;
		}

		public String getName()
		{
			return name;
		}

		public String getVersionId()
		{
			return versionId;
		}

		public String getSerialNumber()
		{
			return serialNumber;
		}

		synchronized void attach(String deviceClass, String description, String name, String versionId, String serialNumber)
		{
			this.deviceClass = deviceClass;
			this.description = description;
			this.name = name;
			this.versionId = versionId;
			this.serialNumber = serialNumber;
		}

		synchronized void detach()
		{
			attach("", "", "", "", "");
		}
	}

	private static final Module[] modules = { new Module(), new Module() };

	private SidecarModules()
	{
	}

	/**
	 * @param position 1 or 2
	 */
	public static Module getModule(int position)
	{
		return modules[position - 1];
	}
}
