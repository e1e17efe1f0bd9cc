/*
 * Holds three view resource ids as integer constants for view lookups.
 */
package app.ids.seekbar;

/**
 * View resource ids.
 */
public abstract class SeekBarIds {

  public static final int firstViewId = 2131362178;
  public static final int secondViewId = 2131362647;
  public static final int thirdViewId = 2131362841;
}
