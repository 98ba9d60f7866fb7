/*
 * Binds one challenge invitation row in a RecyclerView, showing the challenge name, description, a
 * reformatted date range and up to two team images, and wires the accept and reject buttons to
 * POST requests. Each request goes through an AQueryHelper that reports back to this holder as its
 * result interface. The request codes 49 (accept) and 50 (reject) passed on sending are how
 * onPostApiSuccess tells the replies apart. The host activity supplies the network check, the
 * loading dialog, toasts and date formatting, and a successful reply hands the row position to
 * JoinTeamInterface.
 */
package com.welraro.compete2beat.viewHolder.challengeandteam

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.JoinTeamInterface
import com.welraro.compete2beat.model.ChallengeModel
import com.welraro.compete2beat.model.team.TeamInfoModel
import com.squareup.picasso.Picasso

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The itemView argument is nullable only in its type, because the !! throws if a null view is
 * passed.
 */
class InviteChallengeViewHolder(
    itemView: View?,
    var context: BaseActivity,
    var joinTeamInterface: JoinTeamInterface
) : RecyclerView.ViewHolder(itemView!!), AQueryResultInterface {

    /**
     * The init block fills these views once. Most uses assert them with !!, so a layout that lacks
     * one of these ids fails on first use.
     */
    var tv_goal: TextView? = null
    var tv_date: TextView? = null
    var tv_challengeName: TextView? = null
    var iv_image1: ImageView? = null
    var iv_image2: ImageView? = null
    var iv_image3: ImageView? = null
    var iv_image4: ImageView? = null
    var iv_image5: ImageView? = null
    var iv_accept: ImageView? = null
    var iv_cancel: ImageView? = null
    var ll_join: LinearLayout? = null
    var iv_edit: ImageView? = null
    var rl_completeView: RelativeLayout? = null

    /**
     * Listeners are set again on every bind, so a recycled holder always acts on the model it was
     * last bound to.
     */
    fun bind(model: ChallengeModel) {

        tv_challengeName!!.text = model.challenge_name
        tv_goal!!.text = model.challenge_description
        // Both dates are converted from the yyyy-MM-dd pattern to MM/dd/yyyy before they are
        // joined into one sentence.
        tv_date!!.text =
            "Starts from " + context.changeDateFormat(model.challenge_startDate,
                "yyyy-MM-dd",
                "MM/dd/yyyy") + " to " + context.changeDateFormat(model.challenge_endDate,
                "yyyy-MM-dd",
                "MM/dd/yyyy")
        setImageofUsers(model)

        iv_accept!!.setOnClickListener {
            // Without a connection, no request is sent and only the activity's network error is
            // shown.
            if (context.isNetworkConnected) {
                acceptTeamInvite(model)
            } else {
                context.showNetworkError()
            }
        }
        iv_cancel!!.setOnClickListener {
            if (context.isNetworkConnected) {
                rejectTeamInvite(model)
            } else {
                context.showNetworkError()
            }
        }
    }

    private fun rejectTeamInvite(model: ChallengeModel) {
        context.showCustomDialog("Loading...")
        val helper = AQueryHelper(this)
        val map = HashMap<String?, Any?>()
        map["challengeId"] = model.challenge_id
        // The otherTeamId is added only when there are at least two teams, and it is taken from
        // index 1. With a single team, the request carries only challengeId.
        if (model.infoModelArrayList.size > 1)
            map["otherTeamId"] = model.infoModelArrayList[1].teamId
        // Result code 50 sends the reply to the reject branch of onPostApiSuccess.
        helper.hitApiPostMethod("https://app-backend.example/webServices/live/rejectChallenge.php?",
            map,
            50)
    }

    private fun acceptTeamInvite(model: ChallengeModel) {
        context.showCustomDialog("Loading...")
        val helper = AQueryHelper(this)
        val map = HashMap<String?, Any?>()
        map["challengeId"] = model.challenge_id

        if (model.infoModelArrayList.size > 1)
            map["otherTeamId"] = model.infoModelArrayList[1].teamId

        // Result code 49 sends the reply to the accept branch of onPostApiSuccess.
        helper.hitApiPostMethod("https://app-backend.example/webServices/live/acceptChallenge.php?",
            map,
            49)
    }

    private fun setImageofUsers(model: ChallengeModel) {

        // All five images are hidden first, so a recycled row never keeps images from an earlier
        // bind. An empty team list leaves them all hidden.
        iv_image1!!.visibility = View.GONE
        iv_image2!!.visibility = View.GONE
        iv_image3!!.visibility = View.GONE
        iv_image4!!.visibility = View.GONE
        iv_image5!!.visibility = View.GONE

        when {
            // One team shows only the first image. With two teams, the second image appears only
            // when joined equals CHALLENGE_JOINED. With three or more teams, the first two images
            // show and images 3 to 5 stay hidden from the reset above.
            model.infoModelArrayList.size == 1 -> {
                setFirstImage(iv_image1, model.infoModelArrayList)
                iv_image1!!.visibility = View.VISIBLE
                iv_image2!!.visibility = View.GONE
                iv_image3!!.visibility = View.GONE
                iv_image4!!.visibility = View.GONE
                iv_image5!!.visibility = View.GONE
            }
            model.infoModelArrayList.size == 2 -> {

                setFirstImage(iv_image1, model.infoModelArrayList)
                // The second team is only shown once the challenge has been joined
                if (model.joined == AppConstants.CHALLENGE_JOINED) {
                    setSecondImage(iv_image2, model.infoModelArrayList)
                    iv_image2!!.visibility = View.VISIBLE
                } else {
                    iv_image2!!.visibility = View.GONE
                }
                iv_image1!!.visibility = View.VISIBLE
                iv_image3!!.visibility = View.GONE
                iv_image4!!.visibility = View.GONE
                iv_image5!!.visibility = View.GONE
            }
            model.infoModelArrayList.size > 2    -> {
                setFirstImage(iv_image1, model.infoModelArrayList)
                setSecondImage(iv_image2, model.infoModelArrayList)

                iv_image1!!.visibility = View.VISIBLE
                iv_image2!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Loads the team at index 1, so callers reach it only when the list has at least two entries.
     */
    private fun setSecondImage(iv_image2: ImageView?, teamInfoModel: ArrayList<TeamInfoModel>) {
        val dimen = context.resources.getDimension(R.dimen.inner_img_xxl_2).toInt()
        val strImageName =
            "https://app-backend.example/webServices/live/teamImages/" + teamInfoModel[1].teamId + "/" + teamInfoModel[1].teamImage
        // Invalidating the cached entry for this URL first makes Picasso fetch it again, so a team
        // image replaced under the same path is not served stale.
        Picasso.with(context).invalidate(strImageName)
        // The image is resized to a square of the inner_img_xxl_2 dimension and centre-cropped,
        // with the user icon shown until it loads.
        Picasso.with(context)
            .load(strImageName)
            .resize(dimen, dimen)
            .centerCrop()
            .placeholder(R.mipmap.user_ic)
            .into(iv_image2)
    }

    /**
     * Same as setSecondImage but for the team at index 0, so the list must not be empty.
     */
    private fun setFirstImage(iv_image1: ImageView?, teamInfoModel: ArrayList<TeamInfoModel>) {
        val dimen = context.resources.getDimension(R.dimen.inner_img_xxl_2).toInt()
        val strImageName =
            "https://app-backend.example/webServices/live/teamImages/" + teamInfoModel[0].teamId + "/" + teamInfoModel[0].teamImage
        Picasso.with(context).invalidate(strImageName)
        Picasso.with(context)
            .load(strImageName)
            .resize(dimen, dimen)
            .centerCrop()
            .placeholder(R.mipmap.user_ic)
            .into(iv_image1)
    }

    /**
     * This block sits after the property declarations, and Kotlin runs initializers in order.
     * Moving it above them would let their null initializers overwrite these lookups.
     */
    init {
        tv_date = this.itemView.findViewById(R.id.tv_date)
        tv_goal = this.itemView.findViewById(R.id.tv_goal)
        tv_challengeName = this.itemView.findViewById(R.id.tv_challengeName)
        iv_image1 = this.itemView.findViewById(R.id.iv_image1)
        iv_image2 = this.itemView.findViewById(R.id.iv_image2)
        iv_image3 = this.itemView.findViewById(R.id.iv_image3)
        iv_image4 = this.itemView.findViewById(R.id.iv_image4)
        iv_image5 = this.itemView.findViewById(R.id.iv_image5)
        iv_accept = this.itemView.findViewById(R.id.iv_accept)
        iv_cancel = this.itemView.findViewById(R.id.iv_cancel)
        ll_join = this.itemView.findViewById(R.id.ll_join)
        iv_edit = this.itemView.findViewById(R.id.iv_edit)
        rl_completeView = this.itemView.findViewById(R.id.rl_completeView)
        setFont()
    }

    /**
     * Besides the fonts, this fixes the join controls as visible and the edit icon as hidden, once
     * for every row this holder ever shows.
     */
    private fun setFont() {

        AppController.instance!!.setUbuntuRegularText(tv_challengeName)
        AppController.instance!!.setUbuntuLightText(tv_goal)
        AppController.instance!!.setUbuntuLightText(tv_date)
        ll_join!!.visibility = View.VISIBLE
        iv_edit!!.visibility = View.GONE
    }

    /**
     * The dialog is hidden for every result code, and codes other than 49 and 50 do nothing else.
     * A reply without a boolean "success" field throws JSONException, which is only printed, so no
     * toast appears.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        context.hideCustomDialog()
        if (resultCode == 49) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    context.showToast(context.getString(R.string.you_have_joined_challenge_successfully))
                    // The empty strings are the only other arguments, and the owner learns which
                    // row changed solely from adapterPosition.
                    joinTeamInterface.OnJoinTeam(adapterPosition, "", "", "")
                } else {
                    // The server's "error" text is shown as it is when success is false.
                    context.showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else if (resultCode == 50) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    context.showToast(context.getString(R.string.challenge_invitaion_rejected))
                    joinTeamInterface.OnJoinTeam(adapterPosition, "", "", "")
                } else {
                    context.showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Results from GET requests are ignored here.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
    }

    /**
     * Results that arrive as a JSON array are ignored as well.
     */
    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {
    }

    /**
     * The toast prefers failureMessage, then error, and falls back to a generic text when both are
     * null.
     */
    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        context.hideCustomDialog()
        context.showToast(failureMessage ?: error ?: "Something went wrong")
    }
}
