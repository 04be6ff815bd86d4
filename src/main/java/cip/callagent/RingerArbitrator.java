/*
 * Arbitrates the device ringer among lines that want to ring. Each ringing line is a
 * MediaRingerHolder in requestQueue, keyed by its line count. mapTriple adds or updates an entry;
 * mapValue with a line count stops and removes that entry, and with 0 stops the media manager's
 * current ringer and removes queued entries. After each change, kickStartRing reserves the ringer
 * resource if needed and, under the queue lock, plays the head when the reservation is active or
 * marks the reservation otherwise. register must run before ringing because it creates the proxy
 * the requests are built with, and stop undoes it.
 */
package cip.callagent;

import cip.core.LinkedObjectQueue;
import cip.core.ObjectIterator;
import cip.core.ObjectQueue;
import cip.logger.LogLevel;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaRingerRequestListener;
import cip.mmgr.MediaRingerRequest;
import cip.props.IPropertyListener;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.setg.RingInfo;
import cip.sys.ConfigSubsystem;
import cip.sys.ListenerRegistry;
import cip.sys.MessageQueueManager;
import cip.sys.ReservableResource;
import cip.sys.ComponentHandle;
import cip.sys.ReservationListener;
import cip.sys.ReservationListenerDispatcher;
import cip.sys.ReservationListenerProxy;
import cip.sys.SystemManager;

