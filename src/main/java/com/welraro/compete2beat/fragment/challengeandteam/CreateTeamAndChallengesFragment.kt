/*
 * Shows a hub screen of seven cards, each opening a team, challenge, gym history or join screen
 * inside MainActivity. When the view is created, it styles the labels, sets the toolbar title and
 * hides three toolbar controls. It also hides a dialog, wires every card to one shared click
 * listener and clears the stored OWNER_ID. On each resume it picks which footer icon to highlight
 * from the stored device-connection value and shows the ad banner. The code depends on the host
 * being MainActivity, and its casts and !! throw otherwise.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.AddnewScreen.ManageTeam
import com.welraro.compete2beat.fragment.CBGym.Gym_History
import com.welraro.compete2beat.fragment.base.BaseFragment

class CreateTeamAndChallengesFragment : BaseFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after onCreateView has returned the inflated layout, because init and setFont
        // look up labels through view!!, which would throw before then.
        init()
        setTitle()
        setFont()
        hideCustomDialog()
        setOnClickListener()
        // Saving an empty string under OWNER_ID each time the view is created overwrites any owner
        // id stored earlier.
        baseActivity!!.prefstore!!.saveString(AppConstants.OWNER_ID, "")
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden toolbar controls keep their space in the
     * toolbar layout.
     */
    private fun setTitle() {
        (baseActivity as MainActivity?)!!.setTitle(getString(R.string.cb_gym))
        (baseActivity as MainActivity?)!!.iv_last!!.visibility = View.INVISIBLE
        val iv_add = (baseActivity as MainActivity?)!!.findViewById<ImageView>(R.id.iv_add)
        iv_add.visibility = View.INVISIBLE
        (baseActivity as MainActivity?)!!.tv_submit!!.visibility = View.INVISIBLE
    }

    /**
     * Footer and ad state are set on every resume, not only once, so returning from a screen
     * pushed by a card restores them.
     */
    override fun onResume() {
        super.onResume()
        showFooter()
        Log.d(">>>", "done")
        (baseActivity as MainActivity?)!!.showHideAddmob(true)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun showFooter() {
        // A device-connection value of 1 highlights iv_award with footer mode 1, and 2 highlights
        // iv_award_googlefit with mode 2. Any other value falls through to iv_award_home_page with
        // mode 3.
        if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED)==1) {
            (baseActivity as MainActivity?)!!.setSelectedIcon((baseActivity as MainActivity?)!!.iv_award)
            (baseActivity as MainActivity?)!!.showFooter(true,1)

        }else  if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED)==2){
            (baseActivity as MainActivity?)!!.setSelectedIcon((baseActivity as MainActivity?)!!.iv_award_googlefit)
            (baseActivity as MainActivity?)!!.showFooter(true,2)

        }
        else {
            (baseActivity as MainActivity?)!!.setSelectedIcon((baseActivity as MainActivity?)!!.iv_award_home_page)
            (baseActivity as MainActivity?)!!.showFooter(true,3)

        }    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_create_team_and_challenges, container, false)
    }

    private fun init() {
        setFont()
    }

    private fun setFont() {
        // The create-team, manage-teams and manage-challenge labels get the Ubuntu light italic
        // face, and the other four labels get the Proxima Nova semibold face.
        AppController.instance!!.setUbuntuLightItalicText(view!!.findViewById<TextView>(R.id.tv_create_team))
        AppController.instance!!.setProximaNovaASemiSemiBold(view!!.findViewById<TextView>(R.id.tv_create_challenge))
        AppController.instance!!.setProximaNovaASemiSemiBold(view!!.findViewById<TextView>(R.id.tv_history))
        AppController.instance!!.setProximaNovaASemiSemiBold(view!!.findViewById<TextView>(R.id.tv_join_challenge))
        AppController.instance!!.setProximaNovaASemiSemiBold(view!!.findViewById<TextView>(R.id.tv_active_challenge))
        AppController.instance!!.setUbuntuLightItalicText(view!!.findViewById<TextView>(R.id.tv_manage_teams))
        AppController.instance!!.setUbuntuLightItalicText(view!!.findViewById<TextView>(R.id.tv_manage_challenge))
    }

    /**
     * One listener serves all seven cards and dispatches on the clicked view id. Each branch
     * passes a new fragment instance to replaceFragment with true and null. Five branches first
     * call setClickFromNotification(false), while the create-team and create-challenge branches do
     * not.
     */
    var onClickListener: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.card_iv_history ->{
                (baseActivity!!).setClickFromNotification(false)
                (baseActivity as MainActivity).replaceFragment(Gym_History(), true, null)

            }
            // The card with id card_iv_join_challenge opens ManageTeam.
            R.id.card_iv_join_challenge ->{
                (baseActivity!!).setClickFromNotification(false)
                (baseActivity as MainActivity).replaceFragment(ManageTeam(), true, null)

            }
            R.id.card_create_team -> (baseActivity as MainActivity).replaceFragment(CreateTeamFragment(), true, null)
            R.id.card_create_challenge -> (baseActivity as MainActivity).replaceFragment(
                CreateChallengeFragment(), true, null
            )
            R.id.card_active_challenge -> {
                (baseActivity!!).setClickFromNotification(false)
                (baseActivity as MainActivity).replaceFragment(ActiveChallengeFragment(), true, null)
            }
            R.id.card_manage_challenge -> {
                (baseActivity!!).setClickFromNotification(false)
                (baseActivity as MainActivity).replaceFragment(
                    ManageChallengeContainerFragment(), true, null
                )
            }
            R.id.card_manage_team -> {
                (baseActivity!!).setClickFromNotification(false)

                (baseActivity as MainActivity).replaceFragment(
                    ManageTeamContainerFragment(), true, null
                )
            }
        }
    }

    /**
     * Binds each card to the shared listener. A card id absent from the inflated layout would make
     * findViewById return null and the setOnClickListener call throw.
     */
    private fun setOnClickListener() {
        view!!.findViewById<CardView>(R.id.card_active_challenge).setOnClickListener(onClickListener)
        view!!.findViewById<CardView>(R.id.card_create_team).setOnClickListener(onClickListener)
        view!!.findViewById<CardView>(R.id.card_manage_team).setOnClickListener(onClickListener)
        view!!.findViewById<CardView>(R.id.card_create_challenge).setOnClickListener(onClickListener)
        view!!.findViewById<CardView>(R.id.card_manage_challenge).setOnClickListener(onClickListener)
        view!!.findViewById<CardView>(R.id.card_iv_join_challenge).setOnClickListener(onClickListener)
        view!!.findViewById<CardView>(R.id.card_iv_history).setOnClickListener(onClickListener)


    }
}
