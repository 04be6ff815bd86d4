/*
 * Splits the colon-separated notify URL held by the ServiceUrl base into protocol, host, port,
 * path, query and extra fields, and checks them while doing so. parseUri needs at least five
 * tokens, "Notify" first, "http" second and a port from 1 to 65535 fourth. The getters are meant
 * to be read after parseUri; a parse that stops early leaves the fields after the failing token
 * unset. appendParameter extends the stored URL itself and keeps an empty query slot ahead of the
 * parameter when no query was parsed.
 */
package cip.xsi;

import cip.core.StringUtil;
import cip.logger.LogLevel;
import cip.service.ServiceUrl;

public class NotifyUri extends ServiceUrl {
  private String protocol;
  private String host;
  private String port;
  private String path;
  private String query;
  private String extra;
  private boolean valid = false;
  /**
   * query and extra start as empty strings, so appendParameter's equals check and the getters work
   * even if parseUri never ran.
   */
  public NotifyUri(String url){
    super(url);
    this.extra = "";
    this.query = "";

  }
  /**
   * Parses a URI of the form Notify:http:host:port:path[:query[:extra...]].
   */
  public final boolean parseUri(){
      String  url, tokens[];
      int     tokenCount, i;

      url = getUrl();

      // Example: "Notify:http:srv:80:push:q:a:b" gives eight tokens, so protocol "http", host
      // "srv", port "80", path "push", query "q" and extra "a:b".
      tokens = StringUtil.split(url, ':');
      tokenCount = tokens.length;

      // On failure the current valid flag is returned without being changed.
      if(tokenCount < 5) {
          if(XsiLogger.isLoggable(LogLevel.WARN)){
            XsiLogger.logger.warn(getClass().getName(), "?", "NotifyUri::parseUri--(Invalid URI--(Too few tokens)" + url + ")\n");
          }
          return valid;
      }

      for (i = 0; i < tokenCount; i++) {
          switch (i) {
          case 0:
              if (!tokens[i].equals("Notify")){
                if(XsiLogger.isLoggable(LogLevel.WARN)){
                  XsiLogger.logger.warn(getClass().getName(), "?", "NotifyUri::parseUri--(Invalid URI--(Invalid Directive)" + url + ")\n");
                }
                return valid;
              }
              break;

          case 1:
              if (!tokens[i].equals("http")){
                if(XsiLogger.isLoggable(LogLevel.WARN)){
                  XsiLogger.logger.warn(getClass().getName(), "?", "NotifyUri::parseUri--(Invalid URI--(Invalid protocol)" + url + ")\n");
                }
                return valid;
              }
              protocol = tokens[i];
              break;

          case 2:
              host = tokens[i];
              break;

          case 3:
              try {
                int portnum = Integer.parseInt (tokens[i]);
                // The port is kept as the original token text, and it is only stored once it
                // parses as an int in 1..65535.
                if( portnum > 65535 || portnum < 1) {
                  if(XsiLogger.isLoggable(LogLevel.WARN)){
                    XsiLogger.logger.warn(getClass().getName(), "?", "NotifyUri::parseUri--(Invalid URI--(Invalid port)" + url + ")\n");
                  }
                  return valid;
                }
              }
              catch (NumberFormatException e) {
                  if(XsiLogger.isLoggable(LogLevel.WARN)){
                    XsiLogger.logger.warn(getClass().getName(), "?", "NotifyUri::parseUri--(Invalid URI--(Invalid port)" + url + ")\n");
                  }
                  return valid;
              }
              port = tokens[i];
              break;

          case 4:
              path = tokens[i];
              break;

          case 5:
              query = tokens[i];
              break;

          case 6:
              extra = tokens[i];
              break;

          // Tokens past the seventh are rejoined onto extra with ':', so any colons inside the
          // extra part survive the split.
          default:
              extra += ':'+tokens[i];
              break;
          }
      }

      valid = true;
      return valid;

  }

  public final String getProtocol() {
      return protocol;
  }

  public final String getHost() {
      return host;
  }

  public final String getPort() {
      return port;
  }

  public final String getPath() {
      return path;
  }

  public final String getQuery() {
      return query;
  }

  public final String getExtra() {
      return extra;
  }
  /**
   * Appends a parameter to the URI, adding an empty query field if none is set.
   */
  public void appendParameter(String parameter){
    StringBuffer sb = new StringBuffer(this.getUrl().length()+(parameter.length()));
    sb.append(this.getUrl());
    // With no query parsed, an extra ':' leaves an empty query field. For example,
    // "Notify:http:h:80:p" plus "x" becomes "Notify:http:h:80:p::x". The query field itself is not
    // updated here.
    if(this.query.equals("") == true)
        sb.append(":");

    sb.append(":").append(parameter);

    setUrl(sb.toString());
  }
}
