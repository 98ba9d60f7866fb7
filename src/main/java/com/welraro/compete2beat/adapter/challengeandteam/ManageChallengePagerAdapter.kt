/*
 * Supplies a two-page pager that shows the current-challenge fragment at position 0 and the
 * invite-challenge fragment at position 1. A private getter builds each fragment the first time
 * the pager asks for its page and then stores it in a field, so later getItem calls return that
 * same instance. Callers can read the fields to reach the fragments, but only this adapter assigns
 * them.
 */
package com.welraro.compete2beat.adapter.challengeandteam

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.welraro.compete2beat.fragment.challengeandteam.CurrentChallengeFragment
import com.welraro.compete2beat.fragment.challengeandteam.InviteChallengeFragment

/**
 * The manager is forced with !! before it reaches the base adapter, so a null argument throws
 * during construction.
 */
class ManageChallengePagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

    //  Declare Object
    var currentChallengeFragment: CurrentChallengeFragment? = null
        private set
    var inviteChallengeFragment: InviteChallengeFragment? = null
        private set

    //--------------------------------------------------------
    override fun getItem(pos: Int): Fragment {
        return when (pos) {
            // getCount reports 2, so the pager asks only for positions 0 and 1.
            0 -> currentChallenge
            1 -> inviteChallenge
            else -> null!!
        }
    }

    //--------------------------------------------------------
    // Creates the fragment on first access and reuses it afterwards
    private val currentChallenge: CurrentChallengeFragment
        get() {
            if (currentChallengeFragment == null) {
                currentChallengeFragment = CurrentChallengeFragment()
            }
            return currentChallengeFragment!!
        }

    //--------------------------------------------------------
    private val inviteChallenge: InviteChallengeFragment
        get() {
            if (inviteChallengeFragment == null) {
                inviteChallengeFragment = InviteChallengeFragment()
            }
            return inviteChallengeFragment!!
        }

    //--------------------------------------------------------
    override fun getCount(): Int {
        // This count must stay in step with the positions that getItem maps.
        return 2
    }
}
