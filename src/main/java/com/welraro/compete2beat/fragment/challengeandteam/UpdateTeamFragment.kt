/*
 * Lets the user edit an existing team that the activity holds in teamInfoModel: its name, motto,
 * weigh-in days and image. initUI fills the form from that model and wires the clicks, and the day
 * grid's callbacks keep selectedDaysList in step with what is ticked. The image comes from one of
 * ten bundled emoji or from a cropped picture taken after camera and storage permissions, and is
 * held in bitmap and file. Saving posts the form under request code 41. onPostApiSuccess then
 * copies the new name and image URL into the team's Firebase info node, leaves the screen and
 * clears teamInfoModel.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.makeramen.roundedimageview.RoundedImageView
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
import com.welraro.compete2beat.interfaces.DaysSelectionInterface
import com.welraro.compete2beat.interfaces.SelectEmojiInterface
import com.welraro.compete2beat.model.CreateTeamDaysModel
import com.welraro.compete2beat.util.ImageUtils
import com.squareup.picasso.Picasso
import java.io.File
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the day, permission, image-pick and emoji callbacks itself, so every helper it
 * creates reports straight back to this fragment.
 */
class UpdateTeamFragment : BaseFragment(), DaysSelectionInterface, BaseActivity.PermCallback, ImageUtils.ImageSelectCallback, SelectEmojiInterface {

    /**
     * Created in setAdapter. setData calls notifyDataSetChanged on it with !!, so it must exist
     * before setData runs.
     */
    private var createTeamDayAdapter: CreateTeamDayAdapter? = null
    /**
     * Recreated each time the picker opens. The non-emoji branch of onImageSelect dismisses it
     * with !!, so that path relies on the dialog having been shown first.
     */
    private var dialogSelectEmo: DialogSelectEmo? = null
    /**
     * Upload source for the team image. setData points it at the current server image URL, and a
     * newly picked or emoji image replaces it with a file written from the bitmap.
     */
    private var file: File? = null
    /**
     * Stays null until the user picks a new image in this session. someThingChanged and
     * hitApiToUpdateTeam both use a non-null value as the sign that the image changed.
     */
    private var bitmap: Bitmap? = null
    internal var valueEventListener: ValueEventListener? = null
    /**
     * Days currently ticked. setData seeds it, and onDayAdded and onDayRemove keep it current;
     * selectedDays serialises it and validation requires it to be non-empty.
     */
    var selectedDaysList: ArrayList<CreateTeamDaysModel> = ArrayList()

    /**
     * Builds a fresh list of seven day models for the adapter by pairing the short and full name
     * arrays by index. A day starts ticked when the team's weighDays string contains its short
     * name as a substring.
     */
    private val days: ArrayList<CreateTeamDaysModel>
        get() {
            val model = ArrayList<CreateTeamDaysModel>()
            val daysList = resources.getStringArray(R.array.days).toList()
            val daysCompleteList = resources.getStringArray(R.array.daysComplete).toList()

            for (i in 0..6) {
                if (baseActivity!!.teamInfoModel != null && baseActivity!!.teamInfoModel!!.weighDays.contains(daysList[i]))
                    model.add(CreateTeamDaysModel(daysList[i], daysCompleteList[i], true))
                else
                    model.add(CreateTeamDaysModel(daysList[i], daysCompleteList[i], false))
            }

            return model
        }

    /**
     * Joins the selected short day names with commas in list order, with no trailing comma.
     * Entries "a" then "b" give "a,b", and an empty list gives an empty string.
     */
    private val selectedDays: String
        get() {
            var days = ""
            for (i in selectedDaysList.indices) {
                if (days.length == 0)
                    days = selectedDaysList[i].day
                else
                    days = days + "," + selectedDaysList[i].day
            }
            return days
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_team, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI()
        setTitle()
    }

    /**
     * Order matters: the layout manager and adapter must be attached before setData notifies the
     * adapter. setText and setData both read teamInfoModel, so it is expected to be set before the
     * fragment's view is created.
     */
    private fun initUI() {
        setRecyclerView()
        setAdapter()
        setFont()
        setData()
        setTeamLeaderName()
        setText()
        setOnClickListener()
    }

