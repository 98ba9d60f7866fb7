/*
 * Pager adapter that serves fragments and tab titles from two parallel lists filled by
 * addFragment. Entry i of each list belongs to the same page, so getItem and getPageTitle agree
 * for every position below getCount.
 */
package com.welraro.compete2beat.fragment.CBGym

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TabAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(
    fm
) {
    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()
    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    /**
     * Both arguments must be non-null, or the !! throws.
     */
    fun addFragment(fragment: Fragment?, title: String?) {
        mFragmentList.add(fragment!!)
        mFragmentTitleList.add(title!!)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mFragmentTitleList[position]
    }
}
