package cip.io;

import cip.logger.LogLevel;
import cip.setg.StatusProperty;
import cip.sys.SystemManager;
import cip.l10n.LocalizedStrings;

import java.util.Vector;

/**
 * This class provides common networking utilities
 */
public final class NetUtil 
{
	/**
	 * don't allow instantiation
	 */
	private NetUtil() {}
    
    /**
     * Get the IPv6 address with a given domain
     *
     * @param dnsName The domain name from which the IP address should be resolved
     * @param traceErr if true, trace the resolution error
     * @return The IPv6 address from DNS, or "::" if no name is given
     */
    public static String getIPv6Address(final String dnsName, boolean traceErr) {
        // Only the literal "::" short-circuits. A bracketed "[::]" is still stripped and looked
        // up.
        final String ipv6AddrZero = "::";
        
        String dnsIpAddr = ipv6AddrZero;

        int[] dnsError = new int[1];
        dnsError[0] = 0;

        // resolve only a non-empty, specified name
        if (dnsName == null || dnsName.length() == 0 || dnsName.equals(ipv6AddrZero)) {
            return dnsIpAddr;
        }
        // One retry is requested. The result code in dnsError[0] is only logged here, and the
        // returned address is passed through as given.
        dnsIpAddr = Util.getIPv6HostByName(stripBrackets(dnsName), 1, dnsError);
        if ( IoLogger.isLevelEnabled( LogLevel.INFO ) ) {
            IoLogger.debugLogger.info( "NetUtil.getIPv6HostByName()", "?", "hostname=" + dnsName + 
                             " Returned ip=" + dnsIpAddr + " returnCode=" + dnsError[0] );
        }
        if (traceErr) {
            if (dnsError [0] != 0) {}
        }
        return dnsIpAddr;
    }
    
    /**
     * Get the IP address with a given domain
     *
     * @param dnsName The domain name from which the IP address should be resolved
     * @param traceErr if true, trace the resolution error
     *
     * @return The IP address from DNS, or "0.0.0.0" if no name is given
     */
    public static String getIPv4Address(final String dnsName, boolean traceErr) {
        int dnsError[] = new int[1];
        dnsError[0] = 0;

        String src = "0.0.0.0";

        if (dnsName == null || dnsName.length() == 0) {
            return src;
        }

        // One retry with interval 0 is requested. Brackets are stripped first, but the log shows
        // the name as given.
        src = Util.getIPv4HostByName(stripBrackets(dnsName), 1, 0, dnsError);
        if ( IoLogger.isLevelEnabled( LogLevel.INFO ) ) {
            IoLogger.debugLogger.info( "NetUtil.getIPv4HostByName()", 
                "?", "hostname=" + dnsName + " Returned ip=" + src + " returnCode=" + dnsError[0] );
        }

        if (traceErr) {
            if (dnsError [0] != 0) {
        		// The trace reads getLastDnsError(), not dnsError[0], so the message follows the
        		// last native DNS error.
        		traceIPv4DnsErrors(dnsName);
        	}
        }

        return src;
    }
    
    private static void traceIPv4DnsErrors(String dnsName)
    {
    		// report DNS errors in the status messages
    		int errorCode = NetUtil.getLastDnsError();
    		
    		StatusProperty statusMsgs;
    		
    		// Code 1 and codes 2 to 4 map to different localized messages (strings 406 and 407).
    		// Any other code adds no status message.
    		if (errorCode == 1)
    		{
    			statusMsgs = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
    			statusMsgs.addMessage(LocalizedStrings.getString(406) + " " + dnsName);
    			if (IoLogger.isLevelEnabled(LogLevel.WARN)) {
			        IoLogger.debugLogger.warn( "NetUtil.traceIPv4DNSErrors", 
			                                         "?", LocalizedStrings.getString(406) + " " + dnsName ) ;
    			}
    		}
    		else if (errorCode == 4 || errorCode == 3 || errorCode == 2)
    		{
    			statusMsgs = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
    			statusMsgs.addMessage(LocalizedStrings.getString(407) + " " + dnsName);
    			if (IoLogger.isLevelEnabled(LogLevel.WARN)) {
			        IoLogger.debugLogger.warn( "NetUtil.traceIPv4DNSErrors", 
			                                         "?", LocalizedStrings.getString(407) + " " + dnsName ) ;
    			}    			
    		}
    }
    
