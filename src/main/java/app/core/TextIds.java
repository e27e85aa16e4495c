/*
 * Holds a single text identifier as a compile-time int constant.
 */
package app.core;

public final class TextIds {
  public static final int TEXT_ID = 2131952283;
}
