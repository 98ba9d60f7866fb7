/*
 * Shows one conversation row and deletes that conversation. The constructor finds every child view
 * once and sets the regular font on the name, time and last-message texts; bind does nothing. The
 * holder shares the adapter's list, the adapter itself and the empty-state label, so a delete
 * changes the whole list at once. The row leaves the list and the screen first; the Firebase node
 * is removed next; only after Firebase confirms are the cached last conversation id and the local
 * database rows cleared.
 */
package com.welraro.compete2beat.viewHolder.fitbitviewHolder

import android.content.SharedPreferences
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.database.DatabaseReference
import com.welraro.compete2beat.R
import com.welraro.compete2beat.SwipeMenu.SwipeHorizontalMenuLayout
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.adapter.chat.ConversationAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.constant.FirebaseConstants
import com.welraro.compete2beat.database.DatabaseHelper
import com.welraro.compete2beat.fragment.chat.ConversationIndividualFragment
import com.welraro.compete2beat.model.ConversationModel

/**
 * convoList and adapter are the same objects that back the whole list, so removing here changes
 * every row's position.
 */
class ConversationHolder(var context: BaseActivity, view: View, private val convoList: ArrayList<ConversationModel>, private val adapter: ConversationAdapter, private val mtvNoConversation: TextView) :
    RecyclerView.ViewHolder(view) {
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
    lateinit var rl_completeview: RelativeLayout
    lateinit var swipe: SwipeHorizontalMenuLayout
    lateinit var tv_delete: TextView
    var relative: RelativeLayout? = null

    init {
        this.tvName = view.findViewById(R.id.tv_name)
        tvLastMessage = view.findViewById(R.id.tv_last_message)
        tvLastMessageTime = view.findViewById(R.id.tv_last_message_time)
        mtvUnreadCount = view.findViewById(R.id.tv_unread_count)
        ivUserProfile = view.findViewById(R.id.iv_user_profile)
        progressBar = view.findViewById(R.id.progress_bar)
        mivIsFavorite = view.findViewById(R.id.iv_is_favorite)
        mtvUserEorP = view.findViewById(R.id.tv_establish_e_text)
        tv_isonline = view.findViewById(R.id.tv_isonline)
        rl_completeview = view.findViewById(R.id.rl_completeview)
        swipe = view.findViewById(R.id.swipe)
        tv_delete = view.findViewById(R.id.tv_delete)
        relative = view.findViewById(R.id.relative)
        // Must run after the lookups above, because setFont reads lateinit fields that would
        // otherwise throw UninitializedPropertyAccessException.
        setFont()
    }

    private fun setFont() {
        AppController.instance!!.setUbuntuRegularText(tvName)
        AppController.instance!!.setUbuntuRegularText(tvLastMessageTime)
        AppController.instance!!.setUbuntuRegularText(tvLastMessage)

    }

    fun bind() {
    }

    /**
     * position must be a valid index into convoList, or the lookup and removeAt throw
     * IndexOutOfBoundsException.
     */
    fun deleteConversationFromFirebase(position: Int) {
        val userId = context.prefstore!!.getString(AppConstants.PREF_USER_ID)
        // The id is read before removeAt, because after removal the same index points at the next
        // conversation.
        val convoId = convoList[position].convoId
        convoList.removeAt(position)
        // notifyDataSetChanged redraws every row, so the positions of the rows after the removed
        // one are updated too.
        adapter.notifyDataSetChanged()
        // This shared flag is set before the remote removal is issued.
        ConversationIndividualFragment.restrictChildChanged = true

        // For example, deleting position 0 from a one-item list leaves size 0 and shows the label;
        // deleting from three items leaves two and hides it.
        if (convoList.size == 0) {
            mtvNoConversation.visibility = View.VISIBLE
        } else {
            mtvNoConversation.visibility = View.GONE
        }
        val mConversationDbRef = AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_CONVERSATIONS!!)

        // Removes only this user's copy under conversations/userId/convoId; the callback runs
        // later, after this method has returned.
        mConversationDbRef.child(userId!!).child(convoId!!)
            .removeValue(DatabaseReference.CompletionListener { error, databaseReference ->
                if (error != null) {
                    // On failure the row stays gone from the list and is not put back, and the
                    // local database is left unchanged.
                    Log.e("sss", "Delete failed: " + error.message)
                    return@CompletionListener
                }
                Log.d("sss", "Completely Deleted")
                AppController.lastConvoId = ""
                // The cached conversation and its chat messages are cleared only after Firebase
                // confirms the removal.
                DatabaseHelper.getInstance(this.context)!!.deleteConversation(convoId)
                DatabaseHelper.getInstance(this.context)!!.deleteChat(convoId)


            })


    }


}
