/*
 * Turns messages of the HttpInterface family into calls on an HttpInterface, unboxing each call's
 * arguments from the message's numbered parameters in a fixed order. Messages of any other family
 * are ignored, and ids without a case are logged as warnings.
 */
package device.http;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

public final class HttpTaskDispatcher implements MessageSink
{
  private final HttpInterface target;

  public HttpTaskDispatcher(HttpInterface target)
  {
    this.target = target;
  }
  
  /**
   * Delegates to the static dispatch, which can also be called directly with any target.
   */
  public void sinkMessage( Envelope envelope )
  {
    HttpTaskDispatcher.dispatch( target, envelope );
  }
  
  public static void dispatch( HttpInterface targetObject, Envelope envelope )
  {
    // Only accept envelopes for the correct interface family.
    if ( envelope.getFamily().getId() != HttpInterface.FAMILY.getId() ) 
      return;

    Message msg = (Message)envelope;
    switch ( msg.getID() )
    {
      // Parameters 1 to 7 are the connection, two ints, two strings, an int and a string, in the
      // order makeRequest takes them. Each Integer parameter must be present, since intValue is
      // called on it.
      case 1:
        targetObject.makeRequest( (HttpClientConnection)msg.getParam1(),
                        ( (Integer)msg.getParam2() ).intValue(),
                        ( (Integer)msg.getParam3() ).intValue(),
                        ((String)msg.getParam4()),
                        ((String)msg.getParam5()),
                        ((Integer)msg.getParam6()).intValue(),
                        ((String)msg.getParam7())
                      );
        break;
      case 2:
        // Both the names and values arrays come from the single HttpHeaders in parameter 5.
        targetObject.updateServletRequest( ((Integer) msg.getParam1()).intValue(),
                        ((Integer) msg.getParam2()).intValue(),
                        ((Integer) msg.getParam3()).intValue(),
                        ((Integer) msg.getParam4()).intValue(),
                        ((HttpHeaders)msg.getParam5()).names,
                        ((HttpHeaders)msg.getParam5()).values
                      );
        break;
      case 4:
        // Parameter 1 is the response being authenticated; 2 and 3 are unboxed to ints ahead of
        // the uid and credential strings.
        targetObject.doAuthentication( (HttpClientResponse)msg.getParam1(),
                        ((Integer) msg.getParam2()).intValue(),
                        ((Integer) msg.getParam3()).intValue(),
                        ((String) msg.getParam4()),
                        ((String) msg.getParam5())
                      );
        break;
      case 5:
        targetObject.setCustomHttpHeaders( ((String) msg.getParam1()));
        break;
      case 6:
        targetObject.setAcceptHeader( ((String) msg.getParam1()) );
        break;
      case 7:
        targetObject.closeConnection( ((Integer) msg.getParam1()).intValue() );
        break;
      case 8:
        targetObject.cancelRequest( ((Integer) msg.getParam1()).intValue() );
        break;
      case 9:
        targetObject.updateCgiRequest( (((Integer) msg.getParam1()).intValue()),
            (((Integer) msg.getParam2()).intValue()),
            (((Integer) msg.getParam3()).intValue()) );
        break;

      case 16: 
        targetObject.changeTos(((Integer)msg.getParam1()).intValue());
        break;

      case 18:
        targetObject.updateMacId((String) msg.getParam1());
        break;

      case 19:
         targetObject.changeHttpServerMode(((Integer) msg.getParam1()).intValue()); 
        break;

      case 20:
        targetObject.updateUserLocaleCharSet((String) msg.getParam1());
        break;

      case 21:
        targetObject.updateAuthenticationURL((String) msg.getParam1()); 
        break;

      case 22:
        targetObject.updateProxyServerURL((String) msg.getParam1());
        break;

      case 23:
        targetObject.updateUserLocaleLangCode((String) msg.getParam1());
        break;
        
      // Ids with no case above, such as 3 and 10 to 15, end here and only produce a warning.
      default:
        HttpClientLog.logWarning("Unrecognized IHttpTask type: " + msg.getID());
        break;
        
  	}
  }
}
