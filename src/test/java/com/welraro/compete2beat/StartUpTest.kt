package com.welraro.compete2beat

import com.welraro.compete2beat.activity.LoginSignupActivity
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.fragment.loginSignup.LoginFragment
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartUpTest {

    @Before
    fun setUp() = AppRun.reset()

    /** J1: a logged-out user lands on login; after logging in, the next launch goes to the main screen. */
    @Test
    fun launchRoutesByLoginStatus() {
        val login = AppRun.next(AppRun.launch())
        assertTrue(login is LoginSignupActivity)
        assertTrue(AppRun.screen(login, R.id.container_login_signup) is LoginFragment)
        AppRun.loginAs("ann@example.com")
        assertTrue(AppRun.next(AppRun.launch()) is MainActivity)
    }
}
