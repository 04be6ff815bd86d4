package cip.mmgr;

import cip.comp.Feature;

/**
 * Feature object with int values meant to represent a length, size or
 * distance. We don't need to know if there's a fixed beginning or end,
 * the component ahead of us, if any, will have those details.
 */
public final class SliderFeature extends Feature
{
  private int rangeStart;
  private int rangeEnd;
  private int current;
  private boolean visible;

  /**
   * Constructor
   *
   * @param fullName  entire "cip1.domain.subdomain.component"
   * @param enabled   automatically enable feature?
   * @param compType  feature type, Component.COMP_TYPE_xxx
   * @param compValue default value of feature
   */
  public SliderFeature(String fullName, boolean enabled,
                       int compType, Object compValue)
  {
    super(fullName, enabled, compType, compValue);
  }

  /**
   * Sets the range and the current position of a slider feature.
   *
   * @param  rangeStart   feature's start range, e.g. 0
   * @param  size         size
   * @param  current      feature's current position
   */
  public void setRange(int rangeStart, int size, int current)
  {
    this.rangeStart = rangeStart;
    // rangeEnd is inclusive: start 0 with size 10 gives 9. A size of 0 gives an end one below the
    // start.
    this.rangeEnd   = rangeStart + size - 1;
    // current is stored as given and is not clamped to the range.
    this.current    = current;

    // Called only after all three fields are set, so anything reading them from here sees the new
    // values.
    changed();
    setModified(true);
  }

  /**
   * Shows or hides the slider and tells the feature's listeners.
   */
  public void setVisible(boolean visible)
  {
    this.visible = visible;
    changed();
  }

  public boolean isVisible()
  {
    return visible;
  }

  /**
   * Returns the current position of the slider feature.
   */
  public int getCurrent()
  {
    return current;
  }

  public int getRangeStart()
  {
    return rangeStart;
  }

  public int getRangeEnd()
  {
    return rangeEnd;
  }

}
