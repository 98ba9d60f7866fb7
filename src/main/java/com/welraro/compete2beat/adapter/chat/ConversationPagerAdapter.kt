/*
 * Serves a fixed two-page conversation pager. getItem is asked for a new fragment only when the
 * fragment manager holds none for that position. The instantiateItem override records whatever
 * fragment the base class hands back, so other code can reach the live pages through the two
 * properties.
 */
package com.welraro.compete2beat.adapter.chat

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.welraro.compete2beat.fragment.chat.ConversationIndividualFragment
import com.welraro.compete2beat.fragment.chat.ConversationTeamFragment

/**
 * The conversation pages: one-to-one (0) and team (1). The properties hold the pages once the
 * pager has made or restored them; until then they are null.
 */
class ConversationPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    var currentConversationFragment: ConversationIndividualFragment? = null
        private set
    var currentConversationTeamFragment: ConversationTeamFragment? = null
        private set

    /**
     * Must agree with getItem, where every position other than 0 gives the team page.
     */
    override fun getCount(): Int = 2

    override fun getItem(position: Int): Fragment =
        if (position == 0) ConversationIndividualFragment() else ConversationTeamFragment()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The base class may return a fragment the manager kept rather than one from getItem, so
        // the type checks below cover both.
        val fragment = super.instantiateItem(container, position)
        if (fragment is ConversationIndividualFragment) currentConversationFragment = fragment
        if (fragment is ConversationTeamFragment) currentConversationTeamFragment = fragment
        return fragment
    }
}
