/*
 * Resolves one vendor setting, chosen by an integer id, from up to three XmlVendorConfigObject
 * sources ranked pm server, client, then registration. Each resolver reads the same getter from
 * every non-null source, and a null source counts as not received. It then returns the value of
 * the highest-ranked source that supplied one, or a per-setting default when none did. Integer
 * settings use 255 as the not-received mark and string settings use "NOT_RCVD". The two resolvers
 * handle disjoint id sets, so an id meant for one falls into the other's default case and yields 0
 * or the empty string.
 */
package cip.cfg;

/**
 * This class provides utility functions that map the vendor configuration settings. A setting is taken from
 * the first of three optional sources that provides it; otherwise a built-in default applies.
 * A value of 255 (or "NOT_RCVD" for string settings) marks a setting that was not received.
 *
 */
    
final class  VendorConfigMapper
{
    
    /**
     *
     * Constructor. Prevent unintended instantiation.
     *
     */
    private VendorConfigMapper()
    {
    
    }


    /**
     * This method determines the effective integer configuration setting.
     * 
     * @param setting  identifies the integer setting.
     * @param pmServerObject  provides the settings with the highest precedence.
     * @param clientObject  provides the settings with the second precedence.
     * @param registrationObject  provides the settings with the lowest precedence.
     * @return The cumulative integer result.  
     */
    public static int resolveIntSetting(int setting, // identifies the desired setting
        XmlVendorConfigObject pmServerObject, 
        XmlVendorConfigObject clientObject, 
        XmlVendorConfigObject registrationObject)
    {
        // Holds the highest-ranked source's value; every case, including the default, assigns all
        // three locals, so the checks after the switch always see assigned values.
        int PM_SERVER_SETTING;
        int clientSetting;
        int registrationSetting;
        // This initial 0 never survives: when not all three values are 255, at least one test in
        // the chain below matches, and otherwise the default is copied in.
        int resultSetting = 0;
        // Value returned when no source supplied the setting; ids 2, 4, 5, 8, 9, 10 and 11 set it
        // to 1, and every other id, including unknown ones, sets it to 0.
        int registrationBasedDefault = 0x00;

        // Each case first marks all three sources as not received and then overwrites a mark only
        // for a non-null source, so a missing source object behaves exactly like one that reported
        // 255.
        switch (setting)
        {
            // Setting 1 reads getRtcp from each source and falls back to 0.
            case 1:
                PM_SERVER_SETTING = 255;
                clientSetting = 255;
                registrationSetting = 255;
                // The null checks are the only guard; a source that is present but returns 255 is
                // still treated as not received and is skipped in the precedence chain.
                if (pmServerObject != null )
                {
                    PM_SERVER_SETTING = pmServerObject.getRtcp();
                }
                if (clientObject != null)                
                {
                    clientSetting = clientObject.getRtcp();
                }
                if (registrationObject != null)
                {
                    registrationSetting = registrationObject.getRtcp(); 
                }
                registrationBasedDefault = 0x00;
                break;
            // Setting 3 reads getVideoCap and, like setting 1, falls back to 0 when no source
            // reports it.
            case 3:
                PM_SERVER_SETTING = 255;
                clientSetting = 255;
                registrationSetting = 255;
                if (pmServerObject != null )
                {
                    PM_SERVER_SETTING = pmServerObject.getVideoCap();
                }
                if (clientObject != null)                
                {
                    clientSetting = clientObject.getVideoCap();
                }
                if (registrationObject != null)
                {
                    registrationSetting = registrationObject.getVideoCap(); 
                }
                registrationBasedDefault = 0x00;
                break;
            // Setting 2 reads getSettingAccess and, unlike settings 1 and 3, falls back to 1 when
            // nothing was received.
            case 2:
                PM_SERVER_SETTING = 255;
                clientSetting = 255;
                registrationSetting = 255;
                if (pmServerObject != null )
                {
                    PM_SERVER_SETTING = pmServerObject.getSettingAccess();
                }
                if (clientObject != null)                
                {
                    clientSetting = clientObject.getSettingAccess();
                }
                if (registrationObject != null)
                {
                    registrationSetting = registrationObject.getSettingAccess();   
                }
                registrationBasedDefault = 0x01;
                break;
            // Settings 8 and 9 read the CDP getters for the PC and switch ports, and both fall
            // back to 1.
            case 8:
                PM_SERVER_SETTING = 255;
                clientSetting = 255;
                registrationSetting = 255;
                if (pmServerObject != null )
                {
                    PM_SERVER_SETTING = pmServerObject.getEnableCdpPcPort();
                }
                if (clientObject != null)                
                {
                    clientSetting = clientObject.getEnableCdpPcPort();
                }
                if (registrationObject != null)
                {
                    registrationSetting = registrationObject.getEnableCdpPcPort(); 
                }
                registrationBasedDefault = 0x01;
                break;                   
            case 9:
                PM_SERVER_SETTING = 255;
                clientSetting = 255;
                registrationSetting = 255;
                if (pmServerObject != null )
                {
                    PM_SERVER_SETTING = pmServerObject.getEnableCdpSwPort();
                }
                if (clientObject != null)                
                {
                    clientSetting = clientObject.getEnableCdpSwPort();
                }
                if (registrationObject != null)
                {
                    registrationSetting = registrationObject.getEnableCdpSwPort(); 
                }
                registrationBasedDefault = 0x01;
                break; 
            // Setting 5 reads getPeerFirmwareSharing and also falls back to 1.
            case 5:
                PM_SERVER_SETTING = 255;
                clientSetting = 255;
                registrationSetting = 255;
                if (pmServerObject != null )
                {
                    PM_SERVER_SETTING = pmServerObject.getPeerFirmwareSharing();
                }
                if (clientObject != null)                
                {
                    clientSetting = clientObject.getPeerFirmwareSharing();
                }
                if (registrationObject != null)
                {
                    registrationSetting = registrationObject.getPeerFirmwareSharing(); 
                }
                registrationBasedDefault = 0x01;
                break;
            // Settings 10 and 11 repeat the pattern for the LLDP port getters, again with default
            // 1.
            case 10:
                PM_SERVER_SETTING = 255;
                clientSetting = 255;
                registrationSetting = 255;
                if (pmServerObject != null )
                {
                    PM_SERVER_SETTING = pmServerObject.getEnableLldpPcPort();
                }
                if (clientObject != null)                
                {
                    clientSetting = clientObject.getEnableLldpPcPort();
                }
                if (registrationObject != null)
                {
                    registrationSetting = registrationObject.getEnableLldpPcPort(); 
                }
                registrationBasedDefault = 0x01;
                break;    
            case 11:                
                PM_SERVER_SETTING = 255;
                clientSetting = 255;
                registrationSetting = 255;
                if (pmServerObject != null )
                {
                    PM_SERVER_SETTING = pmServerObject.getEnableLldpSwPort();
                }
                if (clientObject != null)                
                {
                    clientSetting = clientObject.getEnableLldpSwPort();
                }
                if (registrationObject != null)
                {
                    registrationSetting = registrationObject.getEnableLldpSwPort(); 
                }
                registrationBasedDefault = 0x01;
                break;                    
            // Setting 20 reads getSWRemoteConfig and setting 21 reads getPCRemoteConfig; both fall
            // back to 0.
            case 20:
                PM_SERVER_SETTING = 255;
                clientSetting = 255;
                registrationSetting = 255;
                if (pmServerObject != null )
                {
                    PM_SERVER_SETTING = pmServerObject.getSWRemoteConfig();
                }
                if (clientObject != null)                
                {
                    clientSetting = clientObject.getSWRemoteConfig();
                }
                if (registrationObject != null)
                {
                    registrationSetting = registrationObject.getSWRemoteConfig(); 
                }
                registrationBasedDefault = 0x00;
                break;
            case 21:
                PM_SERVER_SETTING = 255;
                clientSetting = 255;
                registrationSetting = 255;
                if (pmServerObject != null )
                {
                    PM_SERVER_SETTING = pmServerObject.getPCRemoteConfig();
                }
                if (clientObject != null)                
                {
                    clientSetting = clientObject.getPCRemoteConfig();
                }
                if (registrationObject != null)
                {
                    registrationSetting = registrationObject.getPCRemoteConfig();
                }
                registrationBasedDefault = 0x00;
                break;
            // Setting 16 reads getEapAuth and setting 19 reads getPortAutoLinkSync; both fall back
            // to 0.
            case 16:
                PM_SERVER_SETTING = 255;
                clientSetting = 255;
                registrationSetting = 255;
                if (pmServerObject != null )
                {
                    PM_SERVER_SETTING = pmServerObject.getEapAuth();
                }
                if (clientObject != null)                
                {
                    clientSetting = clientObject.getEapAuth();
                }
                if (registrationObject != null)
                {
                    registrationSetting = registrationObject.getEapAuth(); 
                }
                registrationBasedDefault = 0x00;
                break;
            case 19:
                PM_SERVER_SETTING = 255;
                clientSetting = 255;
                registrationSetting = 255;
                if (pmServerObject != null )
                {
                    PM_SERVER_SETTING = pmServerObject.getPortAutoLinkSync();
                }
                if (clientObject != null)                
                {
                    clientSetting = clientObject.getPortAutoLinkSync();
                }
                if (registrationObject != null)
                {
                    registrationSetting = registrationObject.getPortAutoLinkSync(); 
                }
                registrationBasedDefault = 0x00;
                break;
            // Setting 17 reads getWebProtocol with default 0, while setting 4 below reads
            // getWebAccess with default 1.
            case 17:
                PM_SERVER_SETTING = 255;
                clientSetting = 255;
                registrationSetting = 255;
                if (pmServerObject != null )
                {
                    PM_SERVER_SETTING = pmServerObject.getWebProtocol();
                }
                if (clientObject != null)                
                {
                    clientSetting = clientObject.getWebProtocol();
                }
                if (registrationObject != null)
                {
                    registrationSetting = registrationObject.getWebProtocol(); 
                }
                registrationBasedDefault = 0x00;
                break;
            case 4:
                PM_SERVER_SETTING = 255;
                clientSetting = 255;
                registrationSetting = 255;
                if (pmServerObject != null )
                {
                    PM_SERVER_SETTING = pmServerObject.getWebAccess();
                }
                if (clientObject != null)                
                {
                    clientSetting = clientObject.getWebAccess();
                }
                if (registrationObject != null)
                {
                    registrationSetting = registrationObject.getWebAccess(); 
                }
                registrationBasedDefault = 0x01;
                break;
            // Any other id, including the string ids 6, 7, 12 to 15 and 18, consults no source and
            // therefore resolves to 0.
            default:
                PM_SERVER_SETTING = 255;
                clientSetting = 255;
                registrationSetting = 255;
                registrationBasedDefault = 0x00;
                break;
        }
     
        // Worked case for setting 2: with pmServerObject null, the client returning 255 and the
        // registration object returning 0, the values are 255, 255, 0, so this test fails and the
        // chain picks 0; had the registration object also returned 255, the result would be the
        // default 1.
        if ( (PM_SERVER_SETTING == 255) 
        && ((clientSetting == 255) 
        &&  (registrationSetting == 255)))
        {
            // Reached only when every source is absent or reported 255.
            resultSetting = registrationBasedDefault;            
        }
        else 
        {
            // Precedence is fixed: the pm server value wins whenever it is not 255, even if
            // lower-ranked sources report something different.
            if (PM_SERVER_SETTING != 255)
            {
                resultSetting = PM_SERVER_SETTING;
            }
            else if (clientSetting != 255)
            {
                // The client value counts only when the pm server gave 255 or was absent.
                resultSetting = clientSetting;
            }
            else if (registrationSetting != 255)
            {
                // The registration value is the last resort before the default, used only when
                // both higher sources gave 255.
                resultSetting = registrationSetting;
            }   
        }
        // The result is either a getter's value other than 255 or the 0 or 1 default.
        return resultSetting;            
    } 


