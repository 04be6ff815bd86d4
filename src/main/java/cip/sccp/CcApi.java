/*
 * Connects the SCCP call-control side to the device's property store, call agent service, alarm
 * queue, subscription service, media manager and timers, as a system module. onPreload must run
 * before onLoad: it creates the property dispatcher queue and the timer queue that onLoad and
 * later events depend on, and onUnload undoes what onLoad registered. Property changes come back
 * through propertyChanged, which can rebuild the call agent list in applyCallAgentConfig, request
 * a reset or drop the connections. Once switchPrimaryConnection has attached a connection, hook,
 * tone, line, accessory and alarm traffic is forwarded to it. The configuration retry cycle runs
 * startCfgRetryTimer, then timerFired, then handleCfgRetryTimer, which either ends the config
 * session, asks TFTP for a file, or arms the timer again.
 */
package cip.sccp;

import cip.callagent.CallAgentListProperty;
import cip.mmgr.HookSwitchFeature;
import cip.props.IntegerProperty;
import cip.props.StringProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.SystemManager;
import cip.logger.LogLevel;

import java.util.Random;

/**
 * The hook, tone, line and accessory callbacks below return without sending anything while
 * primaryConnection is null, so they may arrive before any connection is attached.
 */
public final class CcApi extends cip.sys.SystemModule implements cip.callagent.CallEventListener, cip.callagent.CallAgentStateListener, cip.logger.AlarmSink, cip.props.IPropertyListener, cip.snf.SubscriptionListener, cip.sys.TimerEvents {

  /**
   * Set by the constructor, so getInstance returns the most recently constructed module, or null
   * if none has been built yet.
   */
  private static CcApi instance;
  cip.props.PropertyManagerServices propertyManager;
  cip.cfg.TimeDateProperty timeDateProperty;
  private cip.mmgr.IMediaManager mediaManager;
  /**
   * The DevRecoveryTask singleton fetched in onLoad. applyCallAgentConfig starts it after the list
   * is built, disposeConnections restarts it, and onUnload shuts it down.
   */
  DevRecoveryTask callConnections;
  /**
   * The connection that traffic is sent on. switchPrimaryConnection is the only method here that
   * assigns it, and null means no connection is attached.
   */
  SccpConnection primaryConnection;
  /**
   * The target for outgoing alarms. While it is null, sendAlarm returns false for every non-null
   * alarm.
   */
  private SccpConnection callAgentHandler;
  /**
   * Registered as the media listener on whichever connection is primary. onAvailableLines also
   * uses it to turn the free external line count into the count the connection is given.
   */
  private CcNotificationHandler lineAvailability = new CcNotificationHandler(this);
  private cip.props.ByteArrayProperty macAddressProperty;
  private cip.props.StringProperty hostNameProperty;
  private cip.props.StringProperty loadIdProperty;
  /**
   * Host addresses built from their string properties in onLoad and rebuilt in propertyChanged
   * each time those properties change.
   */
  private cip.io.IpAddress hostIpv4Address;
  private cip.io.IpAddress hostIpv6Address;
  // Last known IP stack validity, used to detect a stack going down.
  private boolean ipv4Valid = false;
  private boolean ipv6Valid = false;
  private cip.setg.IPAddressingModeProperty ipAddressingModeProperty;
  private cip.props.IntegerProperty deviceTypeProperty;
  private cip.l10n.UserLocaleProperty userLocaleProperty;
  private cip.l10n.NetworkLocaleProperty networkLocaleProperty;
  private cip.props.BooleanProperty cmChangedProperty;
  private cip.props.BooleanProperty cfgRetryProperty;
  /**
   * Read from the media manager in onLoad. It stays 0 if that lookup throws either of the caught
   * exceptions.
   */
  private int egressChannelCount;
  /**
   * Set to 0 in onLoad, and no method here changes it afterwards.
   */
  private int reservedLineCount;
  cip.callagent.CallAgentControl callAgentController;
  cip.callagent.RegistrationListener callAgentListener;
  SrstProperty srstProperty;
  private cip.sys.MessageSource propertyDispatcher;
  private final CcApiListener connectionEventListener = new CcApiListener(this);
  /**
   * onPreload replaces this default object with the registered property when one already exists.
   * handleCfgRetryTimer only syncs the configuration while the flag is true.
   */
  cip.props.BooleanProperty fullyRegisteredProperty = new cip.props.BooleanProperty(false);
  /** The keys of the button template, asked for their details as they arrive. */
  final KeyManager keyManager = new KeyManager(this);
  /** The wall clock as the server's time/date sets it. */
  final SystemClock systemClock = new SystemClock();
  /**
   * Registered as device.settings.ccmlist in onLoad. applyCallAgentConfig clears and refills it
   * with call manager, TFTP and SRST entries.
   */
  private CallAgentListProperty callAgentListProperty = new CallAgentListProperty();
  private cip.sec.SecurityModeProperty securityModeProperty;
  private cip.props.BooleanProperty ctlInstalledProperty;
  private cip.props.BooleanProperty itlInstalledProperty;
  private cip.props.BooleanProperty sidecar1OnlineProperty;
  private cip.props.BooleanProperty sidecar2OnlineProperty;
  cip.snf.SubscriptionService subscriptionService;

  /**
   * A queue wrapping featureEventListener. It is registered as a module status listener in onLoad
   * and removed and destroyed in onUnload.
   */
  private cip.sys.QueueHandle callAgentObserver;
  private cip.sec.SecurityService securityService;
  /**
   * The queue that receives file transfer events for tftpEventListener. handleCfgRetryTimer passes
   * it to requestFile as the receiver.
   */
  private cip.tftp.TransferHandle tftpClient;
  /**
   * startCfgRetryTimer clears this flag, and handleCfgRetryTimer reads it to choose between ending
   * the config session and requesting the default file.
   */
  boolean tftpServerUp = false;
  /**
   * The destination path for the requested file. It is built on first use and reused for every
   * later request.
   */
  private String tftpServerAddress;
  /**
   * Supplies the random jitter for the retry delay in startCfgRetryTimer.
   */
  private static Random random = new Random();
  /**
   * TimerMessageSink(this) routes timer messages from this queue to timerFired and timerCanceled.
   */
  private cip.sys.ScheduledTask timerQueue;
  /**
   * Armed by startCfgRetryTimer and canceled by requestReset, by a false configretry value, and in
   * onUnload.
   */
  private cip.sys.PollTimer cfgRetryTimer;
  private cip.sys.EventListener featureEventListener = new SystemStatusListener(this);
  private cip.tftp.TransferListener tftpEventListener = new TftpErrorListener(this);

  /**
   * Timers other than cfgRetryTimer are ignored here.
   */
  @Override
  public void timerFired(cip.sys.PollTimer timer) {
    if (timer == cfgRetryTimer) {
      SccpLog.logger.notice(getClass().getName(), " ", "cfgRetryTimer: will try to sync up the configuration..");
      handleCfgRetryTimer();
    }
  }

  /**
   * Runs for any canceled timer, not only cfgRetryTimer, and always leaves the configretry flag
   * false and committed.
   */
  @Override
  public void timerCanceled(cip.sys.PollTimer timer) {
    cfgRetryProperty.setValue(false);
    // Persist the cleared retry flag.
    cfgRetryProperty.commit();
  }

  /**
   * Registers this module as the singleton that getInstance returns.
   */
  public CcApi() {
    instance = this;
  }

