/*
 * Groups four text identifiers as int constants that callers inline at compile time.
 */
package app.res.ids.extras;

public final class TextResourceIds {
  public static final int TEXT_RES_A = 2131886247;
  public static final int TEXT_RES_B = 2131886248;
  public static final int TEXT_RES_C = 2131886250;
  public static final int TEXT_RES_D = 2131886253;
}
