/*
 * Maps numeric message type ids to message classes and makes a fresh message object per id by
 * reflection. The singleton is built when the class initialises. Its constructor fills the table,
 * attaches one settings listener to three properties, and caches the caller-ID suppression flag,
 * the call-features flag and CcApi in static fields that message classes read. resetInstance drops
 * the singleton, so the next getInstance rebuilds it, which re-adds the listeners and re-reads
 * both settings.
 */
package cip.sccp;

import cip.callagent.CallFeaturesProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.sys.SystemManager;

import java.util.Hashtable;

/**
 * Maintain a table of message IDs and SCCP messages
 * Generate an instance of the correct message from the
 * ID.
 */
public final class MessageRegistry {

    /**
     * Boxed zero, the same key that KeepAliveMessage is registered under.
     */
    static final Integer ZERO_ID = new Integer(0x00);

    /**
     * Seeded from the property when the registry is built. When true, CallParamsMessage.dispatch
     * overrides the update flags so every name and number is masked.
     */
    static boolean suppressCallerId = false;

    /**
     * Public and mutable; seeded from the call-features property when the registry is built.
     */
    public static boolean callFeaturesEnabled = true;

    /**
     * Passed to every XmlDocumentBuffer that ConferenceMessage creates.
     */
    static boolean debugFlag = false;

    /**
     * Created during class initialisation, so the first use of the class runs the constructor and
     * touches the property manager.
     */
    private static MessageRegistry instance = new MessageRegistry();

    /**
     * Cached by the constructor; MediaChannelMessage reads the host IPv4 and IPv6 addresses
     * through it.
     */
    static CcApi ccApi;

    /**
     * Keys are boxed Integer type ids and values are Class objects; a second put with the same id
     * replaces the first entry.
     */
    private final Hashtable messageClasses = new Hashtable();

    /**
     * One listener instance serves all three property subscriptions; it is built with this
     * registry before the constructor body runs.
     */
    private IPropertyListener propertyListener = new SettingsListener(this);

    /** Instantiate a message factory
     */
    private MessageRegistry() {

        registerMessageTypes();

        // The capabilities property gets the listener, but no value is read from it here.
        SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.capabilities").addListener(propertyListener);

        // Caller ID suppression setting
        SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.suppresscallerid").addListener(propertyListener);

        // get the current value
        suppressCallerId = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.suppresscallerid")).getValue();

        SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled").addListener(propertyListener);
        // Cached here so message classes can reach CcApi through this static field without
        // fetching it themselves.
        ccApi = CcApi.getInstance();

        // The cast requires this property to be a CallFeaturesProperty; this lookup goes through
        // CallFeaturesProperty.getProperty, not the property manager.
        callFeaturesEnabled = ((CallFeaturesProperty)CallFeaturesProperty.getProperty("device.callagent.callfeaturesenabled")).getValue();

    }

    /**
     * Returns the instance built at class initialisation, or builds a new one after resetInstance
     * has cleared it.
     */
    static MessageRegistry getInstance() {
        if (instance == null) {
            instance = new MessageRegistry();
        }
        return instance;
    }

    /**
     * Only clears the reference; the next getInstance reruns the full constructor, including
     * property reads and listener registration.
     */
    public static void resetInstance() {
        instance = null;
    }

    static boolean isSuppressCallerId() {
        return suppressCallerId;
    }

