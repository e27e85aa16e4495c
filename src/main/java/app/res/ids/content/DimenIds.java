/*
 * Holds two dimension identifiers as compile-time int constants.
 */
package app.res.ids.content;

public final class DimenIds {
  public static final int DIMEN_ID_A = 2131165380;
  public static final int DIMEN_ID_B = 2131165383;
}
