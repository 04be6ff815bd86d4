package cip.cfg;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

public final class ConfigMessageSink implements MessageSink
{
  private final ConfigService service;

  public ConfigMessageSink(ConfigService iface)
  {
    this.service = iface;
  }

  /**
   * Sink configuration messages.
   */
  @Override
  public void sinkMessage(Envelope message)
  {
    dispatchMessage(service, message);
  }

  /**
   * Decode and execute the input message.
   *
   * @param service the service implementation
   * @param message the input message to dispatch to the service
   */
  public static void dispatchMessage(ConfigService service, Envelope message)
  {
    // Messages of any other component family are ignored without a reply.
    if( message.getFamily().getId() == ConfigService.DEFAULT_SERVICE.getId() )
    {
      Message msg = (Message) message;

      // IDs 1 to 7 map to the ConfigService calls in interface order; any other ID is ignored.
      switch( msg.getID() )
      {
      case 1:
      {
        service.startSession();
      }
      break;

      case 2:
      {
        service.stopSession();
      }
      break;

      case 3:
      {
        service.reloadConfig();
      }
      break;

      case 4:
      {
        service.logoutEmcc();
      }
      break;

      case 5:
      {
        service.resetEmccProperties();
      }
      break;
      case 6:
      {
        service.resetConfig();
      }
      break;

      case 7:
      {
        // Requires param1 to be an Integer and the message to be a ConfigMessage; otherwise a
        // ClassCastException is thrown. The result goes into the message so the sender's getValue
        // can read it.
        int mode = ((Integer) msg.getParam1()).intValue();
        ((ConfigMessage) msg).setValue(service.setEmccMode(mode));
      }
      break;
      } /* end switch */
    } /* end check for valid component family */
  } /* end dispatchMessage */

}
