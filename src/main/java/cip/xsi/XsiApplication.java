/*
 * Base for applications that build a service menu from the parsed phone-services property. Each
 * service entry becomes a MenuItem: a call-history item, a directory item pointed at a call agent,
 * a MIDlet item, or a plain URL item. loadServices rebuilds serviceMenu only while servicesPending
 * is set, and needsMenuItems, isMessagesProvisioned and getProvisionedMenuItem choose their
 * results by the services' provisioning type. onInit registers a queued property listener for the
 * user id and the call-agent list; onExit removes it. propertyChanged then closes the application
 * or rewrites the directory items' hosts. Subclasses supply isReadyToStart and releaseResources
 * and may override the default flags, user id, service type and provisioned item.
 */
package cip.xsi;

import app.AppUri;
import app.ApplicationState;
import app.KeyedValue;
import app.PromptListener;
import cip.callagent.CallAgentAddress;
import cip.callagent.CallAgentListProperty;
import cip.callagent.MessageProperty;
import cip.cfg.ConfigLimits;
import cip.cfg.FeatureFlags;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.comp.CallItem;
import cip.core.ItemList;
import call.dir.CallHistoryFactory;
import call.dir.IntercomHistoryFactory;
import cip.authui.Go4Application;
import cip.authui.MenuItem;
import cip.authui.ItemGroup;
import cip.authui.MenuModel;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.msg.Messages;
import cip.props.IPropertyListener;
import cip.props.IPropertyListener;

import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.push.PushListener;
import cip.service.ParameterizedUrl;
import cip.service.ServiceUrl;
import cip.service.ServiceUtil;
import cip.service.SettingsUrl;
import cip.service.XsiFeatureFactory;
import cip.service.XsiOverview;
import cip.sys.SystemManager;
import cip.vpn.VpnService;

import java.util.Iterator;

abstract public class XsiApplication extends Go4Application implements IPropertyListener {

  /**
   * loadServices does its work only while this is true and clears it after a full build. Starting
   * true makes the first call build the menu.
   */
  protected boolean servicesPending = true;
  /** The phone services' XML as last set (see setPhoneServices). */
  private String phoneServices;
  /**
   * This is the queued proxy made in onInit. onExit must remove this same object from both
   * properties.
   */
  protected IPropertyListener propertyListener;

  /**
   * Created lazily by loadServices. While it is null, needsMenuItems and isMessagesProvisioned
   * return false.
   */
  protected ItemGroup serviceMenu;
  /** The overview's model: shows one item (a service menu, a pushed page) at a time. */
  protected MenuModel menuModel;
  /**
   * Looked up from SystemManager on the first scheduleAlarm call and reused after that.
   */
  private PromptListener alarmScheduler = null;
  /**
   * Replaced by each scheduleAlarm call.
   */
  private KeyedValue alarm;
  /**
   * Set when the personal directory item is built, so propertyChanged can move its host to a new
   * call agent. It stays null if no entry was found.
   */
  private MenuItem phoneDirectoryItem;
  /**
   * Same role as phoneDirectoryItem, for the corporate directory item.
   */
  private MenuItem corporateDirectoryItem;
  private VpnService vpnClient;

  /**
   * A single listener is created per application instance, and getPushHandler hands out that same
   * listener.
   */
  private PushListener pushHandler = new XsiPushListener(this);

  /**
   * Its result becomes onInit's return value.
   */
  protected abstract boolean isReadyToStart();

  /**
   * Called last in onExit, after the listeners are removed and the overview is deactivated.
   */
  protected abstract void releaseResources();

  /**
   * Each session call casts overview to XsiOverview, so the overview must be one. The mapping is
   * addSession to request focus, removeSession to release focus, startSession to minimize, and
   * stopSession to close.
   */
  public final void addSession(AppUri uri) {
    ((XsiOverview)overview).processAppRequestFocus(uri);
  }
  public final void removeSession(AppUri uri) {
    ((XsiOverview)overview).processAppReleaseFocus(uri);
  }
  public final void startSession(AppUri uri) {
    ((XsiOverview)overview).processAppMinimize(uri);
  }
  public final void stopSession(AppUri uri) {
    ((XsiOverview)overview).processAppClose(uri);
  }
  public final String getAppUri() {
    return ((XsiOverview)overview).getActiveExternalAppId();
  }

