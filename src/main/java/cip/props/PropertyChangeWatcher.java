/*
 * Runs a system thread that waits on the property manager's commit queue and, for each batch it
 * takes, walks every native property id and refreshes the matching managed property from the
 * native store. While the loop runs, the thread also listens to device.system.systemstate, and
 * when that integer property becomes 3 it logs and calls PropertyManager.enQueue. canRun
 * initialises NativePropertyManager before the loop starts. onStop closes the commit queue so a
 * blocked takeAll can return, and cleanup then removes the listener.
 */
package cip.props;

import cip.logger.LogLevel;
import cip.sys.SystemManager;
import cip.sys.SystemThread;

import java.util.Enumeration;

class PropertyChangeWatcher extends SystemThread implements IPropertyListener
{
	final PropertyManager manager;

	/**
	 * owner is the manager used to look up properties by name, and the second manager goes only to
	 * the SystemThread superclass.
	 */
	PropertyChangeWatcher( PropertyManager owner, final PropertyManager propertyManager )
	{
		super( propertyManager, "Property Manager" );
		manager = owner;
	}

	@Override
	public void propertyChanged( Property property )
	{
		// The cast relies on the listener being registered only for device.system.systemstate,
		// which is treated as an IntegerProperty.
		int propValue = ((IntegerProperty)property).getValue();
		if ( propValue == 3 )
		{
			if ( TraceDefaults.isEnabled( LogLevel.INFO ) )
				TraceDefaults.errorLogger.info( getClass().getName(), "?", "System up and running ... SIGIPCFG!!!" );
			PropertyManager.enQueue();
		}
	}

	@Override
	public void propertyAdded( Property property ) {}

	@Override
	public void propertyRemoved( Property property ) {}

	private void notifyNativeChanged( final Object[] changes )
	{
		if ( TraceDefaults.isEnabled( LogLevel.DEBUG ) )
			TraceDefaults.errorLogger.debug( getClass().getName(), "?", "----> notifyNativeChanged  **re-get NativePropertyStore Properties**" );

		int propertyId = 0;
		// The taken batch is not inspected, so every native property is refreshed whichever ones
		// changed.
		Enumeration propertyIds = new NativePropertyEnumeration();
		while ( propertyIds.hasMoreElements() )
		{
			propertyId = ((Integer)propertyIds.nextElement()).intValue();
			int type = NativePropertyManager.getPropertyDataType( propertyId );
			try
			{
				// A PropertyException for one id is logged at debug level and the loop goes on
				// with the next id.
				NativePropertyFactory.refresh( type, propertyId, manager.getProperty( NativePropertyManager.getPropertyName( propertyId ) ) );
			}
			catch ( PropertyException e )
			{
				if ( TraceDefaults.isEnabled( LogLevel.DEBUG ) )
					TraceDefaults.errorLogger.debug( getClass().getName(), "?", e.toString() );
			}
		}
		if ( TraceDefaults.isEnabled( LogLevel.DEBUG ) )
			TraceDefaults.errorLogger.debug( getClass().getName(), "?", "<---- notifyNativeChanged" );
	}

	@Override
	protected void execute()
	{
		// Registers itself once when the loop starts, before the first takeAll. cleanup removes it
		// when the loop ends.
		SystemManager.getPropertyManager().addListener( this, "device.system.systemstate" );
		while ( isRunning() )
		{
			Object[] o = null;
			try
			{
				o = PropertyManager.commitQueue.takeAll();
				notifyNativeChanged( o );
			}
			catch ( InterruptedException e )
			{
				// An interrupt drops the batch, and the loop re-checks isRunning before waiting
				// again.
				o = null;
			}
		}
	}

	@Override
	protected void onStop()
	{
		PropertyManager.commitQueue.close();
	}

	@Override
	protected void cleanup()
	{
		SystemManager.getPropertyManager().removeListener( this, "device.system.systemstate" );
	}

	@Override
	public boolean canRun()
	{
		NativePropertyManager.init();
		return true;
	}
}
