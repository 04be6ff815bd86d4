package cip.cfg;

public final class FeatureFlags
{

  /**
   * Whether this model has the VPN client; every caller guards VPN work with it.
   */
  public static final boolean hasVpnClient()
  {
    return true;
  }


  public static boolean isEnabled()
  {
    return true;
  }


  public static boolean isDisabled()
  {
    return false;
  }

  /**
   * Checks whether the model name ends with the "-GE" suffix.
   */
  public static boolean hasVariantSuffix(String aModel)
  {
    // The match is case sensitive; "x-ge" gives false, and a null model throws
    // NullPointerException.
    boolean retValue = false;
    if (aModel.endsWith("-GE"))
    {
      retValue = true;
    }
    return retValue;
  }

  /**
   * Always returns false, with no state consulted.
   */
  public static boolean isFeatureEnabled() {

      return false;
  }

  


}
