package com.welraro.compete2beat.model

/**
 * A challenge category, goal type or activity type as the spinners list it: id, title and status.
 */
class ChallengeCategoryModel(var id: String?, var titile: String?, var status: String?)
