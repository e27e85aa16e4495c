/*
 * Holds two style identifiers; STYLE_ID_A has the same value as FontRes.ICON_ID_B.
 */
package app.res.ids.styles;

public final class StyleIds {
  public static final int STYLE_ID_A = 2131296261;
  public static final int STYLE_ID_B = 2131296263;
}
