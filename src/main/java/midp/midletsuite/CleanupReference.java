package midp.midletsuite;

import cip.comp.CallNode;
import cip.display.Drawable;
import cip.logger.LogLevel;
import cip.midp.rms.RecordStoreFile;
import cip.midp.ui.ItemContainer;
import cip.midp.ui.FormItemData;
import cip.midp.ui.ItemListScreen;
import cip.sys.MessageQueueManager;
import cip.sys.PollTimer;
import cip.sys.MessageSource;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 *  Cleans up the resources associated to an weak reference object if the referent object is gc'ed.
 *  The reference objects will be enqueued by the garbage collector after detection of the weak-reachability.
 *  These Weak references are cleaned up by a thread watching and waiting the reference queue for
 *  enqueued references. 
 */
public final class CleanupReference extends WeakReference {

    /** This is a java.lang.ref.ReferenceQueue. Reference objects will be enqueued by the garbage collector after detection of the weak-reachability. */
    private static final ReferenceQueue referenceQueue = new ReferenceQueue();
    /**
     * Keeps each CleanupReference strongly reachable until dispose. A reference object that
     * becomes unreachable itself may be collected and never enqueued.
     */
    private static final List registry = new ArrayList(); // strong references

    /** This is the resource to be released after detection of the weak-reachability. */
    private Object resource;

    /** This is the owner of the resource after detection of the weak-reachability. */
    private Object owner;    
    

    /**
     * Creates the reference on the reference queue and keeps it registered.
     * 
     * @param referent
     */
    private CleanupReference(Object referent) {
        // super must come first, so the null check follows it. The reference is registered only
        // after the check passes.
        super(referent, referenceQueue);
        if (null == referent) {
            throw new IllegalArgumentException("referent is null");
        }        
        synchronized (registry) { registry.add(this); }
    }
    
	
	/**
	 * Creates a new instance of CleanupReference.
	 * 
	 * @param referent
	 *            This is the reference to the object which doesn't belong to the system
	 *            anymore and can be cleaned up.
	 * @param data1
	 *            This is the resource to be released after detection of the weak-reachability.
	 */
	public CleanupReference(Object referent, Object data1) {				
		this(referent);
		// resource must differ from referent. This object is held strongly through registry, so
		// holding the referent as resource would keep it from ever becoming weakly reachable.
		if (null != data1 && referent != data1) {
			resource = data1;
		}
		else {
			throw new IllegalArgumentException("data1 is null or data1 is equal to referent");
		}		
	}
	
	/**
	 * Creates a new instance of CleanupReference with a resource and its owner.
	 * 
	 * @param referent
	 * @param data1
	 * @param data2
	 */
	public CleanupReference(Object referent, Object data1, Object data2) {
		this(referent, data1);
		// Same rule for owner.
		if (null != data2 && referent != data2) {
			owner = data2;
		}
		else {
			throw new IllegalArgumentException("data2 is null or data2 is equal to referent");
		}		
	}
    
	/**
     * Returns the reference queue.<br>
     * <br>
     * After detection of the weak-reachability the garbage collector will add this reference object to this queue.
     * So we can use this queue to wait for such references and dispose the corresponding weak references.
     * 
     * @return the system's weak reference queue
     */
    static ReferenceQueue getReferenceQueue() { return referenceQueue; }
    