  /**
   * Drops the overview model's item when the page left as the application closed cannot open
   * again: none was left (Back took it away), or it has no URL to start over from (a page opened
   * from a row). The item then opens anew.
   */
  protected final void dropItemOfAClosedPage() {
    // && binds tighter than ||, so the item is dropped when there is no top view, or when the top
    // view is a service model with no source.
    if (overview.getTopView() == null || overview.getTopView() instanceof cip.service.XsiServiceModel
        && !((cip.service.XsiServiceModel) overview.getTopView()).hasSource()) menuModel.setItem(null);
  }

  /**
   * The label is resolved first, then the visibility filter runs, then the built-in or placeholder
   * handling. Only if that gives nothing does the category decide between a MIDlet item and a
   * plain URL item. A null return keeps the service out of the menu.
   */
  protected final MenuItem createMenuItem(XmlServiceObject serviceObj) {
    String uri = serviceObj.getUrl();
    String name = resolveServiceLabel(uri, serviceObj.getDisplayName(), serviceObj.getName());
    if (!isServiceVisible(uri, serviceObj))
        return null;
    MenuItem item = createInternalMenuItem(uri, name);
    if (item != null) {
          return item;
    }
    XsiLogger.logger.info(getClass().getName(), "?", "getMenuItem\n");
    // Category "1" takes the MIDlet path, as the log line says.
    if (serviceObj.getCategory().equals("1")) {
        XsiLogger.logger.info(getClass().getName(), "?", "CATEGORY_JAVAMIDLET\n");

        // Check if the device supports the midlets
        if(!ServiceUtil.isSupported()){
          // Log the information and return null to avoid this service
          // from menu.
          if(XsiLogger.isLoggable(LogLevel.WARN))
            XsiLogger.logger.warn(getClass().getName(), "?",
                "Device does not support Midlets, skip adding " + "service\n");
          return null;
        }
        // The VpnService interface is looked up again on every call. The code assumes it is registered.
        if(FeatureFlags.hasVpnClient()){
            // Skip MIDlet services while the VPN client is enabled (mode 1)
            vpnClient = (VpnService)
                          SystemManager.getRegisteredInterface(VpnService.class)
                            .getInterface(VpnService.class);
            if(vpnClient.getMode() == 1){
                if(XsiLogger.isLoggable(LogLevel.DEBUG))
                  XsiLogger.logger.debug(getClass().getName(), "?",
                     "VPN Client Enabled. Device does not support Midlets Suite, skip adding" +
                            " Midlet service\n");
                return null;
            }
        }
        XsiLogger.logger.debug(getClass().getName(), "?","form the uri");
        String uriString = "" ;
        //use the new Application/Version Uri only if we have a version available.
        // otherwise, use the URl to find the Midlet.
        String version = serviceObj.getVersion();
        // With a version, the item uses a vendor/name Application URI: vendor "V" and name "N"
        // give "Application:V/N". Without one, the service's own URL locates the suite.
        if ( (version != null) && (version.length() > 0) ) {
           XsiLogger.logger.debug(getClass().getName(), "?", "Building a menuitem using"
               + " the Application URI");
           if(XsiLogger.isLoggable(LogLevel.DEBUG))
              XsiLogger.logger.debug(getClass().getName(), "?", "Building a menuitem using "+
                 "the Application URI");
           uriString = "Application:" + serviceObj.getVendor() + "/" + serviceObj.getName();

        }
        else {
          XsiLogger.logger.debug(getClass().getName(), "?", "Building a menuitem using "+
             "the URL of the MIDlet suite (Empty Version)");
          if(XsiLogger.isLoggable(LogLevel.DEBUG))
             XsiLogger.logger.debug(getClass().getName(), "?", "Building a menuitem using "+
                "the URL of the MIDlet suite (Empty Version)");
          uriString = serviceObj.getUrl();

        }
        if(XsiLogger.isLoggable(LogLevel.DEBUG))
           XsiLogger.logger.debug(getClass().getName(), "?" , "MIDlet URI String : " + uriString ) ;
        // The MIDlet item opens through XsiFeatureFactory with no flags and is not selectable.
        item = new MenuItem(name,
                                         ServiceUrl.create(uriString),
                                         XsiFeatureFactory.class,
                                         "",
                                         getItemOptions(),
                                         0);
        item.setSelectable(false);
    } else {
        XsiLogger.logger.debug(getClass().getName(), "?", "This is neither an internal Application Uri, nor a Midlet Uri");
        // Any other service opens its URL unchanged through XsiFeatureFactory.
        item = new MenuItem(name,
                                         ServiceUrl.create(uri),
                                         XsiFeatureFactory.class,
                                         "",
                                         getItemOptions(),
                                         0);
        item.setSelectable(false);
    }

    return item;
  }

