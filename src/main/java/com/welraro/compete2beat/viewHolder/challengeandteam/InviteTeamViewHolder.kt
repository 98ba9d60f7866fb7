/*
 * Binds one challenge invitation row in a RecyclerView and carries accept or decline through a
 * dialog and POST requests. bindView stores the row's model, fills the text and image, and wires
 * the join button to open DialogInviteJion with this holder as its InviteAcceptDecline callback.
 * The dialog then calls OnAccept or OnDecline, which post with request codes 72 or 73. Because the
 * holder is also the AQueryResultInterface, the replies come back to onPostApiSuccess or
 * onApiFailure, which hide the loading dialog and, on success, call onNotify so the owner can
 * refresh.
 */
package com.welraro.compete2beat.viewHolder.challengeandteam

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.dialog.DialogInviteJion
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.InviteAcceptDecline
import com.welraro.compete2beat.interfaces.InviteFriendsNotifyInterface
import com.welraro.compete2beat.model.InviteModel
import com.squareup.picasso.Picasso

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class InviteTeamViewHolder(itemView: View, context: BaseActivity, inviteFriendsNotifyInterface: InviteFriendsNotifyInterface) : RecyclerView.ViewHolder(itemView), AQueryResultInterface, InviteAcceptDecline {


    /**
     * Set on each bind and read by OnAccept and OnDecline, so requests use whichever row this
     * recycled holder was last bound to.
     */
    private var model: InviteModel? = null
    lateinit internal var context: BaseActivity
    var inviteFriendsNotifyInterface: InviteFriendsNotifyInterface
    private var dialogInviteJion: DialogInviteJion? = null

    init {
        this.context = context
        this.inviteFriendsNotifyInterface = inviteFriendsNotifyInterface
        // Fonts are applied once per holder at construction, not on every bind.
        setFont()
    }

    fun bindView(position: Int, inviteModelArrayList: ArrayList<InviteModel>) {

        // Position must be within the list, or an IndexOutOfBoundsException is thrown.
        this.model = inviteModelArrayList[position]

         itemView.findViewById<TextView>(R.id.tv_name).text=context.getString(R.string.invite_from,model?.ownerUsername)
        itemView.findViewById<TextView>(R.id.tvPounds).text=model?.endDate

        val iv_image = itemView.findViewById<RoundedImageView>(R.id.iv_team_image)

        setImage(iv_image, model!!)

        itemView.findViewById<Button>(R.id.iv_join).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                // The challenge id is saved to preferences before the dialog opens, so it is in
                // place while the dialog is showing.
                context.prefstore!!.saveString(AppConstants.CHALLENGE_ID, model!!.challengeId)
                dialogInviteJion = DialogInviteJion(context, position, this@InviteTeamViewHolder, inviteModelArrayList, "inviteTeam")
                dialogInviteJion!!.setCancelable(true)
                dialogInviteJion!!.show()
            }
        })

    }


    private fun setFont() {
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(itemView.findViewById<TextView>(R.id.tv_name))
        AppController.getInstance()!!.setProximaNovaARegularText(itemView.findViewById<TextView>(R.id.tv_team_name))
        AppController.getInstance()!!.setProximaNovaARegularText(itemView.findViewById<Button>(R.id.iv_join))

    }

    private fun setImage(iv_image1: ImageView, model: InviteModel) {
        // The dimension is in pixels as a float and is truncated to an Int, giving a square target
        // for resize and centerCrop.
        val size = context.resources.getDimension(R.dimen.inner_img_xxl_2).toInt()
        // The path is the challenge id and then the image name, so challengeId 5 with image a.png
        // ends in "/5/a.png".
        val imageURL = "https://app.example/webServices/live/challengeImages/" + model.challengeId + "/" + model.image
        Picasso.with(context).load(imageURL).resize(size, size)
                .centerCrop().placeholder(R.mipmap.user_ic).into(iv_image1)

    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {

    }

    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        // Hides the loading dialog that OnAccept or OnDecline showed, and shows a toast only when
        // a message is present.
        context.hideCustomDialog()
        if (failureMessage != null) context.showToast(failureMessage)
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        context.hideCustomDialog()
        // 72: accept invitation request, 73: reject invitation request
        if (resultCode == 72) {
            try {
                // If success is true, the server's msg is shown and the owner is notified.
                // Otherwise, a reply with a data key flags the context as clicked from a
                // notification before showing the error. A missing key throws JSONException, which
                // is only printed, so no toast or refresh happens.
                if (jsonResponse!!.getBoolean("success")) {
                    context.showToast(jsonResponse.getString("msg"))
                    inviteFriendsNotifyInterface.onNotify()
                } else if (jsonResponse.has("data")) {
                    context.setClickFromNotification(true)
                    if (!jsonResponse.getBoolean("success")) context.showToast(jsonResponse.getString("error"))
                } else {
                    context.showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else if (resultCode == 73) {
            try {
                // On a successful reject, the owner is notified first and then a local string is
                // shown instead of a server message.
                if (jsonResponse!!.getBoolean("success")) {
                    inviteFriendsNotifyInterface.onNotify()
                    context.showToast(context.getString(R.string.team_invite_is_rejected))
                } else {
                    context.showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    override fun OnAccept(position: Int, password: String, goal: String) {
        context.showCustomDialog("Loading...")
        val helper = AQueryHelper(this)
        val map = HashMap<String, String?>()
        // challengeId is sent as null if bindView has not set a model yet.
        map["challengeId"] = if (model != null) model!!.challengeId else null
        map["memberId"] = context.prefstore!!.getString(AppConstants.PREF_USER_ID)
        map["invitePassword"] = password
        // The password is always sent, but goal is added only when it is not empty.
        if (goal != "")
            map["goal"] = goal

        helper.hitApiPostMethod("https://app.example/webServices/live/acceptChallengeInvitation.php", map, 72)
    }

    override fun OnDecline(position: Int) {

        context.showCustomDialog("Loading...")
        val helper = AQueryHelper(this)
        val map = HashMap<String, String?>()
        map["challengeId"] = if (model != null) model!!.challengeId else null
        map["memberId"] = context.prefstore!!.getString(AppConstants.PREF_USER_ID)

        // Decline sends only the challenge and member ids, under code 73.
        helper.hitApiPostMethod("https://app.example/webServices/live/rejectChallengeInvitation.php", map, 73)

    }

}
