package cip.midp.midlet;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

public interface MidletHandler extends ConfigSubsystem 
{
  static final ComponentFamily midletFactory = new MidletProxyFactory();
  
  public abstract void pauseMidlet();
  
  public abstract void resumeMidlet();
  
  public abstract void destroyMidlet();
  
  public abstract void sendMessage(final String string);
  
}
