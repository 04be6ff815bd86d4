package elrovio.xml;

/**
 * An add-on module of a configuration: its uuid, device type, line count and firmware load.
 */
public final class XmlConfigEntry {
    public final String uuid;
    public final String deviceType;
    public final int deviceLine;
    public final String loadId;

    public XmlConfigEntry() {
        this("", "", 0, "");
    }

    public XmlConfigEntry(String uuid, String deviceType, int deviceLine, String loadId) {
        this.uuid = uuid;
        this.deviceType = deviceType;
        this.deviceLine = deviceLine;
        this.loadId = loadId;
    }
}
