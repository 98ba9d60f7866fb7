/*
 * Supplies a two-page pager: page 0 is OtherUserFoodJournalFragment and page 1 is
 * OtherUserFitbitActivitiesFragment.
 */
package com.welraro.compete2beat.adapter.challengeandteam

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.welraro.compete2beat.fragment.fitbit.OtherUserFitbitActivitiesFragment
import com.welraro.compete2beat.fragment.foodjournals.OtherUserFoodJournalFragment

/**
 * The FragmentManager must not be null; a null one throws as soon as the adapter is built.
 */
class FoodJournalsActivitiesPagerAdapter (fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
    override fun getItem(pos: Int): Fragment {
        when (pos) {
            0 -> return OtherUserFoodJournalFragment()
            1 -> return OtherUserFitbitActivitiesFragment()
        }
        // This is reached only for a position outside 0..1, which the count of 2 keeps the pager
        // from requesting.
        throw NullPointerException()
    }

    override fun getCount(): Int {
        return 2
    }
}
