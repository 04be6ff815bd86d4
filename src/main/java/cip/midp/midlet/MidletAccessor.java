/*
 * Calls that drive a MIDlet's lifecycle and read its state.
 */
package cip.midp.midlet;

public interface MidletAccessor 
{
  void start();
  
  void pause();
  
  void destroyApp(boolean unconditional);

  int getState();

  void destroy();
}
