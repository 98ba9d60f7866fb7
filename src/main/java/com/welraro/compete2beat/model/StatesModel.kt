package com.welraro.compete2beat.model

/**
 * Pairs a numeric state id with its display name.
 */
class StatesModel(
    var state_id: Int,
    var state_name: String
) {
}
