/*
 * Holds integer resource identifiers; the declination flag is assigned in a static block, so it is
 * not a compile-time constant and reads are not inlined.
 */
package app.resources;

public final class ResourceIds {
  public static final int abc_action_bar_embed_tabs = 2131034112;
  public static final int abc_allow_stacked_button_bar = 2131034113;
  public static final int abc_config_actionMenuItemAllCaps = 2131034114;
  public static final int compensate_for_magnetic_declination;

  static {
    compensate_for_magnetic_declination = 2131034115;
  }
}