    /**
     * Get all the IPv4 address for the domain name specified
     *
     * @param dnsName The domain name for which the corresponding IP addresses should be returned
     *
     * @return all the IPv4 addresses as dotted strings
     */
    public static Vector getAllIPv4Addresses( final String dnsName ) 
    {
        // four entries per address
        int[] out = new int[32];

        // out holds 8 addresses of four ints each, so a count above 8 would index past it and
        // throw ArrayIndexOutOfBoundsException. A null dnsName throws NullPointerException in
        // stripBrackets.
        int count = Util.getAllIPv4HostsByName(stripBrackets( dnsName ), out, 0) ;
        
        if ( IoLogger.isLevelEnabled( LogLevel.DEBUG ) )
        {
            IoLogger.debugLogger.debug( "NetUtil.getAllIPv4HostsByName()", 
                                             "?", " DNS lookup count=" + count ) ;
        }
           
        int index = 0; 
        Vector vec = new Vector();
        for (int i=0;i<count; i++)
        {	
          String octet = Integer.toString(out[index++]) + "." +
                         Integer.toString(out[index++]) + "." + 			   
                         Integer.toString(out[index++]) + "." +
                         Integer.toString(out[index++]); 
		  
          vec.add(octet);
          if ( IoLogger.isLevelEnabled( LogLevel.DEBUG ) )
          {
            IoLogger.debugLogger.debug( "NetUtil.getAllIPv4HostsByName()", 
                                             "?", " DNS lookup [" + i + "] = " + octet ) ;
          }
		}

        return vec;
    }
    
    private static String stripBrackets( final  String ipv6 ) 
    {
        String address;
       		
        // Only the first '[' and first ']' are used. Example: "[fe80::1]:8080" gives "fe80::1".
        // Unmatched or reversed brackets leave the string unchanged.
        final int openBracket = ipv6.indexOf("[");
    		
        final int closingBracket = ipv6.indexOf("]");
    		
        if ( openBracket > -1 
             && closingBracket > 0
             && openBracket < closingBracket ) 
        {
            address = ipv6.substring( openBracket + 1, closingBracket );
        }
        else 
        {
            address = ipv6;
        }
        
        return address;
    }
    
    /**
     *  Wrapper method for setting IP addressing mode.
     *
     */
    public static void setIpAddressingMode( final int  addrMode ) 
    {
        Util.setIPAddressingMode( addrMode );
    }

    /**
     *  Wrapper method for getLastDNSError.
     *
     */
    public static int getLastDnsError() 
    {
        return Util.getLastDNSError();
    }

    /**
     *  Wrapper for setting thread names
     *
     */
    public static void setThreadName( final String threadName ) 
    {
        Util.setThreadName( threadName );
    }
    
	/**
	 * Checks if the IP octet is valid for IPv4. Each octet of the IPv4
	 * address is an unsigned integer. So the range of each octet
	 * should be 0 to 255.
	 * 
	 * @param IPOctet	an octet of an IPv4 address.
	 * @return true if the given octet is in range [0,255] false otherwise.
	 */
	private static boolean isValidOctet(int IPOctet){
		if((IPOctet <= 255) && (IPOctet >= 0))
			return true;
		else
			return false;	
	}// isValidOctet
	
	/**
	 * Takes an IPv4 address of type X.X.X.X where X is an
	 * unsigned int in range [0..255]. Checks if each of the octets is
	 * within range and then returns corresponding decimal integer value.
	 * 
	 * @param ipaddr String containing IP address
	 * @return Integer corresponding ipaddr.
	 * 	Returns 0xFFFFFFFF if the given ipaddr is invalid.
	 */
	public static int parseIPv4Address(String ipaddr){
		// The -1 values mark octets not yet parsed.
		int[] ipoctets = {-1, -1, -1, -1};
        int addr = 0;
        int idx = 0;
        int idys = 0;
        
        try{
           // A null ipaddr throws NullPointerException, which is not caught here.
           for(int i = 0; i < 4; i++){
              if(i != 3){
                 // A missing period makes indexOf return -1. substring then throws
                 // StringIndexOutOfBoundsException, which is handled below as "no period".
                 idys = ipaddr.indexOf('.', idx);
                 // Extra periods end up in the last octet. Example: "1.2.3.4.5" gives "4.5", which
                 // throws NumberFormatException and returns -1.
                 ipoctets[i] = Integer.valueOf(ipaddr.substring(idx, idys)).intValue();
                 idx = idys + 1;
              }else{
                 // the last octet takes the rest of the string
                 ipoctets[i] = Integer.valueOf(ipaddr.substring(idx)).intValue();
              }
           }
        }catch(StringIndexOutOfBoundsException e){
        	 // there is no period
           if(ipaddr.equals("")){ // null so it is ok
                return 0;
             }else{ // not null and no period 
                return -1;
             }
        }catch (NumberFormatException ex3){ // not a number
              return -1;
        }
                
        // All zeros is accepted as 0. Otherwise a first octet of 0 is rejected below.
        if( ipoctets[0] == 0 && ipoctets[1] == 0 && ipoctets[2] == 0 && ipoctets[3] == 0){
           return 0; // input is X.X.X.X and all are 0
        }
        
        if(!isValidOctet(ipoctets[0]) || !isValidOctet(ipoctets[1]) 
        			   || !isValidOctet(ipoctets[2]) || !isValidOctet(ipoctets[3])
					   || ipoctets[0] == 0){
                return -1; // any octet is out of range.
        }else{
                // converting all octets to decimal
                addr = ipoctets[0];
                addr  = (addr << 8) + ipoctets[1];
                addr  = (addr << 8) + ipoctets[2];
                addr = (addr << 8) + ipoctets[3];
                return addr;
        }
	}
	