  /**
   * URIs without the "Application:" prefix are always visible. Among Application URIs, only the
   * seven built-in ones can be shown. The intercom one needs ConfigLimits enabled, and a built-in
   * marked category "1" is hidden. For example, "Application:X/Y" returns false. serviceObj may be
   * null, which skips the category check.
   */
  protected final boolean isServiceVisible(String uri, XmlServiceObject serviceObj) {
	  	if (uri.startsWith("Application:")) {
	  		if (uri.equals("Application:Cisco/MissedCalls") || uri.equals("Application:Cisco/ReceivedCalls") || uri.equals("Application:Cisco/PlacedCalls") || uri.equals("Application:Cisco/IntercomCalls") || uri.equals("Application:Cisco/PersonalDirectory")
	  				|| uri.equals("Application:Cisco/CorporateDirectory") || uri.equals("Application:Cisco/Voicemail")) {
	  			if (uri.equals("Application:Cisco/IntercomCalls") && !ConfigLimits.isEnabled()) {
	  				return false;
	  			}
	  			if (serviceObj != null && serviceObj.getCategory().equals("1")) {
	  				return false; // midlets are not shown if they are built-in
	  			}
	  		} else {
	  			return false;
	  		}
	  	}
	  	return true;
  }

  private boolean isHttpsEnabled()
  {

      boolean httpsEnabled = false;
      // Returns true only if the property exists, has been parsed, and its protocol value is
      // exactly "true". Every other case gives plain HTTP.
      if (SystemManager.getPropertyManager().propertyExists(
          "device.settings.config.phoneservices")) {

          XmlServicesObject serv = (XmlServicesObject) ((XmlProperty)
              SystemManager.getPropertyManager().getProperty(
                  "device.settings.config.phoneservices")).getParsedItem();
          if (serv != null) {
              String protocol = serv.getProtocol();
              if (protocol.equals("true")) {
                  httpsEnabled = true;
              }
          }
      }
      return httpsEnabled;
  }


