package cip.g3.menuapp;

import app.Application;
import app.ApplicationEnvironment;
import app.ApplicationIds;
import app.ApplicationListener;
import app.EnvironmentListener;
import app.ApplicationState;
import cip.authui.Go4Application;
import cip.g3.userio.InputManager;
import cip.logger.LogLevel;
import cip.push.UriRegistry;
import cip.service.Services;
import cip.sys.SystemManager;

/**
 * Tracks which of six known applications was last activated and counts the active ones. From that
 * it drives the key LED and the default init task.
 */
class MenuFocusManager implements EnvironmentListener {

	private String[] initTasks;
	private int focusedIndex;
	private Application focusedApplication;
	private int activeCount;
	private int menuAppId;
	private InputManager inputManager;
	private static MenuFocusManager instance;

	private MenuFocusManager()
	{
		// Slots 0 to 4 follow the numbering of indexOf; slot 5 belongs to the menu app.
		initTasks = new String[6];
		initTasks[0] = "Init:Messages";
		initTasks[1] = "Init:Directories";
		initTasks[2] = "Init:Settings";
		initTasks[3] = "Init:Services";
		initTasks[4] = "Init:Help";
		initTasks[5] = "Init:Applications";
		// -1 marks an unset menu id and no focused application.
		menuAppId = -1;
		focusedIndex = -1;
		focusedApplication = null;
		activeCount = 0;

		ApplicationListener applicationListener = (ApplicationListener) SystemManager
				.getRegisteredInterface(ApplicationListener.class).getInterface(ApplicationListener.class);
		applicationListener.addApplication(this);
		
		inputManager = (InputManager) SystemManager
				.getRegisteredInterface(InputManager.class).getInterface(InputManager.class);
	}

	/**
	 * Created on first call. The constructor registers with the application listener and reads the
	 * input manager, so both must be registered before then.
	 */
	public static MenuFocusManager getInstance()
	{
		if(instance == null)
		{
			instance = new MenuFocusManager();
		}
		return instance;
	}

	public void setMenuAppId(int id)
	{
		menuAppId = id;
	}
	
	public Application getFocusedApplication()
	{
		return focusedApplication;
	}
	   /**
	    * Callback when Applications are added. 
	    * @param appEnv ApplicationEnvironment 
	    */
	   @Override
	   public void addEnvironment(ApplicationEnvironment appEnv) {			   
	   }
	   
		 /**
		  * Callback when Applications are removed. 
		  * @param appEnv ApplicationEnvironment
		  */ 
	   @Override
	   public void removeEnvironment(ApplicationEnvironment appEnv) {		   
	
		   int index = indexOf(appEnv.getApplication());
		   
		   // When the menu app is removed, this observer unregisters itself and forgets the menu
		   // id; the instance is dropped, so a restart makes one for its own application manager.
		   if(index == 5)
		   {
			   ApplicationListener applicationListener = (ApplicationListener) SystemManager
			   				.getRegisteredInterface(ApplicationListener.class).getInterface(ApplicationListener.class);
			   applicationListener.removeApplication(this);
			   
			   menuAppId = -1;
			   instance = null;
		   }
	   }
	   
		 /**
		  * Called when focus between two application
		  * environments is swapped.
		  * @param previousEnv the ApplicationEnvironmen that lost focus, can be null
		  * @param currentEnv the ApplicationEnvironment that gains focus, can be null
		  */
	   @Override
	   public void switchEnvironment(ApplicationEnvironment previousEnv, ApplicationEnvironment currentEnv) {
		   //If the previous app is an inactive dial feature, the MenuApp loses focus as well
		   if(previousEnv != null && currentEnv != null
				   && (previousEnv.getApplication() instanceof Go4Application)
				   && (currentEnv.getApplication() instanceof MenuApp)
				   && ((Go4Application)previousEnv.getApplication()).getInactiveState() == ApplicationState.DIAL_FEATURE_INACTIVE)
		   {
			   ((Go4Application)currentEnv.getApplication()).requestToLoseFocus(ApplicationState.DIAL_FEATURE_INACTIVE);
		   }
	   }
	   
