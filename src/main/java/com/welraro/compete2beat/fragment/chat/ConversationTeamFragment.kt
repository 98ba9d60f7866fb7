/*
 * Fills the list at once from rows cached in DatabaseHelper, then follows the user's
 * team-conversation node in Firebase. Each snapshot rebuilds the whole list, updates or inserts
 * every conversation in the local database, orders it by last message time and replaces
 * teamConvoList. showList applies the current search text to that list and gives the adapter the
 * result, toggling the empty-state text. The listener added in onViewCreated is removed in
 * onDestroyView, and those two calls must stay paired.
 */
package com.welraro.compete2beat.fragment.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.welraro.compete2beat.R
import com.welraro.compete2beat.adapter.chat.ConversationTeamAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.constant.FirebaseConstants
import com.welraro.compete2beat.database.DatabaseHelper
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.fragment.challengeandteam.SaveTeamConversationOnFirebaseCompleteListener
import com.welraro.compete2beat.fragment.challengeandteam.SaveTeamConversationOnFirebaseSuccessListener
import com.welraro.compete2beat.model.ConversationTeamModel
import java.util.Locale

/**
 * Team page of the conversations screen: the user's team conversations
 * (TeamConversation/<me>/<teamId>), newest first, kept on the device as well. A row opens the
 * team's chat.
 */
class ConversationTeamFragment : BaseFragment() {

    private var rvTeamConversations: RecyclerView? = null
    private var tvNoConversation: TextView? = null
    private var adapter: ConversationTeamAdapter? = null
    private var databaseHelper: DatabaseHelper? = null
    private var teamConvoRef: DatabaseReference? = null
    private var teamConvoListener: ValueEventListener? = null
    /**
     * Always the full, unfiltered list; filtered results are only handed to the adapter.
     */
    private var teamConvoList = ArrayList<ConversationTeamModel>()
    /**
     * Stored lowercased. "" matches every name, because any string contains "".
     */
    private var query = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_conversation_team, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvTeamConversations = view.findViewById(R.id.rv_team_conversations)
        tvNoConversation = view.findViewById(R.id.tv_no_team_conversation)
        rvTeamConversations!!.layoutManager = LinearLayoutManager(activity)
        adapter = ConversationTeamAdapter(baseActivity!!)
        rvTeamConversations!!.adapter = adapter
        databaseHelper = DatabaseHelper.getInstance(baseActivity!!)
        // Cached rows appear before Firebase answers, in whatever order the helper returns them.
        teamConvoList = databaseHelper!!.teamConversation
        showList()

        teamConvoRef = AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_TEAM_CONVERSATION)
            .child(prefstore!!.getString(AppConstants.PREF_USER_ID))
        // The returned listener is kept so it can be removed. Firebase calls it once with the
        // current data and again after every change under the node.
        teamConvoListener = teamConvoRef!!.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val list = ArrayList<ConversationTeamModel>()
                for (entry in dataSnapshot.children) {
                    // The model is built from the child's key, and its convoId then drives the
                    // database lookup below.
                    val model = ConversationTeamModel(entry.key)
                    model.teamName = entry.child(FirebaseConstants.KEY_TEAM_NAME).value?.toString()
                    model.teamImage = entry.child(FirebaseConstants.KEY_TEAM_IMAGE).value?.toString()
                    model.chatMessage = entry.child("chatMessage").value?.toString() ?: ""
                    model.chatSenderId = entry.child(FirebaseConstants.KEY_CHAT_SENDER_ID).value?.toString()
                    model.otherUserName = entry.child("otherUserName").value?.toString()
                    // Values are turned into text and then parsed, so numbers and numeric strings
                    // both work. A missing value gives 0, while non-numeric text throws
                    // NumberFormatException.
                    model.lastMessagetime = entry.child("lastMessagetime").value?.toString()?.toLong() ?: 0
                    model.unReadCount = entry.child("unReadCount").value?.toString()?.toInt() ?: 0
                    // Acts as an upsert: it updates when the conversation id is already stored and
                    // inserts otherwise.
                    if (databaseHelper!!.checkIfConvoIdExistsInTeam(model.convoId)) databaseHelper!!.updateTeamConversation(model)
                    else databaseHelper!!.insertTeamConversation(model)
                    list.add(model)
                }
                // Largest time first: 100, 300, 200 become 300, 200, 100. Entries without a time
                // (0) end up last.
                list.sortByDescending { it.lastMessagetime }
                teamConvoList = list
                // The callback can arrive after the fragment is detached. The list is still
                // replaced, but the views are touched only while the fragment is added.
                if (isAdded) showList()
            }

            // Errors are ignored and the list stays as last shown.
            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    override fun onDestroyView() {
        // onViewCreated adds a new listener each time the view is made, so the old one must be
        // removed here.
        teamConvoRef!!.removeEventListener(teamConvoListener!!)
        super.onDestroyView()
    }

    /**
     * Shows the teams whose name contains the query, in any case; an empty query shows all.
     */
    fun searchKeywords(query: String) {
        // Uses the same locale-lowercasing as the team names in showList, so matching ignores
        // case.
        this.query = query.lowercase(Locale.getDefault())
        // Before the view exists the adapter is null. The query is then only stored, and the first
        // showList in onViewCreated applies it.
        if (adapter != null) showList()
    }

    private fun showList() {
        // A null team name counts as "", so only an empty query shows it. The result is a new
        // list, separate from teamConvoList.
        val shown = ArrayList(teamConvoList.filter { (it.teamName ?: "").lowercase(Locale.getDefault()).contains(query) })
        adapter!!.updateData(shown)
        tvNoConversation!!.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Lists a team its creator has just made on the creator's team page, before any message.
         */
        fun addTeamConversation(teamId: String, teamName: String?, teamImage: String?) {
            // Writes under the current user's id and the team's id, with the current time in
            // milliseconds among the model's values.
            AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_TEAM_CONVERSATION).child(AppController.getInstance()!!.userID)
                .child(teamId)
                .setValue(ConversationTeamModel("", null, teamId, false, false, false, System.currentTimeMillis(), null, null, 0,
                    teamName, teamImage))
                .addOnSuccessListener(SaveTeamConversationOnFirebaseSuccessListener())
                .addOnCompleteListener(SaveTeamConversationOnFirebaseCompleteListener())
        }
    }
}
