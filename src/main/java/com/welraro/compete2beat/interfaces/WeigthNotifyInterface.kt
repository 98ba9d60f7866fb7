package com.welraro.compete2beat.interfaces

interface WeigthNotifyInterface {
    /**
     * Signal only, with no arguments describing the weight change.
     */
    fun onNotify()
}
