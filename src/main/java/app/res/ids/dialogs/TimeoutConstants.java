/*
 * Holds a boxed Integer timeout with the same value as AppBuildConfig.DEFAULT_LIMIT.
 */
package app.res.ids.dialogs;

public final class TimeoutConstants {
  public static final Integer DEFAULT_TIMEOUT = 1100;
}
