package com.welraro.compete2beat.interfaces

import com.welraro.compete2beat.model.DietaryPrefModel

import java.util.ArrayList

interface UpdateListInterface {
    /**
     * Passes the whole preference list, unlike the per-item add and remove callbacks.
     */
    fun onUpdate(list: ArrayList<DietaryPrefModel>)
}