  /**
   * Returns a new item for each built-in URI, and for other URIs only when they carry a
   * placeholder. It returns null for the intercom URI when ConfigLimits is off, and for a
   * directory when no call agent entry is found. A null here lets createMenuItem go on to its
   * category handling.
   */
  protected final MenuItem createInternalMenuItem(String uri, String name) {
    MenuItem item = null;
    XsiLogger.logger.info(getClass().getName(), "?", "getInternalMenuItem\n");
    if (uri.equals("Application:Cisco/MissedCalls")) {
      item = new MenuItem(name,
                                       "Application:Cisco/MissedCalls",
                                       CallHistoryFactory.class,
                                       "",
                                       getItemOptions(),
                                       getMissedCallsFlags());
    } else if (uri.equals("Application:Cisco/ReceivedCalls")) {
      item = new MenuItem(name,
                                       "Application:Cisco/ReceivedCalls",
                                       CallHistoryFactory.class,
                                       "",
                                       getItemOptions(),
                                       getReceivedCallsFlags());
    } else if (uri.equals("Application:Cisco/PlacedCalls")) {
      item = new MenuItem(name,
                                       "Application:Cisco/PlacedCalls",
                                       CallHistoryFactory.class,
                                       "",
                                       getItemOptions(),
                                       getPlacedCallsFlags());
    } else if (uri.equals("Application:Cisco/IntercomCalls")) {
      if (ConfigLimits.isEnabled()) {
        item = new MenuItem(name,
                                         "Application:Cisco/IntercomCalls",
                                         IntercomHistoryFactory.class,
                                         "",
                                         getItemOptions(),
                                         getIntercomCallsFlags());
      }
    } else if (uri.equals("Application:Cisco/PersonalDirectory")) {
      CallAgentListProperty ccmlist = (CallAgentListProperty)
              SystemManager.getPropertyManager().getProperty(
                "device.settings.ccmlist");
      // An idle call agent entry is preferred, and an available one is used only when there is no
      // idle entry.
      CallAgentAddress entry = ccmlist.findIdleEntry();
      if (entry == null) {
        entry = ccmlist.findAvailableEntry();
      }

      String activeCcmName = "";
      String directoryUrl = "";
      String login = "";
      if (entry != null) {
          String secureHttp = "";
    
          if(isHttpsEnabled()) {
              XsiLogger.logger.info(getClass().getName(), "?",
                                 "Building a HTTPS uri PD\n");
              activeCcmName = "https://" + entry.getIpv4Address();
              secureHttp = ":8443";
          } else {
              XsiLogger.logger.info(getClass().getName(), "?",
                                 "Building a HTTP uri PD\n");
              activeCcmName = "http://" + entry.getIpv4Address();
              secureHttp = ":8080";
          }

          directoryUrl = activeCcmName + secureHttp;

          // The login name is the MAC address property's text with "SEP" in front of it.
          String mac = "SEP" + SystemManager.getPropertyManager().getProperty(
              "device.settings.network.macaddress").toString();
          login = directoryUrl + "/ccmpd/pdCheckLogin.do?name=" + mac;
           item =  new MenuItem(name,
                                         ServiceUrl.create(login),
                                         XsiFeatureFactory.class,
                                         "",
                                         getItemOptions(),
                                         0);
          item.setSelectable(false);
          // Kept so that propertyChanged can later rewrite this item's host.
          phoneDirectoryItem =item;
      } else {
        if (XsiLogger.isLoggable(LogLevel.WARN)) {
          XsiLogger.logger.warn(getClass().getName(), "?",
              "No Active CCM found, cannot access PD\n");
        }
      }
    } else if (uri.equals("Application:Cisco/CorporateDirectory")) {
      CallAgentListProperty ccmlist = (CallAgentListProperty)
            SystemManager.getPropertyManager().getProperty(
                "device.settings.ccmlist");
      // Same entry choice as for the personal directory: idle first, then available.
      CallAgentAddress entry = ccmlist.findIdleEntry();
      if (entry == null) {
        entry = ccmlist.findAvailableEntry();
      }

      String activeCcmName = "";
      String directoryUrl = "";
      String login = "";
      if (entry != null) {
          
          String secureHttp = "";
          if (isHttpsEnabled()) {
              XsiLogger.logger.info(getClass().getName(), "?",
                                 "Building a HTTPS uri CD\n");
              activeCcmName = "https://" + entry.getIpv4Address();
              secureHttp = ":8443";
          } else {
              XsiLogger.logger.info(getClass().getName(), "?",
                                 "Building a HTTP uri CD\n");
              activeCcmName = "http://" + entry.getIpv4Address();
              secureHttp = ":8080";
          }


        directoryUrl = activeCcmName + secureHttp;
        
        // The corporate directory is keyed by the hostname property, not the MAC address.
        String hostname = SystemManager.getPropertyManager().getProperty(
            "device.settings.network.hostname").toString();
        login = directoryUrl + "/ccmcip/xmldirectoryinput.jsp?name=" + hostname;
        item =  new MenuItem(name,
                                         ServiceUrl.create(login),
                                         XsiFeatureFactory.class,
                                         "",
                                         getItemOptions(),
                                         0);
        item.setSelectable(false);
        corporateDirectoryItem = item;
      } else {
        if (XsiLogger.isLoggable(LogLevel.WARN)) {
          XsiLogger.logger.warn(getClass().getName(), "?",
              "No Active CCM found, cannot access CD\n");
        }
      }
    } else if (uri.equals("Application:Cisco/Voicemail")) {
      item = new MenuItem(name,
              "Application:Cisco/Voicemail",
              CallHistoryFactory.class,
              "",
              getItemOptions(),
              getVoicemailFlags());
    } else {

      // Application URL handling
      int nDeviceIdx = uri.indexOf("#DEVICENAME#");
      int nEmccIdx = uri.indexOf("#EMCC#");
      // A placeholder counts only when found after the first character (index > 0), and only its
      // first occurrence is replaced. A URI with neither placeholder leaves item null.
      if (nDeviceIdx > 0 || nEmccIdx > 0) {
          XsiLogger.logger.warn(getClass().getName(), "?",
            "Check if " +  "#DEVICENAME#" + " or " +
                            "#EMCC#" + " is present in the URL\n");

          // Replace 'DEVICENAME' with the hostname property
          StringBuffer sbName = new StringBuffer(uri);
          if (nDeviceIdx > 0) {
              String phoneName = SystemManager.getPropertyManager().getProperty(
                "device.settings.network.hostname").toString();
              sbName.replace(nDeviceIdx, nDeviceIdx + "#DEVICENAME#".length(), phoneName);
          }

          if (nEmccIdx > 0) {
              // The index is looked up again in the buffer, because replacing the device name
              // above can shift where the second placeholder sits.
              int nIdx = sbName.indexOf("#EMCC#");
              // by default, it is true
              String emccUrl = "true";
              sbName.replace(nIdx, nIdx + "#EMCC#".length(), emccUrl);
          }
          item = new MenuItem(name,
                                            ServiceUrl.create(sbName.toString()),
                                            XsiFeatureFactory.class,
                                            "",
                                            getItemOptions(),
                                            0);

          item.setSelectable(false);
      }
    }
    return item;
  }

