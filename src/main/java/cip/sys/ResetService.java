package cip.sys;

import cip.logger.LogLevel;

/**
 * The Reset Service keeps track of reset, registration and DHCP requests and
 * notifies all registered status listeners whenever its state changes.
 */

public final class ResetService extends SystemModule implements ModuleControl, ComponentHandle
{
  /**
   * The current reset state.
   *
   * @see #notifyStatusChanged
   */
    private ResetType     resetState               = ResetType.NO_RESET;
    
    /**
     * The registration state.
     */
    private SystemState         registrationState   = SystemState.NORMAL;
    
    /**
     * The DHCP option of the system
     */
    private DhcpOption            dhcpOption                = DhcpOption.FAST;
    
    /**
     * The dead IP stack of a dual stack phone reset, or -1 if there is none.
     */
    private int         deadIpStack                 = -1; 

    /**
     * The status listeners.
     * <P>
     * All of them are notified on every state change.
     */    
    private final ListenerRegistry    statusListeners     = new ListenerRegistry( EventListener.class ); 
    
    /**
     * The queued interface handed out to other modules.
     */
    private ModuleControl queuedInterface;
    
    
    /**
     * Preload creates the queued interface and registers this module under ModuleControl. This
     * must happen before any other module asks SystemManager for the interface.
     */
    @Override
    public boolean onPreload()
    {
        // Calls that arrive through this queued interface are dispatched back to this module by
        // ModuleMessageDispatcher. getInterface hands this object out, not the module itself.
        queuedInterface = (ModuleControl)(getQueueManager().createMessageQueue(new ModuleMessageDispatcher( this ), ModuleControl.family ));
        
        // The module is registered as the component handle. Callers then go through getInterface
        // to obtain the queued interface.
        SystemManager.registerInterface( ModuleControl.class, this );
        return( super.onPreload() );
    }
    
    @Override
    public boolean onLoad()
    {
        return( super.onLoad() );
    }

    @Override
    public void onUnload()
    {
        // This undoes the createQueuedInterface call made in onPreload.
        getQueueManager().destroyQueue( (MessageSource)queuedInterface );
        super.onUnload();
    }
    
    /**
     * Returns the queued interface for the ModuleControl family.
     *
     * @param family the requested interface class
     *
     * @return the queued interface, or null for any other family
     */
    @Override
    public ConfigSubsystem getInterface( Class family )
    {
        ModuleControl aQueuedInterface = null;
        
        // Only the ModuleControl family is served. Any other class gets null.
        if (family.equals( ModuleControl.class ) )
            aQueuedInterface = queuedInterface;

        return( aQueuedInterface );
    }


    //-------------------------------------------------
    // ModuleControl interface methods
    //-------------------------------------------------

    /**
     * Call for Load/Update reset.
     *
     * @see cip.sys.ResetType#LOAD_UPDATE_RESET_REQUEST
  */ 
    @Override
    public void loadUpdateResetRequest()
    {
    	
        if( LogSupport.isLoggable( LogLevel.INFO ) )
            LogSupport.debugService.info( getClass().getName(), "?", " loadUpdateResetRequest in ResetService ");
            
        // A repeated request is ignored while one is already requested or pending, so listeners
        // are not told twice.
        if( resetState != ResetType.LOAD_UPDATE_RESET_PENDING && resetState != ResetType.LOAD_UPDATE_RESET_REQUEST )
        {
            resetState = ResetType.LOAD_UPDATE_RESET_REQUEST;
            notifyStatusChanged();
        }
    }   

    /**
     * Call for Factory reset.
     *
     * @see cip.sys.ResetType#FACTORY_RESET_REQUEST
  */ 
    @Override
    public void factoryResetRequest()
    {
        // Only FACTORY_RESET_REQUEST is stored here. notifyStatusChanged then moves it on to
        // FACTORY_RESET_PENDING and notifies a second time.
        if( resetState != ResetType.FACTORY_RESET_PENDING && resetState != ResetType.FACTORY_RESET_REQUEST )
        {
            resetState = ResetType.FACTORY_RESET_REQUEST;
            notifyStatusChanged();
        }
    }

    /**
     * Call for Hard reset. Registration is paused first.
     *
     * @see cip.sys.ResetType#HARD_RESET_REQUEST
  */ 
    @Override
    public void hardResetRequest()
    {
        if( LogSupport.isLoggable( LogLevel.INFO ) )
                LogSupport.debugService.info( getClass().getName(), "?", "ResetService hardResetRequest() CurrentState=" + resetState) ;
        
        // A hard reset replaces any other request or pending reset except its own.
        if( resetState != ResetType.HARD_RESET_REQUEST && resetState != ResetType.HARD_RESET_PENDING )
        {
            // pauseRegistration notifies once with the old reset state, before the request is set. Listeners
            // therefore see the pause first and the hard reset request in a second notification.
            pauseRegistration();
            
            resetState = ResetType.HARD_RESET_REQUEST;
            
            notifyStatusChanged();
        }
    }

