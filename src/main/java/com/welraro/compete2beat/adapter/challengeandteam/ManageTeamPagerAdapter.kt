/*
 * Supplies a two-page pager that shows LiveFragment at position 0 and InviteTeamFragment at
 * position 1. Each page's fragment is created on first request and kept in its field, so repeated
 * getItem calls return the same instance. Callers can read the fields, but only this adapter
 * assigns them.
 */
package com.welraro.compete2beat.adapter.challengeandteam

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.welraro.compete2beat.fragment.challengeandteam.InviteTeamFragment
import com.welraro.compete2beat.fragment.challengeandteam.LiveFragment

/**
 * The manager must be non-null because it is forced with !! here.
 */
class ManageTeamPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

    //  Declare Object
    var currentTeamFragment: LiveFragment? = null
        private set
    var inviteTeamFragment: InviteTeamFragment? = null
        private set

    //--------------------------------------------------------
    override fun getItem(pos: Int): Fragment = when (pos) {
        // Position 0 yields a LiveFragment, which is stored in currentTeamFragment.
        0 -> currentTeam
        1 -> inviteTeam
        else -> null!!
    }

    //--------------------------------------------------------
    // Creates the fragment on first access and reuses it afterwards
    private val currentTeam: LiveFragment
        get() {
            if (currentTeamFragment == null)
                currentTeamFragment = LiveFragment()
            return currentTeamFragment!!
        }

    //--------------------------------------------------------
    private val inviteTeam: InviteTeamFragment
        get() {
            if (inviteTeamFragment == null)
                inviteTeamFragment = InviteTeamFragment()
            return inviteTeamFragment!!
        }

    //--------------------------------------------------------
    override fun getCount(): Int = 2
}
