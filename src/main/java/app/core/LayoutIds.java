/*
 * Holds a single layout identifier as a compile-time int constant.
 */
package app.core;

public final class LayoutIds {
  public static final int LAYOUT_ID = 2131623937;
}
