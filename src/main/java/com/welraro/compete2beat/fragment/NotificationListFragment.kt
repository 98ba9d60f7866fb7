/*
 * Shows the signed-in user's notifications in a swipe-menu list, and lets the user mute them or
 * delete one or all of them through the host MainActivity's submit button. Every server call goes
 * through AQueryHelper with this fragment as the callback, and a result code tells the replies
 * apart: 58 loads the list, 10 sets mute and 59 deletes. GET replies rebuild
 * notificationModelArrayList and the adapter from the JSON, and POST replies update that same list
 * in place. The fields position and type carry a delete request's target from deleteNotification
 * to the reply handler, so only one delete should be pending at a time.
 */
package com.welraro.compete2beat.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welraro.compete2beat.R
import com.welraro.compete2beat.SwipeMenu.SwipeMenuRecyclerView
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.NotificationAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.dialog.DialogAlertOkMsgNotification
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.NotifyScreenInterface
import com.welraro.compete2beat.model.NotificationModel

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NotificationListFragment : BaseFragment(), AQueryResultInterface, SwipeRefreshLayout.OnRefreshListener, NotifyScreenInterface {

    private var notificationAdapter: NotificationAdapter? = null
    /**
     * Backing list that is shared with the adapter; it is created in setRecylerView, and every
     * later step that uses it assumes it is not null.
     */
    internal var notificationModelArrayList: ArrayList<NotificationModel>? = null
    /**
     * Scratch holder reused by the parse loop for each notification it builds.
     */
    var model: NotificationModel? = null
    lateinit var dialogAlertOkMsgNotification: DialogAlertOkMsgNotification
    /**
     * Index and kind of the pending delete ("one" or anything else), saved by deleteNotification
     * and read back in onPostApiSuccess for code 59.
     */
    private var position: Int = 0
    private var type: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notification_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }


    /**
     * The order matters: setRecylerView creates the list that setAdapter hands to the adapter with
     * !!, and the views must exist before the fetch, which may show rl_network.
     */
    private fun initUI() {
        setRecylerView()
        setAdapter()
        showCustomDialog("Loading")
        hitApiAndGetListOfNotifications()
        setTitle()
        setRefreshView()
        setFont()
    }

    private fun setMuteButton() {
        // The switch state is mapped to 1 or 0 and sent as isMute; the reply comes back as code
        // 10, which only shows a toast.
        requireView().findViewById<Switch>(R.id.sw_mute).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                hitApiToMuteNotifications(1)
            } else {
                hitApiToMuteNotifications(0)
            }
        }
    }

    private fun hitApiToMuteNotifications(status: Int) {
        showCustomDialog("Loading...")
        val params = HashMap<String, Any>()
        params["userId"] = AppController.instance!!.userID!!
        params["isMute"] = status
        val apiObject = AQueryHelper(this)
        apiObject.hitApiPostMethod("https://api.example/webServices/live/muteNotifications.php?", params, 10)
    }


    private fun setFont() {
        AppController.instance!!.setProximaNovaARegularText(requireView().findViewById(R.id.tv_no_internet))
        AppController.instance!!.setProximaNovaASemiSemiBold(requireView().findViewById(R.id.tv_mute_notifications))
    }

    /**
     * Runs on every resume, so the delete button comes back after onStop hid it, as long as the
     * list still holds items.
     */
    override fun onResume() {
        super.onResume()
        setDeleteButton()
    }

    private fun showDeleteButton() {
        (baseActivity as MainActivity).tv_submit!!.visibility = View.VISIBLE
        (baseActivity as MainActivity).tv_submit!!.setText(R.string.delete)
        (baseActivity as MainActivity).tv_submit!!.setOnClickListener {
            // Connectivity is checked before the confirmation dialog opens, so an offline user
            // gets the network error instead.
            if (baseActivity!!.isNetworkConnected) {
                showDialog()
            } else {
                baseActivity!!.showNetworkError()
            }
        }
    }

    private fun showDialog() {
        // The dialog gets this fragment as its NotifyScreenInterface, so its answer comes back
        // through notifiyScreen.
        dialogAlertOkMsgNotification = DialogAlertOkMsgNotification(
            baseActivity!!, "Are you sure you want to delete all notifications?", 20, this
        )
        dialogAlertOkMsgNotification.show()
    }


    private fun setRefreshView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(this)
    }

    private fun setAdapter() {
        notificationAdapter = NotificationAdapter(baseActivity!!, notificationModelArrayList!!,this, this)
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.rv_notificaton).adapter = notificationAdapter
    }

    private fun hitApiAndGetListOfNotifications() {

        // When offline, the network banner appears only if nothing is loaded yet; a list that is
        // already filled stays visible.
        if (baseActivity!!.isNetworkConnected) {
            requireView().findViewById<RelativeLayout>(R.id.rl_network).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_mute_notifications).visibility = View.VISIBLE
            val apiObject = AQueryHelper(this)
            // The user id comes from prefstore here, while the mute call uses AppController's
            // userID.
            apiObject.hitApiGetMethod("https://api.example/webServices/live/getNotificationsWithMuteInfo.php?userId=" + prefstore!!.getString(AppConstants.PREF_USER_ID), 58)
        } else if (notificationModelArrayList!!.size == 0) {
            requireView().findViewById<RelativeLayout>(R.id.rl_network).visibility = View.VISIBLE
        }
    }

    private fun setTitle() {
        (baseActivity as MainActivity).setTitle("Notifications".toUpperCase())
        (baseActivity as MainActivity).ll_footer_googlefit!!.visibility = View.GONE
        (baseActivity as MainActivity).iv_last!!.visibility = View.INVISIBLE
        (baseActivity as MainActivity).findViewById<ImageView>(R.id.iv_add).visibility = View.INVISIBLE
    }

    private fun setRecylerView() {
        notificationModelArrayList = ArrayList()
        val linearLayoutManager = LinearLayoutManager(baseActivity as Context?)
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.rv_notificaton).layoutManager = linearLayoutManager
    }

    /**
     * The list is cleared and the adapter notified before the result code is checked, so any GET
     * reply wipes the current rows.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        notificationModelArrayList!!.clear()
        notificationAdapter?.notifyDataSetChanged()
        if (resultCode == 58) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    parseNotificationListFromJson(jsonResponse)
                } else {
                    requireView().findViewById<TextView>(R.id.tv_no_history).visibility = View.VISIBLE
                    parseNotificationListFromJson(jsonResponse)
                    (baseActivity as MainActivity).handleBadge()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Items are appended one by one with notifyItemInserted at the new last index; for example,
     * the third item goes in at index 2. The delete button is set up after the loop.
     */
    private fun parseNotificationListFromJson(jsonResponse: JSONObject) {
        val data: JSONObject = jsonResponse.getJSONObject("data")
        // The mute switch is set before any rows are added, so it shows the server value even when
        // the list is empty.
        setMuteStatus(data.getInt("isMute"))
        val notifications: JSONArray = data.getJSONArray("notifications")
        for (i in 0 until notifications.length()) {
            var notificationObject = notifications.getJSONObject(i)
            // Only "challenge" entries carry inviteType and invitePassword; every other module
            // gets empty strings for both.
            if(notificationObject.getString("module")=="challenge"){
                model = NotificationModel(
                    notificationObject.getInt("id"), notificationObject.getInt("read"),
                    notificationObject.getString("type"),
                    notificationObject.getString("module"),
                    notificationObject.getLong("timestamp"),
                    notificationObject.getString("title"),
                    notificationObject.getString("message"),
                    notificationObject.getString("inviteType"),
                    notificationObject.getString("invitePassword"))
            }
            else
                model = NotificationModel(
                    notificationObject.getInt("id"), notificationObject.getInt("read"),
                    notificationObject.getString("type"),
                    notificationObject.getString("module"),
                    notificationObject.getLong("timestamp"),
                    notificationObject.getString("title"),
                    notificationObject.getString("message"),"","")
            // moduleId is optional in the JSON and stays at the model's default when it is absent.
            if (notificationObject.has("moduleId")){
                model!!.moduleId=notificationObject.getString("moduleId")
            }
            notificationModelArrayList!!.add(model!!)
            notificationAdapter!!.notifyItemInserted(notificationModelArrayList!!.size - 1)
        }
        setDeleteButton()
    }

    /**
     * The checked state is written before setMuteButton attaches the listener in this call. On the
     * first load, that order keeps the programmatic change from firing a mute request.
     */
    private fun setMuteStatus(mute: Int) {
        if (mute == 1) {
            requireView().findViewById<Switch>(R.id.sw_mute).isChecked = true
        } else {
            requireView().findViewById<Switch>(R.id.sw_mute).isChecked = false
        }
        setMuteButton()
    }

    /**
     * This only ever shows the button and hides the empty text; hiding is done in
     * hideRemoveButton.
     */
    private fun setDeleteButton() {
        if (notificationModelArrayList != null && notificationModelArrayList!!.size > 0) {
            requireView().findViewById<TextView>(R.id.tv_no_history).visibility = View.GONE
            showDeleteButton()
        }
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        if (resultCode == 59) {
            try {
                // A single delete removes just that row when the saved position is still in range.
                // For example, with 3 rows and position 1, the list drops to 2 rows. Any other
                // case, including position 3 with 3 rows or type "all", falls through and clears
                // everything.
                if (jsonResponse!!.getBoolean("success")) {
                    showToast(jsonResponse.getString("msg"))
                    if (type == "one") {
                        if (notificationAdapter != null &&
                            notificationModelArrayList!!.size > position
                        ) {
                            notificationModelArrayList!!.removeAt(position)
                            notificationAdapter!!.notifyItemRemoved(position)
                            if (notificationModelArrayList!!.size == 0) {
                                requireView().findViewById<TextView>(R.id.tv_no_history).visibility = View.VISIBLE
                                hideRemoveButton()
                            }
                            // The early return skips the badge refresh that the clear-all path
                            // does.
                            return
                        }
                    }
                    notificationModelArrayList!!.clear()
                    if (notificationAdapter != null) notificationAdapter!!.notifyDataSetChanged()
                    requireView().findViewById<TextView>(R.id.tv_no_history).visibility = View.VISIBLE
                    hideRemoveButton()
                    (baseActivity as MainActivity).detBadgeCount()
                } else {
                    showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else if (resultCode == 10) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    showToast(jsonResponse.getString("msg"))
                } else {
                    showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun hideRemoveButton() {
        (baseActivity as MainActivity).tv_submit!!.visibility = View.INVISIBLE
    }

    /**
     * The id is sent as delId only for type "one"; any other type sends the user id, which the
     * clear-all path uses. The loading dialog opens after the request is issued.
     */
    fun deleteNotification(id:Int,type:String,position:Int){
        this.position=position
        this.type=type
        val apiHelper = AQueryHelper(this)
        var params = HashMap<String, Any>()
        params["type"] = type
        if(type=="one"){
            params.put("delId",id)
        }
        else
            params["delId"] = prefstore!!.getString(AppConstants.PREF_USER_ID)!!
        apiHelper.hitApiPostMethod("https://api.example/webServices/live/delNotification.php?", params, 59)
        showCustomDialog("Loading...")
    }

    override fun notifiyScreen(hint: Int) {
        // A delete-all confirmation calls deleteNotification with a dummy id and position, because
        // neither value is read for type "all".
        if (hint == AppConstants.DELETE_ALL_NOTIFICATIONS) {
            deleteNotification(0, type = "all",0)
        } else if(hint==7) {
            if(notificationModelArrayList!!.size>0 && notificationAdapter!=null){
                notificationAdapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onRefresh() {

    }

    override fun onDestroy() {
        hideRemoveButton()
        super.onDestroy()
    }

    /**
     * The shared tv_submit button belongs to MainActivity, so its text is reset to "submit" and it
     * is hidden before other screens use it.
     */
    override fun onStop() {
        (baseActivity as MainActivity).tv_submit!!.setText(R.string.submit)
        hideRemoveButton()
        super.onStop()
    }
}
