package cip.msg;

import app.AppEvent;
import app.ApplicationState;
import app.InputMode;
import app.ListenedFeature;
import app.NavigationKey;
import cip.callagent.AgentLineTask;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.MessageProperty;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.comp.CallItem;
import call.dir.CallHistoryFactory;
import call.dir.DirectoryEntry;
import cip.authui.MenuItem;
import cip.authui.MenuModel;
import cip.authui.OverviewModel;
import cip.authui.ItemGroup;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.props.Property;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.push.UriSink;
import cip.push.PushChannel;
import cip.push.PushUriHandler;
import cip.push.PushRequest;
import cip.push.UriListener;
import cip.service.ResourceUri;
import cip.service.ServiceUrl;
import cip.service.ServiceUtil;
import cip.service.SettingsUrl;
import cip.service.XsiFeatureFactory;
import cip.service.XsiOverview;
import cip.service.XsiServiceModel;
import cip.sys.SystemManager;
import cip.xsi.XsiApplication;

import java.util.Iterator;

/**
 * Pushed URIs may carry the "ContextMessages:" prefix of the channel opened in isReadyToStart;
 * handleUri strips it.
 */
public class Messages extends XsiApplication implements PushUriHandler, cip.g3.userio.KeyListener
{
	private RingerIndicator ringerController;

	/** Property that holds whether call features are enabled. */
	private CallFeaturesProperty callFeaturesProperty;

	private ListenedFeature helpEntry = new ListenedFeature(LocalizedStrings.getString(549), 2, true, 0, null, 5012);

	/** Contextual push */
	private UriListener queueEntry;
	private PushChannel contextPusher;
	/** The main menu's Messages entry ("Key:Messages") opens the application. */
	private PushChannel messagesKey;
	/** The Messages key does the same. */
	private cip.g3.userio.KeyListener messagesKeyListener;

	@Override
	protected boolean onPreload()
	{
		return super.onPreload();
	}

	@Override
	protected boolean isReadyToStart()
	{
		// Order matters here. The property must be fetched before isHttpsEnabled reads its value.
		// isHttpsEnabled must create serviceMenu before propertyChanged walks its items.
		callFeaturesProperty = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty(
				"device.callagent.callfeaturesenabled");
		callFeaturesProperty.addListener(this);
		isHttpsEnabled();

		/* apply the current call features state */
		propertyChanged(callFeaturesProperty);

		// Rooted at the menu handleSelection sets (a root item of its own stayed under it).
		overview = new XsiOverview(this, MessageComponentFactory.INSTANCE, null);

		view = overview.getView();

		model = (OverviewModel) overview.getModel();
		menuModel = (MenuModel) model;
		// The channel prefix must stay equal to the one handleUri strips, or pushed URIs will not
		// match "Application:".
		queueEntry = (UriListener) getQueueManager().createMessageQueue(new UriSink(this),
				UriListener.FAMILY);
		contextPusher = new PushChannel(queueEntry, "ContextMessages:");
		messagesKey = new PushChannel(queueEntry, "Key:Messages");
		messagesKeyListener = (cip.g3.userio.KeyListener) getQueueManager().createMessageQueue(
				new cip.g3.userio.KeyListenerProxy(this), cip.g3.userio.KeyListener.INTERFACE_ID);
		inputManager().addKeyListener(messagesKeyListener, cip.g3.userio.InputManager.KEY_MESSAGES);

		SystemManager.getPropertyManager().addListener(propertyListener, "device.callagent.messages.*");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.config.phoneservices");

		/*
		 * Start ringer
		 */

		ringerController = new RingerIndicator();
		ringerController.start();

		overview.activate();

		return true;
	}

	/*
	 * Free all resources.
	 */
	@Override
	protected void releaseResources()
	{
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.callagent.messages.*");
		if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
		{
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.config.phoneservices");
		}

		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.userid");

		callFeaturesProperty.removeListener(propertyListener);
		contextPusher.close();
		messagesKey.close();
		getQueueManager().destroyQueue((cip.sys.MessageSource) queueEntry);
		inputManager().removeKeyListener(messagesKeyListener, cip.g3.userio.InputManager.KEY_MESSAGES);
		getQueueManager().destroyQueue((cip.sys.MessageSource) messagesKeyListener);

		ringerController.stop();

	}