    private fun setText() {
        // Converts the stored server-format dates to the display format. hitApiToUpdateTeam
        // performs the reverse conversion before sending.
        requireView().findViewById<EditText>(R.id.et_start_date).setText(baseActivity!!.changeDateFormat(baseActivity!!.teamInfoModel?.startDate, DateFormatsConstants.SERVER_DATE_FORMAT, DateFormatsConstants.APPLICATION_SHOW_FORMAT))
        requireView().findViewById<EditText>(R.id.et_end_date).setText(baseActivity!!.changeDateFormat(baseActivity!!.teamInfoModel?.endDate, DateFormatsConstants.SERVER_DATE_FORMAT, DateFormatsConstants.APPLICATION_SHOW_FORMAT))
    }

    private fun setTeamLeaderName() {
        requireView().findViewById<TextView>(R.id.tv_team_leader_name).text = prefstore!!.getString(AppConstants.PREF_USER_NAME)
    }

    /**
     * Does nothing when there is no team model, which leaves the form empty and the button text
     * unchanged.
     */
    private fun setData() {
        if (baseActivity!!.teamInfoModel != null) {

            val imageUrl = "https://teamapp.example/webServices/live/teamImages/" +
                    baseActivity!!.teamInfoModel!!.teamId + "/" + baseActivity!!.teamInfoModel!!.teamImage
            // Gives file a non-null value, so validation treats the team as already having an
            // image and does not reopen the picker.
            file = File(imageUrl)

            val imageDimen = baseActivity!!.resources.getDimension(R.dimen.chekin_height_1).toInt()
            Picasso.with(baseActivity!!).load(imageUrl).placeholder(R.mipmap.user_ic)
                    .resize(imageDimen, imageDimen).centerCrop().into(requireView().findViewById(R.id.iv_user_profile) as RoundedImageView)
            requireView().findViewById<EditText>(R.id.et_name).setText(baseActivity!!.teamInfoModel!!.teamName)
            requireView().findViewById<EditText>(R.id.et_motto).setText(baseActivity!!.teamInfoModel!!.motto)

            val daysList = resources.getStringArray(R.array.days).toList()
            val daysCompleteList = resources.getStringArray(R.array.daysComplete).toList()
            // Adds a ticked model for each day found in weighDays, so selectedDaysList starts out
            // matching the days the adapter shows as ticked.
            for (i in 0..6) {
                val model = CreateTeamDaysModel(daysList[i], daysCompleteList[i], true)
                if (baseActivity!!.teamInfoModel!!.weighDays.contains(daysList[i]))
                    selectedDaysList.add(model)
            }
            createTeamDayAdapter!!.notifyDataSetChanged()

            val bt_creat_team = requireView().findViewById<Button>(R.id.bt_creat_team)
            bt_creat_team.setText(R.string.update_team)
        }
    }

    private fun setTitle() {
        (baseActivity!! as MainActivity).setTitle(getString(R.string.update_team))
    }

