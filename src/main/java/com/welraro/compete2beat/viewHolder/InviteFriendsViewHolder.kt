/*
 * Fills one row of a friend-invite list and can invite that friend to the current challenge. bind
 * sets the text fields, loads the profile picture with Picasso behind a progress bar, and labels
 * the button from the invite status. Tapping Invite calls sendInvite, which shows a loading
 * dialog, remembers the row's model and posts the challenge id from preferences with the friend's
 * user id through AQueryHelper. The holder is its own result callback: onPostApiSuccess hides the
 * dialog and, on success, updates the remembered model and button and calls the notify interface,
 * while onApiFailure hides the dialog and shows the message.
 */
package com.welraro.compete2beat.viewHolder

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.InviteFriendsNotifyInterface
import com.welraro.compete2beat.model.InviteFriendsModel
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class InviteFriendsViewHolder
(
    itemView: View, var context: BaseActivity?,
    private val inviteFriendsNotifyInterface: InviteFriendsNotifyInterface?
) :
    RecyclerView.ViewHolder(itemView),
    AQueryResultInterface {

    // Set by sendInvite and read by the POST callbacks, so it always refers to the last row this
    // holder sent an invite for.
    private var inviteFriendsModel: InviteFriendsModel? = null

    var iv_profile_image: ImageView? = itemView.findViewById(R.id.iv_image)
    var tv_name: TextView? = itemView.findViewById(R.id.tv_text)
    var tv_state: TextView? = itemView.findViewById(R.id.tv_state)
    var tv_dietary_preferences: TextView? = itemView.findViewById(R.id.tv_dietary_preferences)
    var tv_diet_pref: TextView? = itemView.findViewById(R.id.tv_diet_pref)
    var tv_activity: TextView? = itemView.findViewById(R.id.tv_activity)
    var tv_activity_level: TextView? = itemView.findViewById(R.id.tv_activity_level)
    var bt_invite: Button? = itemView.findViewById(R.id.bt_invite)
    var bt_invited: Button? = itemView.findViewById(R.id.bt_invited)
    var bt_already_member: Button? = itemView.findViewById(R.id.bt_already_member)
    var rl_view: RelativeLayout? = itemView.findViewById(R.id.rl_view)

    private var mLastClickTime: Long = 0

    init {
        setFont()
    }

    private fun setFont() {
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_name)
        AppController.getInstance()!!.setUbuntuRegularText(tv_state)
        AppController.getInstance()!!.setUbuntuRegularText(tv_dietary_preferences)
        AppController.getInstance()!!.setUbuntuRegularText(tv_diet_pref)
        AppController.getInstance()!!.setUbuntuRegularText(tv_activity)
        AppController.getInstance()!!.setUbuntuRegularText(tv_activity_level)
        AppController.getInstance()!!.setProximaNovaARegularText(bt_invite)
    }


    // Takes the whole list plus an index; the click listener captures both, so the row it acts on
    // is fixed at bind time.
    fun bind(inviteFriendsModel: ArrayList<InviteFriendsModel>, position: Int) {
        val first_name = inviteFriendsModel[position].user_name
        tv_name!!.text = first_name

        tv_state!!.text = inviteFriendsModel[position].state
        tv_diet_pref!!.text = inviteFriendsModel[position].dietary_pref
        tv_activity_level!!.text = inviteFriendsModel[position].activity_leve
        val isImage = "https://app-server.example/webServices/live/profileImages/" + inviteFriendsModel[position].user_id + "/" +
                inviteFriendsModel[position].imgUrl

        // Only a non-null, non-empty image name triggers a network load; otherwise the default
        // user icon is set directly.
        if (inviteFriendsModel[position].imgUrl != null && inviteFriendsModel[position].imgUrl!!.isNotEmpty() && !inviteFriendsModel[position].imgUrl!!.equals("")) {
            // The bar is shown before the request, and both onSuccess and onError hide it, so it
            // disappears whether the load works or fails.
            itemView.findViewById<ProgressBar>(R.id.progresBar).visibility = View.VISIBLE
            Picasso.with(itemView.context).load(isImage)
                .placeholder(R.mipmap.user_ic).skipMemoryCache().apply {
                    RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(false)
                }.into(iv_profile_image!!, object : Callback {
                    override fun onSuccess() {
                        itemView.findViewById<ProgressBar>(R.id.progresBar).visibility = View.GONE
                    }

                    override fun onError() {
                        itemView.findViewById<ProgressBar>(R.id.progresBar).visibility = View.GONE
                    }
                })
        } else {
            iv_profile_image!!.setImageResource(R.mipmap.user_ic)
        }

        // inviteStatus equal to the integer 0 gives Invite; any other value, including null, gives
        // Invited.
        if (inviteFriendsModel[position].inviteStatus.equals(0)) {
            bt_invite!!.text = "Invite"
        } else {
            bt_invite!!.text = "Invited"
        }

        // The label acts as the guard: once a row reads Invited, taps send nothing, which stops
        // repeat invites for the same friend.
        bt_invite!!.setOnClickListener {
            if (bt_invite!!.text == "Invite") {
                sendInvite(inviteFriendsModel, position)
            }

        }


    }

    private fun sendInvite(inviteFriendsModel: ArrayList<InviteFriendsModel>?, position: Int) {
        // Every outcome of the request reaches a callback that hides this dialog, onApiFailure or
        // onPostApiSuccess.
        context!!.showCustomDialog("Loading...")
        this.inviteFriendsModel = inviteFriendsModel?.get(position)
        val map = HashMap<String, Any?>()
        // Uses the same CHALLENGE_ID key that GymHistoryViewHolder saves when a history row is
        // tapped.
        map["challengeId"] = context!!.prefstore!!.getString(AppConstants.CHALLENGE_ID)
        map["memberId"] = inviteFriendsModel?.get(position)!!.user_id
        val aQueryHelper = AQueryHelper(this)
        // Request code 81 is the value onPostApiSuccess checks to handle this invite's response.
        aQueryHelper.hitApiPostMethod("https://app-server.example/webServices/live/inviteChallengeMember.php?", map, 81)
    }

    // The dialog is hidden first; a null failureMessage shows no toast.
    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        context?.hideCustomDialog()
        if (failureMessage != null) {
            context?.showToast(failureMessage)
        }
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        context!!.hideCustomDialog()
        // Codes 56 and 40 set the remembered model to invited or rejected; each success path calls
        // onNotify, and a false success shows the response's error text.
        if (resultCode == 56) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    inviteFriendsModel!!.inviteStatus = AppConstants.UESR_TEAM_INVITED
                    inviteFriendsNotifyInterface!!.onNotify()
                } else {
                    context!!.showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else if (resultCode == 40) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    inviteFriendsModel!!.inviteStatus = AppConstants.USER_TEAM_REJECT
                    inviteFriendsNotifyInterface!!.onNotify()
                } else {
                    context!!.showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else if (resultCode == 81) {
            try {
                // The button text, model status and notify call happen before msg is read, so a
                // response without msg still keeps those changes; only the toast is lost.
                if (jsonResponse!!.getBoolean("success")) {
                    bt_invite!!.text = "Invited"
                    inviteFriendsModel?.inviteStatus = AppConstants.UESR_TEAM_INVITED
                    inviteFriendsNotifyInterface!!.onNotify()
                    context!!.showToast(jsonResponse.getString("msg"))

                } else {
                    context!!.showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    // sendInvite only issues a POST, so this and onGetApiSuccess have nothing to handle.
    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {


    }
}
