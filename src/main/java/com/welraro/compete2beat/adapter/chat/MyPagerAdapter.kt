package com.welraro.compete2beat.adapter.chat

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.welraro.compete2beat.fragment.chat.AllFriendsFragment
import com.welraro.compete2beat.fragment.chat.TeamFriendsFramgment

/**
 * A null manager throws NullPointerException here rather than later in the pager.
 */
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
     * With a count of 1 the pager asks only for position 0, so the team fragment is built only if
     * getItem(1) is called directly.
     */
    override fun getCount(): Int {
        return 1
    }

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
