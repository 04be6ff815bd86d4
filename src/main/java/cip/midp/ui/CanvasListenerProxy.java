package cip.midp.ui;

import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * repaint is sent as message id 1 and setFullScreenMode as id 2, with the flag wrapped in a Boolean.
 */
public final class CanvasListenerProxy extends ThreadSink implements CanvasListener {
  public CanvasListenerProxy(MessageSink dispatcher) {
    super(dispatcher);
  }

  @Override
  public void repaint() {
    routeMessage(new Message(FAMILY, this, (short)1));
  }

  @Override
  public void setFullScreenMode(boolean yes) {
    routeMessage(new Message(FAMILY, this, (short)2, new Boolean(yes)));
  }
}
