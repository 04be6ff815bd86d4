package cip.trace;

/**
 * Plain holder. Only the two string setters alter their input; the other setters store values as
 * given.
 */
public class AccessoryInfo
{
    private int code;
    private int status;
    private int flags;
    private String shortName;
    private String longText;

    /**
     *    Constructor for AccessoryInfo.
     */
    AccessoryInfo() {
        this(0);
    }

    /**
     *    Constructor for AccessoryInfo
     */
    AccessoryInfo(int moduleCode) {
        code = moduleCode;
        status = 0;
        flags = 0;
        shortName = "";
        longText = "";
    }

    /**
     * Returns the code.
     * @return int
     */
    public int getCode() {
        return code;
    }

    /**
     * Sets the module code.
     * @param code int
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the status.
     * @return int
     */
    public int getStatus() {
        return status;
    }

    /**
     * Sets the status.
     * @param status int
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the flags.
     * @return int
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Sets the flags.
     * @param flags int
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Returns the longText.
     * @return String
     */
    public String getLongText() {
        return longText;
    }

    /**
     * Sets the longText.
     * @param longText String
     */
    public void setLongText(String longText) {
        // Text longer than 128 chars keeps only the first 128, so 130 chars becomes 128. null is
        // stored as null.
        if (longText != null && longText.length() > 128) {
            longText = longText.substring(0, 128);
        }
        this.longText = longText;
    }

    /**
     * Returns the shortName.
     * @return String
     */
    public String getShortName() {
        return shortName;
    }

    /**
     * Sets the shortName.
     * @param shortName String
     */
    public void setShortName(String shortName) {
        // Names are capped at 24 chars. null is stored as is.
        if (shortName != null && shortName.length() > 24) {
            shortName = shortName.substring(0, 24);
        }
        this.shortName = shortName;
    }

}
