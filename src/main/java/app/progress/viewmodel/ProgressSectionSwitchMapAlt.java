/*
 * Maps four ProgressSection constants to case numbers 1 through 4: MEASUREMENT, COMPARE_PHOTOS,
 * NUTRITION, WORKOUTS. It agrees with ProgressSectionSwitchMap that MEASUREMENT is 1, and unlisted
 * constants read 0.
 */
package app.progress.viewmodel;

import app.core.progress.ProgressSection;

public final class ProgressSectionSwitchMapAlt {
  public static final int[] $SwitchMap$app$core$progress$ProgressSection = new int[ProgressSection.values().length];

  static {
    $SwitchMap$app$core$progress$ProgressSection[ProgressSection.MEASUREMENT.ordinal()] = 1;
    $SwitchMap$app$core$progress$ProgressSection[ProgressSection.COMPARE_PHOTOS.ordinal()] = 2;
    $SwitchMap$app$core$progress$ProgressSection[ProgressSection.NUTRITION.ordinal()] = 3;
    $SwitchMap$app$core$progress$ProgressSection[ProgressSection.WORKOUTS.ordinal()] = 4;
  }
}