    /**
     * This method determines the effective string configuration setting.
     * 
     * @param setting  identifies the string setting.
     * @param pmServerObject  provides the settings with the highest precedence.
     * @param clientObject  provides the settings with the second precedence.
     * @param registrationObject  provides the settings with the lowest precedence.
     * @return The cumulative string result. 
     */
    public static String resolveStringSetting(int setting, 
        XmlVendorConfigObject pmServerObject, 
        XmlVendorConfigObject clientObject, 
        XmlVendorConfigObject registrationObject)
    {
        // Same three-source precedence as the integer resolver, with "NOT_RCVD" in place of 255 as
        // the not-received mark.
        String PM_SERVER_SETTING;
        String clientSetting;
        String registrationSetting;
        String resultSetting = "";
        // Fallback per id: empty for 6 and 7, "1,7" for 12, "7:30" for 13, "10:30" for 14, "1:00"
        // for 15 and "false" for 18; unknown ids also get the empty string.
        String registrationBasedDefault = "";

        switch (setting)
        {
            // Setting 6 reads getLoadServer and setting 7 reads getIPv6LoadServer; both fall back
            // to the empty string.
            case 6:
                PM_SERVER_SETTING = "NOT_RCVD";
                clientSetting = "NOT_RCVD";
                registrationSetting = "NOT_RCVD"; 
                // A null source keeps "NOT_RCVD", so three absent sources end in the default just
                // as three unreported values do.
                if (pmServerObject != null )
                {
                    PM_SERVER_SETTING = pmServerObject.getLoadServer();
                }
                if (clientObject != null)                
                {
                    clientSetting = clientObject.getLoadServer();
                }
                if (registrationObject != null)
                {
                    registrationSetting = registrationObject.getLoadServer(); 
                }   
                registrationBasedDefault = "";
                break;
            case 7:
                PM_SERVER_SETTING = "NOT_RCVD";
                clientSetting = "NOT_RCVD";
                registrationSetting = "NOT_RCVD"; 
                if (pmServerObject != null )
                {
                    PM_SERVER_SETTING = pmServerObject.getIPv6LoadServer();
                }
                if (clientObject != null)                
                {
                    clientSetting = clientObject.getIPv6LoadServer();
                }
                if (registrationObject != null)
                {
                    registrationSetting = registrationObject.getIPv6LoadServer(); 
                }  
                registrationBasedDefault = "";
                break;
            // Settings 12 to 15 read the display getters, and each has its own non-empty default.
            case 12:
                PM_SERVER_SETTING = "NOT_RCVD";
                clientSetting = "NOT_RCVD";
                registrationSetting = "NOT_RCVD"; 
                if (pmServerObject != null )
                {
                    PM_SERVER_SETTING = pmServerObject.getDaysDisplayNotActive();
                }
                if (clientObject != null)                
                {
                    clientSetting = clientObject.getDaysDisplayNotActive();
                }
                if (registrationObject != null)
                {
                    registrationSetting = registrationObject.getDaysDisplayNotActive(); 
                }   
                registrationBasedDefault = "1,7";
                break;
            case 13:
                PM_SERVER_SETTING = "NOT_RCVD";
                clientSetting = "NOT_RCVD";
                registrationSetting = "NOT_RCVD"; 
                if (pmServerObject != null )
                {
                    PM_SERVER_SETTING = pmServerObject.getDisplayOnTime();
                }
                if (clientObject != null)                
                {
                    clientSetting = clientObject.getDisplayOnTime();
                }
                if (registrationObject != null)
                {
                    registrationSetting = registrationObject.getDisplayOnTime(); 
                }   
                registrationBasedDefault = "7:30";
                break;
            case 14:
                PM_SERVER_SETTING = "NOT_RCVD";
                clientSetting = "NOT_RCVD";
                registrationSetting = "NOT_RCVD"; 
                if (pmServerObject != null )
                {
                    PM_SERVER_SETTING = pmServerObject.getDisplayOnDuration();
                }
                if (clientObject != null)                
                {
                    clientSetting = clientObject.getDisplayOnDuration();
                }
                if (registrationObject != null)
                {
                    registrationSetting = registrationObject.getDisplayOnDuration(); 
                }   
                registrationBasedDefault = "10:30";
                break;
            case 15:
                PM_SERVER_SETTING = "NOT_RCVD";
                clientSetting = "NOT_RCVD";
                registrationSetting = "NOT_RCVD"; 
                if (pmServerObject != null )
                {
                    PM_SERVER_SETTING = pmServerObject.getDisplayIdleTimeout();
                }
                if (clientObject != null)                
                {
                    clientSetting = clientObject.getDisplayIdleTimeout();
                }
                if (registrationObject != null)
                {
                    registrationSetting = registrationObject.getDisplayIdleTimeout(); 
                }   
                registrationBasedDefault = "1:00";
                break;               
            // Setting 18 returns the mute feature flag as a string, so its default is the text
            // "false" rather than a boolean.
            case 18:
                PM_SERVER_SETTING = "NOT_RCVD";
                clientSetting = "NOT_RCVD";
                registrationSetting = "NOT_RCVD"; 
                if (pmServerObject != null )
                {
                    PM_SERVER_SETTING = pmServerObject.getEnableMuteFeature();
                }
                if (clientObject != null)                
                {
                    clientSetting = clientObject.getEnableMuteFeature();
                }
                if (registrationObject != null)
                {
                    registrationSetting = registrationObject.getEnableMuteFeature(); 
                }   
                registrationBasedDefault = "false";
                break;                  
            // Unknown ids, including every integer id handled by resolveIntSetting, consult no
            // source and return the empty string.
            default:
                PM_SERVER_SETTING = "NOT_RCVD";
                clientSetting = "NOT_RCVD";
                registrationSetting = "NOT_RCVD";
                registrationBasedDefault = "";
        }
     
        // All three sources must carry the not-received mark for the default to apply; for
        // example, setting 13 with only the client reporting "8:00" skips this branch, and the
        // chain below returns "8:00".
        if ( (PM_SERVER_SETTING == "NOT_RCVD") 
        && ((clientSetting == "NOT_RCVD") 
        &&  (registrationSetting == "NOT_RCVD")))
        {
            resultSetting = registrationBasedDefault;
        }
        else 
        {
            // Checked in rank order, so the pm server string is used whenever it is anything other
            // than "NOT_RCVD", including an empty string.
            if (!(PM_SERVER_SETTING.equals("NOT_RCVD")))
            {
                resultSetting = PM_SERVER_SETTING;
            }
            else if (!(clientSetting.equals("NOT_RCVD")))
            {
                // The client string is used only when the pm server string is "NOT_RCVD".
                resultSetting = clientSetting;
            }
            else if (!(registrationSetting.equals("NOT_RCVD")))
            {
                resultSetting = registrationSetting;
            }   
        }
        return resultSetting;            
    }    

  
    
}