    /**
     * Call for Soft reset. It is only accepted while no other reset is in progress;
     * registration is paused first.
     */        
    @Override
    public void softResetRequest()
    {
        if( LogSupport.isLoggable( LogLevel.INFO ) )
            LogSupport.debugService.info( getClass().getName(), "?", "ResetService softResetRequest() CurrentState=" + resetState) ;
        
        // Unlike a hard reset, a soft reset is dropped if any reset or DHCP request is already
        // under way.
        if( resetState == ResetType.NO_RESET )
        {
            pauseRegistration();
            
            resetState = ResetType.SOFT_RESET_REQUEST;
            
            notifyStatusChanged();
        }
    }
    
    
    /**
     * Call for Dual Stack phone reset. It is only accepted while no other reset is in progress;
     * registration is paused first.
     *              
     * @param  deadStack the dead IP stack
     */    
    @Override
    public void dualStackPhoneResetRequest( int deadStack  )
    {
        if( LogSupport.isLoggable( LogLevel.INFO ) )
            LogSupport.debugService.info( getClass().getName(), "?", "ResetService dualStackPhoneResetRequest() CurrentState=" + resetState + " deadIpStack="+ deadStack) ;

        if( resetState == ResetType.NO_RESET )
        {
            // The dead stack is stored before pauseRegistration, so even the pause notification already
            // carries it.
            deadIpStack = deadStack;
            pauseRegistration();
            resetState = ResetType.DUAL_STACK_RESET_REQUEST;
            notifyStatusChanged();
        }
    }
    
    /**
     * Pauses registration.
     */     
    @Override
    public void pauseRegistration()
    {
        if( LogSupport.isLoggable( LogLevel.INFO ) )
            LogSupport.debugService.info( getClass().getName(), "?", "ResetService pauseRegistration() CurrentState=" + resetState );
        
        registrationState = SystemState.PAUSE;
        
        notifyStatusChanged();
    }
    
    /**
     * Resumes registration unless it has been stopped.
     */  
    private void resumeRegistration()
    {
        if( LogSupport.isLoggable( LogLevel.INFO ) )
            LogSupport.debugService.info( getClass().getName(), "?", "ResetService resumeRegistration() CurrentState=" + resetState + " reg=" + registrationState );
        
        
        // A stopped registration stays stopped and no notification is sent.
        if( registrationState == SystemState.PAUSE || registrationState == SystemState.NORMAL)
        {
            registrationState = SystemState.NORMAL;
            notifyStatusChanged();     
        }
    }
    
    /**
     * Stops registration.
     */     
    @Override
    public void stopRegistration()
    {
        if( LogSupport.isLoggable( LogLevel.INFO ) )
            LogSupport.debugService.info( getClass().getName(), "?", "ResetService stopRegistration() CurrentState=" + resetState );

        registrationState = SystemState.STOP;
        
        notifyStatusChanged();
    }
    
    /**
     * Starts registration.
     */ 
    @Override
    public void startRegistration()
    {
        if( LogSupport.isLoggable( LogLevel.INFO ) )
            LogSupport.debugService.info( getClass().getName(), "?", "ResetService startRegistration() CurrentState=" + resetState + " reg=" + registrationState  );
        
        registrationState = SystemState.NORMAL;
        
        notifyStatusChanged();
    }
    
    /**
     *  Sets the DHCP option; an unknown option falls back to FAST.
     */  
    private void setDhcpOption( DhcpOption newState )
    {
        if( LogSupport.isLoggable( LogLevel.INFO ) )
            LogSupport.debugService.info( getClass().getName(), "?", "ResetService setDhcpOption() CurrentState=" + resetState + " DhcpOption=" + newState );
        
        // Any value outside the listed options, including null, is replaced by FAST.
        if(  (DhcpOption.COLDBOOT != newState)
                        && (DhcpOption.FAST != newState)
                        && (DhcpOption.DISABLED != newState) 
                        && (DhcpOption.V4_ENABLED_V6_DISABLED != newState)
                        && (DhcpOption.V6_ENABLED_V4_DISABLED != newState)
                        && (DhcpOption.V4_V6_ENABLED != newState)
                        && (DhcpOption.V4_V6_DISABLED != newState)
         )
               newState = DhcpOption.FAST;
        
        dhcpOption = newState;
    }

    /**
     * Requests a new DHCP phase. It is only accepted while no reset is in progress.
     *
     * @param newState the DHCP option to use
     *
     * @see #dhcpOption
     * @see cip.sys.DhcpOption
     */  
    @Override
    public void dhcpRequest( DhcpOption newState )
    {
        if( LogSupport.isLoggable( LogLevel.INFO ) )
            LogSupport.debugService.info( getClass().getName(), "?", "ResetService dhcpRequest() CurrentState=" + resetState + " DhcpOption=" + newState );
        
        if( resetState == ResetType.NO_RESET )
        {
            // The option is stored before the state changes, so the RE_DHCP_REQUEST notification
            // carries it.
            setDhcpOption(newState);
            resetState = ResetType.RE_DHCP_REQUEST;
            notifyStatusChanged();
        }
    }

