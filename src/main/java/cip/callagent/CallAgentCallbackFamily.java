package cip.callagent;

import cip.sys.MessageSource;
import cip.sys.ComponentFamily;
import cip.sys.MessageSink;

/**
 * Family id 257. Each component it creates is a CallAgentCallbackSender bound to the given sink.
 */
final class CallAgentCallbackFamily extends ComponentFamily {

  @Override
  public short getId () {
    return 257;
  }

  @Override
  public MessageSource create(MessageSink sink) {
    return new CallAgentCallbackSender (sink);
  }
 }
