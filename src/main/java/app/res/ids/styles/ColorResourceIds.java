/*
 * Groups four color identifiers; COLOR_RES_A has the same value as ColorIds.COLOR_ID_A.
 */
package app.res.ids.styles;

public final class ColorResourceIds {
  public static final int COLOR_RES_A = 2131099698;
  public static final int COLOR_RES_B = 2131099777;
  public static final int COLOR_RES_C = 2131099856;
  public static final int COLOR_RES_D = 2131099990;
}
