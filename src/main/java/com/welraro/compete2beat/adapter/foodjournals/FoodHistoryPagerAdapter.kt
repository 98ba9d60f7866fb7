/*
 * Provides a two-page food-history pager, weekly on page 0 and monthly on page 1. getItem builds a
 * new fragment on each call, and FragmentPagerAdapter calls it only when no fragment exists yet
 * for that page.
 */
package com.welraro.compete2beat.adapter.foodjournals

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.welraro.compete2beat.fragment.foodjournals.MonthlyFoodHistoryFragment
import com.welraro.compete2beat.fragment.foodjournals.WeeklyFoodHisoryFragment

class FoodHistoryPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

    override fun getCount(): Int {
        return 2
    }

    override fun getItem(pos: Int): Fragment {
        return when(pos) {
            0 -> WeeklyFoodHisoryFragment()
            1 -> MonthlyFoodHistoryFragment()
        else -> throw NullPointerException()

    }
    }
}
