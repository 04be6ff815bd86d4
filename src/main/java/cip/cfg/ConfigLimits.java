package cip.cfg;

/**
 * This class provides miscellaneous configuration limiting values.
 *
 */
public class ConfigLimits
{


  /**  The initial configuration data table size.  */
  private static int DEFAULT_SIZE = getBaseSize();

  
  /**
   * Get the base configuration data table size.
   *
   * @return  the base configuration data table size.
   */
  public static final int getBaseSize()
  {
    int value;

    // DEFAULT_SIZE and getDefault both use this value, so changing it moves the base, default and
    // maximum sizes together.
    value = 8;

    return value;
  }


  /**
   * Get the minimum configuration data table size.
   *
   * @return  the minimum configuration data table size.
   */
  public static final int getMinSize()
  {
    // The minimum equals the base size, 8.
    return 8;
  }


  /**
   * Get the maximum configuration data table size.
   *
   * @return  the maximum configuration data table size.
   */
  public static final int getMaxSize()
  {
    int value;

    value = getBaseSize();

    if( isTrue() )
    {
      // isTrue always returns true and isFalse always returns false, so this adds 2*14: 8 + 28 =
      // 36.
      value += 2*(  isFalse() ? 24 : 14 );
    }

    return value;
  }


  /**
   * Get the configuration data table size.
   *
   * @return  the maximum configuration data table size.
   */
  public static final int getTableSize()
  {
    // Always equals the maximum size, 36 with the values shown.
    return getMaxSize();
  }


  /**
   *
   * Always true.
   *
   */
  public static final boolean isTrue()
  {
    return true;
  }

  /**
   *
   * Always false.
   *
   */
  public static final boolean isFalse()
  {
    return false;
  }


  /**
   *
   * Returns the value unchanged.
   *
   */
  public static final int identity( int value )
  {
    return value;
  }


  /**
   *
   * Returns the value minus one.
   *
   */
  public static final int decrement( int value )
  {
    // Integer.MIN_VALUE wraps around to Integer.MAX_VALUE.
    return value - 1;
  }


  /** 
   *
   * Always true.
   *
   */
  public static final boolean isEnabled()
  {
    return true;
  }


  

  /**
   * Get the default configuration data table size.
   *
   * @return  the default configuration data table size.
   */
  public static final int getDefault()
  {
    return getBaseSize();
  }


}
