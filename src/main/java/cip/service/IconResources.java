/*
 * Builds one UniqueKey for each of 38 names (20 icons, 8 animations and the digits 0 to 9) when
 * the class loads. createIcon also stores each key in a table under its name, so getIcon(name)
 * returns the same object as the matching constant.
 */
package cip.service;

import app.UniqueKey;

import java.util.Hashtable;

/**
 * Holds one shared UniqueKey per icon or animation, created once when the class loads, and a
 * lookup table of the same objects keyed by the name each was created from.
 */
public class IconResources {
    /**
     * Each constant is a blank final, assigned exactly once in the static block below.
     */
    public static final UniqueKey SecureCallIcon;

    public static final UniqueKey ConnectedIcon;

    public static final UniqueKey AuthenticatedCallIcon;

    public static final UniqueKey OnHookIcon;

    public static final UniqueKey OffHookIcon;

    public static final UniqueKey InUseIcon;

    public static final UniqueKey HeadsetIcon;

    public static final UniqueKey HandsetIcon;

    public static final UniqueKey SpeakerIcon;

    public static final UniqueKey LockedIcon;

    public static final UniqueKey UnLockedIcon;

    public static final UniqueKey CheckedIcon;

    public static final UniqueKey UncheckedIcon;

    public static final UniqueKey RadioButtonOnIcon;

    public static final UniqueKey RadioButtonOffIcon;

    public static final UniqueKey MessagesIcon;

    public static final UniqueKey DirectoriesIcon;

    public static final UniqueKey ServicesIcon;

    public static final UniqueKey SettingsIcon;

    public static final UniqueKey HelpIcon;

    public static final UniqueKey RingInAnimation;

    public static final UniqueKey HoldAnimation;

    public static final UniqueKey MessageWaitingAnimation;

    public static final UniqueKey StreamingRxAnimation;

    public static final UniqueKey StreamingTxAnimation;

    public static final UniqueKey StreamRxTxAnimation;

    public static final UniqueKey ThrobberAnimation;

    public static final UniqueKey RemoteHoldAnimation;

    public static final UniqueKey Digit0Icon;

    public static final UniqueKey Digit1Icon;

    public static final UniqueKey Digit2Icon;

    public static final UniqueKey Digit3Icon;

    public static final UniqueKey Digit4Icon;

    public static final UniqueKey Digit5Icon;

    public static final UniqueKey Digit6Icon;

    public static final UniqueKey Digit7Icon;

    public static final UniqueKey Digit8Icon;

    public static final UniqueKey Digit9Icon;

    /**
     * Declared above the static block so that it is already created when createIcon runs during
     * class initialization; moving the block above it would leave the table null at that point.
     */
    private static final Hashtable iconCache = new Hashtable(38);

    private static UniqueKey createIcon(String resource) {
        UniqueKey icon = UniqueKey.create(resource);
        iconCache.put(resource, icon);
        return icon;
    }

    /**
     * Needs the exact creation string, for example "Resource:Icon.UnChecked" for UncheckedIcon or
     * "7" for Digit7Icon. An unknown name gives null, and a null name throws NullPointerException
     * from Hashtable.
     */
    public static UniqueKey getIcon(String resource) {
        return (UniqueKey) iconCache.get(resource);
    }

    /**
     * Private, so the class is only used through its static members.
     */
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
        // Digit keys are bare digit strings without the resource prefix.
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
