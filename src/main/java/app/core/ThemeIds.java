/*
 * Groups four theme identifiers as int constants that callers inline at compile time.
 */
package app.core;

public final class ThemeIds {
  public static final int THEME_ID_A = 2130771996;
  public static final int THEME_ID_B = 2130771997;
  public static final int THEME_ID_C = 2130771998;
  public static final int THEME_ID_D = 2130771999;
}
