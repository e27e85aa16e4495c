/*
 * Holds two dimension identifiers as compile-time int constants.
 */
package app.res.ids.extras;

public final class DimenResourceIds {
  public static final int DIMEN_RES_A = 2131165394;
  public static final int DIMEN_RES_B = 2131165418;
}
