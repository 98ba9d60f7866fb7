/*
 * Lets the signed-in user create a team with a name, motto, start and end dates, weigh-in days and
 * a team image, then sends it to the server and mirrors it into Firebase. Two date pickers share
 * one Calendar. Day chips from CreateTeamDayAdapter report through onDayAdded and onDayRemove, and
 * the image comes either from a preset emoji or from the camera or gallery via DialogSelectEmo. On
 * tapping create, validation() gates hitApiToCreateTeam(). The reply arrives in onPostApiSuccess,
 * which writes the team to Firebase, pops this screen and may open the team manager.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import android.Manifest
import android.app.DatePickerDialog
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.adapter.challengeandteam.CreateTeamDayAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.constant.DateFormatsConstants
import com.welraro.compete2beat.constant.FirebaseConstants
import com.welraro.compete2beat.dialog.DialogSelectEmo
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.DaysSelectionInterface
import com.welraro.compete2beat.interfaces.SelectEmojiInterface
import com.welraro.compete2beat.fragment.chat.ConversationTeamFragment
import com.welraro.compete2beat.model.CreateTeamDaysModel
import com.welraro.compete2beat.model.team.TeamInfoModel
import com.welraro.compete2beat.util.ImageUtils
import com.welraro.compete2beat.util.LogManager
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.fragment_create_team.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class CreateTeamFragment : BaseFragment(), BaseActivity.PermCallback, ImageUtils.ImageSelectCallback, DaysSelectionInterface, AQueryResultInterface, SelectEmojiInterface {

    private var onStartDateSetListener: DatePickerDialog.OnDateSetListener? = null
    private var onEndDateSetListener: DatePickerDialog.OnDateSetListener? = null
    /**
     * Image to upload. It is set from either a preset emoji bitmap or a picked photo, and
     * validation() refuses to submit while it is null.
     */
    private var file: File? = null
    /**
     * Kept in a field so onImageSelect can dismiss the same dialog before launching the image
     * picker.
     */
    private var dialogSelectEmo: DialogSelectEmo? = null
    /**
     * One Calendar shared by both date listeners and used to seed both pickers. An end picker
     * therefore opens on the last date chosen in either picker. It is created in StartDatePicker,
     * which must run before any picker click or listener callback.
     */
    private var myCalendar: Calendar? = null
    /**
     * Filled in tap order by the adapter callbacks, so the submitted day string follows tap order,
     * not week order.
     */
    internal var selectedDaysList = ArrayList<CreateTeamDaysModel>()
    /**
     * Comma list from the last getSelectedDays() call. Until a create attempt it is empty, so
     * every day chip starts unselected.
     */
    private var selectedDays = ""

    private val days: ArrayList<CreateTeamDaysModel>
        get() {
            val daysList = ArrayList<CreateTeamDaysModel>()
            val days = resources.getStringArray(R.array.days).toList()
            val completeDays = resources.getStringArray(R.array.daysComplete).toList()
            for (i in 0..6) {
                if (selectedDays.contains(days[i])) {
                    daysList.add(CreateTeamDaysModel(days[i], completeDays[i], true))
                } else {
                    daysList.add(CreateTeamDaysModel(days[i], completeDays[i], false))
                }
            }
            return daysList
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_team, container, false)
    }

    /**
     * Order matters here. The RecyclerView gets its layout manager before its adapter, and
     * StartDatePicker creates myCalendar before the click listeners that read it are attached.
     * endDatePicker can run first because its listener reads myCalendar only when it fires.
     */
    private fun init() {
        setRecyclerView()
        setAdapter()
        setFont()
        setTitle()
        setTeamLeaderName()
        setText()
        StartDatePicker()
        endDatePicker()
        setImage()
        setOnClickListener()
    }

    /**
     * Checked on every resume, so the user is warned again after returning from other screens or
     * the image picker.
     */
    override fun onResume() {
        super.onResume()
        if (!baseActivity!!.isNetworkConnected()) {
            baseActivity!!.showNetworkError()
        }
    }

    /**
     * Restores the chosen image when the view is rebuilt while the fragment instance, and so file,
     * survives.
     */
    private fun setImage() {
        if (file != null) {
            Picasso.with(activity).load(file).into(iv_user_profile)
        }
    }

    /**
     * Both fields start on the same date. checkDateValidation rejects equal dates, so the end date
     * must still be changed before a valid end is accepted.
     */
    private fun setText() {
        et_start_date.setText(baseActivity!!.currentDate)
        et_end_date.setText(baseActivity!!.currentDate)
    }

    private fun setTeamLeaderName() {
        tv_team_leader_name.text = prefstore!!.getString(AppConstants.PREF_USER_NAME)
    }

    private fun endDatePicker() {
        // Writes the picked day into the shared calendar rather than a copy, so the next picker
        // opens on this date.
        onEndDateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar!!.set(Calendar.YEAR, year)
            myCalendar!!.set(Calendar.MONTH, monthOfYear)
            myCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateEndDate(myCalendar!!)
        }
    }

    /**
     * Keeps the end date only if it is strictly after the start field. Otherwise the end field is
     * cleared, and validation() then blocks submission.
     */
    private fun updateEndDate(myCalendar: Calendar) {
        val sdf = SimpleDateFormat(DateFormatsConstants.APPLICATION_SHOW_FORMAT, Locale.US)
        if (checkDateValidation(et_start_date.text.toString(), sdf.format(myCalendar.time))) {
            et_end_date.setText(sdf.format(myCalendar.time))
        } else {
            showToast(getString(R.string.please_select_valid_date))
            et_end_date.setText("")
        }
    }

    /**
     * Parses both strings with the display format and returns true only when start is strictly
     * before end. For example, start and end on the same day gives false, and an empty or
     * malformed start throws a parse error that is caught and gives false.
     */
    fun checkDateValidation(startDate: String, endDate: String): Boolean {
        val sdf = SimpleDateFormat(DateFormatsConstants.APPLICATION_SHOW_FORMAT, Locale.US)
        try {
            if (sdf.parse(startDate).before(sdf.parse(endDate))) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun setTitle() {
        (baseActivity as MainActivity).setTitle(getString(R.string.create_team))
    }

    private fun setRecyclerView() {
        // Four columns, so the seven day chips fill one row of four and one row of three.
        val mLayoutManager = GridLayoutManager(activity, 4)
        rv_days.layoutManager = mLayoutManager
        rv_days.itemAnimator = DefaultItemAnimator()
    }

    private fun setAdapter() {
        val adapter = CreateTeamDayAdapter(baseActivity!!, days, this)
        rv_days.adapter = adapter
    }

    private fun setFont() {
        AppController.instance!!.setUbuntuRegularText(tv_team_leader)
        AppController.instance!!.setUbuntuLightText(tv_invite)
        AppController.instance!!.setUbuntuLightText(tv_team_name)
        AppController.instance!!.setUbuntuLightText(tv_motto)
        AppController.instance!!.setUbuntuLightText(tv_weigh_in_days)
        AppController.instance!!.setUbuntuRegularText(tv_team_leader_name)
        AppController.instance!!.setUbuntuLightText(tv_start_date)
        AppController.instance!!.setUbuntuLightText(tv_end_date)
        AppController.instance!!.setUbuntuLightEditText(et_start_date)
        AppController.instance!!.setUbuntuLightEditText(et_end_date)
        AppController.instance!!.setUbuntuLightEditText(et_motto)
        AppController.instance!!.setUbuntuLightEditText(et_name)
    }

    private fun setOnClickListener() {
        iv_camera.setOnClickListener(onClickListener)
        et_start_date.setOnClickListener(onClickListener)
        et_end_date.setOnClickListener(onClickListener)
        bt_creat_team.setOnClickListener(onClickListener)
        iv_user_profile.setOnClickListener(onClickListener)
    }

    /**
     * The image views open the emoji dialog only when checkPermissions reports that permissions
     * are already held. Otherwise the dialog is opened later by permGranted with the same request
     * code 1.
     */
    var onClickListener: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.iv_camera, R.id.iv_user_profile -> if (baseActivity!!.checkPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), 1, this@CreateTeamFragment)) {
                dialogSelectEmo = DialogSelectEmo(baseActivity!!, this@CreateTeamFragment)
                dialogSelectEmo!!.show()
                dialogSelectEmo!!.setCancelable(true)
            }

            R.id.et_start_date -> DatePickerDialog(baseActivity!!, onStartDateSetListener, myCalendar!!.get(Calendar.YEAR), myCalendar!!.get(Calendar.MONTH),
                    myCalendar!![Calendar.DAY_OF_MONTH]).show()

            R.id.et_end_date -> {
                // The end picker is blocked while the start field is empty, which happens after a
                // rejected start date or after a new start date clears it.
                if (et_start_date.text.toString().isEmpty()) {
                    showToast(getString(R.string.please_select_start_date_first))
                    return@OnClickListener
                }
                DatePickerDialog(baseActivity!!, onEndDateSetListener, myCalendar!!.get(Calendar.YEAR), myCalendar!!.get(Calendar.MONTH),
                        myCalendar!![Calendar.DAY_OF_MONTH]).show()
            }
            // The loading dialog is shown only when the request will actually be sent.
            // onPostApiSuccess hides it again.
            R.id.bt_creat_team -> if (baseActivity!!.isNetworkConnected()) {
                if (validation()) {
                    showCustomDialog(getString(R.string.loading))
                    hitApiToCreateTeam()
                }
            } else {
                baseActivity!!.showNetworkError()
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure with its own toast. A missing image does
     * not toast but reopens the emoji dialog, so the user is led to choose one.
     */
    private fun validation(): Boolean {
        if (et_name.text.toString().trim { it <= ' ' }.isEmpty()) {
            showToast(getString(R.string.please_enter_team_name))
            return false
        }
        if (et_start_date.text.toString().trim { it <= ' ' }.isEmpty()) {
            showToast(getString(R.string.please_select_start_date))
            return false
        }
        if (et_end_date.text.toString().trim { it <= ' ' }.isEmpty()) {
            showToast(getString(R.string.please_select_end_date))
            return false
        }
        if (selectedDaysList.size == 0) {
            showToast(getString(R.string.please_select_weigh_days))
            return false
        }
        if (file == null) {
            dialogSelectEmo = DialogSelectEmo(baseActivity!!, this)
            dialogSelectEmo!!.show()
            dialogSelectEmo!!.setCancelable(true)
            return false
        }
        return true
    }

    /**
     * Dates are converted from the display format to the server format. Because validation()
     * requires file, the image part is present whenever this runs after validation.
     */
    private fun hitApiToCreateTeam() {
        val startDate = baseActivity!!.changeDateFormat(et_start_date.text.toString(), DateFormatsConstants.APPLICATION_SHOW_FORMAT, DateFormatsConstants.SERVER_DATE_FORMAT)
        val endDate = baseActivity!!.changeDateFormat(et_end_date.text.toString(), DateFormatsConstants.APPLICATION_SHOW_FORMAT, DateFormatsConstants.SERVER_DATE_FORMAT)
        val map = HashMap<String, Any>()
        map["userId"] = prefstore!!.getString(AppConstants.PREF_USER_ID)!!
        map["challengeName"] = et_name.text.toString()
        map["startDate"] = startDate
        map["endDate"] = endDate
        map["motto"] = et_motto.text.toString()
        // Also updates the selectedDays field as a side effect.
        map["weighDays"] = getSelectedDays()
        if (file != null) {
            map["challengeImage"] = file!!
        }

        // Request code 34 is what onPostApiSuccess matches to recognise this reply.
        AQueryHelper(this).hitApiPostMethod("https://api.example/webServices/live/createTeam.php?", map, 34)
    }

    /**
     * The adapter is trusted not to report the same day twice, because duplicates are not filtered
     * here.
     */
    override fun onDayAdded(model: CreateTeamDaysModel?) {
        selectedDaysList.add(model!!)
    }

    /**
     * Matches on the short day name and removes only the first match, stopping at once so the loop
     * never reads past the shortened list.
     */
    override fun onDayRemove(model: CreateTeamDaysModel?) {
        for (i in selectedDaysList.indices) {
            if (model!!.day == selectedDaysList[i].day) {
                selectedDaysList.removeAt(i)
                break
            }
        }
    }

    /**
     * Joins short day names with commas and no spaces. For example, if day A was tapped before day
     * B, the result is "A,B", and an empty list gives "".
     */
    private fun getSelectedDays(): String {
        selectedDays = ""
        for (i in selectedDaysList.indices) {
            if (selectedDays.isEmpty()) {
                selectedDays = selectedDaysList[i].day
            } else {
                selectedDays = selectedDays + "," + selectedDaysList[i].day
            }
        }
        return selectedDays
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // Hides the loading dialog before any parsing, so it closes even when the reply is a
        // failure or malformed.
        hideCustomDialog()
        if (resultCode == 34) {
            try {
                // A missing success, data or field key throws JSONException, which is only
                // printed. The user then gets no toast, and the screen stays open.
                if (jsonResponse!!.getBoolean("success")) {
                    val jsonObjData = jsonResponse.getJSONObject("data")
                    LogManager.d(TAG, jsonResponse.toString())
                    baseActivity!!.hitFlurryEventForTeamCreated(et_name.text.toString())
                    baseActivity!!.setClickFromNotification(false)
                    val teamId = jsonObjData.getString("challengeId")
                    val teamName = jsonObjData.getString("challengeName")
                    val teamImage = jsonObjData.getString("challengeImage")

                    // Runs before popBackStack, and the Firebase writes it starts do not depend on
                    // this fragment staying attached.
                    createTeamOnFirebase(teamId, teamName, teamImage)
                    showToast(jsonResponse.getString("msg"))
                    baseActivity!!.supportFragmentManager.popBackStack()
                    // Opens the team manager only when this screen was reached from neither search
                    // nor create challenge. Both flags are then reset so the next visit starts
                    // clean.
                    if (!baseActivity!!.getFromSearch() && !baseActivity!!.getFromCreatechallenge()) {
                        (baseActivity as MainActivity).replaceFragment(ManageTeamContainerFragment(), true, null)
                    }
                    baseActivity!!.setFromSearch(false)
                    baseActivity!!.setFromCreatechallenge(false)
                } else {
                    // A failure that carries a data object is handed to the activity's payment
                    // info handler instead of being shown as a plain error.
                    if (jsonResponse.has("data")) {
                        baseActivity!!.showPaymentInfo(jsonResponse)
                    } else {
                        showToast(jsonResponse.getString("error"))
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    override fun permGranted(resultCode: Int) {

        // Code 1 matches the request made from the image views and from onImageSelect, and it
        // reopens the emoji dialog once permissions arrive.
        when (resultCode) {
            1 -> {
                dialogSelectEmo = DialogSelectEmo(baseActivity!!, this)
                dialogSelectEmo!!.show()
                dialogSelectEmo!!.setCancelable(true)
            }
        }
    }

    override fun permDenied(resultCode: Int) {

    }

    /**
     * Only result code 1, the code given to the image picker builder, is handled. The picked image
     * is compressed, saved to file for upload, and shown as a preview.
     */
    override fun onImageSelected(imagePath: String?, resultCode: Int) {
        when (resultCode) {
            1 -> {
                val bitmap = ImageUtils.imageCompress(imagePath!!)
                file = ImageUtils.bitmapToFile(bitmap!!, baseActivity!!)
                iv_user_profile!!.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Creates the shared calendar at today's date, so the first picker opens on today.
     */
    private fun StartDatePicker() {
        myCalendar = Calendar.getInstance()
        onStartDateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar!!.set(Calendar.YEAR, year)
            myCalendar!!.set(Calendar.MONTH, monthOfYear)
            myCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateStartDate(myCalendar!!)
        }
    }

    /**
     * A start date that the activity's check rejects against its current date clears both fields.
     * An accepted one still clears the end date, so the end must be picked again after it.
     */
    private fun updateStartDate(myCalendar: Calendar) {
        val sdf = SimpleDateFormat(DateFormatsConstants.APPLICATION_SHOW_FORMAT, Locale.US)
        if (baseActivity!!.checkDateValidation(baseActivity!!.currentDate, sdf.format(myCalendar.time))) {
            et_start_date.setText(sdf.format(myCalendar.time))
            et_end_date.setText("")
        } else {
            showToast(getString(R.string.please_select_valid_date))
            et_start_date.setText("")
            et_end_date.setText("")
        }
    }

    override fun onImageSelect(position: Int) {
        // Positions 1-10 are preset emojis; anything else opens the image picker
        var icon: Drawable? = null
        when (position) {
            1 -> icon = resources.getDrawable(R.mipmap.ic_emoji01)
            2 -> icon = resources.getDrawable(R.mipmap.ic_emoji02)
            3 -> icon = resources.getDrawable(R.mipmap.ic_emoji03)
            4 -> icon = resources.getDrawable(R.mipmap.ic_emoji04)
            5 -> icon = resources.getDrawable(R.mipmap.ic_emoji05)
            6 -> icon = resources.getDrawable(R.mipmap.ic_emoji06)
            7 -> icon = resources.getDrawable(R.mipmap.ic_emoji07)
            8 -> icon = resources.getDrawable(R.mipmap.ic_emoji08)
            9 -> icon = resources.getDrawable(R.mipmap.ic_emoji09)
            10 -> icon = resources.getDrawable(R.mipmap.ic_emoji10)
        }
        // Any position outside 1 to 10 leaves icon null, so position 11 and every unmapped value
        // take the picker path. Picker permission uses the same request code 1 as permGranted.
        if (icon == null || position == 11) {
            dialogSelectEmo!!.dismiss()
            if (baseActivity!!.checkPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), 1, this)) {
                baseActivity!!.setChatOpen(true)
                ImageUtils.ImageSelect.Builder(baseActivity!!, this, 1).crop().start()
            }
        } else {
            // Preset emojis are saved as a file too, so they pass validation() and upload like a
            // photo.
            val bitmap = (icon as BitmapDrawable).bitmap
            file = ImageUtils.bitmapToFile(bitmap, baseActivity!!)
            iv_user_profile!!.setImageBitmap(bitmap)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }

    /**
     * The public image URL is built from the server's team id and image file name. The creator is
     * recorded as owner and as the only member.
     */
    private fun createTeamOnFirebase(teamId: String, teamName: String, teamImage: String) {
        val finalImageUrl = "https://api.example/webServices/live/teamImages/" + teamId + "/" + teamImage
        val newTeam = TeamInfoModel(teamId, teamName, finalImageUrl, AppController.instance!!.userID, System.currentTimeMillis(), AppController.instance!!.userID)
        newTeam.teamMembers[AppController.instance!!.userID!!] = true

        // The completion listener runs whether or not the first write succeeded, and then sets the
        // creator's membership flag again under teamMembers.
        AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_TEAMS!!).child(teamId).child(FirebaseConstants.KEY_TEAM_INFO!!).setValue(newTeam).addOnCompleteListener { AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_TEAMS).child(teamId).child(FirebaseConstants.KEY_TEAM_INFO).child(FirebaseConstants.KEY_TEAM_MEMBERS!!).child(AppController.instance!!.userID!!).setValue(true) }
        // Called right after the writes start, without waiting for them to finish.
        ConversationTeamFragment.addTeamConversation(teamId, teamName, finalImageUrl)
    }
}
