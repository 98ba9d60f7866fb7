/*
 * Singleton click handler; its onClick takes no action for any view.
 */
package com.welraro.compete2beat.activity

import android.view.View

object FooterActivitiesFitbitClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
