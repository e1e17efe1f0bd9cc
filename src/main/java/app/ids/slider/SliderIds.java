package app.ids.slider;

/**
 * View resource id.
 */
public abstract class SliderIds {

  /**
   * Hard-coded, so it goes stale if resources are renumbered.
   */
  public static final int sliderId = 2131362837;
}
