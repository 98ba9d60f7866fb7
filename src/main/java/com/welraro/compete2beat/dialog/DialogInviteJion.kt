/*
 * Shows one challenge invite, picked from inviteModelArrayList by team_position, in a full-width
 * dialog pinned to the bottom, and turns Accept and Decline taps into server calls or follow-up
 * dialogs. Accept either opens UnlockChallenge at once or fetches today's weight log (request 86);
 * that reply leads to DialogWeight, DialogGoal, UnlockChallenge, a posted acceptance (72) or a
 * steps-log fetch (91). The steps-log reply then opens UnlockChallenge, replaces the fragment with
 * ActiveChallengeDetailFragment, or opens DialogSycnDevice. Every network reply comes back through
 * the AQueryResultInterface callbacks on this same instance, which branch on the request code. The
 * invite is read from the list again at each step, so the list must still hold that element at
 * team_position.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeDetailFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.GoalTypeInterface
import com.welraro.compete2beat.interfaces.InviteAcceptDecline
import com.welraro.compete2beat.interfaces.JoinTeamInterface
import com.welraro.compete2beat.model.InviteModel
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * team_position indexes inviteModelArrayList for every lookup. inviteInterface may be null:
 * decline then only dismisses, and onClickGoalType falls back to acceptInvite. from is a var
 * because parseCurrentChallengeListFromJson can overwrite it with "".
 */
