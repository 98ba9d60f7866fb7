/*
 * Hosts the login and signup screens in one fragment container. A fresh start adds the login
 * fragment, and other screens swap in through replaceFragment, optionally onto the back stack.
 * Back presses pop that stack until the login fragment shows, then close the activity. Each
 * creation also clears the launcher badge count.
 */
package com.welraro.compete2beat.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.fragment.loginSignup.LoginFragment
import me.leolin.shortcutbadger.ShortcutBadger

class LoginSignupActivity: BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loginsignup_container)
        // On recreation the fragment manager restores the existing fragment, so adding here again
        // would stack a second login fragment.
        if (savedInstanceState == null) {
            gotoLoginFragment()
        }
        removeAllBadgeCount()
    }

    private fun removeAllBadgeCount() {
        ShortcutBadger.removeCount(applicationContext)
    }

    private fun gotoLoginFragment(){
        supportFragmentManager.beginTransaction().add(R.id.container_login_signup, LoginFragment()).commit()
    }

    /**
     * A null fragment makes the !! throw. Without backstack, Back cannot return to the replaced
     * screen.
     */
    fun replaceFragment(fragment: Fragment?, backstack: Boolean){
        if (backstack){
            supportFragmentManager.beginTransaction().replace(R.id.container_login_signup, fragment!!).addToBackStack(null).commit()
        }else{
            supportFragmentManager.beginTransaction().replace(R.id.container_login_signup, fragment!!).commit()
        }
    }

    override fun onBackPressed() {
        if (supportFragmentManager.findFragmentById(R.id.container_login_signup) is LoginFragment){
            finish()
        }else{
                supportFragmentManager.popBackStack()
       }
    }

    override fun OnAccept(position: Int, password: String, goal: String) {
    }



}
