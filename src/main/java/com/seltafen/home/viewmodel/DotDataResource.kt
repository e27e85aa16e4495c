/*
 * Holds an index and an Int list, with data-class value equality.
 */
package com.seltafen.home.viewmodel

data class DotDataResource(val index: Int, val dotList: List<Int>)
