/*
 * Holds a single dialog identifier as a compile-time int constant.
 */
package app.res.ids.dialogs;

public final class DialogIds {
  public static final int DIALOG_ID = 2131886911;
}
