package cip.midp.ui;

import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Each call becomes a message without parameters: id 1 repaints, id 2 invalidates.
 */
public final class PairedActionsImpl extends ThreadSink implements PairedActions {
  public PairedActionsImpl(MessageSink dispatcher) {
    super(dispatcher);
  }

  @Override
  public void repaint() {
    routeMessage(new Message(factory, this, (short)1));
  }

  @Override
  public void invalidate() {
    routeMessage(new Message(factory, this, (short)2));
  }
}