final class	RingerArbitrator	implements	ValueMapper,	CallAgentSignal
	{
				    /**
				     * Only local objects are built here; nothing is attached to the system until
				     * register. The one iterator made here is reused by every loop in the class,
				     * and each of those loops runs inside synchronized(requestQueue).
				     */
				    RingerArbitrator()
					{
						requestQueue	=	new	LinkedObjectQueue();
						queueIterator	=	requestQueue.iterator();
						propertyManager	=	SystemManager.getPropertyManager();
						propertyListener	=	new	RingSettingsListener(	this	);
						requestListener	=	new	RingerRequestListener(	this	);
						ringerListener	=	new	RingerResourceListener(	this	);
					}
 
					/**
					 * Inits the registry.
					 *
					 * @param ringerRegistry the ringer registry
					 */
				    public	void	register(	MessageQueueManager	ringerRegistry	)
					{	
						// Two message queues are created on the given manager. The first delivers
						// media ringer events to requestListener through proxy, which every
						// MediaRingerRequest is built with. The second delivers reservation events
						// to ringerListener through ringerFamily, which is the queue handed over
						// when the ringer is reserved.
						this.ringerRegistry	=	ringerRegistry	;
						dispatcher	=	new	IMediaRingerRequestListener.Dispatcher(	requestListener	);	
						proxy	=	(IMediaRingerRequestListener.Proxy)	this.ringerRegistry.createMessageQueue(	dispatcher,
																													IMediaRingerRequestListener.FAMILY	);
						ringerRequestAdapter	=	new	ReservationListenerDispatcher(	ringerListener	);
						ringerFamily	=	(	ReservationListenerProxy	)	this.ringerRegistry.createMessageQueue(	ringerRequestAdapter,
																										ReservationListenerProxy.FAMILY	);
						try
						{
							// Both ring properties are watched so that setting changes reach
							// RingSettingsListener; a failure here is only logged and setup
							// continues.
							SystemManager.getPropertyManager().addListener(	propertyListener,
																															"device.settings.rings.lines"	);
							SystemManager.getPropertyManager().addListener(	propertyListener,
																															"device.settings.rings.info"	);
						}
						catch	(	PropertyException	e	)
							{
								if	(	CallAgentLog.isLogEnabled(	LogLevel.ERROR	))
									{
										CallAgentLog.logger.error(	this.toString(),	"?",
																								e.getMessage()	);
									}
						  }
						callAgentRef	=	CallAgent.getInstance().getCallHandler();
						loadProperties();
					}
	
	
					/**
					 * Stop.
					 */
					public	void	stop()
						{
							// Stopping every ring and emptying the queue comes first, while proxy
							// is still alive; only then is the reservation detached and the queues
							// destroyed.
							mapValue(	0	);
							// Nulling the field after detach lets a later kickStartRing reserve
							// the resource again.
							if	(	this.ringerReservation	!=	null	)
								{
									this.ringerReservation.detach();	
									this.ringerReservation	=	null;
		              }
		              this.ringerRegistry.destroyQueue(	this.proxy	);
		              this.ringerRegistry.destroyQueue(	this.ringerFamily	);
		              try
		              	{
		              		// A removal failure is logged at INFO and ignored, so stop completes
		              		// either way.
		              		SystemManager.getPropertyManager().removeListener(	this.propertyListener,
		              																															"device.settings.rings.lines"	);
		              		SystemManager.getPropertyManager().removeListener(	this.propertyListener,
		              																															"device.settings.rings.info"	);
		              	}
		              catch	(	PropertyException	e	)
		              	{
		              		if	(	CallAgentLog.isLogEnabled(	LogLevel.INFO	))
			              		{
			              			CallAgentLog.logger.info(	this.toString(),	"?",
			              																e.getMessage()	);
			              		}
		              	 }
					}
	
					/**
					 * Map triple.
					 *
					 * @param count the count
					 * @param ring the ring
					 * @param pattern the pattern
					 * @return the int
					 */
					@Override
					public int mapTriple(int count, int ring, int pattern)
					{
						// Returns 0 once the request is queued (a line with no ring setting rings
						// the device's default ring); kickStartRing then starts the head.
						int retCode = addUpdateRequestQueue(count, ring, pattern, false);
						kickStartRing();
						return retCode;
					}
					
					/**
					 * Returns 0 for active 0. Otherwise it returns the result of
					 * stopRemoveAddUpdateRequestQueue: 0 if an entry with that line count was
					 * found and removed, -1 if none was. kickStartRing runs in both cases so that
					 * the next waiting request can take the ringer.
					 */
					@Override
					public	int	mapValue(	int	active	)
						{
							int	ret	=	0;
							ComponentHandle	ticket	=	null;
							if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	))
								{
									CallAgentLog.logger.debug(	"RingerArbitrator",	"stopRing",
																				"enter,line=" + active	);
								}
							if	(	active	==	0	)
								{
									// For 0, the media manager's current ringer request is stopped
									// first, whether or not it came from this queue. Any exception
									// there is logged at DEBUG and swallowed, so the queue walk
									// still runs.
									try
										{
											ticket	=	SystemManager.getRegisteredInterface(	IMediaManager.class	);
											if	(	ticket	!=	null	)
												{
												IMediaManager aMediaManager	=	
												(	IMediaManager	)	ticket.getInterface(	IMediaManager.class	);
												if	(	aMediaManager	!=	null	)
													{
													MediaRingerRequest ringerTmp	=	aMediaManager.getRingerRequest();
													if	(	ringerTmp	!=	null	)
														{
															if	(	CallAgentLog.isLogEnabled(	LogLevel.INFO		))
															  {
															    CallAgentLog.logger.info(	this.toString(),	"stopRing",
					"Current ringer " + ringerTmp	);
																}
															ringerTmp.stop();
														}
													}
												}
										}
									catch	(	Exception exception	)
										{
										  if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	)	)
										  	{
										  		CallAgentLog.logger.debug(	this.toString(),	"stopRing",
												  														"Caught exception " + exception	);
										  	}
										}
									if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	))
										{
											CallAgentLog.logger.debug(	"RingerArbitrator",	"stopRing",
																						"before enter synchronized"	);
										}
									synchronized	(	this.requestQueue	)
										{
											if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	))
												{
													CallAgentLog.logger.debug(	"RingerArbitrator",	"stopRing",
																								"enter synchornized"	);
												}
											// Entries are passed by line count to
											// stopRemoveAddUpdateRequestQueue, which stops a
											// playing entry and releases its ringer. It takes the
											// same requestQueue lock again, which is allowed
											// because Java monitors are reentrant.
											for	(	queueIterator.reset();	queueIterator.hasNext();	)
												{
													MediaRingerHolder	ringerReq	=	(	MediaRingerHolder	)	queueIterator.next();
													stopRemoveAddUpdateRequestQueue(	ringerReq.count	);	
							                }
										}
									if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	))
										{
											CallAgentLog.logger.debug(	"RingerArbitrator",	"stopRing",
																						"leave synchronized"	);
										}
								}
							else
									ret	=	stopRemoveAddUpdateRequestQueue(	active	);
							kickStartRing();
							if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	))
								{
									CallAgentLog.logger.debug(	"RingerArbitrator",	"stopRing",
																				"return"	);
								}
							return	ret;
						}
					
					/**
					 * Apply ring.
					 *
					 * @param ringerRequestHolder the ringer request holder
					 * @return true, if successful
					 */
					private boolean applyRing(MediaRingerHolder ringerRequestHolder)
					{
						// Tone and volume come from the line's ring setting at the moment of
						// playing; without a setting the request rings the device's default ring.
						// Listeners receive line + 1, so line 0 is reported as 1.
						RingInfo ringSetting = (ringInfo == null || lineRings == null) ? null
								: ringInfo.getRing(lineRings.getRingValue(ringerRequestHolder.ringerRequest.line));	
						if (ringSetting != null)
						{
							ringerRequestHolder.ringerRequest.toneName = ringSetting.getTone(ringSetting.getSelectedIndex());
							ringerRequestHolder.ringerRequest.volume = ringSetting.getVolume();
						}
						ringerRequestHolder.ringerRequest.commit();														
						notifyRing(	true,	ringerRequestHolder.ringerRequest.line	+	1	);
						// The result is always true, so in kickStartRing's skip loop the forced
						// resubmission of the head follows every applyRing call.
						return true;
					}
	
					/**
					 * Adjust  ring
					 *
					 */
					protected void kickStartRing()
					{
						// The ringer resource is reserved lazily, on the first call that finds no
						// reservation, with ringerFamily as the queue for reservation events. If
						// the service is absent, nothing rings and the queue is left unchanged.
						if(ringerReservation==null)
						{
								ReservableResource rr2 = SystemManager.getService("mediamanager.ringer.resource");
								if(rr2!=null)
									ringerReservation = rr2.reserve(ringerFamily,11);
						}						
						if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	))
							{
						      CallAgentLog.logger.debug(	"RingerArbitrator",	"kickStartRing",
						    		  								"enter"	);
							}
						if	(	ringerReservation	!=	null	)
							{
								if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	))
									{
										CallAgentLog.logger.debug(	"RingerArbitrator",	"kickStartRing",
											  													"before enter synchronized"	);
									}
				      	synchronized	(	this.requestQueue	)
				      		{
												if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	))
					      			{
											    	CallAgentLog.logger.debug(	"RingerArbitrator",	"kickStartRing",
			      	  																"enter synchronized"	);
					      			}
					      		  // Only the head of the queue is considered for playing; later
					      		  // entries wait behind it, except in the skip case below.
					      		  MediaRingerHolder	ringerReq	=	(	MediaRingerHolder	)	this.requestQueue.peek();
					      		  if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	))
											{
												CallAgentLog.logger.debug(	"RingerArbitrator",	"kickStartRing",
			      								  												"ringRequest=" + ringerReq	);
											}
				      	    // An empty queue clears the reservation's mark, while a waiting head
				      	    // that cannot play yet sets it.
				      	    if	(	ringerReq	==	null	)
				      	    	{
				      	    		if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	))
			      	    		{
			      	    			CallAgentLog.logger.debug(	"RingerArbitrator",	"kickStartRing",
						                  										"ringerReservation.setRequested(false)"	);
			      	    		}
			      	    		ringerReservation.setMarked(	false	);
				      	    	}
				      	    else	if	(	!ringerReq.ringerRequest.playing	)
				      	    	{
				      	    		// A head that is not playing starts only if no granted request
				      	    		// is playing and the reservation is active. If no granted
				      	    		// request is playing but the reservation is not active, the
				      	    		// reservation is marked and the head stays queued.
				      	    		if	(	this.grantedRequest	==	null
				      	    				||	!this.grantedRequest.ringerRequest.playing	)
				      	    		{
				      	    		if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	))
					      	    		{
					      	    			CallAgentLog.logger.debug(	"RingerArbitrator",	"kickStartRing",
																										"ringerReservation.isGranted()="	+
																										ringerReservation.isActive()	);
					      	    		}
				      	    		  if	(	this.ringerReservation.isActive()	)
						      	      applyRing(	ringerReq	);
					      	    	else
						      	    	{	
						      	    		this.ringerReservation.setMarked(	true	);
						      	    	}
				      	    		}
				      	    	}
				      	    else	if	(	this.requestQueue.size()	>	1
				      	    	  &&	!ringerReq.ringerRequest.isSuspended()
				      	    	  &&	(	this.grantedRequest	==	null	||	!this.grantedRequest.ringerRequest.playing	)
				      	    	  &&	this.ringerReservation.isActive()	)
					      	    {
				      	    		// When the head is already playing, not suspended, no granted
				      	    		// request is playing (the head is not one) and others
				      	    		// wait, the head is skipped and the first suspended request
				      	    		// behind it is applied. On success the head is resubmitted
				      	    		// with force.
				      	    		for	(	this.queueIterator.reset(),	this.queueIterator.next();
				      	    				queueIterator.hasNext();	)
				      	    		{	
				      	    			// grantedRequest is left pointing at the request that was
				      	    			// applied. It is reset to null for each request passed
				      	    			// over, so a loop that finds no suspended entry ends with
				      	    			// it null.
				      	    			this.grantedRequest	=	(	MediaRingerHolder	)	queueIterator.next();
				      	    			if	(	this.grantedRequest.ringerRequest.isSuspended()	)
				      	    				{
				      	    						if	(	applyRing(	this.grantedRequest	)	)
				      	    							{
				      	    								// Forcing bypasses the unchanged-ring check in
				      	    								// addUpdateRequestQueue. The playing head is
				      	    								// therefore stopped and committed again with its own
				      	    								// ring and pattern and the current tone and volume.
				      	    								addUpdateRequestQueue(
				      	    												ringerReq.count,
				      	    												ringerReq.ringerRequest.ring,
				      	    												ringerReq.ringerRequest.pattern,
				      	    												true	);
				      	    							}
				      	    						break;
				      	    				}
				      	    			this.grantedRequest	=	null;
					      	    }
				      	    }
				      		}
						      if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	))
											{
												CallAgentLog.logger.debug(	"RingerArbitrator",	"kickStartRing",
			  																"leave synchronized"	);
											}
					    }
					    if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	))
									{
										CallAgentLog.logger.debug(	"RingerArbitrator",	"kickStartRing",
				 																"return"	);
									}
				  }

					/**
					 * A line with no ring setting rings the device's default ring. An
					 * existing entry with the same ring and pattern is left alone unless force is
					 * set. A playing entry is stopped, given the new tone and volume, and
					 * recommitted. A stopped entry only takes ring and pattern, and applyRing
					 * fills tone and volume later. count is the call server's line instance (1 for
					 * the first line); the request's line, like the line ring list, counts from 0.
					 */
					private	int	addUpdateRequestQueue(	int	count,	int	ring, int	pattern,boolean force	)
						{
								int	ret	=	0;
		      			MediaRingerHolder ringerReq	=	null;
								RingInfo ringSetting	=	(	ringInfo	==	null	||	lineRings	==	null	)	?	null
										:	ringInfo.getRing(lineRings.getRingValue(count - 1));					
								if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	))
									CallAgentLog.logger.debug(	"RingerArbitrator",	"addUpdateRequestQueue",
																				"enter"	);
				         if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	))
									{
										CallAgentLog.logger.debug(	"RingerArbitrator",	"addUpdateRequestQueue",
											  										"before enter synchronized"	);
									}
					      synchronized	(	this.requestQueue	)
					      	{
					      		if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	))
											{
											    CallAgentLog.logger.debug(	"RingerArbitrator",	"addUpdateRequestQueue",
			      								  												"enter synchronized"	);
											}
					      		// When no entry matches, the loop leaves ringerReq at the last
					      		// entry, so the count check after it is what turns a miss into
					      		// null.
					      		for	(	this.queueIterator.reset();	queueIterator.hasNext();	)
					      			{	
					      				ringerReq	=	(	MediaRingerHolder	)	queueIterator.next();
					      				if	(	ringerReq.count	==	count	)
					      					break;	
					      			}
					      			if	(	ringerReq	!=	null	)
					      				if	(	ringerReq.count	!=	count	)
					      					ringerReq	=	null;
		      	    if	(	ringerReq	!=	null	)
		      	    	{
		      	    		if	(	ringerReq.ringerRequest.ring	==	ring
		      	    				&&	ringerReq.ringerRequest.pattern	==	pattern
		      	    				&&	!force	)
		      	    			return	0;
		      	    		if	(	ringerReq.ringerRequest.playing	)
		      	    			{
		      	    				// updated is set to true each time a playing request is
		      	    				// stopped, here and in stopRemoveAddUpdateRequestQueue;
		      	    				// nothing in this class sets it back to false.
		      	    				this.updated	=	true;
		      	    				ringerReq.ringerRequest.stop();
		      	    				ringerReq.ringerRequest.ring	=	ring;
		      	    				ringerReq.ringerRequest.pattern	=	pattern;
		      	    				if	(	ringSetting	!=	null	)
		      	    					{
		      	    						ringerReq.ringerRequest.toneName	=	ringSetting.getTone(ringSetting.getSelectedIndex()	);
		      	    						ringerReq.ringerRequest.volume	=	ringSetting.getVolume();
		      	    					}
							       ringerReq.ringerRequest.commit();
		      	    			}
		      	    		else
		      	    			{
		      	    				ringerReq.ringerRequest.ring	=	ring;
						           ringerReq.ringerRequest.pattern	=	pattern;
		      	    			}
		      	    		// An updated entry returns here, with or without force.
		      	    		return	0;
		      	    	}
				        // A new entry is appended at the tail, so it plays only after the entries
				        // ahead of it leave the queue, or through the skip path in kickStartRing.
				        ringerReq	=	new	MediaRingerHolder(	this	);
		      	    ringerReq.count	=	count;
		      	    // without a ring of its own the line rings the default ring (the
		      	    // device's built-in one, not a file)
		      	    ringerReq.ringerRequest	=	(	ringSetting	==	null	)
		      	    		?	new	MediaRingerRequest(	this.proxy,	ring,	pattern,	0,	"",	count - 1	)
		      	    		:	new	MediaRingerRequest(
		      	    												this.proxy,	ring,	pattern,
		      	    												ringSetting.getTone(ringSetting.getSelectedIndex()	),
		      	    												ringSetting.getVolume(),	count - 1	);
		      	    this.requestQueue.add(	ringerReq	);
						      if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	))
										{
											CallAgentLog.logger.debug(	"RingerArbitrator",	"addUpdateRequestQueue",
				 																"ringReqList.add"	);
										}
		       }
				        if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	))
									{
								    	CallAgentLog.logger.debug(	"RingerArbitrator",	"addUpdateRequestQueue",
		 																"return 0"	);
									}
					     // ret is never changed, so this method returns 0 on every path.
					     return	ret;
						}

					/**
					 * Stops and removes the entry for the given line count. It returns 0 if one is
					 * found, after stopping it if it is playing and releasing its ringer, and -1
					 * if no entry has that count. It takes the requestQueue lock itself, so
					 * callers may or may not already hold it.
					 */
					int	stopRemoveAddUpdateRequestQueue(	int	active	)
						{
														if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	))
					     {
									CallAgentLog.logger.debug(	"RingerArbitrator",	"stopRemoveAddUpdateRequestQueue",
		 																"enter"	);
					     }
																	MediaRingerHolder	ringerReq	=	null;
												     synchronized	(	this.requestQueue	)
												     	{
												     		if	(	CallAgentLog.isLogEnabled(
												     			LogLevel.DEBUG	))
													         {
														       CallAgentLog.logger.debug(	"RingerArbitrator",
															        "stopRemoveAddUpdateRequestQueue",
												  								  												"enter synchronized"	);
													         }
												     			for	(	this.queueIterator.reset();
												     				queueIterator.hasNext();	)
												     			{	
												     				ringerReq	=	(	MediaRingerHolder	)	queueIterator.next();
												     				if	(	ringerReq.count	==	active	)
												     					{	
												     						break;	
												     					 }
    		      	    }
		      	    // As in addUpdateRequestQueue, a miss leaves ringerReq at the last entry, so
		      	    // it is cleared unless its count matches.
		      	    if	(	ringerReq	!=	null	)
		      	    	if	(	ringerReq.count	!=	active	)
		      	    			ringerReq	=	null;
				        if	(	ringerReq	!=	null	)
				          {
							      if	(	ringerReq.ringerRequest.playing	)
							        {
								       this.updated	=	true;
								       ringerReq.ringerRequest.stop();
							        }
			       	     // releaseRinger is called for stopped and playing entries alike, before
			       	     // the entry leaves the queue.
			       	     ringerReq.releaseRinger();
							       this.requestQueue.remove(	ringerReq	);
							       if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	))
									     {
									       CallAgentLog.logger.debug(	"RingerArbitrator",	"stopRemoveAddUpdateRequestQueue",
								 														"return 0"	);
								        }
							       return	0;
			  	     }
				        if	(	CallAgentLog.isLogEnabled(	LogLevel.DEBUG	))
					       {
								       CallAgentLog.logger.debug(	"RingerArbitrator",	"stopRemoveAddUpdateRequestQueue",
				 																"return -1"	);
					       }
				        return	-1;
						}	}
					
		/**
		 * Load properties.
		 */
