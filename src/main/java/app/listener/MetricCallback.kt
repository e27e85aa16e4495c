/*
 * Callback that delivers one name together with metric values, each Double keyed by a SUBTYPES
 * entry.
 */
package app.listener

import com.seltafen.fitbud.data.SUBTYPES

interface MetricCallback {
    fun onMetricsUpdated(name: String, metrics: HashMap<SUBTYPES, Double>)
}
