/*
 * Receives MIDlet control requests; MidletMessageSink compares incoming messages with the id of
 * midletFactory before calling these methods.
 */
package cip.midp.midlet;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

public interface MidletHandler extends ConfigSubsystem 
{
  static final ComponentFamily midletFactory = new MidletProxyFactory();
  
  public abstract void notifyDestroyed();
  
  public abstract void notifyPaused();
  
  public abstract void resumeRequest();
  
  public abstract void sendMessage(final String string);
  
}
