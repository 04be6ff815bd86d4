/*
 * Translates media capability codes between two numbering schemes and builds the device's
 * capability list from the media manager property. toLegacyCode and mapCapability are near
 * inverses: toLegacyCode(21) gives 25, and mapCapability(25, j, k) gives 21 back. mapCapability
 * uses j to choose between codes that share one legacy value, and packs k into the upper 16 bits
 * for some codes. buildCapabilityList tags each element with the direction from mediaDirection,
 * isExpectedFrame tests an address for the multicast ranges, and mapErrorCode looks up a status
 * table.
 */
package cip.sccp;

import cip.io.IpAddress;
import cip.mmgr.MediaCapability;
import cip.mmgr.MediaCapabilityList;
import cip.mmgr.MediaCapabilitiesProperty;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.util.Vector;

abstract class CapabilityMapper extends SccpMessage {
    /**
     * Unlisted inputs, including 22 and 30 to 37, map to 1. Inputs 9 and 10 both give 9, and 39
     * and 40 both give 86, so the distinction between them has to be restored through j in
     * mapCapability.
     */
    static final int toLegacyCode (int i) {
        switch (i) {
        case 1:
            i = 1;
            break;

        case 2:
            i = 2;
            break;

        case 3:
            i = 3;
            break;

        case 4:
            i = 4;
            break;

        case 5:
            i = 5;
            break;

        case 6:
            i = 6;
            break;

        case 7:
            i = 7;
            break;

        case 8:
            i = 8;
            break;

        case 9:
            i = 9;
            break;

        case 10:
            i = 9;
            break;

        case 11:
            i = 10;
            break;

        case 12:
            i = 11;
            break;

        case 13:
            i = 12;
            break;

        case 14:
            i = 13;
            break;

        case 15:
            i = 14;
            break;

        case 16:
            i = 15;
            break;

        case 17:
            i = 16;
            break;

        case 18:
            i = 18;
            break;

        case 19:
            i = 19;
            break;

        case 20:
            i = 20;
            break;

        case 21:
            i = 25;
            break;

        case 23:
            i = 32;
            break;

        case 24:
            i = 33;
            break;

        case 25:
            i = 80;
            break;

        case 26:
            i = 81;
            break;

        case 27:
            i = 82;
            break;

        case 28:
            i = 83;
            break;

        case 29:
            i = 84;
            break;

        case 38:
            i = 257;
            break;

        case 39:
            i = 86;
            break;

        case 40:
            i = 86;
            break;

        case 41:
            i = 89;
            break;

        default:
	    return 1;
		}
		return i;
	}

	/**
	 * Returns 1 for codes 9 and 39, 2 for 10 and 40, and 0 for every other code;
	 * buildCapabilityList stores this value as the element's direction.
	 */
	protected static final int mediaDirection(int i)
	{
		switch(i)
		{
		case 9:
		case 39:
			return 1;

		case 10:
		case 40:
			return 2;
		}
		return 0;
	}

	/**
	 * Returns 0 for an unlisted code, and also for 9 or 86 when j is neither 1 nor 2. For 86 and
	 * 89 the result keeps k in the upper 16 bits and the toLegacyCode input in the low bits: with
	 * k = 5 and j = 1, 5 << 16 | 0x27 gives 0x50027, whose low 16 bits are 39.
	 */
	protected static final int mapCapability(int i, int j, int k)
	{
		switch(i)
		{
		default:
			break;

		case 1:
			return 1;

		case 2:
			return 2;

		case 3:
			return 3;

		case 4:
			return 4;

		case 5:
			return 5;

		case 6:
			return 6;

		case 7:
			return 7;

		case 8:
			return 8;

		case 9:
			if(j == 1)
				return 9;
			if(j == 2)
				return 10;
			break;

		case 10:
			return 11;

		case 11:
			return 12;

		case 12:
			return 13;

		case 13:
			return 14;

		case 14:
			return 15;

		case 15:
			return 16;

		case 16:
			return 17;

		case 18:
			return 18;

		case 19:
			return 19;

		case 20:
			return 20;

		case 25:
			return 21;

		case 32:
			return 23;

		case 33:
			return 24;

		case 80:
			return 25;

		case 81:
			return 26;

		case 82:
			return 27;

		case 83:
			return 28;

		case 84:
			return 29;

		case 86:
			if(j == 1)
				return k << 16 | 0x27;
			if(j == 2)
				return k << 16 | 0x28;
			break;

		case 89:
			return k << 16 | 0x29;

		case 257:
			return 38;
		}
		return 0;
	}

    protected static final MediaCapabilityList buildCapabilityList()
	{
		MediaCapabilitiesProperty mediacapabilitiesproperty =
		    ((MediaCapabilitiesProperty)SystemManager.getPropertyManager().
		        getProperty("device.settings.mediamanager.capabilities"));
		MediaCapabilityList mediacapabilities$capabilitylist =
		    mediacapabilitiesproperty.getCapabilityList();
		if(mediacapabilities$capabilitylist == null)
			throw new PropertyException("device.settings.mediamanager.capabilities has a null capabilities variable");
		// i and j hold the index of the last element seen with direction 2 and with direction 1;
		// -1 means no such element was seen.
		int i = -1;
		int j = -1;
		Vector vector = new Vector();
		MediaCapability amediacapabilities$capabilityelement[] =
		    mediacapabilities$capabilitylist.getElements();
		for(int k = 0; k < mediacapabilities$capabilitylist.getElements().length; k++)
		{
			// A null slot aborts the whole build with a PropertyException naming its index, rather
			// than being skipped.
			if(amediacapabilities$capabilityelement[k] == null)
				throw new PropertyException((new StringBuilder()).append("device.settings.mediamanager.capabilities has invalid data at element[").append(k).append("]").toString());
			int l = CapabilityMapper.mediaDirection(amediacapabilities$capabilityelement[k].getCapability());
			if(l == 2)
				i = k;
			else
			if(l == 1)
				j = k;
			amediacapabilities$capabilityelement[k].setDirection(l);
			vector.addElement(amediacapabilities$capabilityelement[k]);
		}

		// A receive and a transmit entry are merged into one bidirectional entry
		if(j >= 0 && i >= 0)
		{
			((MediaCapability)vector.get(i)).setDirection(3);
			// The direction is set before the removal, so index i is still valid even when j lies
			// before it. Example: capabilities 4, 9, 10 get directions 0, 1, 2, so j = 1 and i =
			// 2; element 2 becomes direction 3, element 1 is dropped, and two entries remain.
			vector.removeElementAt(j);
		}
		return new MediaCapabilityList((MediaCapability[])vector.toArray(new MediaCapability[0]));
	}

	protected boolean isExpectedFrame(IpAddress ipaddress)
	{
		if(null == ipaddress)
			return false;
		if(ipaddress.isV4())
			return 0xe0000000 == (ipaddress.toInt() & 0xf0000000);
		if(ipaddress.isV6())
			return 255 == (0xff & ipaddress.getBytes()[0]);
		else
			return false;
	}

	/**
	 * The SCCP status for a media manager error code, from DevRecoveryTask.errorCodeMap. A code
	 * not listed there is reported as a plain failure (1).
	 */
	static final int mapErrorCode(int code)
	{
		Integer status = (Integer) DevRecoveryTask.errorCodeMap.get(new Integer(code));
		return status == null ? 1 : status.intValue();
	}

	CapabilityMapper() {}
}
