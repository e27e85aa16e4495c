/*
 * Sorts ascending by PackPurchaseCell index; both compared elements are cast to PackPurchaseCell.
 */
package com.seltafen.home.viewmodel

import app.home.cells.PackPurchaseCell

class SessionOrderComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        return compareValues((p0 as PackPurchaseCell).index, (p1 as PackPurchaseCell).index)
    }
}
