/*
 * Binds a two-level expandable list in which each group is a TeamInfoModel and each child is one
 * of that team's ChallengeModel entries, read straight from the team's own
 * challengemodelArrayList. The join and accept buttons change flags on the shared model objects
 * and then call notifyDataSetChanged, so the next bind swaps which button of each pair is shown.
 * Accepting a challenge also adds its id to the team's selectedChallengesArraylist, and the join
 * handler reads that list: a team with challenges but nothing selected opens DialogJoinTeam
 * instead of being joined. The dialog reports back to this adapter through JoinTeamInterface.
 */
package com.welraro.compete2beat.adapter.challengeandteam

import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.dialog.DialogJoinTeam
import com.welraro.compete2beat.interfaces.JoinTeamInterface
import com.welraro.compete2beat.model.ChallengeModel
import com.welraro.compete2beat.model.team.TeamInfoModel

/**
 * The header list is held by reference, so the flags set here are seen by anything else that holds
 * the same list.
 */
class ForumTeamsAdapater(private val _context: BaseActivity, private val _listDataHeader: MutableList<com.welraro.compete2beat.model.team.TeamInfoModel>,
                         listChildData: HashMap<String, MutableList<com.welraro.compete2beat.model.ChallengeModel>>?) :
    BaseExpandableListAdapter(), JoinTeamInterface {


    /**
     * Child (g, c) is entry c of team g's challenge list; an index outside that list throws.
     */
    override fun getChild(groupPosition: Int, childPosititon: Int): Any {
        return _listDataHeader[groupPosition].challengemodelArrayList[childPosititon]
    }

    /**
     * Ids are plain positions, which is why hasStableIds returns false.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * The passed convertView is filled in as it is; each cast below throws if the row has no view
     * with that id.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View, parent: ViewGroup): View {
        var ivImageChallenge = convertView.findViewById<View>(R.id.iv_image_challenge) as ImageView
        var tvChallengeTitle = convertView.findViewById<View>(R.id.tv_challenge_title) as TextView
        var tvChallengeDescription = convertView.findViewById<View>(R.id.tv_challenge_description) as TextView
        var btAcceptChallenge = convertView.findViewById<View>(R.id.bt_accept_challenge) as Button
        var btAcceptedChallenge = convertView.findViewById<View>(R.id.bt_accepted_challenge) as Button

        AppController.getInstance()!!.setUbuntuRegularText(tvChallengeTitle)
        AppController.getInstance()!!.setUbuntuRegularText(tvChallengeDescription)
        AppController.getInstance()!!.setUbuntuRegularButton(btAcceptChallenge)
        AppController.getInstance()!!.setUbuntuRegularButton(btAcceptedChallenge)

        // Both models are captured here so the click listener below works on this row's team and
        // challenge.
        var challengeModel = _listDataHeader[groupPosition].challengemodelArrayList[childPosition]
        var teamInfoModel = _listDataHeader[groupPosition]

        tvChallengeTitle.text=challengeModel.challenge_name
        tvChallengeDescription.text=challengeModel.challenge_description


        // Only one of the two buttons is visible at a time, chosen by the accepted flag.
        if (challengeModel.isChallengeAccept) {
            btAcceptedChallenge.visibility = View.VISIBLE
            btAcceptChallenge.visibility = View.GONE
        } else {
            btAcceptedChallenge.visibility = View.GONE
            btAcceptChallenge.visibility = View.VISIBLE
        }

        // The listener is set again on every bind, so a recycled row never acts on the models of
        // an earlier position.
        btAcceptChallenge.setOnClickListener {
            hitApiToAcceptChallenge(challengeModel,teamInfoModel)
        }
        return convertView
    }

    /**
     * Changes state only in memory: the id is turned into a string by concatenation, so id 7 is
     * stored as "7". The refresh then shows the accepted button for this row.
     */
    private fun hitApiToAcceptChallenge(challengeModel: ChallengeModel, teamInfoModel: TeamInfoModel) {
        challengeModel.isChallengeAccept=true
        var challengeName="" + challengeModel.challenge_id
        teamInfoModel.selectedChallengesArraylist.add(challengeName)
        notifyDataSetChanged()
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // An empty challenge list gives a group with no children.
        return _listDataHeader[groupPosition].challengemodelArrayList.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return _listDataHeader[groupPosition]
    }

    override fun getGroupCount(): Int {
        return _listDataHeader.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View, parent: ViewGroup): View {
        var ivLeaguePic = convertView.findViewById<View>(R.id.iv_drop_down) as ImageView

        var tvForumName = convertView.findViewById<View>(R.id.tv_challenge_title) as TextView
        var tvForumType = convertView.findViewById<View>(R.id.tv_forum_type) as TextView
        var tvForumDescription = convertView.findViewById<View>(R.id.tv_challenge_description) as TextView

        var btJoinTeam = convertView.findViewById<View>(R.id.bt_join_team) as Button
        var btJoinedTeam = convertView.findViewById<View>(R.id.bt_joined_team) as Button

        val teamInfoModel = _listDataHeader[groupPosition]

        // The joined flag chooses which of the two join buttons is shown.
        if (teamInfoModel.isTeamJoined) {
            btJoinedTeam.visibility = View.VISIBLE
            btJoinTeam.visibility = View.GONE
        } else {
            btJoinedTeam.visibility = View.GONE
            btJoinTeam.visibility = View.VISIBLE
        }

        // The arrow icon follows the expanded state that the list passes in for this bind.
        ivLeaguePic.setImageResource(if (isExpanded) R.mipmap.up_arrow_ic else R.mipmap.down_arrow_ic)



        // The listener uses isExpanded as it was at bind time; the toggle is correct because the
        // list redraws the group after every expand or collapse.
        ivLeaguePic.setOnClickListener {
            if (isExpanded) {
                (parent as ExpandableListView).collapseGroup(groupPosition)
            } else {
                (parent as ExpandableListView).expandGroup(groupPosition, true)
            }
        }

        // Teams with challenges need one picked before joining
        btJoinTeam.setOnClickListener {
            // For example, a team with 3 challenges and 0 selected opens the dialog, while a team
            // with 0 challenges, or with at least one selected, is joined at once.
            if (teamInfoModel.challengemodelArrayList.size > 0 && teamInfoModel.selectedChallengesArraylist.size==0) {
                showPop(groupPosition)
            } else {
                hitApiToJoinTeam(teamInfoModel)

            }
        }

        return convertView
    }

    private fun hitApiToJoinTeam(teamInfoModel: TeamInfoModel) {
        // Sets the joined flag only in memory, then refreshes so the joined button replaces the
        // join button.
        teamInfoModel.isTeamJoined = true
        notifyDataSetChanged()
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    private fun showPop(groupPosition: Int) {
        // The dialog receives the group position and this adapter as its listener, so its result
        // comes back to OnJoinTeam with that same position.
        var DialogJoinTeam = DialogJoinTeam(_context, groupPosition, this@ForumTeamsAdapater)
        DialogJoinTeam.show()
    }

    override fun OnJoinTeam(position: Int, goalType: String, password: String, challengeId: String) {
    }

}
