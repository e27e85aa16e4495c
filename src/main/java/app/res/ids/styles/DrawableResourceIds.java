/*
 * Groups four drawable identifiers as int constants that callers inline at compile time.
 */
package app.res.ids.styles;

public final class DrawableResourceIds {
  public static final int DRAWABLE_RES_A = 2131231003;
  public static final int DRAWABLE_RES_B = 2131231230;
  public static final int DRAWABLE_RES_C = 2131231245;
  public static final int DRAWABLE_RES_D = 2131231246;
}
