/*
 * Wraps a numeric trust-list role index and turns it into display text. Known indexes map to fixed
 * text or localized strings, and toString is the only place that reads the index this way.
 */
package cip.sec;

import cip.l10n.LocalizedStrings;

/**
 * Role of the named CTL entity
 */
public class CtlRole
{
  private int value;

    CtlRole(CtlInfoObject owner, int value)
    {
        this.owner = owner;
        this.value = -1;
        this.value = value;
    }

    int getValue ()
    {
        return value;
    }

  final CtlInfoObject owner;

  @Override
  public String toString ()
  {
      // An index that no case lists, such as 5 or 6, falls through the switch and gives an empty
      // string.
      String ret = "";
      switch (value)
      {
        case 0:
        {
            ret = "SAST";
            break;
        }
        case 1:
        {
            ret = LocalizedStrings.getString(777);
            break;
        }
        case 2:
        {
            // Index 2 joins the two localized names that indexes 1 and 3 give on their own,
            // separated by " / ".
            ret = LocalizedStrings.getString(777) + " / " + LocalizedStrings.getString(776);
            break;
        }
        case 3:
        {
            ret = LocalizedStrings.getString(776);
            break;
        }
        case 4:
        {
            ret = LocalizedStrings.getString(775);
            break;
        }
	case 7:
        {
            ret = LocalizedStrings.getString(1103);
            break;
        }
	case 21:
        {
            ret = LocalizedStrings.getString(1162);
            break;
        }
        // -1 is the marker for an unset role and shows as "INVALID".
        case -1:
        {
            ret = "INVALID";
            break;
        }
      }
      return ret;
  }
}