final	void	loadProperties()
	{
			// Both properties are read again on each call. If a lookup throws, the exception is
			// logged and that field keeps its previous value, while a read that has already
			// succeeded stays assigned. While either field is null, applyRing and
			// addUpdateRequestQueue use the default ring.
			try
			{
				this.ringInfo	=	(RingListProperty)	this.propertyManager.getProperty(
															"device.settings.rings.info"	);
				this.lineRings	=	(LineRingProperty)	this.propertyManager.getProperty(
															"device.settings.rings.lines"	);
			}
				catch(	PropertyException propExp	)
			{
				if	(	CallAgentLog.isLogEnabled(	LogLevel.INFO	)	)
					{
						CallAgentLog.logger.info(	this.toString(),	"?",
																propExp.getMessage()	);
					}
			}
	}
	
	private	MessageQueueManager	ringerRegistry;
	
	boolean	updated		=	false;
	
		/**
		 * notifyRing fetches the listener array from this registry on each call and skips null
		 * slots.
		 */
		private	final	ListenerRegistry	listeners	=
				new	ListenerRegistry(	CallAgentCountListener.class	);
	
		/**
		 * Adds the listener.
		 *
		 * @param aCountListener the a count listener
		 */
		@Override
		public	void	addListener(	ConfigSubsystem	aCountListener,	Class	type	)
			{
				// Only CallAgentCountListener registrations are taken and any other type is
				// ignored; a listener passed with that type that does not implement it throws
				// ClassCastException.
				if	(	type.equals(	CallAgentCountListener.class	)	)
					this.addRingListener(	(	CallAgentCountListener	)	aCountListener	);
			}
		/**
		 * Removes the listener.
		 *
		 * @param aCountListener the a count listener
		 */
		@Override
		public	void	removeListener(	ConfigSubsystem	aCountListener,	Class	type	)
			{
				if	(	type.equals(	CallAgentCountListener.class	)	)
					this.removeRingListener(	(	CallAgentCountListener	)	aCountListener	);
			}
		/**
		 * Notifies the ring listeners.
		 *
		 * @param newStatus the new status
		 * @param count the count
		 */
		final	void	notifyRing(	boolean	newStatus,	int	count	)
		{
			ConfigSubsystem[]	listenerList	=	this.listeners.getListeners(	CallAgentCountListener.class	);
			// newStatus picks ringStarted or ringStopped. count is passed on unchanged, so the
			// caller decides its numbering; applyRing passes line + 1.
			for	(	int	index	=	0;	index	<	listenerList.length;	++index	)
			{
					CallAgentCountListener	listener	=	(	CallAgentCountListener	)	listenerList[index];
					if	(	listener	!=	null	)
						if	(	newStatus	)
						{
								listener.ringStarted(	count	);
						}
						else	{
								listener.ringStopped(	count	);
						}
	    }
		}
		/**
		 * Adds the listener.
		 *
		 * @param aCountListener the a count listener
		 */
		public	void	addRingListener(	CallAgentCountListener	aCountListener	)
			{
				this.listeners.addListener(	aCountListener,	CallAgentCountListener.class	);
			}
		/**
		 * Removes the listener.
		 *
		 * @param aCountListener the a count listener
		 */
		public	void	removeRingListener(	CallAgentCountListener	aCountListener	)
			{
				this.listeners.removeListener(	aCountListener,	CallAgentCountListener.class	);
			}
	
	private	IPropertyListener	propertyListener;
	
	private	PropertyManagerServices	propertyManager;
	private	RingListProperty	ringInfo;
	private	LineRingProperty	lineRings;
	CallAgentHost		callAgentRef;
	/**
	 * Null until kickStartRing reserves the ringer, and null again after stop.
	 */
	cip.sys.Reservation	ringerReservation	=	null;
	private	ReservationListener		ringerListener;
	ReservationListenerDispatcher ringerRequestAdapter;
	IMediaRingerRequestListener.Dispatcher dispatcher;
    IMediaRingerRequestListener.Proxy	proxy;		    
	ReservationListenerProxy	ringerFamily;
	/**
	 * Holds the request applied by kickStartRing's skip path, or null; while it is playing, the
	 * head is not started.
	 */
	MediaRingerHolder	grantedRequest;
	private	IMediaRingerRequestListener	requestListener;
	
	/**
	 * Entries are held in arrival order. After construction, every access in this class to the
	 * queue, queueIterator and grantedRequest happens while holding this object's monitor.
	 */
	ObjectQueue requestQueue;
	private	ObjectIterator queueIterator;


}
