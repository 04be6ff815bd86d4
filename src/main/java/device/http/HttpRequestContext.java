/*
 * Builds the server-side view of one incoming request from already split parts. It fills a header
 * table from the non-null header values, derives a context path, and either splits the query into
 * parameters or keeps it raw, depending on the method. It also builds a cookie table, except that
 * a JSESSIONID cookie is bound to an HttpSessionHandle through MicroServletContainer instead of
 * being stored. The response writer is attached later through setSink, and abort depends on it.
 */
package device.http;

import cip.logger.LogLevel;

import java.util.Hashtable;

public class HttpRequestContext {
  private String path;
  private String contextPath;
  private String queryString;
  private String host;
  private String contentLanguage;
  private Hashtable headers;
  private Hashtable parameters;
  private Hashtable cookies;
  private int method;
  /**
   * True when parseQuery found a pair without '=' or a query ending without a final name; only set
   * for method 1.
   */
  private boolean malformedQuery;
  HttpSessionHandle session;
  ContextMapping callback;
  HttpResponseWriter sink;
  MicroServlet listener;
  
  public HttpRequestContext( int method_, String path_, String host_, String referer_, 
      String user_agent_, String content_language_, String query_, String cookies_, ContextMapping caller_, 
      MicroServlet listener_ ) {
    method = method_;
    path = path_;
    host = host_;
    contentLanguage = content_language_;
    callback = caller_;
    session = null;
    listener = listener_;
    headers = new Hashtable();
    parameters = new Hashtable();
    cookies = new Hashtable();
    if( host_ != null )
      headers.put( "Host", host_ );
    if( content_language_ != null )
      headers.put( "Content-Language", content_language_ );
    if( referer_ != null )
      headers.put( "Referer", referer_ );
    if( user_agent_ != null )
      headers.put( "User-Agent", user_agent_ );
  
    // Context path is everything before the last slash: "/app/page" gives "/app", "/page" gives
    // "", and a path with no slash gives null.
    int lastSlash = path_.lastIndexOf( '/' );
    if( lastSlash == -1 ) {
      contextPath = null;
    } else {    
      contextPath = path_.substring( 0, lastSlash );
    }
    if ( HttpLog.isLoggable(LogLevel.INFO) )
      HttpLog.debugLogger.info(this.getClass().getName(), "?", "context: " + contextPath + " path: " + path_);
    
    // Method 1 has its query split into parameters; any other method keeps the raw string in
    // queryString and leaves parameters empty.
    if( method_ == 1 ) {
      malformedQuery = parseQuery( parameters, query_ );
      queryString = null;
    } else {
      queryString = query_;
    }
    
    // Names end at the first '=' of a pair and values at the next space, so "a=1 b=x=y" yields
    // a→"1" and b→"x=y". A space seen before any '=' just moves the start past it, so a word with
    // no '=' is dropped.
    if( cookies_ != null ) {
      
      String name = null;
      String value = null;
      int i0 = 0;
      int iN = cookies_.length();
      
      for( int i = 0; i < iN; i++ ) {
        if( cookies_.charAt( i ) == '=' ) {
          if( name == null ) {
            name = cookies_.substring( i0, i );
            i0 = i + 1;
          }
        } else if( cookies_.charAt( i ) == ' ' && name == null ) {
          i0 = i + 1;
        } else if( cookies_.charAt( i ) == ' ' ) {
          value = cookies_.substring( i0, i );
          // A JSESSIONID pair looks up and refreshes the session rather than going into the cookie
          // table; an unknown id leaves session null.
          if( name.compareTo("JSESSIONID") == 0 ) {
            session = MicroServletContainer.getServletInfo( value );
            if( session != null ) {
              session.markAccessed();
              session.refresh();
              if ( HttpLog.isLoggable(LogLevel.INFO) )
                HttpLog.debugLogger.info(this.getClass().getName(), "?", "session:[" + name + "][" + value + "]");
            } else {
              if ( HttpLog.isLoggable(LogLevel.INFO) )
                HttpLog.debugLogger.info(this.getClass().getName(), "?", "session:[" + name + "][" + value + "] not found!");
            }
          } else {
            cookies.put( name, new HttpNameValuePair(name, value));
            if ( HttpLog.isLoggable(LogLevel.INFO) )
              HttpLog.debugLogger.info(this.getClass().getName(), "?", "cookie inserted: " + name + " " + value);
          }
          i0 = i + 1;
          name = null;
        }
      }
      // The loop only stores pairs ended by a space, so the final pair is handled here, with the
      // value running to the end of the string.
      if( name != null ) {
        value = cookies_.substring( i0, cookies_.length() );
        if( name.compareTo("JSESSIONID") == 0 ) {
          session = MicroServletContainer.getServletInfo( value );
          if( session != null ) {
            session.markAccessed();
            session.refresh();
          if ( HttpLog.isLoggable(LogLevel.INFO) )
              HttpLog.debugLogger.info(this.getClass().getName(), "?", "session:[" + name + "][" + value + "]");
          } else {
            if ( HttpLog.isLoggable(LogLevel.INFO) )
              HttpLog.debugLogger.info(this.getClass().getName(), "?", "session:[" + name + "][" + value + "] not found!");
          }
        } else {
          cookies.put( name, new HttpNameValuePair(name, value));
          if ( HttpLog.isLoggable(LogLevel.INFO) )
              HttpLog.debugLogger.info(this.getClass().getName(), "?", "cookie inserted: " + name + " " + value);
        }

      }
    } else {
      if ( HttpLog.isLoggable(LogLevel.INFO) )
        HttpLog.debugLogger.info(this.getClass().getName(), "?", "no Cookies" );
    }
  }
  
  /**
   * Returns true when the query is malformed and false otherwise, including for null. "a=1&b=2"
   * stores a and b and returns false; "x&y=1" returns true at the first '&' with nothing stored.
   * "a=1&" stores a, then returns true because no name follows, and an empty query also returns
   * true.
   */
  private boolean parseQuery( Hashtable table_, String query_ ) {
    String name = null;
    if ( query_ != null) {
      String value = null;
      int i0 = 0;
      int iN = query_.length();
      
      for( int i = 0; i < iN; i++ ) {
        if( query_.charAt( i ) == '=' ) {
          name = query_.substring( i0, i );
          i0 = i + 1;
        }
        if( query_.charAt( i ) == '&' ) {
          if( name == null ) {
            return true;
          }
          value = query_.substring( i0, i );
          i0 = i + 1;
          table_.put( name, value );
          if ( HttpLog.isLoggable(LogLevel.INFO) )
            HttpLog.debugLogger.info(this.getClass().getName(), "?", "inserted: " + name + " " + value);
          name = null;
        }
      } 
      if( name == null )
        return true;
      value = query_.substring(i0, query_.length());
      table_.put( name, value );
      if ( HttpLog.isLoggable(LogLevel.INFO) )
        HttpLog.debugLogger.info(this.getClass().getName(), "?", "last inserted: " + name + " " + value);
    }
    return false;
  }
  
  public String getParameter(String name_) {
    return (String)parameters.get( name_ );
  }
  
  public String getHost() 
  {
      return host;
  }
  
  public void setSink(HttpResponseWriter sink_) {
    sink = sink_;
  }
  
  public HttpResponseWriter getSink() {
    return sink;
  }
  
  public MicroServlet getListener() {
    return listener;
  }
  
  public int getMethod() {
    return method;
  }
  
  
  
  /**
   * Needs a sink set through setSink; sets the method to 4 and marks the writer cancelled.
   */
  public void abort() {
      method = 4;
  	  sink.markCancelled();
      
  }
}
