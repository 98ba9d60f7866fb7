/*
 * Holds a mutable FoodJournalsDeleteItemInterface reference and declares no behavior of its own.
 */
package com.welraro.compete2beat.helper

import com.welraro.compete2beat.interfaces.FoodJournalsDeleteItemInterface

class FoodJournalsDeleteItemHelper(var foodJournalsDeleteItemInterface: FoodJournalsDeleteItemInterface)
