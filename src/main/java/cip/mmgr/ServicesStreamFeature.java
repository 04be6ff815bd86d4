package cip.mmgr;

import app.LogHelper;
import cip.comp.Feature;

/**
 * Feature for determining whether a specific streaming privilege
 * component is allowed or not.
 */
public final class ServicesStreamFeature extends Feature
{

  /** RX only streaming feature. */
  public static final LogHelper RX_ONLY = LogHelper.create();

  /** TX only streaming feature. */
  public static final LogHelper TX_ONLY = LogHelper.create();

  /** RX and TX simultaneous streaming feature. */
  public static final LogHelper RX_TX = LogHelper.create();

  /** Video Stream feature. */
  public static final LogHelper VIEO = LogHelper.create();

  /**
   * Create a feature off the fullName.
   *
   * @param  fullName  entire "cip1.domain.subdomain.component"
   * @param  enabled   automatically enable feature?
   * @param  compType  component type, Component.COMP_TYPE_xxx
   * @param  compValue default value of component
   */
  public ServicesStreamFeature(String fullName, boolean enabled,
                                       int compType, Object compValue)
  {
    // All four arguments pass unchanged to Feature. This class adds no state beyond the four
    // shared LogHelper constants.
    super(fullName, enabled, compType, compValue);
  }

}
