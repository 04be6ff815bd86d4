/*
 * Component family with the fixed id 5127, whose create wraps the given target thread sink in a
 * new DisplayListenerProxy.
 */
package cip.midp.ui;

import cip.sys.MessageSource;
import cip.sys.ComponentFamily;
import cip.sys.MessageSink;

final class DisplayListenerFamily extends ComponentFamily {
  @Override
  public short getId() {
    return 5127;
  }

  @Override
  public MessageSource create(MessageSink targetThread) {
    return new DisplayListenerProxy(targetThread);
  }
}
