package cip.sys;

/**
 * Commands a module accepts. ModuleMessageDispatcher maps message IDs onto these methods.
 */
public interface ModuleControl extends ConfigSubsystem
{
	ComponentFamily family = new ModuleControlFamily();

	void close();
	void init(); 
	void start(); 
	void stop();
	void resume();
	void reset(); 
	void suspend();
	void setPriority(int iPriority);
	void setMode(DhcpOption modeItem); 
	void restart();
	void pause();
	void flush();
	void addTarget(EventListener target);
	void removeTarget(EventListener target);
}
