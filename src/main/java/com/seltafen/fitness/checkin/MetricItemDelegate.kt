/*
 * Builds the adapter delegate for ShareOverlayCell rows: the item_check_ic_selector layout,
 * MetricItemFilter to pick cells, MetricItemBinderConfig to bind them and MetricViewCreator to
 * inflate them.
 */
package com.seltafen.fitness.checkin

import app.adapter.item.Cell
import com.seltafen.fitness.progress.adapter.BodyCellListAdapter.Listener as MetricClickListener
import com.pdora.app.R

fun createDelegate(listener: MetricClickListener): com.hannesdorfmann.adapterdelegates4.AdapterDelegate<List<Cell>> {
    return com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer(
        R.layout.item_check_ic_selector,
        MetricItemFilter,
        block = MetricItemBinderConfig(listener),
        layoutInflater = MetricViewCreator
    )
}
