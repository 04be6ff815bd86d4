package cip.callagent;

import cip.sys.ComponentBase;
import cip.sys.ComponentFamily;
import cip.sys.MessageSink;

/**
 * Family id 257. Each component it creates is a CallHistoryRowData bound to the given sink.
 */
final class CallSessionFactory extends ComponentFamily {

  @Override
  public short getId () {
    return 257;
  }

  @Override
  public ComponentBase createComponent (MessageSink sink) {
    return new CallHistoryRowData (sink);
  }
 }