    /**
     * Negative ids register internal messages, and the rest are wire type ids, grouped but not in
     * numeric order. Each class needs a no-argument constructor that newInstance can call, or
     * createMessage returns null for its id. For example, 261 maps to MediaChannelMessage and 330
     * to CallParamsExtMessage.
     */
    void registerMessageTypes() {

        messageClasses.put(new Integer(-1),   InternalEventMessage.class);
        messageClasses.put(new Integer(-2),   CallStatePacket.class);
        messageClasses.put(new Integer(-3),   StopMessage.class);
        messageClasses.put(new Integer(-4),   AckMessage.class);
        messageClasses.put(new Integer(-5),   StopMediaMessage.class);
        messageClasses.put(new Integer(130),  StartToneAction.class);
        messageClasses.put(new Integer(131),  StopToneMessage.class);
        messageClasses.put(new Integer(133),  CallModeAction.class);

        messageClasses.put(new Integer(134),  StreamControlMessage.class);
        messageClasses.put(new Integer(136),  ToneStartMessage.class);
        messageClasses.put(new Integer(137),  ToneEnableAction.class);
        messageClasses.put(new Integer(138),  OpenIngressChannel.class);
        messageClasses.put(new Integer(139),  CloseIngressChannel.class);

        messageClasses.put(new Integer(143),  CallParamsMessage.class);
        messageClasses.put(new Integer(144),  ForwardStatusMessage.class);
        messageClasses.put(new Integer(145),  SpeedDialStatusMessage.class);
        messageClasses.put(new Integer(146),  LineStatusMessage.class);
        messageClasses.put(new Integer(147),  ConfigStatMessage.class);
        messageClasses.put(new Integer(148),  DefineTimeDateMessage.class);
        messageClasses.put(new Integer(149),  NetworkAddressMessage.class);
        messageClasses.put(new Integer(150),  IpAddressMessage.class);
        messageClasses.put(new Integer(151),  ButtonTemplateMessage.class);
        messageClasses.put(new Integer(152),  StringMessage.class);
        messageClasses.put(new Integer(155),  CapabilitiesMessage.class);
        messageClasses.put(new Integer(157),  RegisterRejectMessage.class);
        messageClasses.put(new Integer(159),  SetMode.class);

        messageClasses.put(new Integer(256),  SimpleMessage.class);
        messageClasses.put(new Integer(257),  OpenEgressChannelMessage.class);
        messageClasses.put(new Integer(258),  OpenIngressChannelMessage.class);
        messageClasses.put(new Integer(259),  CloseEgressChannelMessage.class);
        messageClasses.put(new Integer(260),  CloseIngressChannelMessage.class);
        messageClasses.put(new Integer(261),  MediaChannelMessage.class);
        messageClasses.put(new Integer(262),  CloseChannelAction.class);
        messageClasses.put(new Integer(263),  StatisticsMessage.class);
        messageClasses.put(new Integer(264),  SoftKeyTemplateMessage.class);
        messageClasses.put(new Integer(265),  SoftKeySetMessage.class);

        messageClasses.put(new Integer(272),  MediaStateMessage.class);
        messageClasses.put(new Integer(273),  CallEventMessage.class);
        messageClasses.put(new Integer(274),  DisplayPromptStatusMessage.class);
        messageClasses.put(new Integer(275),  CallManagerIdMessage.class);
        messageClasses.put(new Integer(276),  DisplayNotifyMessage.class);
        messageClasses.put(new Integer(288),  PriorityMsg.class);
        messageClasses.put(new Integer(277),  ActionMessageA.class);
        messageClasses.put(new Integer(278),  IntPayloadMessage.class);
        messageClasses.put(new Integer(279),  NoOpMessage.class);
        messageClasses.put(new Integer(280),  UnregisterAckMessage.class);
        messageClasses.put(new Integer(281),  ButtonMessage.class);

        messageClasses.put(new Integer(129),  RegisterAckMessage.class);
        messageClasses.put(new Integer(282),  RegisterTokenAckMessage.class);
        messageClasses.put(new Integer(283),  RegisterTokenRejectMessage.class);

        messageClasses.put(new Integer(285),  DisplayNameMessage.class);
        messageClasses.put(new Integer(286),  ConferenceMessage.class);

        messageClasses.put(new Integer(289),  SetPriority.class);
        messageClasses.put(new Integer(287),  FeatureStatMessage.class);
        messageClasses.put(new Integer(303),  UriMessage.class);
        messageClasses.put(new Integer(304),  SetAddress.class);
        messageClasses.put(new Integer(3),    ToneRequestMessage.class);
        messageClasses.put(new Integer(319),  PushDialogMessage.class);
        messageClasses.put(new Integer(296),  DtmfAction.class);
        messageClasses.put(new Integer(14),   ButtonTemplateReqMessage.class);
        messageClasses.put(new Integer(11),   LineStatReqMessage.class);

        messageClasses.put(new Integer(10),   SpeedDialStatReqMessage.class);
        messageClasses.put(new Integer(9),    ForwardStatReqMessage.class);
        messageClasses.put(new Integer(0),    KeepAliveMessage.class);
        messageClasses.put(new Integer(18),   ServerReqMessage.class);

        messageClasses.put(new Integer(305),  OpenMultiMediaEgressMsg.class);
        messageClasses.put(new Integer(310),  CloseMultiMediaEgressMessage.class);
        messageClasses.put(new Integer(306),  MultiMediaIngressMessage.class);
        messageClasses.put(new Integer(307),  CloseMultiMediaIngressMessage.class);

        messageClasses.put(new Integer(308),  MiscCommand.class);
        messageClasses.put(new Integer(309),  FlowControlMessage.class);
        messageClasses.put(new Integer(321),  FlowNotifyMessage.class);

        messageClasses.put(new Integer(330),  CallParamsExtMessage.class);

        messageClasses.put(new Integer(329),  SpeedDialStatusV2Message.class);
        messageClasses.put(new Integer(327),  LineStatusV2Message.class);
        messageClasses.put(new Integer(322),  ConfigStatV2Message.class);
        messageClasses.put(new Integer(325),  DisplayPromptStatusV2Message.class);
        messageClasses.put(new Integer(323),  DisplayNotifyV2Message.class);
        messageClasses.put(new Integer(324),  DisplayPriNotifyV2Message.class);
        messageClasses.put(new Integer(326),  FeatureStatV2Message.class);
        messageClasses.put(new Integer(328),  ServerUriMessage.class);

        messageClasses.put(new Integer(338),  SubscriptionStatMessage.class);
        messageClasses.put(new Integer(339),  NotificationMessage.class);
        messageClasses.put(new Integer(342),  LogDispositionPacket.class);

        messageClasses.put(new Integer(331),  ReserveChannel.class);
        messageClasses.put(new Integer(332),  PortCloseMessage.class);
    }


