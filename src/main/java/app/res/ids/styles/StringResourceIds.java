/*
 * Groups four string identifiers as int constants that callers inline at compile time.
 */
package app.res.ids.styles;

public final class StringResourceIds {
  public static final int STRING_RES_A = 2131886216;
  public static final int STRING_RES_B = 2131886325;
  public static final int STRING_RES_C = 2131886683;
  public static final int STRING_RES_D = 2131886933;
}
