/*
 * Supplies the two pages of a FragmentPagerAdapter. Each page fragment is created the first time
 * its property is read, and the same instance is returned on every later read. As a result,
 * getItem and the public accessor functions share one fragment per page.
 */
package com.welraro.compete2beat.adapter.chat

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.welraro.compete2beat.fragment.chat.AllFriendsFragment
import com.welraro.compete2beat.fragment.chat.TeamFriendsFramgment

internal class MyPagerAdapter (fm: FragmentManager?): FragmentPagerAdapter(fm!!) {
    // Created on first access
    @get:JvmName("getAllFriendsFragmentProp")
    var allFriendsFragment: AllFriendsFragment? = null
        get() {
            if (field == null) {
                field = AllFriendsFragment()
            }
            return field
        }
        private set
    @get:JvmName("getTeamFriendsFramgmentProp")
    var teamFriendsFramgment: TeamFriendsFramgment? = null
        get() {
            if (field == null) {
                field = TeamFriendsFramgment()
            }
            return field
        }
        private set


    /**
     * Page 0 lists challenge members, page 1 team members (the container's two tabs).
     */
    override fun getCount(): Int {
        return 2
    }

    /**
     * Any position other than 0 or 1 throws NullPointerException.
     */
    override fun getItem(pos: Int): Fragment {
        return when (pos) {
            0 -> allFriendsFragment!!
            1 -> teamFriendsFramgment!!
            else -> throw NullPointerException()
        }
    }

    fun getAllFriendsFragment() = allFriendsFragment
    fun getTeamFriendsFramgment() = teamFriendsFramgment
}
