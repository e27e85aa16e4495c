/*
 * Holds a single animation identifier as a compile-time int constant.
 */
package app.measurement.compare;

public final class AnimationIds {
  public static final int ANIM_ID = 2131165391;
}
