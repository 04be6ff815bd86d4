package elrovio.xml;

/**
 * An enum entry in a list.
 */
public final class XmlEntryData {

    public final String
        id,
        label,
        value,
        title;
    
    public final int
        columns,
        rows,
        priority;
    
    public final boolean enabled;
    
    public final byte[] data;
    
    public XmlEntryData
            (String id,
             String label,
             String value,
             String title,
             int columns,
             int rows,
             int priority,
             String enabled,
             byte[] data) {

        this.id = id;
        this.label = label;
        this.value = value;
        this.title = title;
        this.columns = columns;
        this.rows = rows;
        this.priority = priority;

        if (enabled.toLowerCase().equals("true")) {
            this.enabled = true;

            this.data = data;

        } else {

            this.enabled = false;
            this.data = new byte[0];
        }
    }
}