	 /**
	  * Return true if the IPv4 address lies in the range
	  * 224.0.0.0 to 239.255.255.255.
     * 
	  * @param ip the ip stored in integer format.
	  * @return	true if the given IP is a class D multicast address.
	  */
	public static boolean isClassDMulticast(int ip){
        //check if the highest order four bits of IP are 1110.
        if(ip < 0xE0000000 || ip > 0xEFFFFFFF){ 
            return false;
        }else{
            return true;
        }
	}
	
	 /**
		 * checks if the ip is in one of the following
		 * 1. multicast
		 * 2. limited broadcast
		 * 3. current network
		 * 4. loop back address.
	  *
	  * @param remoteName is the destination address. 
   	  * @return false if the destination is not in the above categories.
     */
    public static boolean isMulticastOrReserved(String remoteName) {
            // check if the first octet is in the multicast range or above.
            
            int index = remoteName.indexOf('.');
            
            long barrier = 0;
    		
            if(index > 0){ 
                // barrier stays 0 when there is no '.' or it leads the string. A non-numeric first
                // part throws NumberFormatException, and a null remoteName throws
                // NullPointerException.
                barrier = Integer.valueOf(remoteName.substring(0, index)).intValue(); 
            }
    		
            // barrier >= 224 covers multicast and everything above it, 240 to 255 included.
            if(!remoteName.equals("255.255.255.255") // limited broadcast
			   && !remoteName.equals("0.0.0.0") // current network
			   && !remoteName.equals("127.0.0.1") // loop back address.
			   && barrier < 0xE0 // multicast
			   ){
				return false;
            }else{
                return true;
            }
	}// isMulticastOrReserved
    
    /**
     * Checks given resolved address if special IPv6 addresses and returns true to requested special address or within special address range.
     *
     * @param ipv6addr with bytes
     * @return true if special address with range.
     */
    public static boolean isSpecialIPv6Address(final byte[] ipv6addr) {
    	
    	boolean isSpecial = false;
    	
    	// Only this method checks for null. The helpers throw on null, and the unspecified and
    	// loopback checks also throw on arrays shorter than 16 bytes.
    	if ( ipv6addr != null 
    		 && ( isUnspecifiedIPv6( ipv6addr ) 
    		 || isLoopbackIPv6( ipv6addr )
    		 || isMulticastIPv6( ipv6addr )
    		 || isLinkLocalIPv6( ipv6addr ) ) ) {
    		isSpecial = true;
    	}
    	
    	return isSpecial;
    }

    /**
     * check in ipv6 first 0-15 bytes content are 0;
     *
     * @param ipv6addr with bytes
     * @return true if all bytes are 0
     */
    public static boolean isUnspecifiedIPv6(final byte[] ipv6addr){
        int i = 0x00;
    	
        for(int j = 0; j <= 15; j++){
            // Bytes sign-extend in the OR, but the result is still zero only when every byte is
            // zero.
            i |= ipv6addr[j];
      	}
    	
        return i == 0x00;
    }
    
    /**
     * check in ipv6 first 0-14 bytes content are 0;
     * check last byte is '1' 
     *
     * @param ipv6addr with bytes
     * @return true if last byte is '1' and others are '0'
     */
    public static boolean isLoopbackIPv6(final byte[] ipv6addr){
        int i = 0x00;
    	
        for(int j = 0; j < 15; j++){
            i |= ipv6addr[j];
      	}
    	
        return i == 0x00  && ipv6addr[15] == 0x01;
    }
    
    /**
     * Check for prefix of ipv6 
     *
     * @param ipv6addr with bytes
     * @return true if first byte is ff
     */
    public static boolean isMulticastIPv6(final byte[] ipv6addr) {	
        // The 0xff mask undoes sign extension. Unmasked, the byte 0xff would be -1.
        return ( ipv6addr[0] & 0x00ff) == 0x00ff ;
    }
    
    /**
     * Check for prefix of ipv6 
     *
     * @param ipv6addr with bytes
     * @return true if first byte is fe and second two bits is 10
     */
    public static boolean isLinkLocalIPv6(final byte[] ipv6addr) {	
        // This is fe80::/10: first byte 0xfe, and the top two bits of the second byte are 10, so
        // the second byte is 0x80 to 0xbf.
        return (( ipv6addr[0] & 0x00ff) == 0x00fe) && ((ipv6addr[1] & 0x00c0) == 0x0080) ;
    }

}
