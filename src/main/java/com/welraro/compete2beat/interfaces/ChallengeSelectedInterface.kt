/*
 * A single callback that hands the chosen challenge's integer id to its listener.
 */
package com.welraro.compete2beat.interfaces

interface ChallengeSelectedInterface {
    fun onChallengeSelected(selectedChallengeId: Int)
}
