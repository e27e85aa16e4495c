/*
 * Assigns case number 1 to MEASUREMENT and to nothing else. Every other ProgressSection ordinal
 * reads 0.
 */
package app.progress.viewmodel;

import app.core.progress.ProgressSection;

public final class ProgressSectionSwitchMap {
  public static final int[] $SwitchMap$app$core$progress$ProgressSection = new int[ProgressSection.values().length];

  static {
    $SwitchMap$app$core$progress$ProgressSection[ProgressSection.MEASUREMENT.ordinal()] = 1;
  }
}
