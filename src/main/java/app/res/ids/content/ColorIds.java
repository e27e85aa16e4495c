/*
 * Holds two color identifiers; COLOR_ID_A has the same value as ColorResourceIds.COLOR_RES_A.
 */
package app.res.ids.content;

public final class ColorIds {
  public static final int COLOR_ID_A = 2131099698;
  public static final int COLOR_ID_B = 2131099762;
}
