/*
 * Holds two icon identifiers; ICON_ID_B has the same value as StyleIds.STYLE_ID_A.
 */
package app.core;

public final class FontRes {
  public static final int ICON_ID_A = 2131296259;
  public static final int ICON_ID_B = 2131296261;
}