  /**
   * A non-empty label always wins. For the seven built-in URIs, an empty name or the default
   * English name is swapped for a localized string. Any other name is returned as given, so "My
   * Missed" stays "My Missed" even for the missed-calls URI.
   */
  protected final String resolveServiceLabel(String uri, String label, String name) {
    if (!label.equals("")) {
      return label;
    }

    if (uri.equals("Application:Cisco/MissedCalls")
        && (name.equals("") || name.equals("Missed Calls"))) {
      return LocalizedStrings.getString(344);
    }

    if (uri.equals("Application:Cisco/ReceivedCalls")
        && (name.equals("") || name.equals("Received Calls"))) {
      return LocalizedStrings.getString(345);
    }

    if (uri.equals("Application:Cisco/PlacedCalls")
        && (name.equals("") || name.equals("Placed Calls"))) {
      return LocalizedStrings.getString(346);
    }

    if (uri.equals("Application:Cisco/IntercomCalls")
        && (name.equals("") || name.equals("Intercom Calls"))) {
      return LocalizedStrings.getString(924);
    }

    if (uri.equals("Application:Cisco/PersonalDirectory")
        && (name.equals("") || name.equals("Personal Directory"))) {
      return LocalizedStrings.getString(1100);
    }

    if (uri.equals("Application:Cisco/CorporateDirectory")
        && (name.equals("") || name.equals("Corporate Directory"))) {
      return LocalizedStrings.getString(1099);
    }

    if (uri.equals("Application:Cisco/Voicemail")
        && (name.equals("") || name.equals("Voicemail"))) {
        return LocalizedStrings.getString(550);
    }
    return name;
  }

