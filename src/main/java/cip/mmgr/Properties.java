package cip.mmgr;

/**
 * This static class contains constants that represent property names.
 */
public final class Properties
{
  /** The name of the property that controls the ringer state. */
  public static final String RINGER_ACTIVE      = "device.mediamanager.ringeractive";
  /** The name of the property that controls the headset state. */
  public static final String HEADSET_ACTIVE     = "device.mediamanager.headsetstate";
  /** The name of the property that controls the speaker state. */
  public static final String SPEAKER_ACTIVE     = "device.mediamanager.speakeractive";
  /** The name of the property that controls the mute state. */
  public static final String MUTE_ACTIVE        = "device.mediamanager.muteactive";
  /** The name of the property that controls the hookswitch state. */
  public static final String HOOKSWITCH_STATE   = "device.mediamanager.hookswitchstate";
  /** The name of the property that indicates a streaming failure. */
  public static final String STREAMING_FAILURE  = "device.mediamanager.streamingfailure";

  /** The base name for the MediaManager properties. */
  public static final String MEDIAMANAGER_BASE      = "device.settings.mediamanager";
  /** The name of the Property for handset volume */
  public static final String HANDSET_VOLUME         = MEDIAMANAGER_BASE + ".handsetvolumelevel";
  /** The name of the Property for headset volume */
  public static final String HEADSET_VOLUME         = MEDIAMANAGER_BASE + ".headsetvolumelevel";
  /** The name of the Property for speaker volume */
  public static final String SPEAKER_VOLUME         = MEDIAMANAGER_BASE + ".speakervolumelevel";
  /** The name of the Property for ringer volume */
  public static final String RINGER_VOLUME          = MEDIAMANAGER_BASE + ".ringervolumelevel";

  /**
   * Resolves to "device.settings.mediamanager.activeaudiopath". Names built on MEDIAMANAGER_BASE
   * live under device.settings, while the state names above live under device.mediamanager.
   * Changing the base renames every property built from it.
   */
  public static final String ACTIVE_AUDIO_PATH      = MEDIAMANAGER_BASE + ".activeaudiopath";
  /** The name of the Property for mute state */
  public static final String MUTE_STATE             = MEDIAMANAGER_BASE + ".mutestate";
  /** The name of the Property for determining if the headset is wideband. */
  public static final String HEADSET_WIDEBAND_PROPERTY_NAME_DEPRECATED = MEDIAMANAGER_BASE + ".headsetwideband";
  /** The new name indicating that the headset is wideband. */
  public static final String HEADSET_WIDEBAND_PROPERTY_NAME            = MEDIAMANAGER_BASE + ".widebandheadset";
  /** The new name indicating that the handset is wideband. */
  public static final String HANDSET_WIDEBAND_PROPERTY_NAME            = MEDIAMANAGER_BASE + ".widebandhandset";

  /** Private constructor. */
  private Properties()
  {
  }
}
