/*
 * Holds two theme string identifiers as compile-time int constants.
 */
package app.measurement.compare;

public final class ThemeStringIds {
  public static final int THEME_STRING_A = 2131886866;
  public static final int THEME_STRING_B = 2131886923;
}