		/**
		 * Callback when Applications are Activated or Deactivated. 
		 * @param appEnv ApplicationEnvironment 
		 * @param isActive boolean
		 * @param cause indicates the ApplicationState that caused this event (can be null)
		 */
	   @Override
	   public void setState(ApplicationEnvironment appEnv, boolean isActive, ApplicationState cause)
	   {
		   int index;
		   
		   // Untracked applications (index -1) are ignored entirely, including the count and the
		   // LED.
		   index = indexOf(appEnv.getApplication());
		   if (index >= 0)
		   {
			   if (isActive)
			   {
				   if (MenuAppLoggers.isLoggable(LogLevel.DEBUG))
				   {
					   MenuAppLoggers.logger.log(this.getClass().getName(), "?", "Activated Application "
	  							+appEnv+" AppCnt:"+activeCount);
				   }

				   // Activating the menu is counted but leaves the focused application unchanged.
				   if(index == 5) //Menu Application
				   {
					   /* Does nothing*/
				   }
				   else
				   {
					   // On a switch to another tracked application, the previous one's init task
					   // runs first. With no previous one (-1), runInitTask does nothing.
					   if (index != focusedIndex)
					   {
						   // run init task for last executed focused index
						   runInitTask(focusedIndex);
					   }
					   
					   focusedIndex = index;
					   focusedApplication = appEnv.getApplication();
				   }

				   // activeCount is activations minus deactivations of tracked applications; the
				   // LED follows whether it is above zero.
				   activeCount++;
			   }
			   else
			   {
					if (MenuAppLoggers.isLoggable(LogLevel.DEBUG))
					{
						if (cause != null)
						{
							MenuAppLoggers.logger.log(this.getClass().getName(), "?", "Deactivated Application "
	  										+appEnv+" Cause:"+cause.toString( )+" AppCnt:"+activeCount);
						}
						else
						{
							MenuAppLoggers.logger.log(this.getClass().getName(), "?", "Deactivated Application "
	  										+appEnv+" AppCnt:"+activeCount);
						}
					}
					
					// Reset focus
					if(index == focusedIndex)
					{
						focusedApplication = null;
						focusedIndex = -1;
					}

					// MenuApp out, execute proper init task
					if (index == 5)
					{
						// focusedIndex is never set to 5. This therefore reruns the task of the
						// application still focused under the menu, or does nothing if that was
						// reset to -1 above.
						runInitTask(focusedIndex);
					}
					else
					{
						// Non background Application out. Move focus to background application if visible
						if(cause != null &&
								!cause.equals(ApplicationState.EXIT_INACTIVE) &&
								(appEnv.getApplication() instanceof Services))
						{
							/*restore last visible background application*/ 
							runInitTask(5);
						}
					}

					activeCount--;
				}

				// Example: two tracked apps active give a count of 2 and the lit pattern. After
				// both deactivate, the count is 0 and the idle pattern returns.
				setInputLed(activeCount > 0);
			}
	   }

	   /**
		 * Callback when prioritization of application is changed. 
		 * @param appEnv ApplicationEnvironment which changed priority
		 * @param priority int indicating the new priority.
		 */	   
	   @Override
	   public void setPriority(ApplicationEnvironment appEnv, int priority) {
	   }
	   
		/**
		 * Maps messages 0, directories 1, settings 2, services 3, help 4, the menu 5, and anything
		 * else -1. These are the slots of initTasks.
		 */
		public int indexOf(Application app)
		{
			int id = app.getAppId();

			if(id == ApplicationIds.getId("settings"))
			{
				return 2; 
			}
			else if(id == ApplicationIds.getId("directories"))
			{
				return 1;
			}
			else if(id == ApplicationIds.getId("services"))
			{
				return 3;
			}
			else if(id == ApplicationIds.getId("messages"))
			{
				return 0;
			}
			else if(id == ApplicationIds.getId("help"))
			{
				return 4;
			}
			else if(id == menuAppId)
			{
				return 5;
			}
			
			return -1;
		}
		
		private void runInitTask(int index)
		{
			// Out-of-range indexes, including -1, do nothing.
			if (index >= 0 && index <= 5)
			{
				UriRegistry.registerDefault(initTasks[index]);
			}
		}
		
		private void setInputLed(boolean set)
		{
			if(set)
			{
				// Pattern (1, 2, 2) while any tracked app is active, (1, 1, 0) otherwise. The
				// latter is also what MenuApp.onInit sets.
				inputManager.setLed(InputManager.KEY_APPLICATIONS, 1, 2, 2);
			}
			else
			{
				inputManager.setLed(InputManager.KEY_APPLICATIONS, 1, 1, 0);
			}		
		}
		
		/**
		 * focusedApplication is never the menu itself, since index 5 never sets it; returns null
		 * once the focused app deactivated.
		 */
		public Application getVisibleApplication()
		{
			if(focusedApplication != null && focusedIndex != 5)
				return focusedApplication;
			return null;
		}
		
		/**
		 * Runs the last focused application's init task; does nothing when there is none.
		 */
		public void restoreFocus()
		{
			if(focusedApplication != null && focusedIndex != 5)
				runInitTask(focusedIndex);
		}

		/**
		 * Callback when Applications are closed. 
		 * @param appEnv ApplicationEnvironment 
		 */
		@Override
		public void raiseEnvironment(ApplicationEnvironment appEnv) {
		}

		@Override
		public void closeEnvironment(ApplicationEnvironment appEnv) {
			// Closing any tracked application, the menu included, runs the menu's init task.
			int index = indexOf(appEnv.getApplication());
			if(index >= 0)
				runInitTask(5);
		}
	}
