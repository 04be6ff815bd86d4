package cip.midp.ui;

import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Each call becomes a message without parameters: id 1 activates, id 2 deactivates.
 */
public final class PairedActionsImpl extends ThreadSink implements PairedActions {
  public PairedActionsImpl(MessageSink dispatcher) {
    super(dispatcher);
  }

  @Override
  public void activate() {
    routeMessage(new Message(factory, this, (short)1));
  }

  @Override
  public void deactivate() {
    routeMessage(new Message(factory, this, (short)2));
  }
}