    /**
     * Called when the system is ready for the requested reset; moves the request
     * to its pending state.
     */  
    @Override
    public void resetReady()
    {
        // Each request moves to its pending state. The notification that announces the change
        // depends on the kind of request.
        if( LogSupport.isLoggable( LogLevel.INFO ) )
            LogSupport.debugService.info( getClass().getName(), "?", "ResetService got resetReady! CurrentState=" + resetState + " reg=" + registrationState );
        
        if( resetState == ResetType.SOFT_RESET_REQUEST )
        {
            // Listeners learn of SOFT_RESET_PENDING only through the notification sent by
            // resumeRegistration. That notification is sent only if registration is paused or
            // normal.
            resetState = ResetType.SOFT_RESET_PENDING;      
            resumeRegistration();
        }
        else if( resetState == ResetType.HARD_RESET_REQUEST )
        {
            resetState = ResetType.HARD_RESET_PENDING;
            notifyStatusChanged();     
        }
        else if( resetState == ResetType.LOAD_UPDATE_RESET_REQUEST )
        {
            resetState = ResetType.LOAD_UPDATE_RESET_PENDING;
            notifyStatusChanged();     
        }
        else if( resetState == ResetType.RE_DHCP_REQUEST )
        {

            // stopRegistration() stops registration and sends the notification that carries RE_DHCP_PENDING.
            resetState = ResetType.RE_DHCP_PENDING;
            stopRegistration();
        }
        else if( resetState == ResetType.DUAL_STACK_RESET_REQUEST )
        {
            resetState = ResetType.DUAL_STACK_RESET_PENDING;
            resumeRegistration();
        }
        else if( registrationState == SystemState.PAUSE )
            resumeRegistration();
    }

    /**
     * Called when a reset has completed. A pending reset goes back to NO_RESET
     * and the DHCP option to its default.
     */  
    @Override
    public void resetComplete()
    {
        // Completion is a no-op while only a request, not a pending state, is present.
        if( LogSupport.isLoggable( LogLevel.INFO ) )
            LogSupport.debugService.info( getClass().getName(), "?", "ResetService resetComplete() CurrentState=" + resetState );
        
        // LOAD_UPDATE_RESET_PENDING is not among these checks, so that state survives completion.
        if(  isHardResetPending()
                || isSoftResetPending()
                || isReDhcpPending()
                || isDualStackResetPending()
                || isFactoryResetPending()
            )
        {
            // No notification is sent here. The next state change is the first one to report
            // NO_RESET.
            resetState    = ResetType.NO_RESET;
            dhcpOption      = DhcpOption.FAST;
            deadIpStack     = -1;
        }
    }
    
    /**
     * Same as {@link #resetComplete()}.
     */
    @Override
    public void clearPendingReset() {
        resetComplete();
    }

    /**
     * Adds a listener that is notified of every status change.
     */	
    @Override
    public void addStatusListener( EventListener listener  )
    {
        statusListeners.addListener( listener, EventListener.class );
    }
    
    @Override
    public void removeStatusListener( EventListener listener )
    {
        statusListeners.removeListener( listener, EventListener.class );
    }
    
    /**
     * Notifies all status listeners of the current state.
     */ 
    private void notifyStatusChanged()
    {
        // Each listener gets its own ResetStatus built from the fields as they are now.
        ConfigSubsystem[] listeners = statusListeners.getListeners( EventListener.class );
        
        for ( int i = 0; i < listeners.length; i++ )
            ((EventListener)listeners[i]).statusChanged( new ResetStatus( resetState, registrationState, dhcpOption, deadIpStack) ); 

        // A factory reset request moves straight on to its pending state.
        
        if( resetState == ResetType.FACTORY_RESET_REQUEST )
        {
            // This recursion runs only once, because FACTORY_RESET_PENDING does not match the test
            // again.
            resetState = ResetType.FACTORY_RESET_PENDING;
            notifyStatusChanged();
        }    
    }
    
    /**
     * Returns if a hard reset is pending.
     */
    private boolean isHardResetPending()
    {
        return( resetState == ResetType.HARD_RESET_PENDING );
    }
    
    /**
     * Returns if a soft reset is pending.
     */
    private boolean isSoftResetPending()
    {
        return( resetState == ResetType.SOFT_RESET_PENDING );
    }
    
    /**
     * Returns if a DHCP request is pending.
     */      
    private boolean isReDhcpPending()
    {
        return( resetState == ResetType.RE_DHCP_PENDING );
    }
    
    /**
     * Returns if a factory reset is pending.
     */    
    private boolean isFactoryResetPending()
    {
        return( resetState == ResetType.FACTORY_RESET_PENDING );
    }
    
    /**
     * Returns if a dual stack reset is pending.
     */
    public boolean isDualStackResetPending()
    {
        return (resetState == ResetType.DUAL_STACK_RESET_PENDING);
    }
}
