/*
 * Copies the address reported by NativePropertyAccess into the host IP address property when the
 * two differ, and prints whether the address changed; a missing or invalid property name is
 * printed and otherwise ignored.
 */
package cip.sccp;

import cip.props.InvalidPropertyNameException;
import cip.props.NativePropertyAccess;
import cip.props.NoSuchPropertyException;
import cip.props.StringProperty;
import cip.sys.SystemManager;

class IpAddressUpdater {

	void  updateIpAddress() {
		String local_addr =  NativePropertyAccess.getIPAddress();

		try {

			StringProperty hostIPAddrPropertyManipulator = (StringProperty)
			SystemManager.getPropertyManager().getProperty
			("device.settings.network.hostipaddress");

			String org_addr = hostIPAddrPropertyManipulator.getValue();

			// The strings are compared as returned, so the property is written only when its text
			// differs.
			if ( !local_addr.equals(org_addr) ) {
				System.out.println("SccpConnectionHelper: new IP address "+local_addr);
				hostIPAddrPropertyManipulator.setValue(local_addr);
			}
			else {

				System.out.println("SccpConnectionHelper: same IP address " +hostIPAddrPropertyManipulator.getValue());
			}
		} catch( InvalidPropertyNameException ipne )
		{
			System.out.println("SccpConnectionHelper: InvalidPropertyNameException");
		} catch( NoSuchPropertyException nspe )
		{
			System.out.println("SccpConnectionHelper: NoSuchPropertyException");
		}


	}

}
