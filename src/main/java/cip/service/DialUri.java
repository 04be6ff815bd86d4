/*
 * Parses a colon-separated Dial directive of two to five tokens: the word "Dial", the number, an
 * optional 0/1 flag for an external app UI, an optional display name and an optional 0/1
 * audible-feedback flag. The constructor sets defaults for the optional fields, and parse must run
 * before the getters return parsed values. parse returns true only when every token passed its
 * check.
 */
package cip.service;

import cip.core.StringUtil;
import cip.logger.LogLevel;

public class DialUri extends ServiceUrl
{
    /**
     * Stays false after a failed parse and is the value parse returns.
     */
    private boolean valid = false;

    private String number;

    private int useExternalAppUi; // optional, default=0

    private String displayName; // optional

    private int audibleFeedback; // optional, default=1

    /**
     * Constructor.
     */
    public DialUri(String url)
    {
        super(url);

        // initialize optional members to default values (no Uri info
        // means default values)
        useExternalAppUi = 0;
        displayName = "";
        audibleFeedback = 1;
    }

    /*
     * Dial URI parse.
     */
    public final boolean parse()
    {
        String url = this.getUrl();
        String dialElements[] = null;

        // Example: "Dial:1234:1:Desk:0" gives number "1234", useExternalAppUi 1, displayName
        // "Desk" and audibleFeedback 0; "Dial:1234" keeps the defaults 0, "" and 1.
        dialElements = StringUtil.split(url, ':');

        int numElements = dialElements.length;
        // Rejects fewer than two or more than five tokens before any field is touched.
        if (numElements < 2 || numElements > 5)
        {
            // invalid numElements
            if (ServicesLog.isLoggable(LogLevel.WARN))
            {
                ServicesLog.debugLogger.warn(getClass().getName(), "?",
                        "DialUri::parseUri--(Invalid URI--(Too few or too many tokens)" + url + ")\n");
            }
            return valid;
        }

        for (int i = 0; i < numElements; ++i)
        {
            String curElem = dialElements[i];

            // Tokens are checked in order, so an early return leaves the fields from earlier
            // tokens already set, even though parse returns false.
            switch (i)
            {
                case 0:
                    // Dial:
                    if (!(curElem.equals("Dial")))
                    {
                        // invalid directive
                        if (ServicesLog.isLoggable(LogLevel.WARN))
                        {
                            ServicesLog.debugLogger.warn(getClass().getName(), "?",
                                    "DialUri::parseUri--(Invalid URI--(Invalid Directive)" + url + ")\n");
                        }
                        return valid;
                    }
                    break;
                // The number token is taken as it is, with no check on its contents.
                case 1:
                    // number
                    number = curElem;
                    break;
                case 2:
                    // useExternalAppUI
                    try
                    {
                        int value = Integer.parseInt(curElem);
                        // Only 0 or 1 is accepted: "2" leaves through this range check and "x"
                        // through the NumberFormatException catch.
                        if (value > 1 || value < 0)
                        {
                            // invalid useExternalAppUI values
                            if (ServicesLog.isLoggable(LogLevel.WARN))
                            {
                                ServicesLog.debugLogger.warn(getClass().getName(), "?",
                                        "DialUri::parseUri--(Invalid URI--(Invalid useExternalAppUI directive)" + url + ")\n");
                            }
                            return valid;
                        }
                        useExternalAppUi = value;
                    }
                    catch (NumberFormatException nfe)
                    {
                        // invalid useExternalAppUI
                        if (ServicesLog.isLoggable(LogLevel.WARN))
                        {
                            ServicesLog.debugLogger.error(getClass().getName(), "?",
                                    "DialUri::parseUri--(Invalid URI--(Invalid useExternalAppUI)" + url + ")\n");
                        }
                        return valid;
                    }
                    break;
                // Because the URL is split on ':', a display name can never contain a colon.
                case 3:
                    // displayName
                    displayName = curElem;
                    break;
                case 4:
                    // audibleFeedback
                    try
                    {
                        int value = Integer.parseInt(curElem);
                        // Same 0 or 1 rule as the useExternalAppUI token.
                        if (value > 1 || value < 0)
                        {
                            // invalid audibleFeedback values
                            if (ServicesLog.isLoggable(LogLevel.WARN))
                            {
                                ServicesLog.debugLogger.warn(getClass().getName(), "?",
                                        "DialUri::parseUri--(Invalid URI--(Invalid audibleFeedback directive)" + url + ")\n");
                            }
                            return valid;
                        }
                        audibleFeedback = value;
                    }
                    catch (NumberFormatException nfe)
                    {
                        // invalid audibleFeedback
                        if (ServicesLog.isLoggable(LogLevel.WARN))
                        {
                            ServicesLog.debugLogger.error(getClass().getName(), "?",
                                    "DialUri::parseUri--(Invalid URI--(Invalid audibleFeedback)" + url + ")\n");
                        }
                        return valid;
                    }
                    break;
                default:
                    // too many tokens
                    if (ServicesLog.isLoggable(LogLevel.WARN))
                    {
                        ServicesLog.debugLogger.warn(getClass().getName(), "?",
                                "DialUri::parseUri--(Invalid URI--(Too many tokens)" + url + ")\n");
                    }
                    return valid;
            }
        }

        // Reached only after every token present passed its check.
        valid = true;
        return valid;
    }

    /**
     * Getter method for the number field.
     * 
     * @return the number.
     */
    public final String getNumber()
    {
        // Stays null until a parse reaches the second token.
        return number;
    }

    /**
     * Getter method for the useExternalAppUi field.
     * 
     * @return the useExternalAppUi (0 or 1).
     */
    public final int getUseExternalAppUi()
    {
        return useExternalAppUi;
    }

    /**
     * Getter method for the displayName field.
     * 
     * @return the displayName.
     */
    public final String getDisplayName()
    {
        return displayName;
    }

    /**
     * Getter method for the audibleFeedback field.
     * 
     * @return the audibleFeedback (0 or 1).
     */
    public final int getAudibleFeedback()
    {
        return audibleFeedback;
    }
}