  /**
   * The response is cast to SubscriptionResponse, so it must be of that type whenever featureId is
   * DEFAULT_FEATURE.
   */
  @Override
  public void onSubscription(final cip.snf.FeatureId featureId, final cip.snf.TransactionId transactionId, final cip.snf.FeatureResponse response) {
    if (SccpLog.isLoggable(LogLevel.INFO)) {
      SccpLog.logger.info(getClass().getName(), "?", "SUBSCRIPTION transactionId: " + transactionId.getId() + " featureId: " + featureId);
    }

    // Only DEFAULT_FEATURE is forwarded. The notify carries the transaction id, a fixed 0x01, and
    // the response's code and text.
    if (featureId == cip.snf.FeatureId.DEFAULT_FEATURE) {
      primaryConnection.sendNotify(transactionId.getId(), 0x01, (((cip.snf.SubscriptionResponse) response).code), (((cip.snf.SubscriptionResponse) response).text));
    }
  }

  /**
   * An unsubscribe for DEFAULT_FEATURE is answered like a subscription notify, but with code 0x00
   * and a single-space text.
   */
  @Override
  public void onUnsubscription(final cip.snf.FeatureId featureId, final cip.snf.TransactionId transactionId) {
    if (SccpLog.isLoggable(LogLevel.INFO)) {
      SccpLog.logger.info(getClass().getName(), "?", "UNSUBSCRIPTION transactionId: " + transactionId.getId() + " featureId: " + featureId);
    }

    // No other feature id produces any traffic.
    if (featureId == cip.snf.FeatureId.DEFAULT_FEATURE) {
      primaryConnection.sendNotify(transactionId.getId(), 0x01, 0x00, " ");
    }
  }

  /**
   * Returns the singleton instance of this module.
   *
   * @return the singleton instance of this module.
   */
  static CcApi getInstance() {
    return instance;
  }