    /**
     * disposes and clears the resource and owner.
     */
    void dispose() {          
    	
        // Drops the strong hold first, so this reference can be collected after disposal.
        synchronized (registry) { registry.remove(this); }
        
        // Without an owner, the resource type picks the action. The first matching instanceof
        // wins, so order matters for objects of several types.
        if (null == owner) {
    	    if (resource instanceof PollTimer) {    	   	
    	   		if (Log.isLoggable(LogLevel.DEBUG)) {      
    	   			Log.diagnostics.debug(CleanupReference.class.getName(), "dispose", "Timer object unreachable");	   	   		
    	   		}
    	    	((PollTimer) resource).cancel();
    	    } else if (resource instanceof WeakReference) {
                // The inner component may already be collected; then nothing is disposed.
                Object co = ((WeakReference) resource).get();
                if (co != null) {
                    if (Log.isLoggable(LogLevel.DEBUG)) {      
                        Log.diagnostics.debug(CleanupReference.class.getName(), "dispose", "Component object unreachable");         
                    }
                    ((CallNode) co).destroy();
                }
            } else if (resource instanceof Drawable) {
            	if (Log.isLoggable(LogLevel.DEBUG)) {      
            		Log.diagnostics.debug(CleanupReference.class.getName(), "dispose", "Image object unreachable");	   	   		
            	}
            	((Drawable) resource).dispose();
            } else if (resource instanceof Vector) {
            	if (Log.isLoggable(LogLevel.DEBUG)) {      
            		Log.diagnostics.debug(CleanupReference.class.getName(), "dispose", "Font object unreachable");	   	   		
            	}
            	Vector vec = (Vector) resource;
            	WeakReference rf;
            	// Holds the vector's lock while pruning entries whose referents are cleared. i--
            	// revisits the index, because remove shifts later elements down.
            	synchronized (vec) {
            		for (int i = 0; i < vec.size(); i++) {
            			rf = (WeakReference) vec.elementAt(i);
            			if (rf.get() == null) {
            				vec.remove(rf);
            				i--;
            			}
            		}
            	}
            } else if (resource instanceof Integer) {
            	if (Log.isLoggable(LogLevel.DEBUG)) {      
            		Log.diagnostics.debug(CleanupReference.class.getName(), "dispose", "cip.g3.r2d.Font object unreachable");	   	   		
            	}
            	((Integer) resource).intValue();
            } else if (resource instanceof RecordStoreFile) {
            	if (Log.isLoggable(LogLevel.DEBUG)) {      
            		Log.diagnostics.debug(CleanupReference.class.getName(), "dispose", "RecordStoreFile object unreachable");	   	   		
            	}
            	// A failed close is only logged, so disposal continues and the fields are still
            	// cleared.
            	try {
					((RecordStoreFile) resource).close();
				} catch (Exception e) {
					Log.diagnostics.warning(CleanupReference.class.getName(), "dispose", "RecordStoreFile.close() failed: " + e.getMessage());	
				}
            } else {
                // Unknown resource types are logged, not thrown, so the finalizer thread keeps
                // running.
                Log.diagnostics.error(CleanupReference.class.getName(), "dispose", 
                        "NOT PROCESSING object : "+resource.getClass().getName());                
            }      
        } else if (resource instanceof MessageQueueManager && owner instanceof MessageSource) {
            // Queue
            if (Log.isLoggable(LogLevel.DEBUG)) {      
                      // This branch needs both a MessageQueueManager resource and a MessageSource owner;
                      // it destroys that owner's queue.
                      Log.diagnostics.debug(CleanupReference.class.getName(), "dispose", owner.getClass().getName()+" object unreachable");               
            }
            ((MessageQueueManager)resource).destroyQueue((MessageSource) owner);
        } else if (resource instanceof WeakReference) {
            // UI Model
            if (Log.isLoggable(LogLevel.DEBUG)) {      
              Log.diagnostics.debug(CleanupReference.class.getName(), "dispose", "FormModel.Proxy object unreachable");                   
            }
            // Screen and container are held weakly. Either may already be collected, and then its
            // step is skipped.
            Object oo = ((WeakReference) resource).get();
            if (oo != null) {
                ((ItemListScreen) oo).deleteAllItems();
            }
    
            if (owner instanceof WeakReference) {
                // UI Data
                if (Log.isLoggable(LogLevel.DEBUG)) {      
                    Log.diagnostics.debug(CleanupReference.class.getName(), "dispose", "FormData.Proxy object unreachable");                   
                }
                oo = ((WeakReference) owner).get();
                if (oo != null) {
                    ItemContainer fd = (ItemContainer) oo;
    
                    FormItemData item;
                    for (int i = 0; i < fd.items.size(); i++) {
                        item = (FormItemData) fd.items.elementAt(i);
                    }
                    fd.items.removeAllElements();
                }
            }                
        } else {
            Log.diagnostics.error(CleanupReference.class.getName(), "dispose", 
                    "NOT PROCESSING object : "+resource.getClass().getName()+", "+owner.getClass().getName());                
        }    
        // Cleared so resource and owner can be collected even if this object stays referenced.
        resource = null;
        owner = null;
    }
    
}
