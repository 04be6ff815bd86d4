/*
 * Base class for a loadable module whose lifecycle runs CREATED, PRELOADING, LOADING, LOADED,
 * UNLOADING, UNLOADED. Package code calls preload and then load; each advances only from the
 * expected state and drops to UNLOADED when the subclass hook returns false. unload moves a loaded
 * module to UNLOADING and calls onUnload, whose default finishes at once by releasing the queue
 * manager. Each setState call notifies the registered ModuleStateListeners for the matching stage,
 * and preload builds the MessageQueueManager and the ModuleInterface served by getInterface.
 */
package cip.sys;

import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;

import java.util.Vector;

// ==============================================
// ABSTRACT CLASS:  SystemModule
// ==============================================
public abstract class SystemModule
	implements InterfaceHost, MessageSink, ComponentHandle
{
	/**
	 * Parameters are read from device.system.modules.<shortName>.params.<name>; see getParameter.
	 */
	public static final String PARAMETER_BASE_PREFIX = "device.system.modules.";
	public static final String PARAMETER_BASE_SUFFIX = ".params.";
	
	// ----------------------------------------------
	// Object Constants
	// ----------------------------------------------
	
	public static final int CREATED = 0;
	public static final int PRELOADING = 1;
	public static final int LOADING = 2;
	public static final int LOADED = 3;
	public static final int UNLOADING = 4;
	public static final int UNLOADED = 5;
	private final ListenerRegistry listenerManager = new ListenerRegistry(ModuleStateListener.class);


	static final int DEFAULT_QUEUE_SIZE = 10;

	// ----------------------------------------------
	// Object Attributes
	// ----------------------------------------------
	
	private String shortName;
	private String descriptiveName;
	private int moduleId;
	private MessageQueueManager queueManager;
	private int state;
    private ModuleInterface moduleInterface;
    private final Vector threads = new Vector(); 
	// ----------------------------------------------
	// Constructors
	// ----------------------------------------------
	
	public SystemModule()
	{
		// CREATED has no case in setState, so no listener hears it; the listener registry already
		// exists because field initializers run before this body.
		this.setState(CREATED);
	}

	
	// ----------------------------------------------
	// Public Methods
	// ----------------------------------------------
	
	protected int getSystemQueueSize()
	{
		// Total size across queues for the sized queue form; defaults to the system's module
		// limit.
		return SystemManager.getMaxModules();
	}

	protected int getQueueSize()
	{
		// Serves as the per-queue limit in the sized form and, in the simple form, as the thread
		// number passed to MessageQueueManager.
		return 5;
	}

	protected boolean usesPersistentQueue()
	{
		// By default, it uses persistentQueue
		return true;
	}

	/**
	 * With the default true, preload takes the simple form, and the system queue size and
	 * persistence settings go unused.
	 */
	protected boolean usesSimpleQueue()
	{
		// By default, it uses simpleQueue
		return true;
	}

	public final int getModuleId()
            {
		return moduleId;
	}	
		
	/**
	 * Returns the ModuleInterface created in preload, so it is null before preload runs.
	 */
	public ConfigSubsystem getInterface(Class interfaceType)
	{
		ModuleInterface interfaceInstance = null;
		
		// Only ModuleInterface is served; any other type yields null.
		if(interfaceType.equals(ModuleInterface.class))
		{
			interfaceInstance = moduleInterface;
		}

		return interfaceInstance;
	}

	public final String getShortName()
	{
		return shortName;
	}
	
	public String getDescriptiveName()
	{
		return descriptiveName;
	}

	public int getState()
	{
		return state;
	}
	
	public void unload()
	{
		// Only a LOADED module unloads; every other state, including a failed load, returns
		// without effect.
		if (this.state == LOADED) 
		{
			this.setState(UNLOADING);		
			onUnload();
		}
	}
	
	public SystemThread[] getThreads()
	{
		SystemThread[] result;
		
		// Copies under the vector's lock, giving a snapshot unaffected by threads adding or
		// removing themselves.
		synchronized (this.threads)
		{
			result = new SystemThread[this.threads.size()];
			this.threads.copyInto(result);
		}
		
		return result;
	}
	
	/**
	 * A SystemThread built with this module adds itself from its own run method and removes itself
	 * as it ends.
	 */
	void addThread(SystemThread thread)
	{
		synchronized (this.threads)
		{
			this.threads.addElement(thread);
		}
	}
	
	void removeThread(SystemThread thread)
	{
		synchronized (this.threads)
		{
			this.threads.removeElement(thread);
		}
	}

	// ----------------------------------------------
	// Public Events
	// ----------------------------------------------

	public void sinkMessage(Envelope qMsg) 
    {    
    }

	public void addListener(ConfigSubsystem aListener, Class componentFamilyType) 
	{
		listenerManager.addListener (aListener, componentFamilyType);		
	}
	
	public void removeListener(ConfigSubsystem aListener, Class componentFamilyType) 	
	{
		listenerManager.removeListener(aListener, componentFamilyType);
	}
	
	public void addListener(ModuleStateListener aListener)	
	{
		listenerManager.addListener(aListener, ModuleStateListener.class);		
	}
	
	public void removeListener(ModuleStateListener aListener)	
	{
		listenerManager.removeListener(aListener, ModuleStateListener.class);
	}

	// ----------------------------------------------
	// Public Methods (from Object Class)
	// ----------------------------------------------
	
	public String toString()
	{
		return "\"" + this.descriptiveName + "\"/" + this.shortName + "(" + this.moduleId + ")";
	}

	// ----------------------------------------------
	// Protected Methods
	// ----------------------------------------------
	
	protected boolean onPreload()
	{
		// Default is return true    	
		return true;
	}

	protected boolean onLoad()
	{
		// Default is return true    	
		return true;
	}

	protected void onUnload()
	{
		this.finishUnload();
	}
    
    /**
     * An onUnload override that does not call super stays in UNLOADING until this runs; it acts
     * only in UNLOADING, releasing the queue before announcing UNLOADED.
     */
    protected void finishUnload()
    {
		if (this.state == UNLOADING) 
		{
			this.queueManager.release();
			
			this.setState(UNLOADED);
		}
    }

	public final MessageQueueManager getQueueManager()
	{
		return queueManager;
	}

    /**
     * Stores the state before notifying, so listeners calling getState see the new value; the
     * listener array is fetched on every call.
     */
    protected final void setState(int newState)
    {
    	this.state = newState;
    	
    	ConfigSubsystem[] stateListeners = this.listenerManager.getListeners(ModuleStateListener.class);
    	int nListeners = stateListeners.length;
    	
		switch (newState) 
		{
			case PRELOADING:
				for (int i = 0; i < nListeners;i++) 
				{
					((ModuleStateListener)(stateListeners[i])).onPreloading(this);
				}
				break;
	
			case LOADING:
				for (int i = 0; i < nListeners;i++) 
				{
					((ModuleStateListener)(stateListeners[i])).onLoading(this);
				}			
				break;
	
			case LOADED:
				for (int i = 0; i < nListeners;i++) 
				{
					((ModuleStateListener)(stateListeners[i])).onLoaded(this);
				}
				break;
						
			case UNLOADING:
				for (int i = 0; i < nListeners;i++) 
				{
					((ModuleStateListener)(stateListeners[i])).onUnloading(this);
				}
				break;
	
			case UNLOADED:
				for (int i = 0; i < nListeners;i++) 
				{
					((ModuleStateListener)(stateListeners[i])).onUnloaded(this);
				}
				break;
				
			default:
				break;
    	}
    }

	/**
	 * The queue manager and interface are built before taking the lock; the state is rechecked
	 * under the lock, so only a caller that still sees CREATED records the identity and runs
	 * onPreload.
	 */
	final boolean preload(int moduleID, String shortName, String descriptiveName)
	{
		boolean result = false;

		if (this.state == CREATED) 
		{
			ModuleProxy moduleProxy = new ModuleProxy(this);
			
			if (this.usesSimpleQueue()) 
			{
				this.queueManager = new MessageQueueManager(this, shortName, this.getQueueSize());							
			} 
			else 
			{
				this.queueManager = new MessageQueueManager(this, shortName, this.getSystemQueueSize(), this.getQueueSize(), this.usesPersistentQueue());													
			}
			
			// Registers a ModuleSink over the proxy with the queue manager and keeps the returned
			// source as the ModuleInterface served by getInterface.
			this.moduleInterface = (ModuleInterface)this.queueManager.createMessageQueue(new ModuleSink(moduleProxy), ModuleInterface.FAMILY);

			synchronized (this) 
			{
				if (this.state == CREATED)
				{
					// Identity is set before PRELOADING is announced, so listeners can log
					// shortName and moduleId.
					this.moduleId = moduleID;
					this.shortName = shortName;
					this.descriptiveName = descriptiveName;
					
					this.setState(PRELOADING);
					result = onPreload();
					// On failure the queue is shut down and the state jumps to UNLOADED, skipping
					// UNLOADING, so neither load nor unload acts afterwards.
					if(!result)
					{
						this.queueManager.release();
						this.setState(UNLOADED);
					}
				}
			}
		}
		
		return result;
    }

	final boolean load()
	{
		boolean result = false;

		if (this.state == PRELOADING)
		{
			synchronized (this)
			{
				if (this.state == PRELOADING)
				{
					this.setState(LOADING);
	    			result = this.onLoad();
	    			
	    			if (!result)
	    			{
	    				this.queueManager.release();
	    			}
	    			// LOADING is always left: LOADED when onLoad succeeds, otherwise UNLOADED
	    			// after the queue is released.
	    			this.setState(result ? LOADED : UNLOADED);
				}
			}
		}

		return result;
    }
    
    /**
     * E.g. parameter "timeout" of module "abc" is read from
     * device.system.modules.abc.params.timeout; a PropertyException is swallowed and null
     * returned.
     */
    public Property getParameter(String parameterName)
	{
		Property parameterProperty = null;
		PropertyManagerServices manager = SystemManager.getPropertyManager();
        
		try
		{
			parameterProperty = manager.getProperty(PARAMETER_BASE_PREFIX + this.shortName + PARAMETER_BASE_SUFFIX + parameterName);
		}
		catch (PropertyException caughtException) 
		{				
		}
		
		return parameterProperty;
    }
}
