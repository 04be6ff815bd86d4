/*
 * Builds alarm records whose message text combines an incident number, the device host name, a
 * version label and id, and a localized description picked by incident number. The host name and
 * version id properties and two localized strings are read once when the class loads and are
 * shared by every instance. Each constructor sets the level and then builds the message through
 * buildText. The copy constructor first maps the source record's level and sequence to this
 * class's category and incident numbers. Retry count and delay are stored as given and only read
 * back.
 */
package cip.trace;

import cip.l10n.LocalizedStrings;
import cip.logger.AlarmRecord;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sys.SystemManager;

public class IncidentAlarm extends AlarmRecord
{
    private int retryCount = 0;
    private int delay = 0;
    /**
     * Shared by all instances and filled once by the static block below; buildText reads them on
     * every construction.
     */
    private static StringProperty versionId;
    private static StringProperty hostname;
    private static String versionLabel;
    private static String errorPrefix;
    private boolean connected;

    static {
        try {
            versionId = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.versionid");
            hostname = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.hostname");
        }
        catch (PropertyException ex) {
            // If either property lookup fails, both are replaced by a single space, so messages
            // still build with blank host and version fields.
            versionId = new StringProperty(" ");
            hostname = new StringProperty(" ");
        }
        versionLabel = LocalizedStrings.getString(459);
        errorPrefix = LocalizedStrings.getString(525);
    }

    /**
     *    Constructor for IncidentAlarm.
     *    @param incident int
     *    @param category int
     *    @param count int
     *    @param elapsed int
     */
    public IncidentAlarm(int incident, int category, int count, int elapsed) {
        // The level is set before the message. The host name is read into the message text here,
        // so the message does not follow later changes to that property.
        super.setLevel(category);
        super.setMessage(buildText(incident,null));
        retryCount = count;
        delay = elapsed;
    }

    public IncidentAlarm(int incident, int category) {
        this(incident, category, 0, 0);
    }

    public IncidentAlarm(int incident, String text, int category, int count, int elapsed) {
        super.setLevel(category);
        super.setMessage(buildText(incident, text));
        retryCount = count;
        delay = elapsed;
    }

    public IncidentAlarm(int incident, String text, int category) {
        this(incident, text, category, 0, 0);
    }

    /**
     * The layout is incident, colon, host name, version label, space, version id, space, then the
     * text. For incident 3 with prefix "lost", the text part is the localized description followed
     * by ": lost". The argument named prefix is appended after the description, not before it.
     */
    private String buildText(int incident, String prefix) {
        String text="";
        // Incident numbers with no case, such as 1 or 32, leave the description empty. With a null
        // prefix, the message then ends with the version id and a trailing space.
        switch (incident) {
        case 3:
            text = LocalizedStrings.getString(427);
            break;
        case 6:
            text = LocalizedStrings.getString(467);
            break;
        case 7:
            text = LocalizedStrings.getString(403);
            break;
        case 8:
            text = LocalizedStrings.getString(468);
            break;
        case 9:
            text = LocalizedStrings.getString(469);
            break;
        case 10:
            // Cases built with errorPrefix put that shared localized string in front of the
            // description; the other cases use the description alone.
            text = errorPrefix + LocalizedStrings.getString(464);
            break;
        case 12:
            text = errorPrefix + LocalizedStrings.getString(513);
            break;
        case 14:
            text = errorPrefix + LocalizedStrings.getString(465);
            break;
        case 15:
            text = errorPrefix + LocalizedStrings.getString(516);
            break;
        case 18:
            text = errorPrefix + LocalizedStrings.getString(517);
            break;
        case 20:
            text = errorPrefix + LocalizedStrings.getString(519);
            break;
        case 22:
            text = errorPrefix + LocalizedStrings.getString(521);
            break;
        case 23:
            text = errorPrefix + LocalizedStrings.getString(522);
            break;
        case 24:
            text = errorPrefix + LocalizedStrings.getString(523);
            break;
        case 25:
            text = errorPrefix + LocalizedStrings.getString(463);
            break;
        case 31:
            text = LocalizedStrings.getString(710);
            break;
        case 33:
            text = LocalizedStrings.getString(413);
            break;
        case 34:
            text = LocalizedStrings.getString(755);
            break;
        case 38:
            text = errorPrefix + LocalizedStrings.getString(980);
            break;
        case 39:
            text = errorPrefix + LocalizedStrings.getString(455);
            break;
        case 40:
            text = errorPrefix + LocalizedStrings.getString(1112);
            break;
        case 41:
            text = errorPrefix + LocalizedStrings.getString(402);
            break;
        }
        if (prefix != null) text += ": "+prefix;
        StringBuffer buf = new StringBuffer();
        buf.append(incident);
        buf.append(": ");
        buf.append(hostname.toString());
        // No separator is added between the host name and the version label, so any spacing must
        // come from the localized label itself.
        buf.append(versionLabel + " ");
        buf.append(versionId);
        buf.append(" "+text);
        return buf.toString();
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Returns the retryCount.
     * @return int
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Returns the delay.
     * @return int
     */
    public int getDelay() {
        return delay;
    }

    /**
     * Constructor for IncidentAlarm.
     */
    public IncidentAlarm(AlarmRecord rec) {
        super();
        // mapIncident returns 32 for every sequence, and 32 has no case in buildText. Copied records
        // therefore carry an empty label followed by ": " and the source message.
        int incident = mapIncident(rec.getSequence());
        // The level is translated through mapCategory rather than copied. Retry count and delay
        // always start at zero for a copied record.
        super.setLevel(mapCategory(rec.getLevel()));
        super.setMessage(buildText(incident, rec.getMessage()));
        retryCount = 0;
        delay = 0;
    }
    
    /**
     * Translates a source record level into this class's category: 0 and 2 become 0, 1 stays 1, 3
     * becomes 7, 5 becomes 8, 6 becomes 2 and 7 becomes 20. Any other value, including 4 or a
     * negative one, becomes 4.
     */
    private int mapCategory(int category) {
        int rc;
        switch (category) {
        case 0:
            rc = 0;
            break;
        case 1:
            rc = 1;
            break;
        case 2:
            rc = 0; 
            break;
        case 3:
            rc = 7;
            break;
        case 5:
            rc = 8;
            break;
        case 6:
            rc = 2;
            break;
        case 7:
            rc = 20;
            break;
        default:
            rc = 4;
            break;
        }
        return rc;
    }
    
    private int mapIncident(int seq) {
        int incident = 0;
        switch (seq) {
        case 0:
        default:
                incident = 32;
                break;
        }
        return incident;
    }
}
