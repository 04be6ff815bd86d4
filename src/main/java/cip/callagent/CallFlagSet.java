package cip.callagent;

import app.LogHelper;

/**
 * Terminal with four flag values. The last constructor argument is always 0.
 */
public class CallFlagSet
  extends CallAgentTerminal
{
  /**
   * Created once at class load and shared by every instance.
   */
  public static final LogHelper FLAG_G = LogHelper.create ();
  public static final LogHelper FLAG_H = LogHelper.create ();
  public static final LogHelper FLAG_I = LogHelper.create ();
  public static final LogHelper FLAG_J = LogHelper.create ();
  public static final LogHelper FLAG_K = LogHelper.create ();
  public static final LogHelper FLAG_L = LogHelper.create ();
  public static final LogHelper FLAG_M = LogHelper.create ();

  CallFlagSet (String name, int rowSpan, int flagA, int flagB, int flagC,
    int flagD) {
    super (name, rowSpan, flagA, flagB, flagC, flagD, 0);
  }

}
