package cip.cfg;

/**
 * Type names of the line buttons in the line information page.
 */
public final class LineTypes
{
    private LineTypes() {}

    /** The primary line (line number 1). */
    public static String lineType() {return "PRIMARYLINE";}

    /** Any other line. */
    public static String otherLineType() {return "LINE";}

    public static String speedDialType() {return "SPEEDDIAL";}

    public static String uriType() {return "SERVICEURL";}
}
