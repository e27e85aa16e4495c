/*
 * Pairs an optional plan with a list of integer dot values.
 */
package com.seltafen.home.viewmodel

import com.seltafen.fitbud.data.Plan

data class PlanDataResource(val plan: Plan?, val dotList: List<Int>)
