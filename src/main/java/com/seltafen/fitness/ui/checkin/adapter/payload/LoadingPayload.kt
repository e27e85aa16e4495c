package com.seltafen.fitness.ui.checkin.adapter.payload

// Partial-update payload for a check-in photo cell: whether its upload is still running.
data class LoadingPayload(val isLoading: Boolean)
