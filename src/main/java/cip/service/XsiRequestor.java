/*
 * Pools HTTP requesters per integer id and relays each request's outcome to a single listener.
 * getInstance reuses an idle requester for the id or creates one. The constructor records each new
 * requester in the shared instances table, and requesters after the first are registered with the
 * first one's message queue manager. A requester must be registered before isReady succeeds. send
 * then opens a connection if needed, issues the request and marks the requester busy until a
 * response, failure or cancel.
 */
package cip.service;

import device.http.HttpClientConnection;
import device.http.HttpClientResponse;
import device.http.HttpClientResponseListener;
import device.http.HttpControlDispatcher;
import device.http.HttpControlTarget;
import device.http.HttpRequestListener;
import device.http.HttpRequestor;
import device.http.HttpResponseDispatcher;
import device.http.HttpTask;
import cip.logger.LogLevel;
import cip.sys.MessageQueueManager;
import cip.core.ObjectIterator;
import cip.core.ArrayObjectList;
import cip.core.ObjectList;

import java.util.Hashtable;

/**
 * Manages HTTP request/response operations
 */
public final class XsiRequestor implements HttpClientResponseListener, HttpControlTarget
{
    private ParameterizedUrl url = new ParameterizedUrl("");
    private HttpRequestListener registry = null;
    private HttpRequestor registryListener = null;
	private HttpClientConnection httpTask;
	private HttpClientResponseListener listener = null;
	private MessageQueueManager timerService;
    /**
     * True from a successful send until onHttpResponse, onHttpFailed or cancel; getInstance hands
     * out an existing requester only when this is false.
     */
    private boolean busy = false;
    
	/**
	 * Maps an Integer id to the list of requesters for that id; getInstance is synchronized, and
	 * the private constructor runs only from it.
	 */
	private static Hashtable instances = new Hashtable();
	
	public synchronized static XsiRequestor getInstance(int id)
	{
		ObjectList requestors = (ObjectList)instances.get(new Integer(id));
		
		if (requestors == null)
		{
			// The first requester for an id is not registered here, so register must be called on
			// it before send.
			return new XsiRequestor(id);
		}
		else
		{
			ObjectIterator it = requestors.iterator();
			
			while(it.hasNext())
			{
				XsiRequestor req = (XsiRequestor)it.next();
				
                if (!req.isBusy())
				{
					return req;
				}
			}
			
			// Every existing requester for this id is busy, so a new one joins the list.
			return new XsiRequestor(id);
		}
	}
	
	private XsiRequestor(int id)
	{
		ObjectList requestors = (ObjectList)instances.get(new Integer(id));
		
		if (requestors == null)
		{
			requestors = new ArrayObjectList();
			requestors.add(this);
			instances.put(new Integer(id), requestors);
        }
        else
        {
            requestors.add(this);

            // Later requesters reuse the first requester's message queue manager, so the first one
            // must already be registered.
            register(((XsiRequestor)requestors.getFirst()).timerService);
        }
	}
	
	/**
     * Determines if this XsiRequestor is configured to perform a get request
	 */
	boolean isReady()
	{
		// registry is set only by register, so a requester that was never registered is never
		// ready.
		if (registry == null)
		{
			if (ServicesLog.isLoggable(LogLevel.ERROR))
			{
				ServicesLog.debugLogger.e(this.getClass().getName(),
					"?", "XsiRequestor uninitialized");
			}
			return false;
		}

		if (httpTask == null)
		{
            // The connection is opened lazily and kept for later requests; when this returns null,
            // isReady fails and send does nothing.
            httpTask = 
                HttpTask.requestConnection(registryListener);

            if (httpTask == null)
            {
                return false;
            }
		}
		
		return true;
	}

    public void send(ParameterizedUrl url)
	{
        if (isReady())
        {
            this.url = url;
            // registry, the queue that register built around an HttpResponseDispatcher for this
            // object, is passed to the request.
            httpTask.request(registry, 0, url.buildUrl());
            busy = true;
        }
	}

    /**
     * Sets the http response listener to receive notice of a new response or response failure
     */
    public void setListener(HttpClientResponseListener listener)
    {
        this.listener = listener;
    }

    public void removeListener(HttpClientResponseListener listener)
    {
        if (this.listener == listener)
        {
            // Only the current listener can be removed, and removing it also cancels any pending
            // request.
            cancel();
            this.listener = null;
        }
    }

    public boolean hasListener()
    {
        return (this.listener != null);
    }

    public void register(MessageQueueManager timerService)
    {
        this.timerService = timerService;
		this.registry = (HttpRequestListener)timerService.createMessageQueue(
            new HttpResponseDispatcher(this),
            HttpClientResponseListener.TYPE);
		this.registryListener = (HttpRequestor)timerService.createMessageQueue(
            new HttpControlDispatcher(this),
            HttpControlTarget.TYPE);
    }

    @Override
    public void shutdown()
    {
        cancel();

        if (httpTask != null)
        {
            httpTask.close();
            httpTask = null;
        }

        url = null;
    }

    /**
     * Drops the whole requester list for this id from instances, not just this requester, then
     * cancels, removes the listener, destroys both queues and closes the connection.
     */
    public void release(int id)
    {
        instances.remove(new Integer(id));

        cancel();
        
        removeListener(this.listener);
		
		timerService.destroyQueue(registry);
        timerService.destroyQueue(registryListener);

        if (httpTask != null)
        {
            httpTask.close();
            httpTask = null;
        }

        url = null;
        registry = null;
        registryListener = null;
    }
    
    void cancel()
	{
	    // cancel any existing request
		if (httpTask != null)
		{
			httpTask.cancelRequest();			
		}

        // busy is cleared even with no connection, so getInstance can hand this requester out
        // again.
        busy = false;
    }

	@Override
	public void onHttpResponse(HttpClientResponse response)
	{
        busy = false;
        
		if (listener != null)
		{
			listener.onHttpResponse(response);
		}
	}

	@Override
	public void onHttpFailed(int responseCode)
	{
        busy = false;
        
		if (listener != null)
		{
			listener.onHttpFailed(responseCode);
		}
	}

	/**
	 * Unlike responses and failures, fallback and idle notices leave busy unchanged.
	 */
	@Override
	public void onResponseFallback(HttpClientResponse response)
	{
		if (listener != null)
		{
			listener.onResponseFallback(response);
		}
	}

	@Override
	public void onIdle()
	{
		if (listener != null)
		{
			listener.onIdle();
		}
    }
    
    public boolean isBusy() { return busy; }

}