  /**
   * Returns false while the property is missing, not yet parsed, or serviceMenu is null.
   * Otherwise, type "1" needs an empty settings URL, type "2" needs an empty settings URL and an
   * empty menu, and type "0" needs an empty menu. Any other type returns false.
   */
  protected boolean needsMenuItems() {
    if (!SystemManager.getPropertyManager().propertyExists(
        "device.settings.config.phoneservices")) {

      return false;
    }

    XmlServicesObject svcs = (XmlServicesObject) ((XmlProperty)
        SystemManager.getPropertyManager().getProperty(
            "device.settings.config.phoneservices")).getParsedItem();
    if (svcs == null) { // no parse yet
      return false;
    }

    if (serviceMenu == null) {
      XsiLogger.logger.error(getClass().getName(), "?", "menu is NULL");
      return false;
    }

    String type = svcs.getProvisioningType();
    // The settings URL is built from the subclass's user id, which defaults to "".
    SettingsUrl settings = new SettingsUrl(getUserId());
    boolean cond1 = (type.equals("1")
        && settings.isUrlEmpty());
    boolean cond2 = (type.equals("2")
        && settings.isUrlEmpty()
        && serviceMenu.items.size() == 0);
    boolean cond3 = (type.equals("0")
          && serviceMenu.items.size() == 0);

    return cond1 || cond2 || cond3;
  }
  /**
   * The same guards as needsMenuItems apply. Type "0" counts as provisioned when the menu holds
   * exactly one item. Type "2" does so only for a Messages instance with an empty messages URL and
   * a one-item menu.
   */
  protected boolean isMessagesProvisioned() {
	    if (!SystemManager.getPropertyManager().propertyExists(
	        "device.settings.config.phoneservices")) {
	      return false;
	    }

	    XmlServicesObject svcs = (XmlServicesObject) ((XmlProperty)
	        SystemManager.getPropertyManager().getProperty(
	            "device.settings.config.phoneservices")).getParsedItem();
	    if (svcs == null) { // no parse yet
	      return false;
	    }

	    if (serviceMenu == null) {
	      XsiLogger.logger.error(getClass().getName(), "?", "menu is NULL");
	      return false;
	    }

	    String type = svcs.getProvisioningType();
	    if (type.equals("0")
	    		 && (serviceMenu.items.size() == 1)) {
	    	return true;
	    }
	    // The messages URL property is read only after the type "0" case has been ruled out.
	    StringProperty messagesUrlProp = (StringProperty)SystemManager.getPropertyManager()
	    									.getProperty("device.settings.config.messagesurl");	
	    if (type.equals("2")
	    		&& (messagesUrlProp.getValue().length() == 0)
	    		&& (this instanceof Messages)
	    		&& (serviceMenu.items.size() == 1)) {
	    	
	    	return true;
	    }
	    return false;
	  }

  /**
   * Individual 'Application' provides its own 'MenuItem' XML objects with
   * the specific service type. 'loadServices' will instantiate 'MenuItem's
   * with service URLs located in the XML object.
   *
   */
  protected void loadServices() {
    if (!servicesPending) {
      return;
    }

    if (!SystemManager.getPropertyManager().propertyExists(
        "device.settings.config.phoneservices")) {

      return;
    }

    ItemList items = null;
    MenuItem settingsItem = null;
    // The old items are cleared and disposed before the new ones are built. The item carrying a
    // particular localized label is remembered so it can be appended again last.
    if (serviceMenu != null) {
      items = serviceMenu.items;
      while (items.size() > 0) {
        MenuItem currItem = (MenuItem)items.peek();
        if (currItem.getLabel().equals(
              LocalizedStrings.getString(825))) {
          settingsItem = currItem;
        }
        items.remove(currItem);
        currItem.dispose();
      }
    }

    XmlServicesObject svcs = (XmlServicesObject) ((XmlProperty)
        SystemManager.getPropertyManager().getProperty(
            "device.settings.config.phoneservices")).getParsedItem();
    // Because the menu was already cleared above, an unparsed property leaves it empty, and
    // servicesPending stays true so a later call tries again.
    if (svcs == null) { // no parse yet
      return;
    }

    if (serviceMenu == null) {
      serviceMenu = new ItemGroup("XsiApplication");
    }

    // Type "1" returns with the menu empty and the remembered item not added back. servicesPending
    // stays true, so every later call clears the menu and returns here again.
    if (svcs.getProvisioningType().equals("1")) {
      return; // no menu items for provisioning type 1
    }

    Iterator it = svcs.getServiceIter();
    MenuItem item;
    while (it.hasNext()) {
      XmlServiceObject serv = (XmlServiceObject)it.next();
      // Only services whose type equals getServiceType are added; with the default "" that means
      // services with an empty type.
      if (serv.getServiceType().equals(getServiceType())) {
        item = createMenuItem(serv);
        if (item != null) {
          serviceMenu.items.add(item);
        }
      }
    }

    if (settingsItem != null) {
      serviceMenu.items.add(settingsItem);
    }

    // Cleared only after a complete build, so the early returns above all leave a retry possible.
    servicesPending = false;
  }

