/*
 * Drives one HTTP client session. request() hands the URL straight to the HttpInterface task when
 * its host parses as an IPv4 literal or localResolverOnly is set. Otherwise it starts a
 * DnsLookupThread, which later calls setIpAddresses and then requestUrl with the host rewritten to
 * an address. onResponse receives every outcome: it retries failures on the host's next cached
 * address, follows 301/302/303 redirects, passes 401 to the listener's fallback, and then issues
 * the queued request, if any. The state field, the per-host caches and the single queued slot are
 * shared between these paths and the lookup thread.
 */
package device.http;

import cip.io.NetUtil;
import cip.logger.LogLevel;
import cip.service.ParameterizedUrl;
import cip.sys.SystemManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class HttpClientConnection
{
  /**
   * Per-host list of resolved IPv4 address strings, keyed by the hostname field; a null value
   * means the list was cleared.
   */
  private Map ipAddressCache = new HashMap();
  /**
   * Per-host index into the matching ipAddressCache list, naming the address currently in use.
   */
  private Map ipIndexCache = new HashMap();

  protected DnsLookupThread dnsLookup = null;
  private HttpRequestListener listener;
  private int requestFlags;
  private boolean localResolverOnly = false;
  protected int sessionId = -1;
  /**
   * Holds at most one request waiting for the busy one to finish; a newer call overwrites it
   * rather than adding a second.
   */
  private PendingRequest queuedRequest = null;
  /**
   * Failed-address retries since the last fresh request; formatUrlWithNextIp gives up when this
   * equals the list size.
   */
  private int ipAttempts = 0;
  private String url = "";
  private String hostname = "";
  volatile int state;
  private HttpInterface httpTask;
  HttpClientResponse response;
  private final static int HTTP_REQUEST_SENT_STATE = 1;
  private final static int HTTP_REQUEST_DONE_STATE = 2;
  private final static int HTTP_REQUEST_CANCELLED_STATE = 3;
  private final static int DNS_CLIENT_CONNECTION_CREATED_STATE = 4;
  final static int HTTP_REQUEST_INITIATED_STATE = 5;

  HttpClientConnection(int sessionId, boolean localResolverOnly)
  {
    this.sessionId = sessionId;
    this.localResolverOnly = localResolverOnly;
    listener = null;
    response = null;
    httpTask = (HttpInterface)SystemManager.getRegisteredInterface( HttpInterface.class ).getInterface( HttpInterface.class );
    state = 0;
  }
    
  /**
   * Keeps the address in use across a refresh. With old [A,B,C] at index 1 and new [C,B], B is
   * found at position 1, so the index stays on B; if B were missing the index would fall to 0. A
   * null list empties the cached one and maps the host to null.
   */
  protected synchronized void setIpAddresses( Vector addrs )
  {
    if( addrs != null )
    {
      Vector cachedAddrs = (Vector)ipAddressCache.get(hostname);
      Integer indexObj;

      if( cachedAddrs != null )
      {
        HttpLog.debugLogger.debug( getClass().getName(), "?", " Hostname is " + 
            hostname + " Get the Name from cache." );
        indexObj = (Integer)ipIndexCache.get(hostname);
        String ip = (String)cachedAddrs.elementAt(indexObj.intValue());
        cachedAddrs.clear();
        cachedAddrs = null;
        cachedAddrs = addrs;
        ipAddressCache.put( hostname, cachedAddrs );        
        ipIndexCache.put( hostname, new Integer(0) );
        for( int i = 0; i < cachedAddrs.size(); i ++ )
        {
          if( ip.compareToIgnoreCase((String)cachedAddrs.elementAt(i)) == 0 )
          {
            ipIndexCache.put( hostname, new Integer(i) );
            break;
          }
        }          
      }
      else
      {
        ipAddressCache.put( hostname, addrs );
        ipIndexCache.put( hostname, new Integer(0) );     
      }
    }
    else
    {      
      Vector cachedAddrs = (Vector)ipAddressCache.get(hostname);
      if( cachedAddrs != null )
      {
        cachedAddrs.clear();
        cachedAddrs = null;
      }
      ipAddressCache.put( hostname, null );
    }    
  }
  
  /**
   * With false it resets the retry count and reuses the stored index. With true it counts an
   * attempt and advances the index, wrapping to 0. For three addresses starting at index 2,
   * failures move to 0, then 1, and the third returns null, so each address is tried once.
   */
  protected String formatUrlWithNextIp(boolean bResponseGot)
  { 
    Vector tempVector = (Vector)ipAddressCache.get(hostname);
    int iIndex;
    Integer iObj;
    
    if( tempVector == null )
    {      
      HttpClientLog.logInfo("HTTP formatUrlWithNextIp() **ipAddresses == null**");
      return null;
    }
    else
    {
      if( bResponseGot )
      {
        ipAttempts++;
        if( ipAttempts == tempVector.size() )
        {
          HttpClientLog.logInfo("HTTP formatUrlWithNextIp() no more ipAddresses");
          return null;
        }

        iObj = (Integer)ipIndexCache.get(hostname);
        iIndex = iObj.intValue();
        iIndex++;
        if( iIndex == tempVector.size() )
          iIndex = 0;
        ipIndexCache.put( hostname, new Integer(iIndex) );
        
      }
      else
      {
        ipAttempts = 0;
        iObj = (Integer)ipIndexCache.get(hostname);
        iIndex = iObj.intValue();
      }
      
      String ip = (iIndex < tempVector.size()) ? (String)tempVector.elementAt(iIndex) : null;
      if( ip != null )
      {
        ParameterizedUrl pURL = new ParameterizedUrl( this.url );
        // Storing the rewritten URL in url makes the next request() see an unchanged URL, so it
        // keeps the address cache and the original hostname.
        url = ParameterizedUrl.replaceHost(this.url, ip);
        return url;
      }
      else
      {
        HttpClientLog.logInfo("HTTP formatUrlWithNextIp() no more ipAddresses");
        return null;
      }
    }

  }
  
  protected void requestUrl( String url_ )
  {
    request( listener, requestFlags, url_);
  }

  public synchronized void request( HttpRequestListener listener_, int flags,
      String url_ )
  {
    HttpClientLog.logWarning("Current State = " + state);
    // While a request is in flight or being cancelled, the new call is parked in the queued slot
    // instead of being sent.
    if ( ( state == HTTP_REQUEST_SENT_STATE ) 
      || ( state == HTTP_REQUEST_CANCELLED_STATE ) )
    {
      if ( queuedRequest == null )
      {
        HttpClientLog.logWarning("New request queued waiting for current request to finish");
        HttpClientLog.logInfo("url = " + url_);
        queuedRequest = new PendingRequest( this, url_, flags, listener_);
      }
      else
      {
        HttpClientLog.logWarning("Queued request replaced");
        HttpClientLog.logInfo("old request url = " + queuedRequest.url);
        HttpClientLog.logInfo("new request url = " + url_);
        queuedRequest.flags = flags;
        queuedRequest.url = url_;
        queuedRequest.listener = listener_;
      }
      if ( state == HTTP_REQUEST_SENT_STATE ) 
      {
        cancelRequest();
        HttpClientLog.logWarning("Request canceled");
        state = HTTP_REQUEST_CANCELLED_STATE;
        // Clearing the listener makes onResponse for the cancelled request skip every listener
        // callback and go straight to issuing the queued request.
        listener = null;
      }
  
      return;
    }

    listener = listener_;
    requestFlags = flags;
    // A different URL means a different target, so the old host's addresses are dropped and the
    // hostname is derived again below.
    if(!url_.equals(this.url)) {
      this.setIpAddresses((Vector)null);
      hostname = "";
    }
    this.url = url_;
    if (sessionId == -1)
    {
      HttpClientLog.logWarning("HttpClientConnection SESSION INVALID!");
      return;
    }
      
    ParameterizedUrl pURL = new ParameterizedUrl( url_ );
    if (hostname.equals("")) {
      hostname = resolveHostname(pURL, url_);
    }

    String dottedIp = ParameterizedUrl.parseHostName(url_);
    long ipInt;
    ipInt = NetUtil.parseIPv4Address(dottedIp);
    HttpClientLog.logDebug("dottedIpToInt(" + dottedIp + ")==" + ipInt);      
    
    // Any value other than -1 is taken as a literal address and sent without a lookup; hostname
    // still carries the original name.
    if ((ipInt != -1) || localResolverOnly)
    {
      httpTask.makeRequest( this, sessionId, flags, url_, hostname, 0, "" );
      state = HTTP_REQUEST_SENT_STATE;
    }
    else
    { 
      setIpAddresses((Vector)null);
      // At most three lookups may run; beyond that a failure response is built and delivered
      // synchronously through onResponse.
      if (DnsLookupThread.activeLookups < 3) {
        dnsLookup =
          new DnsLookupThread(dottedIp, this, sessionId, url_);
        state = DNS_CLIENT_CONNECTION_CREATED_STATE;
      } else {
        HttpClientLog.logWarning("TOO MANY DNS THREADS: " + DnsLookupThread.activeLookups);
        response = new HttpClientResponse( this, sessionId, url_ );
        response.populate( 0, "", 18, 500,
          0, "", "", 0, "", 0, 0);
        onResponse( response );        
      }
    }
  }

  public void setResponse( HttpClientResponse response_ )
  {
    response = response_;
  }

  public void replyAuthentication( HttpClientResponse response_, String uid,
      String credential )
  {
    if (HttpLog.isLoggable(LogLevel.INFO))
      HttpLog.debugLogger.info(this.getClass().getName(), "?", 
        "reply authentication challeng uid: " + uid);
    httpTask.doAuthentication( response_, response_.getConnectionId(), 1, uid, credential );
  }

  /**
   * Cancels whichever stage is active: a running lookup is only flagged and reports back itself,
   * otherwise the task is told to cancel by the response's connection id.
   */
  public void cancelRequest()
  {
    if ( ( dnsLookup != null ) && ( dnsLookup.isRunning() ) )
      dnsLookup.cancel();
    else if ( ( response != null ) )
    {
      httpTask.cancelRequest( response.getConnectionId() );
    }
  }

  public void close()
  {
    if (sessionId != -1)
    {
      cancelRequest();  
      httpTask.closeConnection(sessionId);
      sessionId = -1;
    }
  }

  private String resolveHostname( ParameterizedUrl url_, String original_ )
  {
    String hostname_ = "";
    if ( ParameterizedUrl.parsePort( original_ ).equals(
        HttpDefaults.DEFAULT_PORT.toString() ) )
    {
      hostname_ = ParameterizedUrl.parseHostName( original_ );
    }
    else
    {
      hostname_ = ParameterizedUrl.parseHost( original_ );
    }
    return hostname_;
  }

  public void onResponse( HttpClientResponse response_ )
  {
    response = response_;
    // Marking the request done before the callbacks lets a request() issued from here, or from a
    // listener, be sent instead of queued.
    state = HTTP_REQUEST_DONE_STATE;
    if ( listener != null )
    {
      // Any status other than 3 or 4 counts as a failure and is first retried on the next cached
      // address.
      if ( ( response.getStatus() != 3 ) 
          && ( response.getStatus() != 4 ) )
      { // for any http disconnect we'll retry using a new ipaddress
        String newUrl = formatUrlWithNextIp(true);
        // Returning here leaves the queued request in place; it is issued when the retry's own
        // response arrives.
        if (newUrl != null) {
          request(listener, requestFlags, newUrl);
          return;
        }
        if ( HttpLog.isLoggable(LogLevel.WARN) )
          HttpLog.debugLogger.warn( getClass().getName(), "?",
              "listener.httpFailed:  " + response.getUrl());
        listener.onHttpFailed( response.getStatus() );
      }
      else
      {
        if( ( response.getType() == 301 ) ||
            ( response.getType() == 303 ) ||
            ( response.getType() == 302 ) )
        {         
          request( listener, requestFlags, response.getSendFile() );
        }
        else if ( response.getType() == 401 )
        {
          listener.onResponseFallback( response );
        }
        else
          listener.onHttpResponse( response );
        HttpLog.debugLogger.error( getClass().getName(), "?",
            "listener.httpSucceed:  " + response.getUrl());

      }
    }
    if ( queuedRequest != null )
    {
      PendingRequest queue =
        new PendingRequest( this, queuedRequest.url,
            queuedRequest.flags, queuedRequest.listener );
      // The slot is emptied before the call because request() can reach onResponse again
      // synchronously, which would otherwise reissue the same request.
      queuedRequest = null;
      request( queue.listener, queue.flags, queue.url );
    }
  }

}
