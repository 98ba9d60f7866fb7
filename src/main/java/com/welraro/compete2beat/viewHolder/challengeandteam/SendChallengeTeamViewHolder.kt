/*
 * Shows one team as a row in a list from which the user can invite teams to a challenge. bind
 * fills the row from a TeamInfoModel: name, motto, team picture and up to five member pictures,
 * which Picasso loads. The two buttons send form POSTs through AQueryHelper, with this holder as
 * the callback. Replies come back to onPostApiSuccess or onApiFailure, tagged with the result code
 * passed at call time, so the codes used in the requests must match the cases handled there. The
 * hosting BaseActivity supplies the loading dialog, toasts, preferences, the selected challenge id
 * and the fragment back stack.
 */
package com.welraro.compete2beat.viewHolder.challengeandteam

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.model.TeamMembersModel
import com.welraro.compete2beat.model.team.TeamInfoModel
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the views of one row and also receives network results. RecyclerView may reuse one
 * instance for many positions, so everything bind sets must be set again on each bind.
 */
@Suppress("ControlFlowWithEmptyBody")
class SendChallengeTeamViewHolder(
    itemView: View,
    var context: BaseActivity
) :
    RecyclerView.ViewHolder(itemView), AQueryResultInterface {

    /**
     * Each view is looked up once in init and kept for the holder's whole life, so bind never
     * calls findViewById.
     */
    lateinit var tv_team_name: TextView
    lateinit var tv_motto: TextView
    lateinit var tv_motto_heading: TextView
    lateinit var iv_image1: ImageView
    lateinit var iv_image2: ImageView
    lateinit var iv_image3: ImageView
    lateinit var iv_image4: ImageView
    lateinit var iv_image5: ImageView
    lateinit var bt_invite: Button
    lateinit var iv_team_image: ImageView
    lateinit var progress1: ProgressBar
    lateinit var bt_invited: Button
    /**
     * Assigned only by cancelInvitation. Reading it before any cancel request throws
     * UninitializedPropertyAccessException.
     */
    lateinit var model: TeamInfoModel


    /**
     * The lookups must run before setFont, because setFont reads the text views. A missing id in
     * the row layout makes findViewById return null, and the assignment to a non-null property
     * then fails at once.
     */
    init {
        tv_team_name = itemView.findViewById(R.id.tv_team_name)
        tv_motto = itemView.findViewById(R.id.tv_motto)
        tv_motto_heading = itemView.findViewById(R.id.tv_motto_heading)
        iv_image1 = itemView.findViewById(R.id.iv_image1)
        iv_image2 = itemView.findViewById(R.id.iv_image2)
        iv_image3 = itemView.findViewById(R.id.iv_image3)
        iv_image4 = itemView.findViewById(R.id.iv_image4)
        iv_image5 = itemView.findViewById(R.id.iv_image5)
        bt_invite = itemView.findViewById(R.id.bt_invite)
        iv_team_image = itemView.findViewById(R.id.iv_team_image)
        progress1 = itemView.findViewById(R.id.progress1)
        bt_invited = itemView.findViewById(R.id.bt_invited)
        setFont()

    }

    /**
     * The '!!' makes construction throw if AppController has no instance yet. Only the three text
     * views get the font; the buttons keep theirs.
     */
    private fun setFont() {

        with(AppController.getInstance()!!) {
            setUbuntuRegularText(tv_team_name)
            setUbuntuRegularText(tv_motto)
            setUbuntuRegularText(tv_motto_heading)
        }
    }

    /**
     * Reads only the element at position, so position must be a valid index in the list. Fields
     * that depend on the team are all rewritten here, which keeps a reused holder from showing the
     * previous team's data.
     */
    fun bind(teamInfoModelArrayList: ArrayList<TeamInfoModel>, position: Int) {
        val teamModel = teamInfoModelArrayList[position]
        tv_team_name.text = teamModel.teamName
        tv_motto.text = teamModel.motto
        setImageofUsers(teamModel)
        // The image path is the team id followed by the stored file name. For example, teamId 7
        // with teamImage a.png ends in teamImages/7/a.png.
        setTeamImage("https://sports-app.example/webServices/live/teamImages/" + teamModel.teamId + "/" + teamModel.teamImage)
        // Each bind replaces both listeners. The lambdas capture this position's model, so a click
        // always acts on the team shown now.
        bt_invite.setOnClickListener {
            inviteTeamForChallenge(teamModel)
        }
        bt_invited.setOnClickListener {
            cancelInvitation(teamModel)
        }

    }

    /**
     * Sends the module name, the challenge id from the activity and the stored user id. It stores
     * the team in model but does not send the team's id.
     */
    private fun cancelInvitation(
        model: TeamInfoModel
    ) {

        this.model = model
        context.showCustomDialog("Loading...")
        val params = HashMap<String, Any?>()
        params["module"] = "challenge"
        // selectedChallengeId is read when the click happens, not at bind time, so it follows
        // whatever challenge the activity holds at that moment.
        params["moduleId"] = context.selectedChallengeId
        // The '!!' throws if the activity's preference store is not set up.
        params["userId"] = context.prefstore!!.getString(AppConstants.PREF_USER_ID)

        // The reply comes back tagged 40. onPostApiSuccess has no case for 40, so a successful
        // reply only hides the dialog.
        AQueryHelper(this)
            .hitApiPostMethod("https://sports-app.example/webServices/live/cancelInvite.php?", params, 40)
    }

    private fun inviteTeamForChallenge(
        model: TeamInfoModel
    ) {

        // The dialog stays open until one of the callbacks calls hideCustomDialog.
        context.showCustomDialog("Loading...")
        val params = HashMap<String, Any?>()
        params["challengeId"] = context.selectedChallengeId
        params["otherTeamId"] = model.teamId


        // Result code 48 sends the reply to the success-message and back-stack branch in
        // onPostApiSuccess.
        AQueryHelper(this)
            .hitApiPostMethod("https://sports-app.example/webServices/live/inviteTeam.php?", params, 48)
    }

    /**
     * The progress bar is hidden only from the Picasso callback, so it stays visible while the
     * load is pending.
     */
    private fun setTeamImage(team_image: String) {
        // getDimension returns pixels as a float, and toInt cuts off the fraction. For example,
        // 56.7 becomes 56. The same value is used for width and height, so the image is cropped
        // square.
        val reqHieghtWidth =
            context.resources.getDimension(R.dimen.list_height_1).toInt()
        Picasso.with(context)
            .load(team_image)
            .placeholder(R.mipmap.user_ic)
            .resize(
                reqHieghtWidth,
                reqHieghtWidth
            )
            .centerCrop()
            .into(iv_team_image, object : Callback {
                // Both outcomes hide the spinner. If the load fails, the placeholder stays in the
                // view without a spinner.
                override fun onSuccess() {
                    progress1.visibility = View.GONE
                }

                override fun onError() {
                    progress1.visibility = View.GONE
                }
            })
    }

    /**
     * Shows one picture slot per member, up to five. For example, three members fill slots 1 to 3
     * and hide 4 and 5. Visibility is set in every case, so a reused row that had more members
     * loses its extra pictures.
     */
    private fun setImageofUsers(model: TeamInfoModel) {
        when (model.teamMembersModelArrayList.size) {
            1 -> {
                setFirstImage(iv_image1, model.teamMembersModelArrayList)
                iv_image1.visibility = View.VISIBLE
                iv_image2.visibility = View.GONE
                iv_image3.visibility = View.GONE
                iv_image4.visibility = View.GONE
                iv_image5.visibility = View.GONE

            }
            2 -> {
                setFirstImage(iv_image1, model.teamMembersModelArrayList)
                setSecondImage(iv_image2, model.teamMembersModelArrayList)
                iv_image1.visibility = View.VISIBLE
                iv_image2.visibility = View.VISIBLE
                iv_image3.visibility = View.GONE
                iv_image4.visibility = View.GONE
                iv_image5.visibility = View.GONE

            }
            3 -> {
                setFirstImage(iv_image1, model.teamMembersModelArrayList)
                setSecondImage(iv_image2, model.teamMembersModelArrayList)
                setThirdImage(iv_image3, model.teamMembersModelArrayList)
                iv_image1.visibility = View.VISIBLE
                iv_image2.visibility = View.VISIBLE
                iv_image3.visibility = View.VISIBLE
                iv_image4.visibility = View.GONE
                iv_image5.visibility = View.GONE
            }
            4 -> {
                setFirstImage(iv_image1, model.teamMembersModelArrayList)
                setSecondImage(iv_image2, model.teamMembersModelArrayList)
                setThirdImage(iv_image3, model.teamMembersModelArrayList)
                setForthImage(iv_image4, model.teamMembersModelArrayList)
                iv_image1.visibility = View.VISIBLE
                iv_image2.visibility = View.VISIBLE
                iv_image3.visibility = View.VISIBLE
                iv_image4.visibility = View.VISIBLE
                iv_image5.visibility = View.GONE
            }

            5 -> {
                setFirstImage(iv_image1, model.teamMembersModelArrayList)
                setSecondImage(iv_image2, model.teamMembersModelArrayList)
                setThirdImage(iv_image3, model.teamMembersModelArrayList)
                setForthImage(iv_image4, model.teamMembersModelArrayList)
                setFifthImage(iv_image5, model.teamMembersModelArrayList)
                iv_image1.visibility = View.VISIBLE
                iv_image2.visibility = View.VISIBLE
                iv_image3.visibility = View.VISIBLE
                iv_image4.visibility = View.VISIBLE
                iv_image5.visibility = View.VISIBLE
            }
            else -> {
                // When there are more than five members, only the first five are shown, in list
                // order.
                if (model.teamMembersModelArrayList.size > 5) {
                    setFirstImage(iv_image1, model.teamMembersModelArrayList)
                    setSecondImage(iv_image2, model.teamMembersModelArrayList)
                    setThirdImage(iv_image3, model.teamMembersModelArrayList)
                    setForthImage(iv_image4, model.teamMembersModelArrayList)
                    setFifthImage(iv_image5, model.teamMembersModelArrayList)
                    iv_image1.visibility = View.VISIBLE
                    iv_image2.visibility = View.VISIBLE
                    iv_image3.visibility = View.VISIBLE
                    iv_image4.visibility = View.VISIBLE
                    iv_image5.visibility = View.VISIBLE
                } else {
                    // This branch is reached only when the list is empty, because sizes 1 to 5
                    // have their own cases. All five slots are hidden.
                    iv_image1.visibility = View.GONE
                    iv_image2.visibility = View.GONE
                    iv_image3.visibility = View.GONE
                    iv_image4.visibility = View.GONE
                    iv_image5.visibility = View.GONE
                }
            }
        }
    }


    /**
     * Reads index 4, so the list must have at least five members. setImageofUsers calls it only in
     * that case. Missing images show the user_ic placeholder.
     */
    private fun setFifthImage(
        iv_image5: ImageView?,
        teamMembersModelArrayList: java.util.ArrayList<TeamMembersModel>
    ) {
        val reqHieghtWidth =
            context.resources.getDimension(R.dimen.inner_img_xxl_2).toInt()
        Picasso.with(context)
            .load("https://sports-app.example/webServices/live/profileImages/" + teamMembersModelArrayList[4].userId + "/" + teamMembersModelArrayList[4].imageurl)
            .resize(
                reqHieghtWidth,
                reqHieghtWidth
            ).centerCrop()
            .placeholder(R.mipmap.user_ic)
            .into(iv_image5)
    }

    /**
     * Reads index 3, so the list needs at least four entries. The picture size comes from the same
     * dimension as the other member slots.
     */
    private fun setForthImage(
        iv_image4: ImageView?,
        teamMembersModelArrayList: java.util.ArrayList<TeamMembersModel>
    ) {
        val reqHieghtWidth =
            context.resources.getDimension(R.dimen.inner_img_xxl_2).toInt()

        Picasso.with(context)
            .load("https://sports-app.example/webServices/live/profileImages/" + teamMembersModelArrayList[3].userId + "/" + teamMembersModelArrayList[3].imageurl)

            .resize(
                reqHieghtWidth,
                reqHieghtWidth
            ).centerCrop()
            .placeholder(R.mipmap.user_ic)
            .into(iv_image4)
    }

    /**
     * Reads index 2, so it is called only when there are three or more members.
     */
    private fun setThirdImage(
        iv_image3: ImageView?,
        teamMembersModelArrayList: java.util.ArrayList<TeamMembersModel>
    ) {

        val reqHieghtWidth =
            context.resources.getDimension(R.dimen.inner_img_xxl_2).toInt()

        Picasso.with(context)
            .load("https://sports-app.example/webServices/live/profileImages/" + teamMembersModelArrayList[2].userId + "/" + teamMembersModelArrayList[2].imageurl)
            .resize(
                reqHieghtWidth,
                reqHieghtWidth
            ).centerCrop()
            .placeholder(R.mipmap.user_ic)
            .into(iv_image3)

    }

    /**
     * Reads index 1, so it is called only when there are at least two members.
     */
    private fun setSecondImage(
        iv_image2: ImageView?,
        teamMembersModelArrayList: java.util.ArrayList<TeamMembersModel>
    ) {


        val reqHieghtWidth =
            context.resources.getDimension(R.dimen.inner_img_xxl_2).toInt()
        Picasso.with(context)
            .load("https://sports-app.example/webServices/live/profileImages/" + teamMembersModelArrayList[1].userId + "/" + teamMembersModelArrayList[1].imageurl)
            .resize(
                reqHieghtWidth,
                reqHieghtWidth
            )
            .centerCrop()
            .placeholder(R.mipmap.user_ic)
            .into(iv_image2)

    }

    /**
     * The list parameter may be null, but the '!!' throws on null. The caller always passes the
     * model's list.
     */
    private fun setFirstImage(
        iv_image1: ImageView?,
        teamMembersModelArrayList: java.util.ArrayList<TeamMembersModel>?
    ) {

        val reqHieghtWidth =
            context.resources.getDimension(R.dimen.inner_img_xxl_2).toInt()
        Picasso.with(context)
            .load("https://sports-app.example/webServices/live/profileImages/" + teamMembersModelArrayList!![0].userId + "/" + teamMembersModelArrayList[0].imageurl)
            .resize(
                reqHieghtWidth,
                reqHieghtWidth
            ).centerCrop()
            .placeholder(R.mipmap.user_ic)
            .into(iv_image1)
    }

    /**
     * The dialog is hidden first for every code. Only code 48 is then acted on.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        context.hideCustomDialog()

        when (resultCode) {
            48 -> try {
                // A missing success or error key throws JSONException, which is caught and logged.
                // In that case no toast is shown.
                if (jsonResponse!!.getBoolean("success")) {
                    context.showToast(context.getString(R.string.invitation_sent_successfully))
                    // On success, the current fragment is popped, which leaves the invite list.
                    context.supportFragmentManager.popBackStack()
                } else {
                    context.showToast(jsonResponse.getString("error"))
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        context.hideCustomDialog()
        // Shows failureMessage if it is present, otherwise error, otherwise a fixed text.
        context.showToast(failureMessage ?: error ?: "Something went wrong")
    }

    /**
     * None of the requests here use GET, so both GET callbacks are left empty.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {}

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {

    }


}