  /**
   * Both the menu and the settings URL are passed by default. Type "0" drops the settings URL and
   * type "1" drops the menu, and createProvisionedMenuItem decides what to build from what
   * remains.
   */
  protected MenuItem getProvisionedMenuItem() {
    ItemGroup menu = serviceMenu;
    SettingsUrl settings = new SettingsUrl(getUserId());

    if (SystemManager.getPropertyManager().propertyExists(
        "device.settings.config.phoneservices")) {

      XmlServicesObject svcs = (XmlServicesObject) ((XmlProperty)
          SystemManager.getPropertyManager().getProperty(
              "device.settings.config.phoneservices")).getParsedItem();
      if (svcs != null) {
        String type = svcs.getProvisioningType();
        if (type.equals("0")) {
          settings = null;
        } else if (type.equals("1")) {
          menu = null;
        }
      }
    }

    return createProvisionedMenuItem(menu, settings);
  }

  /**
   * The scheduler is fetched once and cached. Each call builds a new KeyedValue from arg and
   * alarmId and hands it over with the given duration.
   */
  protected void scheduleAlarm(String arg, long duration, int alarmId) {
    if (alarmScheduler == null) {
      alarmScheduler = (PromptListener)SystemManager.getRegisteredInterface(
        PromptListener.class).getInterface(PromptListener.class);
    }
    alarm = new KeyedValue(arg, 0, alarmId);
    alarmScheduler.showNotificationDelayed(alarm, duration);
  }


  /**
   * A feature that made the open application inactive (a voicemail row) closes it: else it stays
   * in focus, its page shown and taking keys, under the call screen and the idle screen after it.
   */
  protected final void closeIfMadeInactive(boolean wasActive) {
    // The page is closed only on a change from active to inactive while the overview is still
    // active. An overview that is null or inactive leaves nothing to close.
    if (wasActive && !isActive() && overview != null && overview.isActive()) {
      requestToClose(ApplicationState.FEATURE_INACTIVE);
    }
  }

  /**
   * Invokes the message held by the first message property with argument 2, then runs the
   * inactive-feature handling.
   */
  protected void onMessagesInactive() {
      ((MessageProperty)
          SystemManager.getPropertyManager().getProperty(MessageProperty.getPropertyName(0))).getMessage().invoke(2);
      featureInvokedApplicationInactive();
  }

  //=================  default implementations

  protected CallItem getItemOptions() { return null; }

  /**
   * These flag defaults of 0 go into the built-in call-history items. Subclasses override them per
   * list.
   */
  protected int getMissedCallsFlags() { return 0; }
  protected int getPlacedCallsFlags() { return 0; }
  protected int getReceivedCallsFlags() { return 0; }
  protected int getIntercomCallsFlags() { return 0; }
  protected int getVoicemailFlags() { return 0; }


  /**
   * The default is empty. It feeds the SettingsUrl used by needsMenuItems and
   * getProvisionedMenuItem.
   */
  protected String getUserId() { return ""; }


  /**
   * The default empty type matches only services whose type is also empty.
   */
  protected String getServiceType() { return ""; }


  /**
   * The default builds nothing, so getProvisionedMenuItem returns null unless a subclass overrides
   * this.
   */
  protected MenuItem createProvisionedMenuItem(ItemGroup menu,
                                               SettingsUrl url) {

    return null;
  }

  //=================

  @Override
  protected boolean onInit() // register property listener
  {
    // Property callbacks reach this object through a message queue wrapping a Dispatcher around
    // it. The queue's proxy is the object registered with the property manager.
    propertyListener = (IPropertyListener)
      getQueueManager().createMessageQueue(
         new IPropertyListener.Dispatcher(this),
            IPropertyListener.INTERFACE_ID);

    SystemManager.getPropertyManager().addListener(propertyListener,
      "device.settings.config.userid");

    SystemManager.getPropertyManager().addListener(propertyListener,
      "device.settings.ccmlist");

    // Startup goes ahead only if the subclass reports it is ready.
    return isReadyToStart();

  }


