/*
 * Resolves a host name to IPv4 addresses for one HttpClientConnection and feeds the result back
 * into it. On success the connection gets the address list and re-enters request() with the host
 * replaced by an address. On cancel or an unresolved host, an error response is delivered through
 * onResponse instead.
 */
package device.http;

import cip.io.NetUtil;
import cip.sys.SystemThread;

import java.util.ListIterator;
import java.util.Vector;

final class DnsLookupThread extends SystemThread {
  /**
   * Count of lookups currently inside execute; HttpClientConnection refuses to start another once
   * it reaches 3.
   */
  public static int activeLookups = 0;
  protected HttpClientConnection connection;
  protected String hostName;
  private Vector addresses;
  private boolean cancelled = false;
  protected int port;
  protected String requestUrl;

  public DnsLookupThread(String hostName, HttpClientConnection connection, int port, String requestUrl) {
    super(null, "DNS LOOKUP " + requestUrl);
    this.hostName = hostName;
    this.connection = connection;
    this.port = port;
    this.requestUrl = requestUrl;
    start();
  }

  public void cancel() {
    cancelled = true;
  }

  @Override
  protected void execute() {
    boolean error = false;
    // Stays 5 for a cancelled lookup; an invalid first address changes it to 404.
    int errorCode = 5;
    boolean invalidIPAddress = false;

    synchronized (DnsLookupThread.class) {
      activeLookups++;
    }
    
    addresses = NetUtil.getAllIPv4Addresses(hostName);

    HttpClientLog.logDebug("getAllHostsByName() returned " + addresses.size() + " IP address(es)");

    // To identify an invalid host name...
    ListIterator elements = addresses.listIterator();

    // result IP address will be "0.0.0.0" or "0.XXX.XXX.XXX" for invalid hostname.
    String ipAddr = (String)elements.next();
    HttpClientLog.logDebug("  1st IP address: " + ipAddr);
    // Only the first address is checked, and any result beginning "0." marks the host as
    // unresolved.
    if (ipAddr.equals("0.0.0.0") || (ipAddr.startsWith("0."))) {
      HttpClientLog.logDebug("DNS Lookup: invalid IP address ( " + ipAddr + " )");
      error = true;
      errorCode = 404;
      invalidIPAddress = true;
    }

    if (!(cancelled || error || invalidIPAddress)) {
      connection.setIpAddresses(addresses);
      // Setting the initiated state first keeps request() from treating the connection as busy and
      // queueing this call.
      connection.state = HttpClientConnection.HTTP_REQUEST_INITIATED_STATE;
      connection.requestUrl(connection.formatUrlWithNextIp(false));
    }
    else {
      HttpClientLog.logWarning("DNS LOOKUP CANCELLED/ERROR: " + activeLookups);
      connection.response = new HttpClientResponse(connection, port, requestUrl);
      connection.response.populate(0,"",errorCode,204,0,"","",0,"",0,0);
      connection.onResponse(connection.response);
    }
    
    synchronized (DnsLookupThread.class) {
      activeLookups--;
    }
  }
  
  @Override
  protected void onStop() {
        
  }
}