    // Log the SCCP module internal state
    protected static void logInfo(String className,String msg) {
        // Despite its name, this checks and writes at DEBUG level.
        if (SccpLog.isLoggable(cip.logger.LogLevel.DEBUG))
            SccpLog.logger.debug(className, "?",  msg);
    }

    protected static void logDebug(String className,String msg) {
           // Despite its name, this checks and writes at INFO level.
           if (SccpLog.isLoggable(cip.logger.LogLevel.INFO))
            SccpLog.logger.info(className, "?",  msg);
    }

    protected static void logError(String className,String msg) {
        // Writes at WARN level, only when that level is enabled.
        if (SccpLog.isLoggable(cip.logger.LogLevel.WARN))
            SccpLog.logger.warn(className, "?",  msg);
    }

    /** Return a new SCCP message object of the right type, based on the
     * messageTypeId
     */
    SccpMessage createMessage(int type) {
        // Stays null when the id is unknown or reflection fails, so callers must check the result
        // before use.
        SccpMessage sccpMessage = null;
        Object obj = messageClasses.get(new Integer(type));

        if (obj != null) {
            Class msgClass = (Class)obj;

            try {
                // Each call builds a new object, so no message state carries over from one read to
                // the next.
                sccpMessage = (SccpMessage)msgClass.newInstance();
            }
            catch (InstantiationException e1) {
                logError(getClass().getName(), e1.toString());
            }
            catch (IllegalAccessException e1) {
                logError(getClass().getName(), e1.toString());
            }
        }
        else {
            // Logged at error level without a level check, and the id is shown in hex; for
            // example, type 400 appears as ID=0x190.
            SccpLog.logger.error(toString(), "createMessage", "No entry in hashtable for ID=0x"+Integer.toHexString(type));
        }

        return sccpMessage;
    }

}
