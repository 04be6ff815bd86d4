package cip.midp.midlet;

public interface MidletAccessor 
{
  void start();
  
  void pause();
  
  void setActive(boolean active);

  int getState();

  void destroy();
}