    private fun setRecyclerView() {
        // Four columns, so the seven days fill one full row and three cells of a second row.
        val gridLayoutManager = GridLayoutManager(activity, 4)
        requireView().findViewById<RecyclerView>(R.id.rv_days).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_days).itemAnimator = DefaultItemAnimator()

    }

    private fun setAdapter() {
        createTeamDayAdapter = CreateTeamDayAdapter(baseActivity!!,
                days, this)
        requireView().findViewById<RecyclerView>(R.id.rv_days).adapter = createTeamDayAdapter
    }

    private fun setFont() {
        AppController.instance!!.setUbuntuRegularText(requireView().findViewById(R.id.tv_team_leader) as TextView)
        AppController.instance!!.setUbuntuLightText(requireView().findViewById(R.id.tv_invite) as TextView)
        AppController.instance!!.setUbuntuLightText(requireView().findViewById(R.id.tv_team_name) as TextView)
        AppController.instance!!.setUbuntuLightText(requireView().findViewById(R.id.tv_motto) as TextView)
        AppController.instance!!.setUbuntuLightText(requireView().findViewById(R.id.tv_weigh_in_days) as TextView)
        AppController.instance!!.setUbuntuRegularText(requireView().findViewById(R.id.tv_team_leader_name) as TextView)
        AppController.instance!!.setUbuntuLightText(requireView().findViewById(R.id.tv_start_date) as TextView)
        AppController.instance!!.setUbuntuLightText(requireView().findViewById(R.id.tv_end_date) as TextView)
        AppController.instance!!.setUbuntuLightEditText(requireView().findViewById(R.id.et_start_date) as EditText)
        AppController.instance!!.setUbuntuLightEditText(requireView().findViewById(R.id.et_end_date) as EditText)
        AppController.instance!!.setUbuntuLightEditText(requireView().findViewById(R.id.et_motto) as EditText)
        AppController.instance!!.setUbuntuLightEditText(requireView().findViewById(R.id.et_name) as EditText)
    }

    private fun setOnClickListener() {
        requireView().findViewById<ImageView>(R.id.iv_camera).setOnClickListener(onClickListener)
        requireView().findViewById<EditText>(R.id.et_start_date).setOnClickListener(onClickListener)
        requireView().findViewById<EditText>(R.id.et_end_date).setOnClickListener(onClickListener)
        requireView().findViewById<Button>(R.id.bt_creat_team).setOnClickListener(onClickListener)
        requireView().findViewById<RoundedImageView>(R.id.iv_user_profile).setOnClickListener(onClickListener)
    }

    /**
     * Reports no change only when no new image was picked and the name, motto and joined day
     * string all equal the stored values. The day string is compared as text, so the same days in
     * a different order count as a change.
     */
    private fun someThingChanged(): Boolean {

        if (bitmap == null && baseActivity!!.teamInfoModel!!.teamName == requireView().findViewById<EditText>(R.id.et_name).text.toString()
                && baseActivity!!.teamInfoModel!!.motto == requireView().findViewById<EditText>(R.id.et_motto).text.toString()
                && baseActivity!!.teamInfoModel!!.weighDays == selectedDays ) {
            return false
        }
        return true
    }

    var onClickListener: View.OnClickListener = object : View.OnClickListener {

        override fun onClick(v: View) {
            when (v.id) {
                // Runs in this order: network check, then validation, then change detection. An
                // unchanged form just pops back without any request.
                R.id.bt_creat_team -> if (baseActivity!!.isNetworkConnected()) {
                    if (validation()) {
                        if (someThingChanged()) {
                            showCustomDialog(getString(R.string.loading))
                            hitApiToUpdateTeam()
                        } else {
                            baseActivity!!.supportFragmentManager.popBackStack()
                        }
                    }
                } else {
                    baseActivity!!.showNetworkError()
                }

                // Request code 1 links this check to permGranted. If permission is already held
                // the picker opens here; otherwise it opens from permGranted once permission is
                // granted.
                R.id.iv_user_profile, R.id.iv_camera -> if (baseActivity!!.checkPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                                1, this@UpdateTeamFragment)) {
                    dialogSelectEmo = DialogSelectEmo(baseActivity!!, this@UpdateTeamFragment)
                    dialogSelectEmo!!.show()
                    dialogSelectEmo!!.setCancelable(true)
                }
            }
        }
    }

    private fun hitApiToUpdateTeam() {
        val startDate = baseActivity!!.changeDateFormat(requireView().findViewById<EditText>(R.id.et_start_date).text.toString(),
                DateFormatsConstants.APPLICATION_SHOW_FORMAT,
                DateFormatsConstants.SERVER_DATE_FORMAT
        )
        val endDate = baseActivity!!.changeDateFormat(requireView().findViewById<EditText>(R.id.et_end_date).text.toString(),
                DateFormatsConstants.APPLICATION_SHOW_FORMAT,
                DateFormatsConstants.SERVER_DATE_FORMAT
        )
        // Every value except the image is always sent. The team id is sent as challengeId, and the
        // image goes only when a new bitmap was chosen.
        val postParams = HashMap<String, Any>()
        postParams["userId"] = prefstore!!.getString(AppConstants.PREF_USER_ID)!!
        postParams["challengeId"] = baseActivity!!.teamInfoModel!!.teamId
        postParams["challengeName"] = requireView().findViewById<EditText>(R.id.et_name).text.toString()
        postParams["startDate"] = startDate
        postParams["endDate"] = endDate
        postParams["motto"] = requireView().findViewById<EditText>(R.id.et_motto).text.toString()
        postParams["weighDays"] = selectedDays
        if (bitmap != null) {
            postParams["challengeImage"] = file!!
        }

        // Response code 41 is the value onPostApiSuccess matches to recognise this request's
        // reply.
        AQueryHelper(this).hitApiPostMethod("https://teamapp.example/webServices/live/updateTeam.php?", postParams, 41)
    }

    /**
     * Checks run in order and only the first failure is reported. A blank name or no selected days
     * shows a toast; a missing image opens the picker instead. Each of these returns false.
     */
    private fun validation(): Boolean {
        var valid = false
        val teamName = requireView().findViewById<EditText>(R.id.et_name).text.toString()
        // The trim drops every character at or below a space, so a name such as "   " counts as
        // empty.
        if (teamName.trim({ it <= ' ' }).length == 0) {
            showToast(getString(R.string.please_enter_team_name))
        } else if (selectedDaysList.size == 0) {
            showToast(getString(R.string.please_select_weigh_days))
        } else if (file == null) {
            // No team image yet: ask the user to pick one
            dialogSelectEmo = DialogSelectEmo(baseActivity!!, this)
            dialogSelectEmo!!.show()
            dialogSelectEmo!!.setCancelable(true)
        } else {
            valid = true
        }
        return valid
    }

    /**
     * Matches on the day field, so ticking a day already in the list leaves a single copy.
     */
    override fun onDayAdded(model: CreateTeamDaysModel?) {
        val index = selectedDaysList.indexOfFirst { it.day == model!!.day }
        if (index == -1)
            selectedDaysList.add(model!!)
    }

    /**
     * Removes only the first entry whose day matches and then stops. An unknown day leaves the
     * list unchanged.
     */
    override fun onDayRemove(model: CreateTeamDaysModel?) {
        for (i in selectedDaysList.indices) {
            if (selectedDaysList[i].day == model!!.day) {
                selectedDaysList.removeAt(i)
                return
            }
        }
    }

    /**
     * Request code 1 is the picker permission request made from the click handler and
     * onImageSelect.
     */
    override fun permGranted(resultCode: Int) {
        if (resultCode == 1) {
            dialogSelectEmo = DialogSelectEmo(baseActivity!!, this)
            dialogSelectEmo!!.show()
            dialogSelectEmo!!.setCancelable(true)
        }
    }

    /**
     * A denial leaves the screen unchanged.
     */
    override fun permDenied(resultCode: Int) {

    }

    /**
     * Code 1 is the crop picker started in onImageSelect. The picked path is compressed into
     * bitmap and written to file, so both the preview and the upload use the compressed image.
     */
    override fun onImageSelected(imagePath: String?, resultCode: Int) {
        if (resultCode == 1) {
            bitmap = ImageUtils.imageCompress(imagePath!!)
            file = ImageUtils.bitmapToFile(bitmap!!, baseActivity!! as Activity)
            requireView().findViewById<RoundedImageView>(R.id.iv_user_profile).setImageBitmap(bitmap)
        }
    }

    /**
     * Positions 1 to 10 map to the bundled emoji, so position 3 loads ic_emoji03. Any other
     * position, including 11, leaves drawable null and falls through to the custom image picker.
     */
    override fun onImageSelect(position: Int) {
        var drawable: Drawable? = null
        when (position) {
            1 -> drawable = resources.getDrawable(R.mipmap.ic_emoji01)
            2 -> drawable = resources.getDrawable(R.mipmap.ic_emoji02)
            3 -> drawable = resources.getDrawable(R.mipmap.ic_emoji03)
            4 -> drawable = resources.getDrawable(R.mipmap.ic_emoji04)
            5 -> drawable = resources.getDrawable(R.mipmap.ic_emoji05)
            6 -> drawable = resources.getDrawable(R.mipmap.ic_emoji06)
            7 -> drawable = resources.getDrawable(R.mipmap.ic_emoji07)
            8 -> drawable = resources.getDrawable(R.mipmap.ic_emoji08)
            9 -> drawable = resources.getDrawable(R.mipmap.ic_emoji09)
            10 -> drawable = resources.getDrawable(R.mipmap.ic_emoji10)
        }

        if (drawable != null && position != 11) {
            // The cast assumes the emoji resource decodes as a BitmapDrawable. The bitmap is
            // written to a file so it can be uploaded like a picked photo.
            bitmap = (drawable as BitmapDrawable).bitmap
            file = ImageUtils.bitmapToFile(bitmap!!, baseActivity!! as Activity)
            requireView().findViewById<RoundedImageView>(R.id.iv_user_profile).setImageBitmap(bitmap)
        } else {
            // No emoji chosen: let the user pick and crop an own image
            dialogSelectEmo!!.dismiss()
            // When permission is missing, permGranted only reopens the emoji dialog, so the user
            // must choose the custom option again.
            if (baseActivity!!.checkPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                            1, this)) {
                baseActivity!!.setChatOpen(true)
                ImageUtils.ImageSelect.Builder(baseActivity!! as Activity, this, 1).crop().start()
            }
        }
    }

    /**
     * The loading dialog is hidden for every response code before the code is checked.
     */
    override fun onPostApiSuccess(responseCode: Int, result: JSONObject?) {
        hideCustomDialog()
        if (responseCode == 41) {
            try {
                // On success the Firebase copy is updated before leaving. teamInfoModel is cleared
                // after popBackStack, so the next screen no longer sees the edited team. A reply
                // missing any of the read keys throws JSONException, which is only printed, so no
                // toast appears.
                if (result!!.getBoolean("success")) {
                    val jsonObject = result.getJSONObject("data")
                    val teamId = jsonObject.getString("challengeId")
                    val teamName = jsonObject.getString("challengeName")
                    val teamImage = jsonObject.getString("challengeImage")
                    updateTeamDetailsOnFirebase(teamId, teamName, teamImage)
                    showToast(result.getString("msg"))
                    baseActivity!!.supportFragmentManager.popBackStack()
                    baseActivity!!.teamInfoModel = null
                } else {
                    showToast(result.getString("error"))
                }

            } catch (e1: JSONException) {
                e1.printStackTrace()
            }

        }
    }

    /**
     * Rebuilds the full image URL from the returned id and file name, then reads the team's info
     * node once.
     */
    private fun updateTeamDetailsOnFirebase(teamId: String, teamName: String, teamImage: String) {
        val imageUrl = "https://teamapp.example/webServices/live/teamImages/" + teamId + "/" + teamImage
        val teamRef = AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_TEAMS!!).child(teamId).child(FirebaseConstants.KEY_TEAM_INFO!!)
        valueEventListener = object : ValueEventListener {

            override fun onDataChange(dataSnapshot: DataSnapshot) {

                // Writes the new name and image only when the info node already exists, so a
                // missing node is not created here.
                if (dataSnapshot.exists()) {
                    teamRef.child(FirebaseConstants.KEY_TEAM_NAME!!).setValue(teamName)
                    teamRef.child(FirebaseConstants.KEY_TEAM_IMAGE!!).setValue(imageUrl)

                    // Detaches the listener after the writes, using the field because the object
                    // cannot refer to itself from inside its own initialiser.
                    if (valueEventListener != null) {
                        teamRef.removeEventListener(valueEventListener!!)
                    }
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {

            }
        }
        teamRef.addListenerForSingleValueEvent(valueEventListener!!)
    }
}
