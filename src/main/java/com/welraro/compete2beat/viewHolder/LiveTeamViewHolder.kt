/*
 * Shows one live challenge in a RecyclerView row and runs the join flow that its clicks start.
 * bind stores the list and position, fills the row's text, lock icon and image, and attaches click
 * listeners. onClick then opens UnlockChallenge, requests today's weight log, or opens
 * DialogJoinChallenge. Network replies return through the AQueryResultInterface callbacks, told
 * apart by result code: 86 for the weight log, 71 for the join POST and 91 for the daily steps
 * log. bind must run before any click or callback, because those paths dereference liveModelArray,
 * position and model with !!.
 */
package com.welraro.compete2beat.viewHolder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.dialog.DialogJoinChallenge
import com.welraro.compete2beat.dialog.DialogSycnDevice
import com.welraro.compete2beat.dialog.DialogWeight
import com.welraro.compete2beat.dialog.UnlockChallenge
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeDetailFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.JoinTeamInterface
import com.welraro.compete2beat.model.LiveModel
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The external joinTeamInterface goes only to UnlockChallenge, while DialogJoinChallenge receives
 * this holder, so that path reaches the join POST through OnJoinTeam.
 */
class LiveTeamViewHolder(itemView: View?, context: BaseActivity, joinTeamInterface: JoinTeamInterface) :
        RecyclerView.ViewHolder(itemView!!), View.OnClickListener, AQueryResultInterface, JoinTeamInterface {
    var context: BaseActivity
    /**
     * Cached row from the last bind; onClick and handleUnlockResponse read goal fields from it,
     * while other helpers re-index liveModelArray at position.
     */
    private var model: LiveModel? = null
    private var diloagExit: UnlockChallenge? = null
    private var dialogDialogWeight: DialogWeight? = null
    /**
     * The list and index are replaced on every bind, so a recycled holder always acts on the row
     * it currently shows.
     */
    private var liveModelArray: ArrayList<LiveModel>? = null
    private var position: Int? = null
    private val joinTeamInterface: JoinTeamInterface
    fun bind(liveModelArray: ArrayList<LiveModel>, position: Int) {
        this.liveModelArray = liveModelArray
        this.position = position
        model = this.liveModelArray!![position]
        this.itemView.findViewById<TextView>(R.id.tvName)!!.text = model?.name
        this.itemView.findViewById<TextView>(R.id.challange_type)!!.text = model?.challengeCategoryTitle
        this.itemView.findViewById<TextView>(R.id.tvGoalCalorie)!!.text = model?.goalCalories
        // Both dates are converted from the API's yyyy-MM-dd pattern to day, short month name and
        // year for display.
        val startDate = context.changeDateFormat(model?.startDate, "yyyy-MM-dd", "dd MMM yyyy")
        val endDate = context.changeDateFormat(model?.endDate, "yyyy-MM-dd", "dd MMM yyyy")
        this.itemView.findViewById<TextView>(R.id.tvStartDate)!!.text = startDate
        this.itemView.findViewById<TextView>(R.id.tvEndDate)!!.text = endDate
        this.itemView.findViewById<TextView>(R.id.tvUser)!!.text = model?.members
        // inviteType "2" marks a locked challenge; INVISIBLE keeps the icon's layout space, so
        // rows line up whether locked or not.
        if (model!!.inviteType == "2") {
            this.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.VISIBLE
        } else {
            this.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.INVISIBLE
        }
        setImage(this.itemView.findViewById<CircleImageView>(R.id.civ_profile), model!!)
        clicks(model!!)

    }

    /**
     * The image URL is built from challengeId and the image name; Picasso crops it to a square
     * whose side is the dimension in pixels and shows user_ic while loading.
     */
    private fun setImage(iv_image1: ImageView, model: LiveModel) {
        val reSize = context.resources.getDimension(R.dimen.inner_img_xxl_3).toInt()
        val URL = "https://api.example/webServices/live/challengeImages/" + model.challengeId + "/" + model.image
        Picasso.with(context)
                .load(URL)
                .resize(reSize, reSize)
                .placeholder(R.mipmap.user_ic)
                .centerCrop()
                .into(iv_image1)
    }

    /**
     * Called once from init rather than from bind, since a holder's views are reused across binds
     * and keep their typeface.
     */
    private fun setFonts() {
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(itemView.findViewById<TextView>(R.id.tvName))
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(itemView.findViewById<TextView>(R.id.challangetype))
        AppController.getInstance()!!.setProximaNovaARegularText(itemView.findViewById<TextView>(R.id.textView2))
        AppController.getInstance()!!.setProximaNovaARegularText(itemView.findViewById<TextView>(R.id.tvGoalCalorie))
        AppController.getInstance()!!.setProximaNovaARegularText(itemView.findViewById<TextView>(R.id.textView3))
        AppController.getInstance()!!.setProximaNovaARegularText(itemView.findViewById<TextView>(R.id.enddate))
        AppController.getInstance()!!.setProximaNovaARegularText(itemView.findViewById<TextView>(R.id.tvStartDate))
        AppController.getInstance()!!.setProximaNovaARegularText(itemView.findViewById<TextView>(R.id.tvEndDate))
        AppController.getInstance()!!.setProximaNovaARegularText(itemView.findViewById<TextView>(R.id.textView4))
        AppController.getInstance()!!.setProximaNovaARegularText(itemView.findViewById<TextView>(R.id.tvUser))
    }

    private fun clicks(model: LiveModel) {
        // Listeners are attached on every bind; the holder dispatches both views in onClick by
        // view id.
        itemView.findViewById<ImageView>(R.id.ivLock).setOnClickListener(this)
        itemView.findViewById<ConstraintLayout>(R.id.cardview).setOnClickListener(this)
    }

    /**
     * toString() on a null field yields the text "null", so the dialog may receive that literal
     * rather than an empty value.
     */
    private fun weightDialog() {
        val challengeId: String = liveModelArray!![position!!].challengeId.toString() + ""
        val goalType: String = liveModelArray!![position!!].goalType.toString() + ""
        val challengeCategory: String = liveModelArray!![position!!].challengeCategory.toString() + ""
        dialogDialogWeight = DialogWeight(context, challengeId, "live", null, "live",
                goalType, challengeCategory)
        dialogDialogWeight!!.setCancelable(true)
        dialogDialogWeight!!.show()
    }

    /**
     * Lock clicks act only on inviteType "2" rows, and card clicks only on the others, so each row
     * answers just one of the two views.
     */
    override fun onClick(view: View?) {
        AppConstants.FROM_HISTORY = ""
        when (view!!.id) {
            R.id.ivLock -> {
                if (liveModelArray!![position!!].inviteType == "2") {
                    // The challenge id is stored in preferences before the dialog opens.
                    context.prefstore!!.saveString(AppConstants.CHALLENGE_ID, liveModelArray!![position!!].challengeId!!)
                    diloagExit = UnlockChallenge(context, liveModelArray!![position!!].challengeId!!,
                            "live", null, null, joinTeamInterface, null, "",
                            liveModelArray!![position!!].goalType + "", liveModelArray!![position!!].challengeCategory + "")
                    diloagExit!!.setCancelable(true)
                    diloagExit!!.setCanceledOnTouchOutside(true)
                    diloagExit!!.show()
                }
            }
            R.id.cardview -> if (liveModelArray!![position!!].inviteType != "2") {
                // Goal type "4", or "5" with category "2", skips the weight check and goes
                // straight to the join dialog; for example goalType "5" with category "1" still
                // fetches the weight log.
                if (model!!.goalType!! != "4" && !(model!!.goalType!! == "5" && model!!.challengeCategory!! == "2")) {
                    context.prefstore!!.saveString(AppConstants.CHALLENGE_ID, liveModelArray!![position!!].challengeId!!)
                    getWeightLog()
                } else {
                    context.prefstore!!.saveString(AppConstants.CHALLENGE_ID, liveModelArray!![position!!].challengeId!!)
                    when {
                        // All three branches call dialogJoinChallenge, so the stored
                        // device-connection value does not change the outcome.
                        context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 2 -> {
                            dialogJoinChallenge()
                        }
                        context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 1 -> {
                            dialogJoinChallenge()
                        }
                        else ->
                            dialogJoinChallenge()
                    }
                }
            }
        }
    }

    private fun dialogJoinChallenge() {
        val dialogJoinChallenge = DialogJoinChallenge(context, 0, this@LiveTeamViewHolder,
                liveModelArray!![position!!].goalType.toString() + "", liveModelArray!![position!!].challengeCategory.toString() + ""
                , liveModelArray!![position!!].challengeId.toString() + "")
        dialogJoinChallenge.show()
    }

    /**
     * Offline, nothing happens and no message is shown; Locale.US keeps the yyyy-MM-dd date in
     * ASCII digits for the query string.
     */
    private fun getWeightLog() {
        if (context.isNetworkConnected) {
            val c: Calendar = Calendar.getInstance()
            val date: Date = c.getTime()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val formattedDate: String = dateFormat.format(date)
            context.showCustomDialog("Loading...")
            val url = "https://api.example/webServices/live/getWeightLog.php?userId=" + context.prefstore!!.getString(AppConstants.PREF_USER_ID) + "&" + "date" + "=" + formattedDate
            // Code 86 routes the reply to the 86 branch of onGetApiSuccess.
            AQueryHelper(this).hitApiGetMethod(url, 86)
        }
    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {}

    // on Success
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // The loader is hidden before parsing; a JSONException is only printed, leaving no dialog
        // open.
        if (resultCode == 86) {
            context.hideCustomDialog()
            try {
                // A false "success" is treated like an empty log and asks for the user's weight.
                if (jsonResponse!!.getBoolean("success")) {
                    parseGetWeightLogFromJson(jsonResponse)
                } else {
                    weightDialog()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else if (resultCode == 91) {
            // Reply to the steps-log request made after joining: code 200 opens the challenge
            // detail, any other code offers device sync.
            context.hideCustomDialog()
            if (jsonResponse!!.getInt("code") == 200) {
                (context as MainActivity).replaceFragment(ActiveChallengeDetailFragment(), false, null)
            } else {
                val connectDialog = DialogSycnDevice(context, null, "", "", null, null, "liveTeam",
                        0)
                connectDialog.setCancelable(true)
                connectDialog.setCanceledOnTouchOutside(true)
                connectDialog.show()
            }
        }
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // Only the join POST (code 71) is handled; other POST codes are ignored.
        if (resultCode == 71) handleUnlockResponse(jsonResponse)
    }

    // shows the weight dialog when no weight is logged, otherwise the join dialog
    @Throws(JSONException::class)
    private fun parseGetWeightLogFromJson(jsonResponse: JSONObject) {
        // An empty "data" array opens the weight dialog.
        if (jsonResponse.getJSONArray("data").length() == 0) {
            // No logged weight for today, so the weight is requested before joining.
            weightDialog()
        } else {
            // A weight already exists for today, so this opens the same join dialog as
            // dialogJoinChallenge.
            val dialogJoinChallenge = DialogJoinChallenge(context, 0, this@LiveTeamViewHolder,
                    liveModelArray!![position!!].goalType.toString() + "", liveModelArray!![position!!].challengeCategory.toString() + ""
                    , liveModelArray!![position!!].challengeId.toString() + "")
            dialogJoinChallenge.show()
        }
    }

    /**
     * The password is sent as given; "goal" is added only when non-empty, so an empty goal leaves
     * the key out of the request.
     */
    private fun hitApiToUnlockChallenge(invitePassword: String, goal: String) {
        context.showCustomDialog("Loading...")
        val params = HashMap<String, String?>()
        // A missing user id would be sent as the text "null" after toString().
        params["userId"] = context.prefstore!!.getString(AppConstants.PREF_USER_ID).toString()
        params["challengeId"] = liveModelArray!![position!!].challengeId.toString() + ""
        params["invitePassword"] = invitePassword
        if (goal != "") params["goal"] = goal
        val joinChallengeLiveUrl: String = "https://api.example/webServices/live/joinChallenge.php"
        // Code 71 sends the reply to onPostApiSuccess and then handleUnlockResponse.
        AQueryHelper(this).hitApiPostMethod(joinChallengeLiveUrl, params, 71)
    }

    /**
     * The loader is hidden first, so it closes even when parsing throws.
     */
    private fun handleUnlockResponse(jsonResponse: JSONObject?) {
        try {
            context.hideCustomDialog()
            if (jsonResponse!!.getBoolean("success")) {
                context.showToast("Successfully joined the challenge")
                // && binds tighter than ||, so this reads goalType "4", or goalType "5" with
                // category "2"; those challenges fetch the steps log, and the 91 reply decides
                // between detail and device sync.
                if (model!!.goalType!! == "4" || model!!.goalType!! == "5" && model!!.challengeCategory!! == "2") {
                    hitApiTogetDailyActivityStepsLog()
                } else if (model!!.goalType!! == "3" && model!!.challengeCategory!! == "1") {
                    (context as MainActivity).replaceFragment(ActiveChallengeDetailFragment(), false, null)
                } else if (model!!.goalType!! == "1" && model!!.challengeCategory!! == "2") {
                    (context as MainActivity).replaceFragment(ActiveChallengeDetailFragment(), false, null)
                } else {
                    (context as MainActivity).replaceFragment(ActiveChallengeDetailFragment(), false, null)
                }
            } else {
                // A failed join shows the server's "error" text as the toast.
                context.showToast(jsonResponse.getString("error"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * position, password and challengeId from the caller are ignored; the join posts an empty
     * password, the given goal and the bound row's challengeId.
     */
    override fun OnJoinTeam(position: Int, goal: String, password: String, challengeId: String) {
        hitApiToUnlockChallenge("", goal)
    }

    /**
     * The date is formatted as MM/dd/yyyy in the default locale, then converted by
     * changeDateFormat to yyyy-MM-dd for the query.
     */
    fun hitApiTogetDailyActivityStepsLog() {
        if (context.isNetworkConnected) {
            context.showCustomDialog("Loading...")
            val calendar = Calendar.getInstance().time
            val sdf = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
            val strDate = sdf.format(calendar)
            val url = "https://api.example/webServices/live/getDailyActivityStepsLog.php?userId=" + context.prefstore!!.getString(AppConstants.PREF_USER_ID) + "&" + "date" + "=" + context.changeDateFormat(strDate, "MM/dd/yyyy", "yyyy-MM-dd")
            AQueryHelper(this).hitApiGetMethod(url, 91)
        }
    }

    /**
     * Any failed request, whatever its code, hides the loader and shows the failure message or a
     * fixed fallback.
     */
    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        context.hideCustomDialog()
        context.showToast(failureMessage ?: "Something went wrong")
    }

    /**
     * Fields are assigned before setFonts, which reads itemView to style the row once.
     */
    init {
        this.context = context
        this.joinTeamInterface = joinTeamInterface
        setFonts()
    }
}