  /**
   * Runs before onLoad and creates the objects that onLoad and the timer callbacks rely on.
   */
  @Override
  protected boolean onPreload() {
    propertyManager = SystemManager.getPropertyManager();

    // onLoad and onUnload add and remove this dispatcher queue as the property listener, so the
    // property changes it carries reach propertyChanged through
    // IPropertyListener.Dispatcher(this).
    propertyDispatcher = getQueueManager().createMessageQueue(new cip.props.IPropertyListener.Dispatcher(this), cip.props.IPropertyListener.FAMILY);

    // The start's manifest may have created the flag already; then that one is kept.
    if (propertyManager.propertyExists("device.settings.fullyregistered"))
      fullyRegisteredProperty = (cip.props.BooleanProperty) propertyManager.getProperty("device.settings.fullyregistered");
    else
      propertyManager.addProperty(fullyRegisteredProperty, "device.settings.fullyregistered");

    // Register SCCP protocol version number property and
    // set its default value.
    cip.props.IntegerProperty property = new cip.props.IntegerProperty(20);
    // Both the initial value and the default are 20. The property is added with false as the third
    // argument, while the SRST and time/date properties are added with true.
    property.getDefaultableIF().setDefaultValue(new Integer(20));
    propertyManager.addProperty(property, "device.settings.config.sccpprotocolversion", false);

    // Read the initial IPv4/IPv6 stack validity.
    IpStacksStateProperty ipStacksState = (IpStacksStateProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
    // These flags are the baseline that propertyChanged compares against, so it only reacts when a
    // stack goes from valid to invalid.
    ipv4Valid = ipStacksState.isIpv4Enabled();
    ipv6Valid = ipStacksState.isIpv6Enabled();
    ipAddressingModeProperty = (cip.setg.IPAddressingModeProperty) cip.props.Property.getProperty("device.settings.config.ipaddressingmode");

    // The timer must be created on this queue so that its expiry and cancel messages reach this
    // module.
    timerQueue = (cip.sys.ScheduledTask) getQueueManager().createMessageQueue(new cip.sys.TimerMessageSink(this), cip.sys.TimerEvents.TIMER_FAMILY);
    cfgRetryTimer = new cip.sys.PollTimer(timerQueue, "CfgRetryTimer");

    return true;
  }

  /**
   * Depends on propertyManager and propertyDispatcher being set by onPreload.
   */
  @Override
  protected boolean onLoad() {
    // From here on, alarms from AlarmQueue are delivered to sendAlarm.
    cip.logger.AlarmQueue.setSink(this);

    // The list is registered empty. applyCallAgentConfig fills it when a reset is due.
    propertyManager.addProperty(callAgentListProperty, "device.settings.ccmlist");

    securityModeProperty = (cip.sec.SecurityModeProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.securityMode2");
    ctlInstalledProperty = (cip.props.BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinstalled");
    itlInstalledProperty = (cip.props.BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.itlinstalled");

    // Get SCCP configuration properties.
    macAddressProperty = (cip.props.ByteArrayProperty) propertyManager.getProperty("device.settings.network.macaddress");
    // The device type, MAC address, host name and load id properties are cached here so the
    // getters below can read them without a lookup.
    deviceTypeProperty = (cip.props.IntegerProperty) propertyManager.getProperty("device.settings.network.devicetype");
    hostNameProperty = (cip.props.StringProperty) propertyManager.getProperty("device.settings.network.hostname");
    loadIdProperty = (cip.props.StringProperty) propertyManager.getProperty("device.settings.loadid");
    // The first argument is 0 for the IPv4 address and 1 for the IPv6 one, the same values
    // propertyChanged uses when it rebuilds them.
    hostIpv4Address = new cip.io.IpAddress(0, ((cip.props.StringProperty) propertyManager.getProperty("device.settings.network.hostipaddress")).getValue());
    hostIpv6Address = new cip.io.IpAddress(1, ((cip.props.StringProperty) propertyManager.getProperty("device.settings.network.ipv6hostipaddress")).getValue());

    if (SccpLog.isLoggable(LogLevel.DEBUG)) {
      SccpLog.logger.debug(getClass().getName(), "?", "CcAPI.onLoad, hostIPv4=" + hostIpv4Address.toString() + " hostIPv6=" + hostIpv6Address.toString());
    }

    // File receiver which receives tftp file.
    tftpClient = (cip.tftp.TransferHandle) getQueueManager().createMessageQueue(new cip.tftp.TransferMessageSink(tftpEventListener), cip.tftp.TransferListener.FAMILY);

    // Changes to these properties reach propertyChanged through the dispatcher queue, not by a
    // direct call.
    propertyManager.addListener((cip.props.IPropertyListener) propertyDispatcher, "device.settings.network.hostipaddress");
    propertyManager.addListener((cip.props.IPropertyListener) propertyDispatcher, "device.settings.network.ipv6hostipaddress");

    userLocaleProperty = (cip.l10n.UserLocaleProperty) propertyManager.getProperty("device.settings.config.localization.userlocale");
    networkLocaleProperty = (cip.l10n.NetworkLocaleProperty) propertyManager.getProperty("device.settings.config.localization.networklocale");
    cmChangedProperty = (cip.props.BooleanProperty) propertyManager.getProperty("device.settings.config.callmanager.changed");
    cfgRetryProperty = (cip.props.BooleanProperty) propertyManager.getProperty("device.settings.config.configretry");

    // onUnload removes these same listeners one by one, so a property added here must also be
    // removed there.
    propertyManager.addListener((cip.props.IPropertyListener) propertyDispatcher, "device.settings.config.callmanager.changed");
    propertyManager.addListener((cip.props.IPropertyListener) propertyDispatcher, "device.settings.config.configretry");
    propertyManager.addListener((cip.props.IPropertyListener) propertyDispatcher, "device.settings.config.localization.userlocale");
    propertyManager.addListener((cip.props.IPropertyListener) propertyDispatcher, "device.settings.config.localization.networklocale");
    propertyManager.addListener((cip.props.IPropertyListener) propertyDispatcher, "device.settings.network.ipstacksstate");

    // Sidecar online state
    sidecar1OnlineProperty = (cip.props.BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.1");
    // The sidecar properties register this module directly, not through the dispatcher queue.
    sidecar1OnlineProperty.addListener(this);
    sidecar2OnlineProperty = (cip.props.BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.2");
    sidecar2OnlineProperty.addListener(this);

    // Module status events go to featureEventListener through the callAgentObserver queue.
    cip.sys.ModuleControl moduleControl = (cip.sys.ModuleControl) SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class).getInterface(cip.sys.ModuleControl.class);
    callAgentObserver = (cip.sys.QueueHandle) getQueueManager().createMessageQueue(new cip.sys.QueueWrapper(featureEventListener), cip.sys.EventListener.FAMILY);
    moduleControl.addStatusListener(callAgentObserver);

    // From here on, subscription and unsubscription events arrive at onSubscription and
    // onUnsubscription.
    subscriptionService = (cip.snf.SubscriptionService) SystemManager.getRegisteredInterface(cip.snf.SubscriptionService.class).getInterface(cip.snf.SubscriptionService.class);
    subscriptionService.setListener(this);

    // Load SRST Property
    if (propertyManager.propertyExists("device.settings.config.srstproperty")) {
      // An existing SRST property is reused. Otherwise a new one is created and added with true as
      // the third argument.
      srstProperty = (SrstProperty) propertyManager.getProperty("device.settings.config.srstproperty");
    }
    else {
      srstProperty = new SrstProperty();
      propertyManager.addProperty(srstProperty, "device.settings.config.srstproperty", true);
    }

    // TimeDateProperty
    try {
      // InvalidPropertyNameException is swallowed, which leaves timeDateProperty null.
      // NoSuchPropertyException creates and adds a fresh property instead.
      timeDateProperty = (cip.cfg.TimeDateProperty) propertyManager.getProperty("device.config.timedate");
    }
    catch (cip.props.InvalidPropertyNameException ex) {
    }
    catch (cip.props.NoSuchPropertyException ex1) {
      timeDateProperty = new cip.cfg.TimeDateProperty();
      propertyManager.addProperty(timeDateProperty, "device.config.timedate", true);
    }

    // Get # of egress channels
    mediaManager = ((cip.mmgr.IMediaManager) SystemManager.getRegisteredInterface(cip.mmgr.IMediaManager.class).getInterface(cip.mmgr.IMediaManager.class));

    // The count is reset to 0 first, so a failed lookup leaves 0 rather than the previous value.
    egressChannelCount = 0; // egress channel count
    try {
      egressChannelCount = mediaManager.getEgressChannelCount(1);
    }
    catch (cip.mmgr.MediaManagerException me) {
      if (SccpLog.isLoggable(LogLevel.DEBUG)) {
        SccpLog.logger.debug(getClass().getName(), "?", "Exception: getNumberOfEgressChannels throws exception" + me.toString());
      }
    }
    catch (cip.sys.QueueEmptyException qee) {
      if (SccpLog.isLoggable(LogLevel.DEBUG)) {
        SccpLog.logger.debug(getClass().getName(), "?", "Exception: getNumberOfEgressChannels throws exception" + qee.toString());
      }
    }

    reservedLineCount = 0; // reserved line count

    SystemManager.getRegisteredInterface(cip.callagent.ValueMapper.class);
    cip.callagent.CallAgentService callAgentService = (cip.callagent.CallAgentService) SystemManager.getRegisteredInterface(cip.callagent.CallAgentService.class).getInterface(cip.callagent.CallAgentService.class);

    // The session hands call events to connectionEventListener. The status controller gets this
    // module as its call handler, with the protocol name "SCCP".
    callAgentListener = callAgentService.getSession();
    callAgentListener.setCallDispatcher(connectionEventListener);
    callAgentController = callAgentService.getStatus();
    callAgentController.setCallHandler(this);
    callAgentController.setProtocol("SCCP", "");
    callAgentService.addCallListener(this);

    // Must be set before any call to disposeConnections or applyCallAgentConfig, since both use
    // it.
    callConnections = DevRecoveryTask.getInstance();

    // Setting dialer queue
    Dialer.getInstance().initialize(getQueueManager());
    // Needed by the configure methods, which look up the CTL level through it.
    securityService = (cip.sec.SecurityService) SystemManager.getRegisteredInterface(cip.sec.SecurityService.class).getInterface(cip.sec.SecurityService.class);

    return true;
  }

  /**
   * Undoes onLoad. The alarm sink is cleared first, and disposeConnections restarts
   * callConnections before shutDown stops it.
   */
  @Override
  protected void onUnload() {
    cip.logger.AlarmQueue.setSink((cip.logger.AlarmSink) null);
    Dialer.getInstance().shutdown();

    // Each property that onLoad or onPreload registered with the dispatcher is deregistered here,
    // including ipstacksstate.
    SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate").removeListener((cip.props.IPropertyListener) propertyDispatcher);
    SystemManager.getPropertyManager().getProperty("device.settings.network.hostipaddress").removeListener((cip.props.IPropertyListener) propertyDispatcher);
    SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6hostipaddress").removeListener((cip.props.IPropertyListener) propertyDispatcher);
    SystemManager.getPropertyManager().getProperty("device.settings.config.callmanager.changed").removeListener((cip.props.IPropertyListener) propertyDispatcher);
    SystemManager.getPropertyManager().getProperty("device.settings.config.configretry").removeListener((cip.props.IPropertyListener) propertyDispatcher);
    SystemManager.getPropertyManager().getProperty("device.settings.config.localization.userlocale").removeListener((cip.props.IPropertyListener) propertyDispatcher);
    SystemManager.getPropertyManager().getProperty("device.settings.config.localization.networklocale").removeListener((cip.props.IPropertyListener) propertyDispatcher);
    sidecar1OnlineProperty.removeListener(this);
    sidecar2OnlineProperty.removeListener(this);

    cip.sys.ModuleControl moduleControl = (cip.sys.ModuleControl) SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class).getInterface(cip.sys.ModuleControl.class);
    moduleControl.removeStatusListener(callAgentObserver);

    // The subscription listener is cleared before the observer queue is destroyed and the
    // connections are dropped.
    subscriptionService.setListener(null);
    getQueueManager().destroyQueue(callAgentObserver);
    disposeConnections();
    callConnections.shutDown();

    // The channel table is emptied, and the timer queue is destroyed before the retry timer is
    // canceled.
    ChannelTable.getInstance().clear();
    getQueueManager().destroyQueue(timerQueue);
    cfgRetryTimer.cancel();

    super.onUnload();
  }

  /**
   * switchPrimaryConnection sets this to 0 on every switch.
   */
  protected void setConnectedTime(long l) {
    cip.props.LongProperty lp2 = (cip.props.LongProperty) cip.props.LongProperty.getProperty("device.status.connectedtime");
    lp2.setValue(l);
  }

  /**
   * A non-null handler also enqueues a null alarm. sendAlarm returns true for null and sends
   * nothing.
   */
  public void setCallAgentHandler(SccpConnection cah) {
    callAgentHandler = cah;
    if (callAgentHandler != null) {
      cip.logger.AlarmQueue.enqueue(null);
    }
  }

  /**
   * Returns false only when a non-null alarm arrives while there is no handler. Alarms whose
   * isConnected is false are dropped, but still count as sent.
   */
  @Override
  public boolean sendAlarm(cip.logger.AlarmInfo aInfo) {
    boolean sent = true;
    // A null alarm is accepted and nothing is sent. setCallAgentHandler and reportLastResetCause
    // can enqueue null.
    if (aInfo == null) {
      return true;
    }

    if (SccpLog.isLoggable(LogLevel.INFO)) {
      SccpLog.logger.info(getClass().getName(), "?", "alarm :" + aInfo.getMessage());
    }

    // Incident alarms keep their own retry count and delay. The two wrapped kinds below are sent
    // with 0 and 0.
    if (aInfo instanceof cip.trace.IncidentAlarm) {
      cip.trace.IncidentAlarm msg = (cip.trace.IncidentAlarm) (aInfo);
      if (callAgentHandler != null) {
        if (msg.isConnected()) {
          callAgentHandler.sendAlarm((msg.getLevel()), (msg.getMessage()), msg.getRetryCount(), msg.getDelay());
        }
        sent = true;
      }
      else {
        sent = false;
      }
    }
    else if (aInfo instanceof cip.logger.AlarmRecord) {
      // An AlarmRecord is wrapped in an IncidentAlarm so it can be sent through the same handler
      // call.
      if (callAgentHandler != null) {
        cip.logger.AlarmRecord rec = (cip.logger.AlarmRecord) aInfo;
        cip.trace.IncidentAlarm msg = new cip.trace.IncidentAlarm(rec);
        if (msg.isConnected()) {
          callAgentHandler.sendAlarm((msg.getLevel()), (msg.getMessage()), 0, 0);
        }
        sent = true;
      }
      else {
        sent = false;
      }

    }
    else if (aInfo instanceof cip.logger.AlarmInfo) {
      // aInfo always has the declared AlarmInfo type, so this branch catches every other alarm. It
      // wraps the alarm with fixed level and type values.
      if (callAgentHandler != null) {
        cip.trace.IncidentAlarm msg = new cip.trace.IncidentAlarm(32, aInfo.getMessage(), 4, 0, 0);
        if (msg.isConnected()) {
          callAgentHandler.sendAlarm((msg.getLevel()), (msg.getMessage()), 0, 0);
        }
        sent = true;
      }
      else {
        sent = false;
      }
    }

    // A warning is logged only for alarms that could not be handed to a handler.
    if ((sent == false) && SccpLog.isLoggable(LogLevel.WARN)) {
      SccpLog.logger.warn(getClass().getName(), "?", "alarm sending failure:" + aInfo.getMessage());
    }
    return sent;
  }

  // Shuts down the call agent connections and their state.
  final void disposeConnections() {
    // Called by applyCallAgentConfig before the list is rebuilt, by propertyChanged when both IP
    // stacks are down, and by onUnload.
    SccpLog.logger.info(getClass().getName(), "?", " -->disposeConnections ");
    callConnections.restart();
    SccpLog.logger.info(getClass().getName(), "?", " <--disposeConnections ");
  }

  /**
   * Shows a localized notification and returns its handle, which applyCallAgentConfig passes to
   * unregisterSoftKeySet to dismiss it.
   */
  private app.KeyedValue registerSoftKeySet() {
    app.PromptListener pl = (app.PromptListener) SystemManager.getRegisteredInterface(app.PromptListener.class).getInterface(app.PromptListener.class);
    app.KeyedValue keyValue = new app.KeyedValue(cip.l10n.LocalizedStrings.getString(443), 1, 0);
    pl.showNotification(keyValue);
    return keyValue;
  }

  private void unregisterSoftKeySet(app.KeyedValue sks) {
    app.PromptListener pl = (app.PromptListener) SystemManager.getRegisteredInterface(app.PromptListener.class).getInterface(app.PromptListener.class);

    pl.dismissNotification(sks);
  }

  /**
   * Adds up to two SRST entries, marked with 2 as the fifth argument. Call manager entries use 0
   * and TFTP entries use 1. The CTL lookup here uses 3 rather than the 2 used for the other lists.
   */
  private void configureSrstList() {
    String srstIpAddress;
    String ipAddressStr;
    StringProperty srstInfoIpAddressPort1;
    IntegerProperty srstInfoPortNumber1;

    // Check if there is a CTL File
    int level = securityService.lookupCTL(3);

    // Reads srstinfo.ipaddress1 and port1 on the first pass, then ipaddress2 and port2.
    for (int i = 0; i < 2; i++) {
      srstInfoIpAddressPort1 = (StringProperty) propertyManager.getProperty("device.settings.config.srstinfo.ipaddress" + (i+1));
      srstInfoPortNumber1 = (IntegerProperty) propertyManager.getProperty("device.settings.config.srstinfo.port" + (i+1));
      srstIpAddress = srstInfoIpAddressPort1.getValue();

      ipAddressStr = srstInfoIpAddressPort1.getValue(); // Get IP Address of srst
      int port = srstInfoPortNumber1.getValue(); // Get port number of srst
      // Entries with an empty address add nothing.
      if (srstIpAddress.equals("")) {
        continue; // skip empty SRST entries
      }
      // An entry is valid only when its address yields an IPv4 address other than 0.0.0.0. IPv6 is
      // always passed as "::".
      boolean srstValid = false;
      String ipv4 = cip.io.NetUtil.getIPv4Address(ipAddressStr, true);
      if (!ipv4.equals("0.0.0.0")) {
        srstValid = true;
      }
      
      String ipv6 = "::";
      
      // The same security table appears in all three configure methods. In mode 1, level 2 or 3
      // keeps the port with 0. In modes 2 and 3, level 3 adds 443 to the port with 1 or 2, and
      // level 2 keeps the port with 0. Any other level adds the entry with 3 and false. A mode
      // outside 1 to 3 adds nothing.
      if (securityModeProperty.getMode() == 1) {
        if ((level == 3) || (level == 2)) {
          callAgentListProperty.addEntry(ipAddressStr, srstIpAddress, ipv6, port, 2, 0, srstValid);
        }
        else {
          callAgentListProperty.addEntry(ipAddressStr, srstIpAddress, ipv6, port, 2, 3, false);
        }
        
      }
      else if (securityModeProperty.getMode() == 2) {
        if (level == 3) {
          // Example: mode 2, level 3 and port 2000 give port 2443 with 1.
          callAgentListProperty.addEntry(ipAddressStr, srstIpAddress, ipv6, port + 443, 2, 1, srstValid);
        }
        else if (level == 2) {
          callAgentListProperty.addEntry(ipAddressStr, srstIpAddress, ipv6, port, 2, 0, srstValid);
        }
        else {
          callAgentListProperty.addEntry(ipAddressStr, srstIpAddress, ipv6, port, 2, 3, false);
        }
      }
      else if (securityModeProperty.getMode() == 3) {
        if (level == 3) {
          callAgentListProperty.addEntry(ipAddressStr, srstIpAddress, ipv6, port + 443, 2, 2, srstValid);
        }
        else if (level == 2) {
          callAgentListProperty.addEntry(ipAddressStr, srstIpAddress, ipv6, port, 2, 0, srstValid);
        }
        else {
          callAgentListProperty.addEntry(ipAddressStr, srstIpAddress, ipv6, port, 2, 3, false);
        }
      }
    }
  }

  /**
   * Adds up to three call manager entries from callmanager1 to callmanager3, marked with 0 as the
   * fifth argument.
   */
  private void configureCallManagerList() {
    int addrPort;
    String sIpAddress;
    int level = securityService.lookupCTL(2);

    // A missing property stops the loop for the remaining slots, while an empty name only skips
    // the current slot.
    for (int i = 0; i < 3; i++) {
      String key = "device.settings.config.callmanager.callmanager" + (i+1);
      StringProperty ccmName = (StringProperty) propertyManager.getProperty(key+".name");
      StringProperty valueIp = (StringProperty) propertyManager.getProperty(key+".address");
      StringProperty valueIpv6 = (StringProperty) propertyManager.getProperty(key+".addressipv6");
      IntegerProperty valuePort = (IntegerProperty) propertyManager.getProperty(key+".port");

      if (ccmName == null || valueIp == null || valueIpv6 == null || valuePort == null) break;

      // Get CCM info parameters
      sIpAddress = ccmName.getValue();
      addrPort = valuePort.getValue();
      String ipv4Addr = valueIp.getValue();
      String ipv6Addr = valueIpv6.getValue();

      if (sIpAddress.equals(""))
        continue;

      boolean callManagerVaild = false;
      String ipv4 = cip.io.NetUtil.getIPv4Address(ipv4Addr,false);
      String ipv6 = cip.io.NetUtil.getIPv6Address(ipv6Addr,false);
      
      boolean ipv4Pass = (!ipv4.equals("") && !ipv4.equals("0.0.0.0"));
      boolean ipv6Pass = (!ipv6.equals("") && !ipv6.equals("::"));
      // Mode zero needs only a passing IPv4 address, and mode one only a passing IPv6 address. Any
      // other mode is valid with either one.
      if (ipAddressingModeProperty.isModeZero()) {
        callManagerVaild = ipv4Pass;
      }
      else if (ipAddressingModeProperty.isModeOne()) {
        callManagerVaild = ipv6Pass;
      }
      else { // Dual stack mode
        callManagerVaild = ipv4Pass || ipv6Pass;
      }

      if (SccpLog.isLoggable(LogLevel.INFO))
        SccpLog.logger.info(getClass().getName(), "?", "configCcmList() " + sIpAddress + ", " + ipv4 + ", " + ipv6 + ", valid=" + callManagerVaild);
      
      // Same port and security table as configureSrstList. Example: mode 3, level 3 and port 2000
      // give port 2443 with 2.
      if (securityModeProperty.getMode() == 1) {
        if ((level == 3) || (level == 2)) {
          callAgentListProperty.addEntry(sIpAddress, ipv4, ipv6, addrPort, 0, 0, callManagerVaild);
        }
        else {
          callAgentListProperty.addEntry(sIpAddress, ipv4, ipv6, addrPort, 0, 3, false);
        }
      }
      else if (securityModeProperty.getMode() == 2) {
        if (level == 3) {
          callAgentListProperty.addEntry(sIpAddress, ipv4, ipv6, addrPort + 443, 0, 1, callManagerVaild);
        }
        else if (level == 2) {
          callAgentListProperty.addEntry(sIpAddress, ipv4, ipv6, addrPort, 0, 0, callManagerVaild);
        }
        else {
          callAgentListProperty.addEntry(sIpAddress, ipv4, ipv6, addrPort, 0, 3, false);
        }
      }
      else if (securityModeProperty.getMode() == 3) {
        if (level == 3) {
          callAgentListProperty.addEntry(sIpAddress, ipv4, ipv6, addrPort + 443, 0, 2, callManagerVaild);
        }
        else if (level == 2) {
          callAgentListProperty.addEntry(sIpAddress, ipv4, ipv6, addrPort, 0, 0, callManagerVaild);
        }
        else {
          callAgentListProperty.addEntry(sIpAddress, ipv4, ipv6, addrPort, 0, 3, false);
        }
      }
    }
  }

  /**
   * Adds a single TFTP entry, marked with 1 as the fifth argument, using the IPv4 string as both
   * name and address.
   */
  private void configureTftpList() {
    StringProperty ipAddressProperty = (StringProperty) propertyManager.getProperty("device.settings.network.tftpaddress1");
    StringProperty ipv6AddressProperty = (StringProperty) propertyManager.getProperty("device.settings.network.ipv6tftpaddress1");

    // The method returns without adding anything only when IPv4 is empty and IPv6 is "::". Either
    // address on its own is enough.
    String ipAddressStr = ipAddressProperty.getValue();
    String ipv6AddressStr = ipv6AddressProperty.getValue();
    // Check for both Ipv4 and Ipv6 addresses of TFTPServer.
    if (ipAddressStr.equals("") && ipv6AddressStr.equals("::")) {
      if (SccpLog.isLoggable(LogLevel.ERROR)) {
        SccpLog.logger.error(getClass().getName(), "?", "TFTP Addresses for Both IPv4 and IPv6 are not Specified");
      }
      return;
    }

    // Ports are fixed, 2000 normally and 2443 at level 3 in modes 2 and 3. The entry is valid
    // unless it falls to the level-3 fallback.
    int level = securityService.lookupCTL(2);
    if (securityModeProperty.getMode() == 1) {
      if ((level == 3) || (level == 2)) {
        callAgentListProperty.addEntry(ipAddressStr, ipAddressStr, ipv6AddressStr, 2000, 1, 0, true);
      }
      else {
        callAgentListProperty.addEntry(ipAddressStr, ipAddressStr, ipv6AddressStr, 2000, 1, 3, false);
      }
    }
    else if (securityModeProperty.getMode() == 2) {
      if (level == 3) {
        callAgentListProperty.addEntry(ipAddressStr, ipAddressStr, ipv6AddressStr, 2443, 1, 1, true);
      }
      else if (level == 2) {
        callAgentListProperty.addEntry(ipAddressStr, ipAddressStr, ipv6AddressStr, 2000, 1, 0, true);
      }
      else {
        callAgentListProperty.addEntry(ipAddressStr, ipAddressStr, ipv6AddressStr, 2000, 1, 3, false);
      }
    }
    else if (securityModeProperty.getMode() == 3) {
      if (level == 3) {
        callAgentListProperty.addEntry(ipAddressStr, ipAddressStr, ipv6AddressStr, 2443, 1, 2, true);
      }
      else if (level == 2) {
        callAgentListProperty.addEntry(ipAddressStr, ipAddressStr, ipv6AddressStr, 2000, 1, 0, true);
      }
      else {
        callAgentListProperty.addEntry(ipAddressStr, ipAddressStr, ipv6AddressStr, 2000, 1, 3, false);
      }
    }
  }

  // Reconfigure CCM list.
  private void applyCallAgentConfig() {
    // Only set while a notification is shown, so the dismiss step further down is skipped when
    // none was.
    app.KeyedValue sks = null;

    // The notification is shown only if at least one IP stack is enabled.
    if (((IpStacksStateProperty)propertyManager.getProperty("device.settings.network.ipstacksstate")).isAnyEnabled()) {
      sks = registerSoftKeySet();
    }
    // The old connections are dropped and the list is emptied before registration restarts, so no
    // stale entry survives.
    disposeConnections();
    callAgentListProperty.clearEntries();
    cip.sys.ModuleControl mc = (cip.sys.ModuleControl) SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class).getInterface(cip.sys.ModuleControl.class);
    mc.startRegistration();
    // Call manager entries are added first. TFTP is added only if they gave no active entry, and
    // SRST only if the list already has an active entry.
    configureCallManagerList();

    if (callAgentListProperty.getActiveCount() == 0) {
      configureTftpList();
    }
    if (callAgentListProperty.getActiveCount() > 0) {
      configureSrstList();
    }
    // Reported after the list is rebuilt. An unmapped cause enqueues null, and nothing is sent for
    // it.
    reportLastResetCause();
    if (sks != null) {
      unregisterSoftKeySet(sks);
    }
    if (SccpLog.isLoggable(LogLevel.INFO)) {
      SccpLog.logger.info(getClass().getName(), "?", "CallAgentListProperty: " + callAgentListProperty);
    }

    // With no active entry left, a cold-boot DHCP request is made instead of starting the
    // connections.
    if (callAgentListProperty.getActiveCount() == 0) {
      if (SccpLog.isLoggable(LogLevel.INFO)) {
        SccpLog.logger.info(getClass().getName(), "?", "No valid CUCM/TFTP/SRSTs in callAgentListProperty");
      }
      cip.sys.ModuleControl mc1 = (cip.sys.ModuleControl) SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class).getInterface(cip.sys.ModuleControl.class);
      mc1.dhcpRequest(cip.sys.DhcpOption.COLDBOOT);
    }
    else {
      callConnections.start();
    }
  }

  /**
   * Maps the stored last reset cause to an incident alarm. Values without a case leave msg null.
   */
  private void reportLastResetCause() {
    cip.trace.IncidentAlarm msg = null;
    IntegerProperty lastResetCauseProperty = (IntegerProperty) propertyManager.getProperty("device.status.lastresetcause2");
    switch (lastResetCauseProperty.getValue()) {
      case 402:
        msg = new cip.trace.IncidentAlarm(41, 2, 0, 0);
        break;
      case 455:
        msg = new cip.trace.IncidentAlarm(39, 2, 0, 0);
        break;
      case 463:
        msg = new cip.trace.IncidentAlarm(25, 2, 0, 0);
        break;
      case 464:
        msg = new cip.trace.IncidentAlarm(10, 2, 0, 0);
        break;
      case 465:
        msg = new cip.trace.IncidentAlarm(14, 2, 0, 0);
        break;
      case 513:
        msg = new cip.trace.IncidentAlarm(12, 2, 0, 0);
        break;
      case 516:
        msg = new cip.trace.IncidentAlarm(15, 2, 0, 0);
        break;
      case 517:
        msg = new cip.trace.IncidentAlarm(18, 2, 0, 0);
        break;
      case 519:
        msg = new cip.trace.IncidentAlarm(20, 2, 0, 0);
        break;
      case 521:
        msg = new cip.trace.IncidentAlarm(22, 2, 0, 0);
        break;
      case 522:
        msg = new cip.trace.IncidentAlarm(23, 2, 0, 0);
        break;
      case 523:
        msg = new cip.trace.IncidentAlarm(24, 2, 0, 0);
        break;
      case 980:
        msg = new cip.trace.IncidentAlarm(38, 2, 0, 0);
        break;
      case 1112:
        msg = new cip.trace.IncidentAlarm(40, 2, 0, 0);
        break;
    }
    cip.logger.AlarmQueue.enqueue(msg);
  }

  byte[] getMacAddress() {
    return macAddressProperty.getValue();
  }

  String getHostName() {
    return hostNameProperty.getValue();
  }

  String getLoadId() {
    return loadIdProperty.getValue();
  }

  /**
   * Returns the cached address, which propertyChanged rebuilds when the host address property
   * changes.
   */
  cip.io.IpAddress getHostIpv4Address() {
    return hostIpv4Address;
  }

  cip.io.IpAddress getHostIpv6Address() {
    return hostIpv6Address;
  }

  int getDeviceType() {
    return deviceTypeProperty.getValue();
  }

  /**
   * Returns 0 if the media manager lookup in onLoad failed.
   */
  int getEgressChannelCount() {
    return egressChannelCount;
  }

  int getReservedLineCount() {
    return reservedLineCount;
  }

  SccpConnection getPrimaryConnection() {
    return primaryConnection;
  }

  /**
   * Switches <code>this</code> CcApi instance to <code>connection</code>. The previous connection, if any, is detached first. If <code>connection</code> is not <code>null</code>, it is attached and
   * initialized.
   *
   * @param connection the connection to use, or <code>null</code> if disconnecting from the connection.
   */
  void switchPrimaryConnection(SccpConnection connection) {
    // The media listener is removed from the old connection before any state is reset.
    if (this.primaryConnection != null) {
      this.primaryConnection.unregisterMediaListener(lineAvailability);
    }
    // Clearing the alarm handler, connected time, service state, subscriptions and key state
    // happens even when the new connection is null.
    setCallAgentHandler(null);
    setConnectedTime(0);
    callAgentController.outOfService();
    subscriptionService.stop();
    // handleCfgRetryTimer only restarts the retry timer while this is false, so each switch holds
    // off the configuration sync until the flag is set true again.
    fullyRegisteredProperty.setValue(false);
    // Key details gathered from the old connection are cleared so they cannot carry over to the
    // new one.
    keyManager.clear();
    this.primaryConnection = connection;
    if (connection != null) {
      // Service is resumed before the handler is set. Setting the handler enqueues a null alarm,
      // which sendAlarm accepts and sends nothing for.
      callAgentController.inServiceWithArgs(cip.cfg.ConfigLimits.getTableSize(), 200);
      setCallAgentHandler(connection);
      connection.registerMediaListener(lineAvailability);
      connection.registerCallAgentHandler(callAgentListener);
      // The soft key event, lamp state, templates and config stat request are sent in this fixed
      // order on every attach.
      connection.sendSoftKeyEvent(3500);
      connection.sendLampState(cip.cfg.ConfigLimits.getMaxSize());
      // the template first: the soft key sets name its keys by their place in it
      connection.sendSoftKeyTemplateReq();
      connection.sendSoftKeySet();
      connection.sendConfigStatReq();
      // Subscriptions restart only when the connection reports input.
      if (connection.hasInput()) {
        subscriptionService.start();
      }
    }
  }

  /**
   * Requests a reset of the given type from the call agent.
   *
   * @param resetType the reset type, 1 to 5; other values are ignored.
   */
  public void requestReset(int resetType) {

    if (SccpLog.isLoggable(LogLevel.INFO)) {
      SccpLog.logger.info(getClass().getName(), "?", "CcAPI.resetRequest() resetType=" + resetType);
    }
    // The retry timer is canceled on every call, even for reset types outside 1 to 5.
    cfgRetryTimer.cancel();

    if (resetType == 1) {
      callAgentController.resetRequested(cip.callagent.CallAgentEvent.CFG_FILE);
    }
    else if (resetType == 2) {
      callAgentController.resetRequested(cip.callagent.CallAgentEvent.FULL_RESET);
    }
    else if (resetType == 3) {
      callAgentController.resetRequested(cip.callagent.CallAgentEvent.RESET_IF_UI);
    }
    else if (resetType == 4) {
      callAgentController.resetRequested(cip.callagent.CallAgentEvent.IPV4_FAILED);
    }
    else if (resetType == 5) {
      callAgentController.resetRequested(cip.callagent.CallAgentEvent.IPV6_FAILED);
    }
  }

  @Override
  public void setOnHook(boolean onHook) {
    if (primaryConnection != null) {
      // Protocol versions above 6 send a media path event, 1 for on hook and 2 for off hook. Older
      // versions send the headset status instead.
      if (primaryConnection.getProtocolVersion() > 6) {
        primaryConnection.sendMediaPathEvent(1, onHook ? 1 : 2);
      }
      else {
        primaryConnection.sendHeadsetStatus(onHook);
      }
    }
  }

  @Override
  public void setHookSwitch(int newSwitchState) {
    // Nothing is sent for protocol version 6 or below.
    if (primaryConnection != null && primaryConnection.getProtocolVersion() > 6) {
      primaryConnection.sendMediaPathEvent(2, translateHookSwitch(newSwitchState));
    }
  }

  /**
   * Only off hook maps to 1. On hook, flash hook and any unknown state all map to 2.
   */
  public int translateHookSwitch(int newSwitchState) {
    if (newSwitchState == HookSwitchFeature.ON_HOOK.getValue()) {
      return 2;
    }
    if (newSwitchState == HookSwitchFeature.OFF_HOOK.getValue()) {
      return 1;
    }
    else if (newSwitchState == HookSwitchFeature.FLASH_HOOK.getValue()) {
      return 2;
    }
    return 2; // for flash or any other event send on hook
  }

  @Override
  public void setToneEnabled(boolean enabled) {
    if (primaryConnection != null && primaryConnection.getProtocolVersion() > 6) {
      // Disabled gives status 2. Enabled gives 1 when the config flag is set and 3 when it is not.
      int status = 2;
      if (enabled) {
        status = cip.cfg.ConfigFlags.isFlagSet() ? 1 : 3;
      }
      primaryConnection.sendMediaPathCapability(3, status);
    }
  }

  /**
   * Sent only on protocol versions above 6, with 1 for progress and 2 for none.
   */
  @Override
  public void setCallProgress(boolean progress) {
    if (primaryConnection != null && primaryConnection.getProtocolVersion() > 6) {
      primaryConnection.sendMediaPathEvent(3, progress ? 1 : 2);
    }
  }

  @Override
  public void onAvailableLines(int numberFreeExternalLines) {
    if (primaryConnection == null) {
      if (SccpLog.isLoggable(LogLevel.DEBUG)) {
        SccpLog.logger.debug(getClass().getName(), "?", "availableLines availableLines=" + numberFreeExternalLines + " primaryConnection=NULL");
      }
      return;
    }

    // The reported count comes from lineAvailability, not straight from the argument.
    primaryConnection.setAvailableLines(lineAvailability.countAvailableLines(numberFreeExternalLines));
  }

  @Override
  public void setPrompt(boolean newPromptFlag) {
    // Only a true flag dispatches the localized name. False is ignored.
    if (newPromptFlag) {
      callConnections.dispatchByName(cip.l10n.LocalizedStrings.getString(343));
    }
  }

  @Override
  public void onCallEvent(cip.callagent.NamedId nId, int address, int session, String key) {
    if (primaryConnection == null) {
      return;
    }
    primaryConnection.sendLineMessage(nId, address, session, key);
  }

  // Common processing for accessory information from
  // various other APIs;
  public void sendAccessoryInfo(int accessoryID, int accessoryType, int status, String description, String description2) {
    // Also used for the sidecar online changes in propertyChanged. The accessory info is dropped
    // when there is no connection.
    if (primaryConnection == null) {
      if (SccpLog.isLoggable(LogLevel.DEBUG)) {
        SccpLog.logger.debug(getClass().getName(), "?", "accessoryInfo accessoryId=" + accessoryID + ", accessoryType=" + accessoryType + ", acessoryStatus=" + status + " primaryConnection=NULL");
      }
      return;
    }
    primaryConnection.sendAccessoryInfo(accessoryID, accessoryType, status, description, description2);
  }

  /**
   * Handles changes of the properties this module listens to.
   *
   * @param p the property object that sent out the event.
   */
  @Override
  public void propertyChanged(cip.props.Property p) {
    String name = p.getName();
    // A change to the cm-changed flag or to either locale goes through the same check in
    // resetOnLocaleChange.
    if (name.equals("device.settings.config.callmanager.changed")
        || name.equals("device.settings.config.localization.userlocale")
        || name.equals("device.settings.config.localization.networklocale")) {
      resetOnLocaleChange();
    }
    else if (name.equals("device.settings.network.ipstacksstate")) {
      // Only a valid-to-invalid change acts. A stack coming back up just updates the stored flag.
      // Example: IPv4 goes down outside static mode while IPv6 stays up, so reset type 4 is
      // requested.
      boolean oldIpv4Valid = ipv4Valid;
      ipv4Valid = ((IpStacksStateProperty)p).isIpv4Enabled();
      boolean oldIpv6Valid = ipv6Valid;
      ipv6Valid = ((IpStacksStateProperty)p).isIpv6Enabled();
      if (SccpLog.isLoggable(LogLevel.INFO)) {
        if (oldIpv4Valid != ipv4Valid) {
          SccpLog.logger.info(getClass().getName(), "?", "CcAPI, IPv4 VALID changed: " + oldIpv4Valid + "->" + ipv4Valid);
        }
        else {
          SccpLog.logger.info(getClass().getName(), "?", "CcAPI, IPv4 VALID did not change");
        }
        if (oldIpv6Valid != ipv6Valid) {
          SccpLog.logger.info(getClass().getName(), "?", "CcAPI, IPv6 VALID changed: " + oldIpv6Valid + "->" + ipv6Valid);
        }
        else {
          SccpLog.logger.info(getClass().getName(), "?", "CcAPI, IPv6 VALID did not change");
        }
      }
      boolean reset = false;
      // The IPv4 loss is ignored in static mode. The IPv6 loss below is ignored in mode zero.
      if (oldIpv4Valid && (ipv4Valid == false)) {
        if (ipAddressingModeProperty.isNotStaticMode()) {
          // With no stack left the connections are dropped, otherwise a reset is requested.
          if (!ipv6Valid) {
            reset = true;
          }
          else {
            requestReset(4);
          }
        }
        else {
          if (SccpLog.isLoggable(LogLevel.NOTICE)) {
            SccpLog.logger.notice(getClass().getName(), "?", "IPv4 stack went down. No reset because it is purposefully turned off");
          }
        }
      }
      if (oldIpv6Valid && (ipv6Valid == false)) {
        if (ipAddressingModeProperty.isNotModeZero()) {
          if (!ipv4Valid) {
            reset = true;
          }
          else {
            requestReset(5);
          }
        }
        else {
          if (SccpLog.isLoggable(LogLevel.NOTICE)) {
            SccpLog.logger.notice(getClass().getName(), "?", "IPv6 stack went down. No reset because it is purposefully turned off");
          }
        }
      }
      // If both stacks fall in the same event, the connections are dropped once and no reset is
      // requested.
      if (reset) {
        disposeConnections();
      }
    }
    else if (name.equals("device.settings.network.ipv6hostipaddress")) {
      // The address is re-read from the property manager rather than taken from p.
      hostIpv6Address = new cip.io.IpAddress(1, ((cip.props.StringProperty) propertyManager.getProperty("device.settings.network.ipv6hostipaddress")).getValue());
      if (SccpLog.isLoggable(LogLevel.DEBUG)) {
        SccpLog.logger.debug(getClass().getName(), "?", "CcAPI, IPV6_HOST_IP changed, new hostIPv6=" + hostIpv6Address.toString());
      }
    }
    else if (name.equals("device.settings.network.hostipaddress")) {
      hostIpv4Address = new cip.io.IpAddress(0, ((cip.props.StringProperty) propertyManager.getProperty("device.settings.network.hostipaddress")).getValue());
      if (SccpLog.isLoggable(LogLevel.DEBUG)) {
        SccpLog.logger.debug(getClass().getName(), "?", "CcAPI, HOST_IP changed, hostIPv4=" + hostIpv4Address.toString());
      }
    }
    else if (p.getName().equals("device.settings.config.configretry")) {
      // True arms the retry timer and false cancels it. The cancel then clears the flag again in
      // timerCanceled.
      if (cfgRetryProperty.getValue()) {
        startCfgRetryTimer();
      }
      else {
        cfgRetryTimer.cancel();
      }
    }
    else if (p.getName().equals("device.settings.sidecar.online.1")) {
      // Each sidecar change sends fresh info for that sidecar number, whatever the new online
      // value is.
      cip.trace.AccessoryInfo info = new cip.trace.SidecarInfo(1);
      sendAccessoryInfo(info.getCode(), info.getFlags(), info.getStatus(), info.getShortName(), info.getLongText());
    }
    else if (p.getName().equals("device.settings.sidecar.online.2")) {
      cip.trace.AccessoryInfo info = new cip.trace.SidecarInfo(2);
      sendAccessoryInfo(info.getCode(), info.getFlags(), info.getStatus(), info.getShortName(), info.getLongText());
    }
  }

  /**
   * Does nothing.
   *
   * @param p the property object that sent the event.
   */
  @Override
  public void propertyAdded(cip.props.Property p) {
  }

  /**
   * Does nothing.
   *
   * @param p the property object that sent the event.
   */
  @Override
  public void propertyRemoved(cip.props.Property p) {
  }

  /**
   * If user locale and network locale are both usable and cmChanged is true, then reset. <br>
   * Otherwise, do nothing.
   */
  private void resetOnLocaleChange() {
    // All three conditions must hold, so a locale that is not yet usable delays the reset until a
    // later change event.
    boolean ulu = userLocaleProperty.isUsable();
    boolean nlu = networkLocaleProperty.isUsable();
    boolean cc = cmChangedProperty.getValue();
    if (SccpLog.isLoggable(LogLevel.INFO)) {
      SccpLog.logger.info(getClass().getName(), "?", "Entering CcApi.doCmReset flags=" + ulu + "," + nlu + "," + cc);
    }
    if (ulu && nlu && cc) {
      // Clearing the flag here prevents multiple resets during
      // the configuration change.
      cmChangedProperty.setValue(false);
      if (SccpLog.isLoggable(LogLevel.INFO)) {
        SccpLog.logger.info(getClass().getName(), "?", "CcApi.doCmReset -- all 3 conditions were met");
      }
      // With neither CTL nor ITL installed, only security mode 1 rebuilds the list directly. Other
      // modes make a cold-boot DHCP request instead.
      if (!ctlInstalledProperty.getValue() && !itlInstalledProperty.getValue()) {
        if (securityModeProperty.getMode() == 1) {
          applyCallAgentConfig();
        }
        else {
          cip.sys.ModuleControl mc = (cip.sys.ModuleControl) SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class).getInterface(cip.sys.ModuleControl.class);
          mc.dhcpRequest(cip.sys.DhcpOption.COLDBOOT);
        }
      }
      else {
        applyCallAgentConfig();
      }
    }
  }

  /**
   * Digits map to their own value, A to D map to 10 to 13, star to 14, pound to 15 and plus to 16.
   */
  static int translateKeyPad(app.InputMode key) {
    if (key == app.InputMode.KEY_0) {
      return 0;
    }
    else if (key == app.InputMode.KEY_1) {
      return 1;
    }
    else if (key == app.InputMode.KEY_2) {
      return 2;
    }
    else if (key == app.InputMode.KEY_3) {
      return 3;
    }
    else if (key == app.InputMode.KEY_4) {
      return 4;
    }
    else if (key == app.InputMode.KEY_5) {
      return 5;
    }
    else if (key == app.InputMode.KEY_6) {
      return 6;
    }
    else if (key == app.InputMode.KEY_7) {
      return 7;
    }
    else if (key == app.InputMode.KEY_8) {
      return 8;
    }
    else if (key == app.InputMode.KEY_9) {
      return 9;
    }
    else if (key == app.InputMode.KEY_STAR) {
      return 14;
    }
    else if (key == app.InputMode.KEY_POUND) {
      return 15;
    }
    else if (key == app.InputMode.KEY_PLUS) {
      return 16;
    }
    else if (key == app.InputMode.KEY_A) {
      return 10;
    }
    else if (key == app.InputMode.KEY_B) {
      return 11;
    }
    else if (key == app.InputMode.KEY_C) {
      return 12;
    }
    else if (key == app.InputMode.KEY_D) {
      return 13;
    }

    // Any other key, including null, throws IllegalArgumentException.
    throw new IllegalArgumentException("translateKeyPadKey(" + key + ")");
  }

  private int translateKeyPadForInstance(app.InputMode key) {
    return translateKeyPad(key);
  }

  /**
   * Called when the retry timer fires. Before full registration it only arms the timer again, so
   * it keeps polling until registration completes.
   */
  public void handleCfgRetryTimer() {
    if (fullyRegisteredProperty.getValue()) {
      // If the server is up, the retry flag is cleared and committed and the config session stops.
      // If not, the default file is requested and the transfer result arrives on tftpClient.
      if (tftpServerUp) {
        SccpLog.logger.notice(getClass().getName(), " ", "handlecfgRetryTimer(): tftp server is up, update ctl/itl file");
        cfgRetryProperty.setValue(false);
        cfgRetryProperty.commit();
        cip.cfg.ConfigService configService = (cip.cfg.ConfigService) SystemManager.getRegisteredInterface(cip.cfg.ConfigService.class).getInterface(cip.cfg.ConfigService.class);
        configService.stopSession();
      }
      else { // tftp server is not up, request the default file
        cip.tftp.TftpClient client = (cip.tftp.TftpClient) SystemManager.getRegisteredInterface(cip.tftp.TftpClient.class).getInterface(cip.tftp.TftpClient.class);
        if (tftpServerAddress == null) {
          tftpServerAddress = cip.io.FileUtil.buildTempPath("TFTP");
        }
        SccpLog.logger.notice(getClass().getName(), " ", "handleCfgRetryTimer(): tftp server is not up, request default file to check");
        // The retry timer is not armed again on this path.
        client.requestFile("XMLDefault.cnf.xml", tftpServerAddress, tftpClient, false);
      }
    }
    else {
      startCfgRetryTimer();
    }

  }

  public void startCfgRetryTimer() {
    // tftpServerUp is cleared each time the timer is armed, so the next expiry requests the
    // default file unless the flag is set true again before then.
    tftpServerUp = false;
    // nextInt(20000) returns 0 to 19999, so the delay ranges from 60000 to 79999 ms.
    long delay = 60000 + (random.nextInt(20000)); // Retry after 60 to 80 seconds.
    SccpLog.logger.notice(getClass().getName(), " ", "startCfgRetryTimer: starting cfg retry timer(ms)=" + delay);
    cfgRetryTimer.start(delay, 1);
  }

  /**
   * The module's fixed queue size, returned to the SystemModule base class.
   */
  @Override
  protected int getQueueSize() {
    return 7;
  }

}
