/*
 * Holds a reassignable ChallengeSelectedInterface reference and declares no behavior of its own.
 */
package com.welraro.compete2beat.helper

import com.welraro.compete2beat.interfaces.ChallengeSelectedInterface

class ChallengeSelectedHelper(var challengeSelectedInterface: ChallengeSelectedInterface)
