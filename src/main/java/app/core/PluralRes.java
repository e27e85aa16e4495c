/*
 * Holds two string identifiers as compile-time int constants.
 */
package app.core;

public final class PluralRes {
  public static final int STRING_ID_A = 2131755009;
  public static final int STRING_ID_B = 2131755012;
}
