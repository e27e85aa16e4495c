/*
 * Holds one boxed Integer limit, so readers get an object rather than an inlined compile-time
 * constant.
 */
package app.core;

public final class AppBuildConfig {
  public static final Integer DEFAULT_LIMIT = 1100;
}
