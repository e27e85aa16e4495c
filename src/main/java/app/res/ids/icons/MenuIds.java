/*
 * Holds three menu identifiers as compile-time int constants.
 */
package app.res.ids.icons;

public final class MenuIds {
  public static final int MENU_ID_A = 2131558689;
  public static final int MENU_ID_B = 2131558690;
  public static final int MENU_ID_C = 2131558691;
}
