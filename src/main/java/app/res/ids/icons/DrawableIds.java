/*
 * Holds two drawable identifiers as compile-time int constants.
 */
package app.res.ids.icons;

public final class DrawableIds {
  public static final int DRAWABLE_ID_A = 2131230851;
  public static final int DRAWABLE_ID_B = 2131230852;
}
