/*
 * The plan's aggregate documents as the home day page reads them (see AggregatesRepository).
 */
package lib.core.data.components

import com.seltafen.fitbud.data.Macros
import com.seltafen.fitbud.data.WaterAggregate
import com.seltafen.fitbud.data.WorkoutProgress

class NutritionAggregateWrap(val macrosByDate: Map<String, Macros>)

class WaterAggregateWrap(val totalsByDate: Map<String, WaterAggregate>)

class WorkoutAggregateWrap(val progressByKey: Map<String, WorkoutProgress>)
