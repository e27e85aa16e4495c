/*
 * Maps PlanState ordinals to case numbers: Inactive to 1, Activated to 2, Expired to 3. The array
 * is sized by values(), so any other constant reads 0.
 */
package app.measurements.viewmodel;

import com.seltafen.fitbud.data.PlanState;

public final class PlanStateSwitchMap {
  public static final int[] $SwitchMap$com$seltafen$fitbud$data$PlanState = new int[PlanState.values().length];

  static {
    $SwitchMap$com$seltafen$fitbud$data$PlanState[PlanState.Inactive.ordinal()] = 1;
    $SwitchMap$com$seltafen$fitbud$data$PlanState[PlanState.Activated.ordinal()] = 2;
    $SwitchMap$com$seltafen$fitbud$data$PlanState[PlanState.Expired.ordinal()] = 3;
  }
}
