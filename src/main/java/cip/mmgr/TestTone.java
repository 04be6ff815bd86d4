package cip.mmgr;

import cip.props.BooleanProperty;
import cip.sys.ComponentHandle;
import cip.sys.QueueEmptyException;
import cip.sys.SystemManager;

/**
 * Utility that plays a milliwatt test tone; this capability is for debug only.
 */
public class TestTone
{
  /** The handle to the IMediaManager registered with the
   *  ComponentManager, which implements the methods to play test tone.
   */
  private IMediaManager mediaManager;
  
  /**
   * False when no IMediaManager is registered or its handle yields none; mediaManager is then
   * null.
   */
  private boolean available;
  
  /** True while the test tone is playing. */
  private static boolean playing = false;

  /**
   *  Construct the TestTone object and instantiate IMediaManager object.
   */
  public TestTone()
  {
    ComponentHandle cmpHandle = SystemManager.getRegisteredInterface(IMediaManager.class);

    if (cmpHandle == null)
    {
      available = false;
    }
    else
    {
      mediaManager = (IMediaManager)
          cmpHandle.getInterface(IMediaManager.class); 
      if (mediaManager == null)
      {
        available = false;
      }
      else
      {
        available = true;
      }
    }
  }
  
  /**
   *  Allows other classes to invoke test tone functions in this class.
   *
   *  @return true if test tone is available and the debug property is set;
   *          otherwise return false.
   */
  public boolean isTestToneEnabled()
  {
    boolean testToneEnabled = false;
    // Enabled only when the media manager was found and device.settings.debug is true. That
    // property must be a BooleanProperty or the cast fails.
    if (available)
    {
      /* create a reference to the debug on/off property and then
       * query it to see if it is enabled or disabled.
       */
      BooleanProperty debugProperty = (BooleanProperty)
          SystemManager.getPropertyManager().getProperty("device.settings.debug");

      if (debugProperty.getValue())
      {
        testToneEnabled = true;
      }
    }
    return testToneEnabled;
  }

  /**
   * Instructs MediaManager to play a test tone. This request supports a
   * tone file number plus tone direction but does not support a frequency plus 
   * power level.
  */
  public void playTone()
  {
    try
    {
      // Only play if we aren't already running a tone and the output
      // level is not -1.
      if (!playing && mediaManager.getActiveEgressIndex() != -1)
      {
        // playing is static, so only one tone can play across all TestTone instances. It is set
        // before startTone and cleared again if the start throws a MediaManagerException.
        playing = true;

        ToneType newToneType = ToneType.MILLIWATT_TONE;
        ToneDirection tone_direction = ToneDirection.NETWORK;
        int cadence_index = 0;
        int repitition_count = 7;
        
        MediaTermination.startTone(newToneType.getValue(),
                    tone_direction.getValue(), cadence_index,
                    repitition_count);
      }
    }
    catch (MediaManagerException mme)
    {
      playing = false;
      TraceDefaults.traceInterface.trace("TestTone", "?",
                                                         mme.getMessage());
    }
    catch (QueueEmptyException mme)
    {
      TraceDefaults.traceInterface.trace("TestTone", "?",
                                                         mme.getMessage());
    }
  }

  /**
   * Stops the test tone if it is playing.
   */
  public static void stop()
  {
    // Only stops a tone started through playTone; otherwise nothing is sent.
    if (playing)
    {
      playing = false;
      MediaTermination.stopTone(ToneType.MILLIWATT_TONE.getValue(), 0);
    }
  }

  
}
