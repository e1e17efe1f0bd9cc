package app.ids.panel;

/**
 * View resource id.
 */
public abstract class PanelIds {

  /**
   * Literal copy of a resource id; re-check it after resource changes.
   */
  public static final int panelId = 2131362839;
}
