/*
 * A CallAgentTerminal with seven distinct UniqueKey constants, each created once at class load.
 * The constructor passes the name, row span and four int flags through, with a fixed 0 as the last
 * base argument.
 */
package cip.callagent;

import app.UniqueKey;

public class CallFlagSet
  extends CallAgentTerminal
{
  public static final UniqueKey FLAG_G = UniqueKey.create ();
  public static final UniqueKey FLAG_H = UniqueKey.create ();
  public static final UniqueKey FLAG_I = UniqueKey.create ();
  public static final UniqueKey FLAG_J = UniqueKey.create ();
  public static final UniqueKey FLAG_K = UniqueKey.create ();
  public static final UniqueKey FLAG_L = UniqueKey.create ();
  public static final UniqueKey FLAG_M = UniqueKey.create ();

  CallFlagSet (String name, int rowSpan, int flagA, int flagB, int flagC,
    int flagD) {
    super (name, rowSpan, flagA, flagB, flagC, flagD, 0);
  }

}
