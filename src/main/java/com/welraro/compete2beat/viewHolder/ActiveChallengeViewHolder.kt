/*
 * Binds one active challenge to a list row and routes taps on the row, its invite, edit and member
 * controls to dialogs or fragments. bind stores the row's ChallengeModel in a field, fills the
 * text and image, shows or hides the admin buttons, then re-registers every click listener, which
 * read that field when tapped. A row tap either opens the challenge detail fragment directly or
 * first sends a GET through AQueryHelper with request code 86 or 91. The answer returns to
 * onGetApiSuccess, which shows a weight or device-sync dialog or opens the detail fragment. Each
 * handler saves the challenge id in the activity's pref store before navigating.
 */
package com.welraro.compete2beat.viewHolder

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.dialog.DialogCreateChallengeClick
import com.welraro.compete2beat.dialog.DialogSycnDevice
import com.welraro.compete2beat.dialog.DialogWeight
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeDetailFragment
import com.welraro.compete2beat.fragment.challengeandteam.ChallengeMembers
import com.welraro.compete2beat.fragment.challengeandteam.CreateChallengeFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.model.ChallengeModel
import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The list passed to the constructor is kept but not read here; bind receives the list again and
 * uses that one.
 */
class ActiveChallengeViewHolder(
    itemView: View?, var context: BaseActivity,
    private val challengeModelArrayList: ArrayList<ChallengeModel>,
) :
    RecyclerView.ViewHolder(itemView!!), AQueryResultInterface {
    /**
     * Set on each bind and read by every listener when it fires, so a recycled holder always acts
     * on the challenge it shows now, not the one it showed when the listener was made.
     */
    private var model: ChallengeModel? = null
    /**
     * Holds the most recent weight dialog built in parseCurrentWeigthListFromJson or
     * onGetApiSuccess; each new response replaces it.
     */
    private var dialogDialogWeight: DialogWeight? = null

    init {
        // Runs once per holder, not per bind, because the typefaces depend only on the inflated
        // views and not on the bound challenge.
        setFonts()
    }

    /**
     * Throws IndexOutOfBoundsException if position is outside the list, and the later model!!
     * reads assume the list holds no null entries.
     */
    fun bind(position: Int, challengeModelArrayList: ArrayList<ChallengeModel>) {
        model = challengeModelArrayList[position]
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        tv_name.text = model!!.challenge_name
        val tv_motto_text = itemView.findViewById<TextView>(R.id.tv_motto_text)
        tv_motto_text.text = model!!.challenge_description
        //        change Date format to MM/DD/YYYY
        val starrt_date: String = context.changeDateFormat(
            model!!.challenge_startDate,
            "yyyy-MM-dd",
            "MM/dd/yyyy"
        )
        val end_date: String = context.changeDateFormat(
            model!!.challenge_endDate,
            "yyyy-MM-dd",
            "MM/dd/yyyy"
        )
        // Produces two lines of text: the start_from label plus the start date, then a newline,
        // then the to label plus the end date.
        val set_start_to_end_date =
            context.getString(R.string.start_from) + starrt_date + "\n" + context.getString(
                R.string.to
            ) + end_date
        val tv_start_from = itemView.findViewById<TextView>(R.id.tv_start_from)
        tv_start_from.text = set_start_to_end_date
        val iv_image: RoundedImageView = itemView.findViewById(R.id.iv_profile_image)
        setImage(iv_image, model!!)
        // Both branches set visibility explicitly because a recycled row may still show the
        // buttons from its previous challenge; only the exact string "0" hides them, so a null or
        // any other value leaves them visible.
        if (model!!.is_admin == "0") {
            val bt_invites = itemView.findViewById<Button>(R.id.bt_invites)
            bt_invites.visibility = View.GONE
            val bt_edit = itemView.findViewById<Button>(R.id.bt_edit)
            bt_edit.visibility = View.GONE
        } else {
            val bt_invites = itemView.findViewById<Button>(R.id.bt_invites)
            bt_invites.visibility = View.VISIBLE
            val bt_edit = itemView.findViewById<Button>(R.id.bt_edit)
            bt_edit.visibility = View.VISIBLE
        }
        // Called on every bind, so each call replaces the listeners set on this row's views by the
        // previous bind.
        setClickListener()
    }

    fun setClickListener() {
        itemView.setOnClickListener(View.OnClickListener {
            AppConstants.FROM_HISTORY = ""
            val userId: String = context.prefstore!!.getString(AppConstants.PREF_USER_ID)
                .toString()
            // Saving the id before the branch means every path below, including both API calls,
            // starts with this challenge's id already stored.
            context.prefstore!!.saveString(
                AppConstants.CHALLENGE_ID,
                model?.challenge_id.toString()
            )
            // Goal type 4, or goal type 5 in category 2, opens the details from device data; others need a weight log first
            if (model!!.goalType!!.equals("4") || model!!.goalType!!.equals("5") && model!!.challengeCategory!!.equals(
                    "2"
                )
            ) {
                // A stored value of 2 or 1 opens the detail fragment at once; any other value, for
                // example 0 or an unset key, goes to the step-log request with code 91.
                if (context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 2) {
                    (context as MainActivity?)!!.replaceFragment(
                        ActiveChallengeDetailFragment(),
                        true,
                        null
                    )
                } else if ((context.prefstore!!.getInt(
                        AppConstants.USER_DEVICE_CONNTED
                    ) == 1)
                ) {
                    (context as MainActivity?)!!.replaceFragment(
                        ActiveChallengeDetailFragment(),
                        true,
                        null
                    )
                } else {
                    hitApiTogetDailyActivityStepsLog()
                }
            } else getWeightLog()
        })
        val bt_invites = itemView.findViewById<Button>(R.id.bt_invites)
        bt_invites.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The invite list that the dialog opens reads the challenge id from the store.
                context.prefstore!!.saveString(AppConstants.CHALLENGE_ID, model?.challenge_id.toString())
                // Passes this row's goal type and challenge id, plus the ACTIVE_CHALLANGE marker,
                // as the dialog's arguments; the dialog cannot be dismissed by back or outside
                // taps.
                val clickListener = DialogCreateChallengeClick(
                    context,
                    "",
                    model?.goalType.toString(),
                    "",
                    model?.challenge_id.toString(),
                    AppConstants.ACTIVE_CHALLANGE
                )
                clickListener.setCancelable(false)
                clickListener.show()
            }
        })
        val bt_edit = itemView.findViewById<Button>(R.id.bt_edit)
        bt_edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The isAdmin entry carries the raw is_admin string to CreateChallengeFragment,
                // and the id is stored before the replace so the fragment finds it when it starts.
                val bundle = Bundle()
                bundle.putString("isAdmin", model!!.is_admin)
                context.prefstore!!.saveString(
                    AppConstants.CHALLENGE_ID,
                    model?.challenge_id.toString()
                )
                (context as MainActivity?)!!.replaceFragment(
                    CreateChallengeFragment(),
                    true,
                    bundle
                )
            }
        })
        val tv_viewMember = itemView.findViewById<TextView>(R.id.tv_viewMember)
        tv_viewMember.setOnClickListener(View.OnClickListener {
            // Same pattern as the edit button, but it opens ChallengeMembers; both pass the admin
            // flag in the bundle and the id through the store.
            val bundle = Bundle()
            bundle.putString("isAdmin", model!!.is_admin)
            context.prefstore!!.saveString(
                AppConstants.CHALLENGE_ID,
                model?.challenge_id.toString()
            )
            (context as MainActivity?)!!.replaceFragment(
                ChallengeMembers(), true, bundle
            )
        })
    }

    /**
     * The image address is built from the challenge id and image file name, and is logged at debug
     * level before loading.
     */
    private fun setImage(iv_image1: ImageView, model: ChallengeModel) {
        // getDimension returns pixels, and toInt drops the fraction; the same value is used for
        // width and height, so the image is square.
        val height = context.resources.getDimension(R.dimen.inner_img_xxl_3).toInt()
        val value =
            "https://service.example/webServices/live/challengeImages/" + model.challenge_id + "/" + model.image
        Log.d("profile_image", value)
        // Picasso needs the resize call before centerCrop, and the placeholder shows until the
        // download finishes or if it fails.
        Picasso.with(context).load(value).resize(height, height)
            .placeholder(R.mipmap.user_ic).centerCrop().into(iv_image1)
    }

    fun setFonts() {
        AppController.instance!!.setProximaNovaASemiSemiBold(itemView.findViewById<TextView>(R.id.tv_name))
        AppController.instance!!.setProximaNovaARegularText(itemView.findViewById<TextView>(R.id.tv_motto_text))
        AppController.instance!!.setProximaNovaARegularText(itemView.findViewById<TextView>(R.id.tv_start_from))
        AppController.instance!!.setProximaNovaARegularText(itemView.findViewById<Button>((R.id.bt_invites)))
        AppController.instance!!.setProximaNovaABoldText(itemView.findViewById<TextView>((R.id.tv_viewMember)))
    }

    /**
     * Nothing happens when the device is offline: no loading dialog and no request, so the tap has
     * no visible effect.
     */
    private fun getWeightLog() {
        if (context.isNetworkConnected) {
            val cal = Calendar.getInstance()
            var theTodayDate: Date
            theTodayDate = cal.time
            // Locale.US keeps the digits of the yyyy-MM-dd query date ASCII whatever the device
            // locale is.
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val date: String = sdf.format(theTodayDate)
            context.showCustomDialog("Loading...")
            val strBmi = "https://service.example/webServices/live/getWeightLog.php?userId=" + context.prefstore!!.getString(
                AppConstants.PREF_USER_ID
            ) + "&" + "date" + "=" + date
            // This holder is the callback, so the response arrives in onGetApiSuccess with code
            // 86.
            AQueryHelper(this).hitApiGetMethod(strBmi, 86)
        }
    }

    private fun parseCurrentWeigthListFromJson(jsonResponse: JSONObject) {
        val jArray: JSONArray = jsonResponse.getJSONArray("data")
        val length = jArray.length()
        // An empty data array opens the weight entry dialog for this challenge; any entry at all
        // opens the detail fragment instead.
        if (length == 0) {
            dialogDialogWeight = DialogWeight(
                context,
                model?.challenge_id.toString(),
                "", null, "ActiveChallenge", "", ""
            )
            dialogDialogWeight!!.setCancelable(false)
            dialogDialogWeight!!.show()
        } else {
            (context as MainActivity?)!!.replaceFragment(
                ActiveChallengeDetailFragment(),
                true,
                null
            )
        }
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // Hides the loading dialog for every result code before branching, so no response leaves
        // it on screen.
        context.hideCustomDialog()
        if (resultCode == 86) {
            try {
                // A false success flag is treated like an empty log and opens the same weight
                // dialog; a missing key or data array throws JSONException, which is only printed,
                // so neither a dialog nor the fragment appears.
                if (jsonResponse!!.getBoolean("success")) {
                    parseCurrentWeigthListFromJson(jsonResponse)
                } else {
                    dialogDialogWeight = DialogWeight(
                        context, model?.challenge_id.toString(), "",
                        null, "ActiveChallenge", "", ""
                    )
                    dialogDialogWeight!!.setCancelable(false)
                    dialogDialogWeight!!.show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else if (resultCode == 91) {
            // For code 91, only a code of 200 with at least one data entry opens the detail
            // fragment; an empty array or any other code shows the device-sync dialog, which can
            // be cancelled by back or an outside tap.
            val code = jsonResponse!!.getInt("code")
            if (code == 200) {
                val jArray: JSONArray = jsonResponse.getJSONArray("data")
                val length = jArray.length()
                if (length == 0) {
                    val deviceListDialog =
                        DialogSycnDevice(context, null, "", "", null, null, "activeList", 0)
                    deviceListDialog.setCancelable(true)
                    deviceListDialog.setCanceledOnTouchOutside(true)
                    deviceListDialog.show()
                } else {
                    (context as MainActivity?)!!.replaceFragment(
                        ActiveChallengeDetailFragment(),
                        true,
                        null
                    )
                }
            } else {
                val deviceListDialog =
                    DialogSycnDevice(context, null, "", "", null, null, "activeList", 0)
                deviceListDialog.setCancelable(true)
                deviceListDialog.setCanceledOnTouchOutside(true)
                deviceListDialog.show()
            }
        }
    }

    fun hitApiTogetDailyActivityStepsLog() {
        if (context.isNetworkConnected) {
            context.showCustomDialog("Loading...")
            val calender = Calendar.getInstance()
            val time = calender.time
            // Today's date is formatted as MM/dd/yyyy in the default locale and then converted
            // back to yyyy-MM-dd by changeDateFormat before it goes into the query.
            val simpleDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
            val strDate = simpleDateFormat.format(time)
            val strBmi = "https://service.example/webServices/live/getDailyActivityStepsLog.php?userId=" + context.prefstore!!.getString(
                AppConstants.PREF_USER_ID
            ) + "&" + "date" + "=" + context.changeDateFormat(
                strDate,
                "MM/dd/yyyy",
                "yyyy-MM-dd"
            )
            // Code 91 sends the response to the device-sync branch of onGetApiSuccess.
            AQueryHelper(this).hitApiGetMethod(strBmi, 91)
        }
    }

    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
    }
}
