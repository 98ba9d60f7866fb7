/*
 * An argument-free callback, so the listener must look up any checkbox state itself.
 */
package com.welraro.compete2beat.interfaces

interface CheckBoxInterface {
    fun onCheckBoxInterface()
}