  /**
   * Another application takes the focus (the call of Dial on an entry): a call list or an edit
   * dial on top lets the hook switch go (as deselected or paused) until the application is shown
   * again, which activates it anew.
   */
  @Override
  protected void lostFocus(app.ApplicationEnvironment env, int priority) {
    // The top view is cast to ListScreen here, which relies on the call-history host being a
    // ListScreen.
    if (isActive() && overview != null && overview.getTopView() instanceof call.dir.CallHistoryHost)
      ((cip.authui.ListScreen) overview.getTopView()).suspend();
    // its page's window goes too (it stayed drawn under the call screen and the idle screen after
    // it): an active one's as Go4Application hides it; a page closed by its application (App:Close,
    // the services' or the messages') closes here, giving back its push handlers (later pushes
    // were its own, and a second App:Close found it)
    if (!isActive() && overview != null && overview.getTopView() instanceof cip.service.XsiServiceModel)
      ((cip.service.XsiServiceModel) overview.getTopView()).close();
    // The superclass runs last, after the call list has been suspended or the closed page shut.
    super.lostFocus(env, priority);
  }

  @Override
  protected void onExit() // deregister property listener
  {
    // A failed removal is only logged at debug level, so the overview is still deactivated and
    // resources released.
    try {
      SystemManager.getPropertyManager().removeListener(
        propertyListener, "device.settings.config.userid");

      SystemManager.getPropertyManager().removeListener(
          propertyListener, "device.settings.ccmlist");

    } catch (PropertyException pe) {
      if (XsiLogger.isLoggable(LogLevel.DEBUG)) {
        XsiLogger.logger.debug(getClass().getName(), "?", pe.toString());
      }
    }

    // a page still shown (such as the idle page) is hidden: its requestor, kept for the
    // application's id, lets go of the HTTP module's connection, which does not outlive a restart
    overview.deactivate();
    // Runs after the overview is deactivated.
    releaseResources();
  }


  /**
   * Does nothing unless the item carries a ParameterizedUrl, ip is non-empty, and ip differs from
   * the host parsed from the current URL. Otherwise the host is replaced through
   * ParameterizedUrl.replaceHost, and the item is disposed so it picks up the new URL.
   */
  private void updateCcmAddress(MenuItem item, String ip) {
    if(item == null || !(item.data instanceof ParameterizedUrl)){
        return;
    }
    ParameterizedUrl url = (ParameterizedUrl)item.data;
    String oldIP = ParameterizedUrl.parseHostName(url.getUrl());
    if (ip.equals("") == false && oldIP.equals(ip) == false) {
        // replace the old ip address
        url.resetUrl(ParameterizedUrl.replaceHost(url.getUrl(), ip), true);
        // update menu object
        item.dispose();
        if (XsiLogger.isLoggable(LogLevel.DEBUG)) {
          XsiLogger.logger.debug(this.toString(), "updateCcMIP", "old IP=" + oldIP +
                  " new IP=" + ip + " url=" + url.buildUrl());
        }
    }
  }

  @Override
  public void propertyChanged(Property prop) {

    // A user id change closes the application.
    if (prop.getName().equals("device.settings.config.userid")) {
      requestToClose(
        ApplicationState.APPLICATIONKEY_INACTIVE);

    } else if (prop.getName().equals("device.settings.ccmlist")) {
      // update directory links if the active CCM address has changed
      if (corporateDirectoryItem != null || phoneDirectoryItem != null) {
          CallAgentListProperty ccmlist = (CallAgentListProperty)prop;
          CallAgentAddress entry = ccmlist.findIdleEntry();
          if ( entry != null) {
              String ip = entry.getIpv4Address();
              updateCcmAddress(corporateDirectoryItem, ip);
              updateCcmAddress(phoneDirectoryItem, ip);
          }
      }
    }
  }

  /**
   * Keeps the phone services' XML set, null when the property is removed, and tells whether it
   * differs from the one before. The same phone services set again (the configuration fetched as
   * the phone registers again after a reset of type 2) leave the menu as built and what was open
   * over it (a page, a paused MIDlet): a rebuild, as the application opens next, disposes its
   * items. After a removal the services named again are taken as new.
   */
  protected final boolean setPhoneServices(String xml) {
    // Example: setting the same XML twice returns true and then false. Null always returns true,
    // and the first XML after a null also returns true because it differs from null.
    boolean changed = xml == null || !xml.equals(phoneServices);
    phoneServices = xml;
    return changed;
  }

  /**
   * Removal and addition are ignored; only changes are acted on.
   */
  @Override
  public void propertyRemoved(Property prop) { }


  @Override
  public void propertyAdded(Property prop) { }


  @Override
  public PushListener getPushHandler() {
    // Always the listener created with the instance.
    return pushHandler;
  }
}
