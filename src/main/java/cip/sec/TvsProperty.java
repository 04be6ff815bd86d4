/*
 * Holds up to three TVS server entries, each with an IPv4 host, an IPv6 host and a port, plus a
 * stored version number. setServers logs the input, resolves each non-empty IPv4 name to an
 * address and stores null fields as empty strings. It then pushes all nine values to the native
 * layer and marks the property as changed. readAttributes and writeAttributes store and load the
 * same fields in a fixed order. Loading does not call the native layer.
 */
package cip.sec;

import cip.io.NetUtil;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class TvsProperty
    extends Property
{
    /**
     * Each of these holds either a dotted address or, when resolution failed, the original host
     * name as it was given.
     */
    private String ipv4Server1,ipv4Server2,ipv4Server3;
    private String ipv6Server1,ipv6Server2, ipv6Server3;
    private int    port1, port2, port3;
    private int    version;
    private boolean enabled = true;
    
    public TvsProperty()
    {
        ipv4Server1 = "";
        ipv6Server1 = "";
        port1 =0;
        ipv4Server2 = "";
        ipv6Server2 = "";
        port2 =0;
        ipv4Server3 = "";
        ipv6Server3 = "";
        port3 =0;
        // The default version is 2, and readAttributes replaces it with the stored value.
        version =2;
        
    }


    public  void setServers(String ipv4Server_1, String ipv6Server_1 ,int port_1,
                            String ipv4Server_2, String ipv6Server_2, int port_2,
                            String ipv4Server_3 , String ipv6Server_3, int port_3, int svrFlag)

    {
        
        // The log is written before resolution, so it shows the host names as the caller passed
        // them.
        SecurityLogger.logger.notice(getClass().getName(), "?","TVS IPv4 - 1 :" + ipv4Server_1 +
                          "TVS IPv6 - 1 :" + ipv6Server_1 + "TVS Port - 1:" + port_1 + 
                          "TVS IPv4 - 2 :" + ipv4Server_2 + "TVS IPv6 - 2 :" + 
                          ipv6Server_2 + "TVS Port - 2:" + port_2 + 
                          "TVS IPv4 - 3 :" + ipv4Server_3 +"TVS IPv6 - 3 :" + 
                          ipv6Server_3 + "TVS Port - 3:" + port_3);     


         
        // Null or empty entries skip resolution; a null is stored as an empty string.
        if(ipv4Server_1 != null && !ipv4Server_1.equals(""))
        {
            String ipv4_1 = NetUtil.getIPv4Address (ipv4Server_1, true);
            if (ipv4_1.equals("") || ipv4_1.equals ("0.0.0.0"))
            {
                SecurityLogger.logger.error (getClass ().getName (), "?","Failed to resolve Tvs Ipv4 Address with hostname "+ipv4Server_1);
            }
            else
            {
                SecurityLogger.logger.notice(getClass().getName(), "?","Resolve Tvs Ipv4 Address to "+ipv4_1+"from hostname "+ipv4Server_1);
                ipv4Server_1=ipv4_1;
            }
        }

        if(ipv4Server_2 != null && !ipv4Server_2.equals(""))
        {
            // The second entry uses the same rule as the first.
            String ipv4_2 = NetUtil.getIPv4Address (ipv4Server_2, true);
            if (ipv4_2.equals("") || ipv4_2.equals ("0.0.0.0"))
            {
                SecurityLogger.logger.error (getClass ().getName (), "?","Failed to resolve Tvs Ipv4 Address with hostname "+ipv4Server_2);
            }
            else
            {
                SecurityLogger.logger.notice(getClass().getName(), "?","Resolve Tvs Ipv4 Address to "+ipv4_2+"from hostname "+ipv4Server_2);
                ipv4Server_2=ipv4_2;
            }
        }


        if(ipv4Server_3 != null && !ipv4Server_3.equals(""))
        {          
            // The third entry uses the same rule as well. The IPv6 fields are never resolved and
            // pass through unchanged.
            String ipv4_3 = NetUtil.getIPv4Address (ipv4Server_3, true);
            if (ipv4_3.equals("") || ipv4_3.equals ("0.0.0.0"))
            {
                SecurityLogger.logger.error (getClass ().getName (), "?","Failed to resolve Tvs Ipv4 Address with hostname "+ipv4Server_3);
            }
            else
            {
                SecurityLogger.logger.notice(getClass().getName(), "?","Resolve Tvs Ipv4 Address to "+ipv4_3+"from hostname "+ipv4Server_3);
                ipv4Server_3=ipv4_3;
            }                                                                  
        }

        // Null arguments become empty strings here, which keeps the fields fit for writeUTF.
        ipv4Server1 = ipv4Server_1 == null ? "" : ipv4Server_1;
        ipv6Server1 = ipv6Server_1 == null ? "" : ipv6Server_1;
        port1 = port_1;
        ipv4Server2 = ipv4Server_2 == null ? "" : ipv4Server_2;
        ipv6Server2 = ipv6Server_2 == null ? "" : ipv6Server_2;
        port2 = port_2;
        ipv4Server3 = ipv4Server_3 == null ? "" : ipv4Server_3;
        ipv6Server3 = ipv6Server_3 == null ? "" : ipv6Server_3;
        port3 = port_3;

        // The native layer gets the values after null replacement, in the same order as the
        // fields. The last argument is always 0.
        NativeSecurity.setTvsServer(ipv4Server1,
                                    ipv6Server1,
                                    port1,
                                    ipv4Server2,
                                    ipv6Server2,
                                    port2,
                                    ipv4Server3, 
                                    ipv6Server3,
                                    port3,
                                    0);



        // Listeners are notified only after the native update has been made.
        setPropertyChanged ();
                                                
    }


  
    @Override
    public void readAttributes (DataInput idi)
        throws IOException
    {
        // The order must match writeAttributes exactly: six strings, then three ports, then the
        // version.
        ipv4Server1 = idi.readUTF();
        ipv6Server1 = idi.readUTF();
        ipv4Server2 = idi.readUTF();
        ipv6Server2 = idi.readUTF();
        ipv4Server3 = idi.readUTF();
        ipv6Server3 = idi.readUTF();

        port1 = idi.readInt();
        port2 = idi.readInt();
        port3 = idi.readInt();
        // The version is loaded from the stream and written back unchanged. setServers never
        // changes it.
        version = idi.readInt();    
    }

    @Override
    public void writeAttributes(DataOutput odo)
        throws IOException
    {
        // Every server string must be non-null here, because writeUTF rejects null. setServers
        // stores null arguments as empty strings.
        odo.writeUTF(ipv4Server1);
        odo.writeUTF(ipv6Server1);
        odo.writeUTF(ipv4Server2);
        odo.writeUTF(ipv6Server2);        
        odo.writeUTF(ipv4Server3);
        odo.writeUTF(ipv6Server3);
        // The ports and the version are written after all six strings, as readAttributes expects.
        odo.writeInt(port1);
        odo.writeInt(port2);
        odo.writeInt(port3);
        odo.writeInt(version);
    }
    
    @Override
    public int getClassVersion()
    {
        // Version 1 of this stored layout. It is separate from the version field held in the data.
        return(1);
    }    

}