class DialogInviteJion(
    private val context: BaseActivity,
    private val team_position: Int,
    private val inviteInterface: InviteAcceptDecline?,

    var inviteModelArrayList: ArrayList<InviteModel>,
    var from: String
) : Dialog(context), View.OnClickListener, AQueryResultInterface, GoalTypeInterface {

    var btnDecline: Button? = null
    private var dialogDialogWeight: DialogWeight? = null
    var ivCancel: ImageView? = null
    var btnAccept: Button? = null
    var tv_title: TextView? = null
    var tvSutitle: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestFeature must run before setContentView, because Android rejects feature requests
        // once content has been added.
        if (window != null) {
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        setContentView(R.layout.dailog_accecpt_decline)
        btnDecline = findViewById(R.id.btnDecline)
        btnAccept = findViewById(R.id.btnAccept)
        tv_title = findViewById(R.id.tv_title)
        tvSutitle = findViewById(R.id.tvSutitle)
        ivCancel = findViewById(R.id.ivCancel)
        btnAccept!!.setOnClickListener(this)
        btnDecline!!.setOnClickListener(this)
        ivCancel!!.setOnClickListener(this)
        // These three calls touch the views found above, so they must run after the findViewById
        // calls.
        dialogView()
        setFont()
        setText()
    }
    private fun setText() {
        val model = inviteModelArrayList.get(team_position)
        // Any inviteType other than "1" also appends invitePassword to the title. For example,
        // type "2" with password "abc" ends in "challenge & password is abc".
        if (model.inviteType.equals("1")) {
            tv_title!!.setText(model.ownerUsername+" "+context.getString(R.string.invited_you_to)+"\""+model.competitionName+"\""+" challenge")


        }else{

            tv_title!!.setText(model.ownerUsername+" "+context.getString(R.string.invited_you_to)+"\""+model.competitionName+"\""+" challenge & password is "+model.invitePassword)

        }
        // With an empty endDate the subtitle keeps whatever text the layout gives it.
        if (!model.endDate.equals("")) {
            tvSutitle!!.setText(model.endDate)


        }
        // getDimension returns pixels for the current screen. The value is truncated to Int and
        // used for both sides, so the image is resized to a square and then centre-cropped.
        val size = context.getResources().getDimension(R.dimen.inner_img_xxl_2);
        // The image path is built from the invite's challengeId and its image file name.
        val category_img_url =
            "https://api.example/webServices/live/challengeImages/"+model.challengeId+"/"+model.image
            // The placeholder stays in imageView3 until the load succeeds.
            Picasso.with(context)
                .load(category_img_url)
                .resize(size.toInt(), size.toInt())
                .centerCrop()
                .placeholder(R.mipmap.user_ic)
                .into(findViewById<CircleImageView>(R.id.imageView3))

    }

    private fun dialogView() {
        if (window != null) {
            // A transparent window background lets the layout's own background define the visible
            // shape. Bottom gravity anchors the dialog to the foot of the screen.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            window!!.setGravity(Gravity.BOTTOM)
        }
        // The attributes are read, changed and assigned back, because the window applies new
        // attributes only on assignment.
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = lp
    }


    /**
     * Fonts are applied through the AppController singleton, which must already exist here because
     * of the !! on getInstance().
     */
    private fun setFont() {
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(btnAccept)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(btnDecline)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_title)
        AppController.getInstance()!!.setProximaNovaARegularText(tvSutitle)

    }

    override fun onClick(view: View) {
        when (view.id) {

            R.id.btnAccept -> {
                // && binds tighter than ||, so this reads as (category "2" and goal "4") or goal
                // "5". For example, category "1" with goal "5" passes, while category "1" with
                // goal "4" goes to getWeightLog.
                if (inviteModelArrayList.get(team_position).challengeCategory==2.toString() && inviteModelArrayList.get(team_position).goalType==4.toString()||inviteModelArrayList.get(team_position).goalType==5.toString())
                {if (inviteModelArrayList.get(team_position).inviteType.equals("2")) {
                    // Both branches pass the same arguments, with from as it stands.
                    // UnlockChallenge then handles the rest of the acceptance.
                    if (from.equals("notifaction")) {


                    unlockChallengeDialog(context,inviteModelArrayList.get(team_position).challengeId!!,
                        "invites",team_position,
                        inviteInterface,null,inviteModelArrayList,from,inviteModelArrayList.get(team_position).goalType!!,inviteModelArrayList.get(team_position).challengeCategory!!)
                    } else {

                        unlockChallengeDialog(context,inviteModelArrayList.get(team_position).challengeId!!,
                            "invites",team_position,
                            inviteInterface,null,inviteModelArrayList,from,inviteModelArrayList.get(team_position).goalType!!,inviteModelArrayList.get(team_position).challengeCategory!!)
                    }
                } else {
                    // Each USER_DEVICE_CONNTED value, 2, 1 or anything else, ends in acceptInvite.
                    if (context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 2) {
                        acceptInvite()

                    } else if (context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) {

                        acceptInvite()


                    } else {
                        acceptInvite()

                    }
                }
                }else{
                    getWeightLog()

                }


                // The dialog closes right after the request starts. Replies still reach this
                // object and show loaders and toasts through context, the activity.
                dismiss()
            }
            R.id.btnDecline -> {
                // Only the "notifaction" origin declines on the server here. Other origins hand
                // the position to inviteInterface and do nothing when it is null.
                if (from.equals("notifaction")){
                    challengeDecline()
                }else {

                    if (inviteInterface != null){

                        inviteInterface.OnDecline(team_position)

                    }
                }
                dismiss()
            }

            R.id.ivCancel -> dismiss()
            else -> {
            }
        }
    }


    /**
     * Does nothing when offline, and no loader is shown in that case.
     */
    private fun getWeightLog() {
        if (context.isNetworkConnected()) {
            val current = Calendar.getInstance().time

            // Locale.US keeps the digits ASCII on any device locale, giving a four-digit year,
            // then a two-digit month and day.
            val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val date = df.format(current)
            context.showCustomDialog("Loading...")
            val urlGetWeightLog = "https://api.example/webServices/live/getWeightLog.php" + "?" + "userId" + "=" + context.prefstore!!.getString(
                AppConstants.PREF_USER_ID) + "&" + "date" + "=" + date

            //hitApiGetMethod url
            val aQueryHelper = AQueryHelper(this)
            // Request code 86 routes the reply to the first branch of onGetApiSuccess.
            aQueryHelper.hitApiGetMethod(urlGetWeightLog, 86)
        }
    }

    /**
     * Handles request codes 86 (weight log) and 91 (daily steps log). Each branch hides the loader
     * before reading the reply.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

        if (resultCode == 86) {
            context.hideCustomDialog()

            try {
                // A reply with success true is parsed further. Any other reply counts as "no
                // weight logged" and opens the weight dialog.
                if (jsonResponse!!.getBoolean("success")) {
                    parseCurrentChallengeListFromJson(jsonResponse)

                } else {

                    // The dialog type is "invites" when inviteType is "2" and "public" otherwise.
                    // The second argument passes "notifaction" through and turns any other origin
                    // into "".
                    if (inviteModelArrayList.get(team_position).inviteType.equals("2")) {
                        if (from.equals("notifaction")){
                            weightDialog("invites","notifaction",inviteModelArrayList.get(team_position).goalType.toString(),inviteModelArrayList.get(team_position).challengeCategory.toString())

                        }else{
                            weightDialog("invites","",inviteModelArrayList.get(team_position).goalType.toString(),inviteModelArrayList.get(team_position).challengeCategory.toString())

                        }

                    }else{
                        if (from.equals("notifaction")){
                            weightDialog("public","notifaction",inviteModelArrayList.get(team_position).goalType.toString(),inviteModelArrayList.get(team_position).challengeCategory.toString())

                        }else{
                            weightDialog("public","",inviteModelArrayList.get(team_position).goalType.toString(),inviteModelArrayList.get(team_position).challengeCategory.toString())

                        }

                    }


                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else if (resultCode == 91) {
            context.hideCustomDialog()

            // Code 200 continues the acceptance, and any other code opens DialogSycnDevice for
            // this challenge.
            if (jsonResponse!!.getInt("code") == 200) {

                // When inviteType is "2", acceptance continues in UnlockChallenge. Otherwise, only
                // a non-notification origin navigates, which requires context to be a
                // MainActivity.
                if (inviteModelArrayList.get(team_position).inviteType.equals("2")) {
                    if (from.equals("notifaction")) {


                        unlockChallengeDialog(context,inviteModelArrayList.get(team_position).challengeId!!,
                            "invites",team_position,
                            inviteInterface,null,inviteModelArrayList,from,inviteModelArrayList.get(team_position).goalType!!,inviteModelArrayList.get(team_position).challengeCategory!!)
                    } else {

                        unlockChallengeDialog(context,inviteModelArrayList.get(team_position).challengeId!!,
                            "invites",team_position,
                            inviteInterface,null,inviteModelArrayList,from,inviteModelArrayList.get(team_position).goalType!!,inviteModelArrayList.get(team_position).challengeCategory!!)
                    }
                } else {

                    if (from.equals("notifaction")){
                    }else{
                        (context as MainActivity).replaceFragment(ActiveChallengeDetailFragment(), false, null)
                    }



                }

            } else {

                // The device-sync dialog gets this dialog, the challenge id, inviteInterface, from
                // and team_position, and can be dismissed by back or by an outside touch.
                val dialogSycnDevice = DialogSycnDevice(context,this,
                    inviteModelArrayList.get(team_position).challengeId.toString()
                    ,"",inviteInterface,null,from,team_position)
                dialogSycnDevice.setCancelable(true)
                dialogSycnDevice.setCanceledOnTouchOutside(true)
                dialogSycnDevice.show()

            }

        }



    }

    /**
     * The loader is hidden first for every request code, including ones not handled below.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        context.hideCustomDialog()
        if (resultCode == 72) {

            try {

                if (jsonResponse!!.getBoolean("success")) {

                    // The server's "msg" text is shown on success and its "error" text on failure.
                    context.showToast(jsonResponse.getString("msg"))
                                            // Fetches the steps log when the invite is not both
                                            // type "1" and from "notifaction", and ((category "2"
                                            // and goal "4") or goal "5"). For example, type "1"
                                            // from "notifaction" never fetches, while type "2"
                                            // with goal "5" from "notifaction" does.
                                            if ((!inviteModelArrayList.get(team_position).inviteType.equals("1") || !from.equals("notifaction")) && (inviteModelArrayList.get(team_position).challengeCategory==2.toString() && inviteModelArrayList.get(team_position).goalType==4.toString()||inviteModelArrayList.get(team_position).goalType==5.toString())) {
                            hitApiTogetDailyActivityStepsLog()

                        }


                } else {
                    context.showToast(jsonResponse.getString("error"))
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else if (resultCode == 73) {
            try {
                if (jsonResponse!!.getBoolean("success")) {

                    // On success the local string resource is shown, not the server message.
                    context.showToast(context.getString(R.string.team_invite_is_rejected))
                } else {
                    context.showToast(jsonResponse.getString("error"))
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {
        TODO("Not yet implemented")
    }

    /**
     * failureMessage is preferred over error. When both are null, the loader is still hidden but
     * no toast appears.
     */
    override fun onApiFailure(resultCode: Int, failureMessage : String?, error : String?) {
        context.hideCustomDialog()
        val message = failureMessage ?: error
        if (message != null) {
            context.showToast(message)
        }
    }

    /**
     * Reads the weight-log "data" array. An empty array is treated like an unsuccessful reply and
     * opens the weight dialog. A non-empty array chooses the next step from inviteType, from,
     * goalType and challengeCategory.
     */
    @Throws(JSONException::class)
    private fun parseCurrentChallengeListFromJson(jsonResponse: JSONObject) {

        val array = jsonResponse.getJSONArray("data")

        if (array.length() == 0) {
            if (inviteModelArrayList.get(team_position).inviteType.equals("2")) {
                if (from.equals("notifaction")){
                    weightDialog("invites","notifaction",inviteModelArrayList.get(team_position).goalType.toString(),inviteModelArrayList.get(team_position).challengeCategory.toString())

                }else{
                    weightDialog("invites","",inviteModelArrayList.get(team_position).goalType.toString(),inviteModelArrayList.get(team_position).challengeCategory.toString())

                }

            }else{
                if (from.equals("notifaction")){
                    weightDialog("public","notifaction",inviteModelArrayList.get(team_position).goalType.toString(),inviteModelArrayList.get(team_position).challengeCategory.toString())

                }else{
                    weightDialog("public","",inviteModelArrayList.get(team_position).goalType.toString(),inviteModelArrayList.get(team_position).challengeCategory.toString())

                }

            }
        }else{

            if (inviteModelArrayList.get(team_position).inviteType.equals("2")) {
                // This writes the field, so any origin other than "notifaction" stays "" for the
                // rest of this dialog's callbacks.
                if (!from.equals("notifaction")) {
                    from = ""
                }

                unlockChallengeDialog(context,inviteModelArrayList.get(team_position).challengeId!!,
                    "invites",team_position,
                    inviteInterface,null,inviteModelArrayList,from,inviteModelArrayList.get(team_position).goalType!!,inviteModelArrayList.get(team_position).challengeCategory!!)


            } else {

                if (from.equals("notifaction")){

                    // Goal "3" with category "1" asks the user for a goal first. DialogGoal gets
                    // this as its GoalTypeInterface, so the choice comes back through
                    // onClickGoalType.
                    if ((inviteModelArrayList.get(team_position).goalType!! == 3.toString() && inviteModelArrayList.get(team_position).challengeCategory!! == 1.toString())) {
                        val goal =DialogGoal(
                            context,
                            this,inviteModelArrayList.get(team_position).challengeId.toString(),""

                        )
                        goal.setCancelable(true)
                        goal.setCanceledOnTouchOutside(true)
                        goal.show()

                        return
                    } else if (inviteModelArrayList.get(team_position).goalType!! == 4.toString() || (inviteModelArrayList.get(
                            team_position
                        ).goalType!! == 5.toString() && inviteModelArrayList.get(team_position).challengeCategory!! == 2.toString())
                    ) {


                        // Device values 2 and 1 accept directly. Any other value fetches the steps
                        // log first, and its reply (91) decides what happens next.
                        if (context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 2) {
                            acceptInvite()

                        } else if (context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) {
                            acceptInvite()

                        } else {
                            hitApiTogetDailyActivityStepsLog()

                        }


                    } else {
                        acceptInvite()
                    }


                }else{
                    // The same choice as above, except that acceptance goes through
                    // inviteInterface, which must be non-null here. DialogGoal also gets an empty
                    // id instead of the challengeId.
                    if ((inviteModelArrayList.get(team_position).goalType!! == 3.toString() && inviteModelArrayList.get(team_position).challengeCategory!! == 1.toString())) {
                        val goal =DialogGoal(
                            context,
                            this,"",""

                        )
                        goal.setCancelable(true)
                        goal.setCanceledOnTouchOutside(true)
                        goal.show()

                        return
                    } else if (inviteModelArrayList.get(team_position).goalType!! == 4.toString() || (inviteModelArrayList.get(
                            team_position
                        ).goalType!! == 5.toString() && inviteModelArrayList.get(team_position).challengeCategory!! == 2.toString())
                    ) {


                        if (context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 2) {
                            inviteInterface!!.OnAccept(team_position,"","")

                        } else if (context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) {
                            inviteInterface!!.OnAccept(team_position,"","")

                        } else {
                            hitApiTogetDailyActivityStepsLog()

                        }


                    } else {
                        inviteInterface!!.OnAccept(team_position,"","")
                    }


                }

            }

        }

    }
    /**
     * The from parameter shadows the field, so callers choose what DialogWeight receives. Back
     * cancels the dialog, but outside touches are left at the default.
     */
    private fun weightDialog(type: String,from:String,goaltype: String,challengetype:String) {

        val weight =
            DialogWeight(
                context,
                inviteModelArrayList.get(team_position).challengeId!!,
                type,
                inviteInterface,
                from,goaltype,challengetype
            )
        weight.setCancelable(true)
        weight.show()
    }
    private fun handleUnlockResponse(jsonResponse: JSONObject?) {
        try {
            context.hideCustomDialog()
            if (jsonResponse!!.getBoolean("success")) {
                (context as MainActivity).replaceFragment(ActiveChallengeDetailFragment(), false, null)
                dismiss()

            } else {
                context.showToast(jsonResponse.getString("error"))
                dismiss()

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Posts acceptance with an empty invitePassword. Unlike the GET helpers it does not check the
     * network, so failures arrive through onApiFailure. challengeId must be non-null.
     */
    private fun acceptInvite() {
        context.showCustomDialog("Loading...")
        val aQueryHelper = AQueryHelper(this)
        val requestParams = HashMap<String, String>()
        requestParams["challengeId"] = inviteModelArrayList.get(team_position).challengeId!!
        requestParams["memberId"] = context.prefstore!!.getString(AppConstants.PREF_USER_ID)
        requestParams["invitePassword"] = ""
        aQueryHelper.hitApiPostMethod(
            "https://api.example/webServices/live/acceptChallengeInvitation.php",
            requestParams,
            72
        )
    }
    /**
     * Request code 91 sends the reply to the second branch of onGetApiSuccess.
     */
    fun hitApiTogetDailyActivityStepsLog() {
        if (context.isNetworkConnected()) {
            context.showCustomDialog("Loading...")
            val current = Calendar.getInstance().time

            // The date is formatted in the device locale as MM/dd/yyyy, then converted by
            // changeDateFormat to yyyy-MM-dd for the query.
            val df = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
            val date = df.format(current)
            val urlgetAllStepsLog = "https://api.example/webServices/live/getDailyActivityStepsLog.php" + "?" +
                    "userId" + "=" + context.prefstore!!.getString(AppConstants.PREF_USER_ID) + "&" +
                    "date" + "=" + context.changeDateFormat(date, "MM/dd/yyyy","yyyy-MM-dd")

            //hitApiGetMethod url
            val aQueryHelper = AQueryHelper(this)
            aQueryHelper.hitApiGetMethod(
                urlgetAllStepsLog,
                91
            )
        } else {
            findViewById<RecyclerView>(R.id.rvDetail)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Request code 73 sends the reply to the rejection branch of onPostApiSuccess.
     */
    private fun challengeDecline() {
        context.showCustomDialog("Loading...")

        val aQueryHelper = AQueryHelper(this)
        val params = HashMap<String, String>()
        params["challengeId"] = inviteModelArrayList.get(team_position).challengeId!!
        params["memberId"] = context.prefstore!!.getString(AppConstants.PREF_USER_ID)
        aQueryHelper.hitApiPostMethod("https://api.example/webServices/live/rejectChallengeInvitation.php", params, 73)
    }

    /**
     * Called by DialogGoal. Without an interface the chosen goal is dropped and a plain acceptance
     * is posted. Otherwise the goal goes to OnAccept as its third argument.
     */
    override fun onClickGoalType(goal: String) {
        if (inviteInterface == null) {
            acceptInvite()

        }else{
            inviteInterface!!.OnAccept(team_position,"",goal)

        }
    }

    /**
     * The parameters shadow the fields of the same names. Every call in this class passes null for
     * joinTeamInterface.
     */
    private fun unlockChallengeDialog(
        context: BaseActivity,
        challenge: String,
        type: String,
        team_position: Int?,
        inviteInterface: InviteAcceptDecline?,
        joinTeamInterface: JoinTeamInterface?,
        inviteModelArrayList: ArrayList<InviteModel>,
        from: String,
        goalType: String,
        challengeCategory: String
    ) {
        val unlockChallenge = UnlockChallenge(
            context, challenge, type, team_position, inviteInterface,
            joinTeamInterface, inviteModelArrayList, from, goalType, challengeCategory
        )
        // The unlock dialog can be closed by back or by an outside touch, which leaves the invite
        // unaccepted by this path.
        unlockChallenge.setCancelable(true)
        unlockChallenge.setCanceledOnTouchOutside(true)
        unlockChallenge.show()
    }

}
