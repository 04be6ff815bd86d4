/*
 * Immutable snapshot of the device authentication state: device ID, auth type, mode, secret length
 * and EAP method index. toString turns the auth type into localized text, and getEapAuthentication
 * turns the index into a method name.
 */
package cip.sec;

import cip.l10n.LocalizedStrings;

/**
 * This class encapsulates the information in a given device authentication status.
 */
public class DeviceAuthStateObject
{
	private final String deviceId;
	private final int authType;
	private final int mode;
	private final int secretLength;
	private final int eapIndex;
	private final String[] eapMethodNames = {"NONE", "MD5", "EAP-TLS", "EAP-FAST"};

	public DeviceAuthStateObject(String deviceId, int authType, int mode, int secretLength, int eAPIndex)
	{
		this.deviceId = deviceId;
		this.authType = authType;
		this.mode = mode;
		this.secretLength = secretLength;
		this.eapIndex = eAPIndex;
	}

	public int getMode()
	{
		return mode;
	}

	@Override
	public String toString()
	{
	    String result = "";
	    // Auth types 1 to 7 each have their own string; any other value, including 0, falls back
	    // to text 862.
	    switch(authType)
	    {
            case 1:
                result = LocalizedStrings.getString(773);
                break;
            case 2:
                result = LocalizedStrings.getString(900);
                break;
            case 3:
                result = LocalizedStrings.getString(720);
                break;
            case 4:
                result = LocalizedStrings.getString(901);
                break;
            case 5:
                result = LocalizedStrings.getString(917);
                break;
            case 6:
                result = LocalizedStrings.getString(921);
                break;
            case 7:
                result = LocalizedStrings.getString(731);
                break;
            default:
                result = LocalizedStrings.getString(862);
                break;
	    }
	    return result;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public int getSecretLength()
	{
		return secretLength;
	}

	public String getEapAuthentication()
	{
		// eapIndex must be 0 to 3. For example, 2 returns "EAP-TLS", while 4 throws
		// ArrayIndexOutOfBoundsException.
		return eapMethodNames[eapIndex];
	}
}
