/*
 * Holds the user and network locale settings as immutable public fields, set once by the
 * constructor.
 */
package elrovio.xml;

/**
 * The user and network locale of a configuration.
 */
public final class LocaleInfo {
    public final String
        userLocaleName,
        userLanguageCode,
        userLocaleVersion,
        userCharset,
        networkLocaleName,
        networkLocaleVersion;
    public final int 
        userLocaleId;

    /**
     * Parameter order differs from field order: userLocaleId is the fifth argument, between
     * userCharset and networkLocaleName. Callers must pass it there, since a misplaced String
     * argument compiles as long as the types line up.
     */
    public LocaleInfo
            (String userLocaleName,
             String userLanguageCode,
             String userLocaleVersion,
             String userCharset,
             int userLocaleId,
             String networkLocaleName,
             String networkLocaleVersion) {

        this.userLocaleName = userLocaleName;
        this.userLanguageCode = userLanguageCode;
        this.userLocaleId = userLocaleId;
        this.userLocaleVersion = userLocaleVersion;
        this.userCharset = userCharset;
        this.networkLocaleName = networkLocaleName;
        this.networkLocaleVersion = networkLocaleVersion;
    }
}
