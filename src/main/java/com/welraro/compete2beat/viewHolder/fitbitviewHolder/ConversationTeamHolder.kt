/*
 * Holds one team-conversation row and opens the chat screen when the row is tapped. The
 * constructor finds the child views, applies the ProximaNova fonts and attaches one click listener
 * to the whole row.
 */
package com.welraro.compete2beat.viewHolder.fitbitviewHolder

import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.FacebookSdk
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.ChatActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController

/**
 * Row holder for team conversations. Tapping a row opens ChatActivity with no extras: the team's
 * conversation id (convoId, set by the adapter) is handed over in AppController.lastConvoId.
 */
class ConversationTeamHolder(var context: BaseActivity, view: View) : RecyclerView.ViewHolder(view)
{
    var mtvUniversityName: TextView? = null
    private var sharedPref: SharedPreferences? = null

    lateinit var tvName: TextView
    lateinit var tvLastMessage: TextView
    lateinit var tvLastMessageTime: TextView
    lateinit var mtvUnreadCount: TextView
    lateinit var ivUserProfile: ImageView
    lateinit var progressBar: ProgressBar
    lateinit var mivIsFavorite: ImageView
    lateinit var mtvUserEorP: TextView
    lateinit var tv_isonline: TextView
    lateinit var tv_unread_count: TextView
    lateinit var rl_completeview: RelativeLayout
    var tv_delete: TextView? = null
    /**
     * The adapter writes this for each bound row; it is read only when the row is clicked.
     */
    var convoId = ""
    init
    {
        this.tvName = view.findViewById(R.id.tv_name)
        tvLastMessage = view.findViewById(R.id.tv_last_message)
        tvLastMessageTime = view.findViewById(R.id.tv_last_message_time)
        mtvUnreadCount = view.findViewById(R.id.tv_unread_count)
        ivUserProfile = view.findViewById(R.id.iv_user_profile)
        progressBar = view.findViewById(R.id.progress_bar)
        mivIsFavorite = view.findViewById(R.id.iv_is_favorite)
        mtvUserEorP = view.findViewById(R.id.tv_establish_e_text)
        tv_isonline = view.findViewById(R.id.tv_isonline)
        // This looks up the same id as mtvUnreadCount, so both fields refer to one view.
        tv_unread_count = view.findViewById(R.id.tv_unread_count)
        rl_completeview = view.findViewById(R.id.rl_completeview)

        // Runs after the lookups, since setFont reads the lateinit text views.
        setFont()
        // convoId is read when the tap happens, not when the listener is attached, so a recycled
        // holder passes the id of the row it currently shows.
        itemView.setOnClickListener {     AppController.lastConvoId = convoId
            // The intent is built with the Facebook SDK's application context but started through
            // the activity.
            val intent = Intent(FacebookSdk.getApplicationContext(), ChatActivity::class.java)
            context.startActivity(intent)}
    }

    private fun setFont(){
        AppController.instance!!.setProximaNovaASemiSemiBold(tvName)
        AppController.instance!!.setProximaNovaARegularText(tvLastMessageTime)
        AppController.instance!!.setProximaNovaARegularText(tvLastMessage)

    }

}
