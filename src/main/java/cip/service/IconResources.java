package cip.service;

import app.LogHelper;

import java.util.Hashtable;

/**
 * Holds one shared LogHelper per icon or animation, created once when the class loads, and a
 * lookup table of the same objects keyed by the name each was created from.
 */
public class IconResources {
    public static final LogHelper SecureCallIcon;

    public static final LogHelper ConnectedIcon;

    public static final LogHelper AuthenticatedCallIcon;

    public static final LogHelper OnHookIcon;

    public static final LogHelper OffHookIcon;

    public static final LogHelper InUseIcon;

    public static final LogHelper HeadsetIcon;

    public static final LogHelper HandsetIcon;

    public static final LogHelper SpeakerIcon;

    public static final LogHelper LockedIcon;

    public static final LogHelper UnLockedIcon;

    public static final LogHelper CheckedIcon;

    public static final LogHelper UncheckedIcon;

    public static final LogHelper RadioButtonOnIcon;

    public static final LogHelper RadioButtonOffIcon;

    public static final LogHelper MessagesIcon;

    public static final LogHelper DirectoriesIcon;

    public static final LogHelper ServicesIcon;

    public static final LogHelper SettingsIcon;

    public static final LogHelper HelpIcon;

    public static final LogHelper RingInAnimation;

    public static final LogHelper HoldAnimation;

    public static final LogHelper MessageWaitingAnimation;

    public static final LogHelper StreamingRxAnimation;

    public static final LogHelper StreamingTxAnimation;

    public static final LogHelper StreamRxTxAnimation;

    public static final LogHelper ThrobberAnimation;

    public static final LogHelper RemoteHoldAnimation;

    public static final LogHelper Digit0Icon;

    public static final LogHelper Digit1Icon;

    public static final LogHelper Digit2Icon;

    public static final LogHelper Digit3Icon;

    public static final LogHelper Digit4Icon;

    public static final LogHelper Digit5Icon;

    public static final LogHelper Digit6Icon;

    public static final LogHelper Digit7Icon;

    public static final LogHelper Digit8Icon;

    public static final LogHelper Digit9Icon;

    /**
     * Must stay above the static block: static initializers run in text order, so a block placed
     * first would call createIcon while this table is still null. The capacity of 38 matches the
     * 38 names registered below.
     */
    private static final Hashtable iconCache = new Hashtable(38);

    /**
     * Registers the new object under its name, so getIcon returns the same instance as the
     * matching field. A repeated name would replace the earlier table entry but not the earlier
     * field.
     */
    private static LogHelper createIcon(String resource) {
        LogHelper icon = LogHelper.create(resource);
        iconCache.put(resource, icon);
        return icon;
    }

    /**
     * Returns null for any name not registered in the static block, including names that differ
     * only in letter case.
     */
    public static LogHelper getIcon(String resource) {
        return (LogHelper) iconCache.get(resource);
    }

    private IconResources() {
    }

    static {
        SecureCallIcon = createIcon("Resource:Icon.SecureCall");
        ConnectedIcon = createIcon("Resource:Icon.Connected");
        AuthenticatedCallIcon = createIcon("Resource:Icon.AuthenticatedCall");
        OnHookIcon = createIcon("Resource:Icon.OnHook");
        OffHookIcon = createIcon("Resource:Icon.OffHook");
        InUseIcon = createIcon("Resource:Icon.InUse");
        HeadsetIcon = createIcon("Resource:Icon.Headset");
        HandsetIcon = createIcon("Resource:Icon.Handset");
        SpeakerIcon = createIcon("Resource:Icon.Speaker");
        LockedIcon = createIcon("Resource:Icon.Locked");
        UnLockedIcon = createIcon("Resource:Icon.UnLocked");
        CheckedIcon = createIcon("Resource:Icon.Checked");
        UncheckedIcon = createIcon("Resource:Icon.UnChecked");
        RadioButtonOnIcon = createIcon("Resource:Icon.RadioButtonOn");
        RadioButtonOffIcon = createIcon("Resource:Icon.RadioButtonOff");
        MessagesIcon = createIcon("Resource:Icon.Messages");
        DirectoriesIcon = createIcon("Resource:Icon.Directories");
        ServicesIcon = createIcon("Resource:Icon.Services");
        SettingsIcon = createIcon("Resource:Icon.Settings");
        HelpIcon = createIcon("Resource:Icon.Help");
        RingInAnimation = createIcon("Resource:AnimatedIcon.RingIn");
        HoldAnimation = createIcon("Resource:AnimatedIcon.Hold");
        MessageWaitingAnimation = createIcon("Resource:AnimatedIcon.MessageWaiting");
        StreamingRxAnimation = createIcon("Resource:AnimatedIcon.StreamingRx");
        StreamingTxAnimation = createIcon("Resource:AnimatedIcon.StreamingTx");
        StreamRxTxAnimation = createIcon("Resource:AnimatedIcon.StreamRxTx");
        ThrobberAnimation = createIcon("Resource:AnimatedIcon.Throbber");
        RemoteHoldAnimation = createIcon("Resource:AnimatedIcon.RemoteHold");
        // The digit entries are keyed by the bare characters "0" to "9", with no "Resource:"
        // prefix, so lookups must use those exact keys.
        Digit0Icon = createIcon("0");
        Digit1Icon = createIcon("1");
        Digit2Icon = createIcon("2");
        Digit3Icon = createIcon("3");
        Digit4Icon = createIcon("4");
        Digit5Icon = createIcon("5");
        Digit6Icon = createIcon("6");
        Digit7Icon = createIcon("7");
        Digit8Icon = createIcon("8");
        Digit9Icon = createIcon("9");
    }
}
