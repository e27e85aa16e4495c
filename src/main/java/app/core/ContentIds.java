/*
 * Groups three content identifiers as compile-time int constants.
 */
package app.core;

public final class ContentIds {
  public static final int CONTENT_ID_A = 2131231063;
  public static final int CONTENT_ID_B = 2131231134;
  public static final int CONTENT_ID_C = 2131231208;
}
