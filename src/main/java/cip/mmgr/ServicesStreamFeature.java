package cip.mmgr;

import app.UniqueKey;
import cip.comp.Feature;

/**
 * Feature for determining whether a specific streaming privilege
 * component is allowed or not.
 */
public final class ServicesStreamFeature extends Feature
{

  /** RX only streaming feature. */
  public static final UniqueKey RX_ONLY = UniqueKey.create();

  /** TX only streaming feature. */
  public static final UniqueKey TX_ONLY = UniqueKey.create();

  /** RX and TX simultaneous streaming feature. */
  public static final UniqueKey RX_TX = UniqueKey.create();

  /** Video Stream feature. */
  public static final UniqueKey VIEO = UniqueKey.create();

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
    // shared UniqueKey constants.
    super(fullName, enabled, compType, compValue);
  }

}