	@Override
	public void propertyChanged(Property property)
	{
		super.propertyChanged(property);

		// Only message line 0 is tracked. The ringer follows the line's state (the line's own
		// listener stays the call agent's, which dials the voicemail when the line is invoked).
		if (property.getName().equals(MessageProperty.getPropertyName(0)))
		{
			AgentLineTask line = ((MessageProperty) property).getMessage();

			ringerController.setLine(line);
		}

		else if (property.getName().equals("device.callagent.callfeaturesenabled"))
		{
			applyCallFeaturesToVoicemail();
		}

		else if (property.getName().equals("device.settings.config.phoneservices"))
		{
			// the same phone services set again leave the menu as built (setPhoneServices)
			if (!setPhoneServices(((XmlProperty) property).getXmlText()))
				return;
			// rebuilt as the messages open next (loadServices): what is in front keeps its keys
			servicesPending = true;
		}
	}

	/**
	 * Apply the value of the property 'device.callagent.callfeaturesenabled' to
	 * the Voicemail menuitem.
	 */
	private void applyCallFeaturesToVoicemail()
	{
		// Only the first item tagged "Application:Cisco/Voicemail" is updated. The untagged
		// Voicemail item that isHttpsEnabled adds without phone services never matches here. Its
		// availability is set only when it is created.
		int maxItems = serviceMenu.items.size();
		for (int i = 0; i < maxItems; i++)
		{
			MenuItem item = (MenuItem) serviceMenu.items.get(i);
			if ("Application:Cisco/Voicemail".equals(item.data))
			{
				item.getComponent().setEnabled(callFeaturesProperty.getValue());
				break;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cip.props.IPropertyListener#propertyAdded(cip.props.Property)
	 */
	@Override
	public void propertyAdded(Property property)
	{
		// An added property is handled exactly like a changed one.
		propertyChanged(property);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cip.props.IPropertyListener#propertyRemoved(cip.props.Property)
	 */
	@Override
	public void propertyRemoved(Property property)
	{
		// Only losing the phone-services property matters. Other removals are ignored; the services
		// named again after it are taken as new.
		if (property.getName().equals("device.settings.config.phoneservices"))
		{
			servicesPending = false;
			setPhoneServices(null);
		}
	}

	/**
	 * Multi purpose method to initialize the menu.
	 */
	@Override
	protected void loadServices()
	{
		// The base class rebuilds the menu items, so the call-features setting is applied again
		// afterwards.
		super.loadServices();

		/*
		 * Apply the value of the property 'device.callagent.callfeaturesenabled'
		 * to the Voicemail menuitem.
		 */
		applyCallFeaturesToVoicemail();
	}

	/**
	 * Handles three cases. In focus, the application closes. Inactive, the menu is built and
	 * shown. Active but not in focus, it is only raised.
	 */
	private void handleSelection()
	{
		if (isInFocus())
		{
			requestToClose(ApplicationState.APPLICATIONKEY_INACTIVE);
		}
		else if (!isActive())
		{
			loadServices();

			if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
			{
				boolean messagesNotProvisioned = needsMenuItems();
				boolean isMessagesProvisioned = isMessagesProvisioned();

				if (messagesNotProvisioned == false)
				{
					model.setExpanded(true);
					dropItemOfAClosedPage();
					if (isMessagesProvisioned)
					{
						MenuItem menuItem = (MenuItem) serviceMenu.items.get(0);
						if ((menuItem.data).equals("Application:Cisco/Voicemail"))
						{
							if (menuItem.isEnabled())
							{
								onMessagesInactive();
							}
							else
							{
								scheduleAlarm(LocalizedStrings.getString(341), 4000, 0);
							}
							// Voicemail is handled by onMessagesInactive or by the alarm, so the
							// menu is not raised.
							return;
						}
						else
						{
							menuModel.setItem((MenuItem) serviceMenu.items.get(0));
						}
					}
					else
					{
						menuModel.setItem(getProvisionedMenuItem());
					}
					raise();
				}
			}
			else
			{
				// Without phone services, the messages URL decides. An empty URL releases message
				// line 0 and reports the feature inactive instead of raising.
				StringProperty urls = (StringProperty) SystemManager.getPropertyManager().getProperty(
						"device.settings.config.messagesurl");
				menuModel.setItem(getProvisionedMenuItem());
				if (urls.getValue().length() > 0)
				{
					raise();
				}
				else
				{
					MessageProperty messageProperty = (MessageProperty) SystemManager.getPropertyManager()
							.getProperty(MessageProperty.getPropertyName(0));
					AgentLineTask line = messageProperty.getMessage();
					line.invoke(2);
					featureInvokedApplicationInactive();
				}
			}
		}
		else
		{
			raise();
		}
	}

	/**
	 * Creates the Voicemail menu item and adds it to the service menu.
	 */
	private void isHttpsEnabled()
	{
		// Each call adds one more Voicemail item, so this must run only once per menu.
		if (serviceMenu == null)
			serviceMenu = new ItemGroup("Messages");

		MenuItem menuItem;
		if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
		{
			// The "Application:Cisco/Voicemail" tag is how the availability and selection code
			// find this item.
			menuItem = new MenuItem(LocalizedStrings.getString(550), "Application:Cisco/Voicemail", CallHistoryFactory.class,
					LocalizedStrings.getString(550), MessageComponentFactory.INSTANCE, 5017);
		}
		else
		{
			menuItem = new MenuItem(LocalizedStrings.getString(550), "", CallHistoryFactory.class, LocalizedStrings
					.getString(550), MessageComponentFactory.INSTANCE, 5017);
			menuItem.getComponent().setEnabled(callFeaturesProperty.getValue());
		}
		serviceMenu.items.add(menuItem);
	}

	private static cip.g3.userio.InputManager inputManager()
	{
		return (cip.g3.userio.InputManager) SystemManager.getRegisteredInterface(cip.g3.userio.InputManager.class)
				.getInterface(cip.g3.userio.InputManager.class);
	}

	/** The Messages key pressed: as the application key. */
	@Override
	public void onKey(int type, int index, cip.g3.userio.KeyState state)
	{
		if (type == cip.g3.userio.InputManager.KEY_MESSAGES && index == 1 && state == cip.g3.userio.KeyState.PRESSED)
		{
			handleSelection();
		}
	}

	protected String getAppName()
	{
		return "messages";
	}

	@Override
	protected String getInitTask()
	{
		return "Init:Messages";
	}

	@Override
	protected ListenedFeature getListenedFeature()
	{
		return helpEntry;
	}

	@Override
	protected void onAppEvent(AppEvent evt)
	{
		handleSelection();
	}

	/**
	 * A screen that took itself away (Back) uncovers the one under it, which is shown again with
	 * its soft keys and prompt; when it was the last (the menu's Exit) the application ends. A row
	 * that made the application inactive (the voicemail's) closes it.
	 */
	@Override
	protected void featureInvoked(AppEvent f, int type)
	{
		final Object top = (overview == null) ? null : overview.getTopView();
		final boolean running = isActive();
		super.featureInvoked(f, type);
		closeIfMadeInactive(running);
		if (top instanceof cip.authui.ListScreen && ((cip.authui.ListScreen) top).isRemoved() && overview.isActive())
		{
			final Object under = overview.getTopView();
			if (under instanceof XsiServiceModel && ((XsiServiceModel) under).isActive())
			{
				// a page (or the menu) was only covered: it resumes (its page, soft keys and requests), as in the services
				((XsiServiceModel) under).resume();
			}
			else if (under instanceof cip.authui.ListScreen && ((cip.authui.ListScreen) under).isActive())
			{
				// another list (a call list) was only covered: drawn again with its soft keys and its prompt
				setDynamicFeatures(((cip.authui.ListScreen) under).getDynamicFeatures());
				setStatus(((cip.authui.ListScreen) under).getPrompt());
				((cip.authui.ListScreen) under).show();
			}
			else if (under != null)
				overview.activate();
			else
			{
				overview.deactivate();
				terminate(ApplicationState.EXIT_INACTIVE);
			}
		}
	}

	@Override
	protected void setHelpIndexes()
	{
		getKeypadFeature(InputMode.KEY_0).setHelpIndex(5000);
		getKeypadFeature(InputMode.KEY_1).setHelpIndex(5001);
		getKeypadFeature(InputMode.KEY_2).setHelpIndex(5002);
		getKeypadFeature(InputMode.KEY_3).setHelpIndex(5003);
		getKeypadFeature(InputMode.KEY_4).setHelpIndex(5004);
		getKeypadFeature(InputMode.KEY_5).setHelpIndex(5005);
		getKeypadFeature(InputMode.KEY_6).setHelpIndex(5006);
		getKeypadFeature(InputMode.KEY_7).setHelpIndex(5007);
		getKeypadFeature(InputMode.KEY_8).setHelpIndex(5008);
		getKeypadFeature(InputMode.KEY_9).setHelpIndex(5009);
		getKeypadFeature(InputMode.KEY_STAR).setHelpIndex(5010);
		getKeypadFeature(InputMode.KEY_POUND).setHelpIndex(5011);

		getNavigationFeature(NavigationKey.UP).setHelpIndex(5013);
		getNavigationFeature(NavigationKey.DOWN).setHelpIndex(5014);

		getNavigationFeature(NavigationKey.LEFT).setHelpIndex(5019);
		getNavigationFeature(NavigationKey.RIGHT).setHelpIndex(5020);
	}

	public int getHelpIndex()
	{
		return 5018;
	}

	protected Object getLayer()
	{
		return MessageComponentFactory.INSTANCE.getSoftKeyView();
	}

	@Override
	public int getAppType()
	{
		return MessageComponentFactory.INSTANCE.getType();
	}

	@Override
	protected CallItem getItemOptions()
	{
		return MessageComponentFactory.INSTANCE;
	}

	/*
	 * Menu overwrites
	 */

	@Override
	protected int getMissedCallsFlags()
	{
		return 5022;
	}

	@Override
	protected int getPlacedCallsFlags()
	{
		return 5024;
	}

	@Override
	protected int getReceivedCallsFlags()
	{
		return 5023;
	}

	@Override
	protected int getIntercomCallsFlags()
	{
		return 5025;
	}

	@Override
	protected String getUserId()
	{
		// Returns the property name, not its value. needsMenuItems builds its SettingsUrl from
		// this name.
		StringProperty urls = (StringProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.config.messagesurl");
		MessageLog.domainLogger.notice(getClass().getName(), "?", "Messages url " + urls.getValue());
		return "device.settings.config.messagesurl";
	}

	@Override
	protected String getServiceType()
	{
		return "2";
	}

	@Override
	protected MenuItem createProvisionedMenuItem(ItemGroup menu, SettingsUrl url)
	{
		return new MenuItem(LocalizedStrings.getString(549), new DirectoryEntry(menu, url),
				MessageMenuFactory.class, LocalizedStrings.getString(502), MessageComponentFactory.INSTANCE, 0);
	}

	@Override
	public void handleUriWithCode(String uri, int mode, PushRequest request)
	{
	}

	/** Contextual push */
	@Override
	public void handleUri(String uri, PushRequest request)
	{
		if (uri.equals("Key:Messages"))
		{
			handleSelection();
			request.addItem(uri, "Success", 0);
			return;
		}
		// Only "Application:" URIs are handled, with or without the context prefix. All others are
		// dropped.
		if (uri.startsWith("ContextMessages:"))
		{
			uri = uri.substring("ContextMessages:".length());
		}

		if (uri.startsWith("Application:"))
		{
			// When active and the service is not visible, the URI goes to the focused view.
			// Otherwise a menu item is built and shown.
			if (isActive() && (!isServiceVisible(uri, (XmlServiceObject) null)))
			{
				postToFocusComponent(uri, request);
			}
			else
			{
				/*
				 * Look up a known menu item for the URI
				 */

				String name = resolveServiceLabel(uri, "", "");
				// With no known item for the URI, a generic entry is built. The cast requires
				// ServiceUrl.create to return a ResourceUri for this URI, or a ClassCastException
				// follows.
				MenuItem entry = createInternalMenuItem(uri, name);
				if (entry == null)
				{
					ResourceUri resUri = (ResourceUri) ServiceUrl.create(uri);
					name = resUri.getName();
					entry = new MenuItem(name, resUri,

					XsiFeatureFactory.class,

					"",

					MessageComponentFactory.INSTANCE, 0);
				}

				model.setExpanded(true);
				menuModel.setItem(entry);
				raise();
			}
		}
	}

	private void postToFocusComponent(String uri, PushRequest request)
	{
		// Only a service screen on top can take the request. Otherwise it is logged and
		// dropped without raising.
		if ((overview != null) && (overview.getTopView() != null)
				&& (overview.getTopView() instanceof XsiServiceModel))
		{
			((XsiServiceModel) overview.getTopView()).handleUri(uri, request);
		}
		else
		{
			if (MessageLog.isEnabled(LogLevel.WARN))
			{
				MessageLog.domainLogger.warn(getClass().getName(), "?",
						"URI post will not be processed, top view NULL *or* Not a service screen");
			}
			return;
		}

		if (!isInFocus())
		{
			raise();
		}
	}

	/*
	 * Returns false if there are no parsed phone services, no menu, or the
	 * provisioning does not apply; otherwise invokes Voicemail or shows an
	 * alarm and returns true.
	 */
	@Override
	protected boolean needsMenuItems()
	{
		// Provisioning "1" acts when the user URL is empty. "2" acts when the URL is empty and the
		// menu has no children. "0" acts when the menu has no children. Any other value returns
		// false.
		boolean midletFound = false;

		if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
		{
			return false;
		}

		XmlProperty xml = (XmlProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.config.phoneservices");

		XmlServicesObject phoneServices = (XmlServicesObject) xml.getParsedItem();
		if (phoneServices == null)
		{
			return false;
		}
		if (serviceMenu == null)
		{
			MessageLog.domainLogger.error(getClass().getName(), "?", "menu is NULL");
			return false;
		}
		String provisioningType = phoneServices.getProvisioningType();
		SettingsUrl u = new SettingsUrl(getUserId());

		boolean providerOn = false;
		boolean phoneOn = false;
		boolean localOn = false;

		if (provisioningType.equals("1") && (u.isUrlEmpty()))
			providerOn = true;
		if (provisioningType.equals("2") && (u.isUrlEmpty())
				&& (serviceMenu.items.size() == 0))
			phoneOn = true;
		if (provisioningType.equals("0") && (serviceMenu.items.size() == 0))
			localOn = true;

		if (!providerOn && !phoneOn && !localOn)
			return false;

		// Midlet services (type "2", category "1") are looked for only when ServiceUtil reports no
		// support and provisioning is "0" or "2".
		if (ServiceUtil.isSupported() == false)
		{
			if (provisioningType.equals("0") || provisioningType.equals("2"))
			{

				Iterator services = phoneServices.getServiceIter();
				while (services.hasNext())
				{
					XmlServiceObject phoneService = (XmlServiceObject) services.next();
					if (phoneService.getServiceType().equals(getServiceType())
							&& phoneService.getCategory().equals("1"))
					{
						midletFound = true;
						break;
					}
				}
			}
		}
		if (midletFound)
		{
			if (MessageLog.isEnabled(LogLevel.WARN))
			{
				MessageLog.domainLogger.warn(getClass().getName(), "?",
						"Device does not support Midlets, invoking Voicemail\n");
			}
			onMessagesInactive();
			return true;
		}

		// No such midlet was found, so alarm string 1098 is shown. The call is still reported as
		// handled.
		scheduleAlarm(LocalizedStrings.getString(1098), 4000, 0);
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cip.xsi.XsiApplication#isAutoRaise()
	 */
	protected boolean isAutoRaise()
	{

		// Never raises by itself. Raising happens only through the explicit raise calls.
		return false;
	}
}
