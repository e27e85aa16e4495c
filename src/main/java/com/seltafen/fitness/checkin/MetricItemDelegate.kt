package com.seltafen.fitness.checkin

import app.adapter.item.Cell
import com.seltafen.fitness.checkin.MetricClickListener
import com.pdora.app.R

fun createDelegate(listener: MetricClickListener): i.e.a.c<List<Cell>> {
    return i.e.a.f.b(
        R.layout.item_check_ic_selector,
        MetricItemFilter,
        MetricItemBinderConfig(listener),
        MetricViewCreator
    )
}
